/*
 * ArrayPool for byte arrays, with a slot size of 1 and sizeOf reporting the array length, so the
 * byte count equals the length.
 */
package app.pool;

public final class ByteArrayPool implements ArrayPool<byte[]> {
    @Override
    public int getSlotSize() {
        return 1;
    }

    @Override
    public int sizeOf(byte[] array) {
        return array.length;
    }

    @Override
    public byte[] newArray(int size) {
        return new byte[size];
    }

    @Override
    public String getTag() {
        return "ByteArrayPool";
    }
}
