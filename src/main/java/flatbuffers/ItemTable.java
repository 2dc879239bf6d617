package flatbuffers;

import java.nio.ByteBuffer;

import androidx.emoji2.text.flatbuffer.Table;

public final class ItemTable extends Table {

    /**
     * Replaces both bb_pos and bb, so no earlier state survives.
     */
    public void init(int offset, ByteBuffer buffer) {
        bb_pos = offset;
        bb = buffer;
    }

    public int getElement(int index) {
        int offset = __offset(16);
        // Elements are 4-byte ints: index 3 reads 12 bytes past __vector(offset). A zero offset yields 0.
        return offset != 0 ? bb.getInt(__vector(offset) + index * 4) : 0;
    }

    public int getRootOffset() {
        int offset = __offset(16);
        return offset != 0 ? __vector_len(offset) : 0;
    }

    public boolean isEnabled() {
        int offset = __offset(6);
        // Any nonzero byte counts as true, and an absent field reads as false.
        return offset != 0 && bb.get(offset + bb_pos) != 0;
    }

    public short getShortValue() {
        int offset = __offset(14);
        // A zero offset from __offset() returns 0 instead of reading the buffer.
        return offset != 0 ? bb.getShort(offset + bb_pos) : (short) 0;
    }

    public int getIntValue() {
        int offset = __offset(4);
        return offset != 0 ? bb.getInt(offset + bb_pos) : 0;
    }

    public short getSmallShort() {
        int offset = __offset(8);
        return offset != 0 ? bb.getShort(offset + bb_pos) : (short) 0;
    }

    public short getOffsetShort() {
        int offset = __offset(12);
        return offset != 0 ? bb.getShort(offset + bb_pos) : (short) 0;
    }

    /**
     * Reinitializes this instance in place and returns it, allocating no new object.
     */
    public ItemTable wrap(int offset, ByteBuffer buffer) {
        init(offset, buffer);
        return this;
    }
}
