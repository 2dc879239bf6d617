/*
 * BitmapPool that pools nothing. Every request allocates a new Bitmap, release recycles the bitmap
 * at once, and clearing or trimming has nothing to free.
 */
package app.pool;

import android.graphics.Bitmap;

public class DefaultBitmapPool implements BitmapPool {
    @Override
    public void clearAll() {
    }

    @Override
    public void trimMemory(int level) {
    }

    @Override
    public void release(Bitmap bitmap) {
        // Callers must not draw a released bitmap, since it is recycled here.
        bitmap.recycle();
    }

    @Override
    public Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public Bitmap getDirty(int width, int height, Bitmap.Config config) {
        return getBitmap(width, height, config);
    }
}
