/*
 * ArrayPool for int arrays with a slot size of 4, the byte width of a Java int, while sizeOf
 * reports the element count.
 */
package app.pool;

public final class IntegerArrayPool implements ArrayPool<int[]> {
    @Override
    public int getSlotSize() {
        return 4;
    }

    @Override
    public int sizeOf(int[] array) {
        return array.length;
    }

    @Override
    public int[] newArray(int size) {
        return new int[size];
    }

    @Override
    public String getTag() {
        return "IntegerArrayPool";
    }
}
