/*
 * Contract for pooling objects by size and class, with memory trimming.
 */
package app.pool;

public interface ObjectPool {
    void trimMemory(int level);

    void clearAll();

    <T> void put(T object);

    <T> T pop(int size, Class<T> tClass);

    <T> T getOrCreate(int size, Class<T> tClass);
}
