/*
 * Locates the emoji metadata block inside a binary buffer and hands it to RootTable. loadMetadata
 * wraps a duplicate of the caller's buffer in a big-endian BufferReader. findMetadataTable walks
 * the table directory to the metadata table, then walks that table's group list to the matching
 * entry. The entry's absolute offset positions the duplicate for RootTable.getRootAsRoot. A
 * missing table, a missing entry or an oversized table count ends in an IOException.
 */
package emoji;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import flatbuffers.RootTable;

class MetadataReader {

    /**
     * Sequential reader: each read advances the position by the number of bytes it consumes.
     */
    private interface TableReader {
        int readInt() throws IOException;

        int readUnsignedShort() throws IOException;

        long readUnsignedInt() throws IOException;

        long getPosition();

        void skip(int i) throws IOException;
    }

    private static class BufferReader implements TableReader {
        private final ByteBuffer buffer;

        @Override // emoji.MetadataReader.TableReader
        public void skip(int i) throws IOException {
            ByteBuffer byteBuffer = this.buffer;
            ((Buffer) byteBuffer).position(byteBuffer.position() + i);
        }

        @Override // emoji.MetadataReader.TableReader
        public long getPosition() {
            return this.buffer.position();
        }

        @Override // emoji.MetadataReader.TableReader
        public int readInt() throws IOException {
            return this.buffer.getInt();
        }

        @Override // emoji.MetadataReader.TableReader
        public long readUnsignedInt() throws IOException {
            return MetadataReader.toUnsignedLong(this.buffer.getInt());
        }

        @Override // emoji.MetadataReader.TableReader
        public int readUnsignedShort() throws IOException {
            return MetadataReader.toUnsignedInt(this.buffer.getShort());
        }

        /**
         * Sets big-endian order on the wrapped buffer, so multi-byte fields are read most
         * significant byte first.
         */
        BufferReader(ByteBuffer byteBuffer) {
            this.buffer = byteBuffer;
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
        }
    }

    private static class TableRecord {
        private final long length;
        private final long offset;

        TableRecord(long offset, long length) {
            this.offset = offset;
            this.length = length;
        }

        long getOffset() {
            return this.offset;
        }
    }

    /**
     * Header layout as read here: 4 skipped bytes, a 16-bit table count (a count over 100 is
     * rejected), and 6 more skipped bytes. Then come 16-byte records, each made of a tag, 4
     * skipped bytes, a 32-bit offset and 4 skipped bytes.
     */
    private static TableRecord findMetadataTable(TableReader tableReader) throws IOException {
        tableReader.skip(4);
        int tableCount = tableReader.readUnsignedShort();
        if (tableCount > 100) {
            throw new IOException("Cannot read metadata.");
        }
        tableReader.skip(6);
        long metadataOffset = -1L;
        int i = 0;
        while (true) {
            if (i >= tableCount) {
                break;
            }
            int tag = tableReader.readInt();
            tableReader.skip(4);
            long offset = tableReader.readUnsignedInt();
            tableReader.skip(4);
            // tag of the metadata table
            if (1835365473 == tag) {
                metadataOffset = offset;
                break;
            }
            i++;
        }
        if (metadataOffset != -1) {
            // The offset is treated as an absolute buffer position, so the reader moves forward by
            // its distance from the current position. Then 12 bytes are skipped before a 32-bit
            // group count and 12-byte groups of tag, offset and length.
            tableReader.skip((int) (metadataOffset - tableReader.getPosition()));
            tableReader.skip(12);
            long groupCount = tableReader.readUnsignedInt();
            for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                int groupTag = tableReader.readInt();
                long groupOffset = tableReader.readUnsignedInt();
                long groupLength = tableReader.readUnsignedInt();
                // tags of the emoji metadata entry
                if (1164798569 == groupTag || 1701669481 == groupTag) {
                    // Group offsets count from the start of the metadata table, so the table
                    // offset is added to make the result absolute.
                    return new TableRecord(groupOffset + metadataOffset, groupLength);
                }
            }
        }
        throw new IOException("Cannot read metadata.");
    }

    static RootTable loadMetadata(ByteBuffer byteBuffer) throws IOException {
        // Works on a duplicate so that the caller's position and byte order stay untouched while
        // the shared content is read.
        ByteBuffer duplicate = byteBuffer.duplicate();
        ((Buffer) duplicate).position((int) findMetadataTable(new BufferReader(duplicate)).getOffset());
        return RootTable.getRootAsRoot(duplicate);
    }

    /**
     * Masks to the low 32 bits, so an int of -1 becomes 4294967295 instead of staying negative.
     */
    static long toUnsignedLong(int i) {
        return ((long) i) & 4294967295L;
    }

    static int toUnsignedInt(short s) {
        return s & 0xffff;
    }
}
