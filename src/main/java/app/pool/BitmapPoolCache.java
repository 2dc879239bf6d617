/*
 * Contract for a bitmap store: string keys from a bitmap or from size and config, byte sizes,
 * lookup, release and eviction.
 */
package app.pool;

import android.graphics.Bitmap;

interface BitmapPoolCache {
    String getKey(Bitmap bitmap);

    String getKeyForSize(int width, int height, Bitmap.Config config);

    int getSizeInBytes(Bitmap bitmap);

    Bitmap get(int width, int height, Bitmap.Config config);

    Bitmap removeLast();

    void release(Bitmap bitmap);
}
