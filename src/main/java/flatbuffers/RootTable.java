/*
 * Reads a FlatBuffers root table from a ByteBuffer. readRoot locates the table, getCount reads an
 * int field, and getLength with getItem walks a vector of ItemTable entries. A field that is
 * absent yields 0 or null.
 */
package flatbuffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import androidx.emoji2.text.flatbuffer.Table;

public final class RootTable extends Table {
    // The root table offset is stored at the buffer's current position.
    public static RootTable readRoot(ByteBuffer byteBuffer, RootTable rootTable) {
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // The stored offset is relative to the position, so a value of 12 read at position 4
        // places the table at 16.
        return rootTable.wrap(byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(), byteBuffer);
    }

    public void init(int offset, ByteBuffer buffer) {
        bb_pos = offset;
        bb = buffer;
    }

    public ItemTable getItem(ItemTable item, int index) {
        int offset = __offset(6);
        // Each slot is a 4-byte offset resolved by __indirect, so index 2 reads 8 bytes past the
        // vector start; keep index below getLength. The caller's ItemTable is reused and returned.
        return offset != 0 ? item.wrap(__indirect(__vector(offset) + index * 4), bb) : null;
    }

    public int getLength() {
        int offset = __offset(6);
        return offset != 0 ? __vector_len(offset) : 0;
    }

    public int getCount() {
        int offset = __offset(4);
        return offset != 0 ? bb.getInt(offset + bb_pos) : 0;
    }

    public static RootTable getRootAsRoot(ByteBuffer byteBuffer) {
        return readRoot(byteBuffer, new RootTable());
    }

    public RootTable wrap(int offset, ByteBuffer buffer) {
        init(offset, buffer);
        return this;
    }
}
