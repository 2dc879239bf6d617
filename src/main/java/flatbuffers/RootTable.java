package flatbuffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import flatbuffers.c_2;

public final class RootTable extends c_2 {
    // The root table offset is stored at the buffer's current position.
    public static RootTable readRoot(ByteBuffer byteBuffer, RootTable rootTable) {
        // Sets little-endian on the caller's own buffer, and the change persists after return.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // The stored int is relative to position: position 8 holding 12 wraps at 20.
        return rootTable.wrap(byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(), byteBuffer);
    }

    public void init(int offset, ByteBuffer buffer) {
        a = offset;
        b = buffer;
    }

    public ItemTable getItem(ItemTable item, int index) {
        int offset = b(6);
        // Entries sit at 4-byte steps. Returns null, not an empty item, when the field is absent.
        return offset != 0 ? item.wrap(a(c(offset) + index * 4), b) : null;
    }

    public int getLength() {
        int offset = b(6);
        // Returns 0 when the field is absent.
        return offset != 0 ? d(offset) : 0;
    }

    public int getCount() {
        int offset = b(4);
        return offset != 0 ? b.getInt(offset + a) : 0;
    }

    public static RootTable getRootAsRoot(ByteBuffer byteBuffer) {
        // Allocates a fresh RootTable on every call.
        return readRoot(byteBuffer, new RootTable());
    }

    public RootTable wrap(int offset, ByteBuffer buffer) {
        init(offset, buffer);
        return this;
    }
}
