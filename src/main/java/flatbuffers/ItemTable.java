package flatbuffers;

import java.nio.ByteBuffer;

import flatbuffers.c_2;

public final class ItemTable extends c_2 {

    /**
     * Replaces both a and b, so no earlier state survives.
     */
    public void init(int offset, ByteBuffer buffer) {
        a = offset;
        b = buffer;
    }

    public int getElement(int index) {
        int offset = b(16);
        // Elements are 4-byte ints: index 3 reads 12 bytes past c(offset). A zero offset yields 0.
        return offset != 0 ? b.getInt(c(offset) + index * 4) : 0;
    }

    public int getRootOffset() {
        int offset = b(16);
        return offset != 0 ? d(offset) : 0;
    }

    public boolean isEnabled() {
        int offset = b(6);
        // Any nonzero byte counts as true, and an absent field reads as false.
        return offset != 0 && b.get(offset + a) != 0;
    }

    public short getShortValue() {
        int offset = b(14);
        // A zero offset from b() returns 0 instead of reading the buffer.
        return offset != 0 ? b.getShort(offset + a) : (short) 0;
    }

    public int getIntValue() {
        int offset = b(4);
        return offset != 0 ? b.getInt(offset + a) : 0;
    }

    public short getSmallShort() {
        int offset = b(8);
        return offset != 0 ? b.getShort(offset + a) : (short) 0;
    }

    public short getOffsetShort() {
        int offset = b(12);
        return offset != 0 ? b.getShort(offset + a) : (short) 0;
    }

    /**
     * Reinitializes this instance in place and returns it, allocating no new object.
     */
    public ItemTable wrap(int offset, ByteBuffer buffer) {
        init(offset, buffer);
        return this;
    }
}
