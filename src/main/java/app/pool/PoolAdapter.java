/*
 * Keeps up to 20 idle Poolable objects in a queue. acquire reuses one or calls create, and release
 * silently drops objects once 20 are held.
 */
package app.pool;

import java.util.Queue;

import com.bumptech.glide.util.Util;

abstract class PoolAdapter<T extends Poolable> {
    private static final int MAX_POOL_SIZE = 20;
    private final Queue<T> queue = Util.createQueue(MAX_POOL_SIZE);

    T acquire() {
        T t = (T) this.queue.poll();
        if (t == null) {
            t = create();
        }
        return t;
    }

    abstract T create();

    public void release(T t) {
        if (this.queue.size() < MAX_POOL_SIZE) {
            this.queue.offer(t);
        }
    }
}
