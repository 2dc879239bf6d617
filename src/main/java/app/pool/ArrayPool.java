/*
 * Lets a pool size, allocate and label one primitive array type.
 */
package app.pool;

interface ArrayPool<T> {
    int getSlotSize();

    int sizeOf(T t);

    T newArray(int size);

    String getTag();
}
