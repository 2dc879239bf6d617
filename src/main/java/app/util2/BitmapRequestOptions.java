/*
 * Glide request options whose chainable methods are overridden to return this subclass, so a chain
 * that starts from a BitmapRequestOptions keeps that static type to the end. Each override only
 * calls the base method and casts the result. The cast relies on the base returning this same
 * object or a clone of it, because a clone keeps the runtime class. No behavior is added, so a
 * base method that is not overridden still works but returns the base type and ends the typed
 * chain.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.BaseRequestOptions;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public final class BitmapRequestOptions extends com.bumptech.glide.request.RequestOptions {
    @Override
    public BitmapRequestOptions downsample(DownsampleStrategy strategy) {
        return (BitmapRequestOptions) super.downsample(strategy);
    }

    @Override
    public BitmapRequestOptions error(int i) {
        return (BitmapRequestOptions) super.error(i);
    }

    @Override
    public BitmapRequestOptions lock() {
        // After locking, further option changes on this instance are not allowed, so options that
        // are shared can be locked before use.
        return (BitmapRequestOptions) super.lock();
    }

    @Override
    public BitmapRequestOptions optionalCenterCrop() {
        return (BitmapRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public BitmapRequestOptions optionalCenterInside() {
        return (BitmapRequestOptions) super.optionalCenterInside();
    }

    @Override
    public BitmapRequestOptions optionalCircleCrop() {
        return (BitmapRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public BitmapRequestOptions override(int i, int i2) {
        // Fixes the target size in pixels. The one-argument form below uses the same value for
        // width and height.
        return (BitmapRequestOptions) super.override(i, i2);
    }

    @Override
    public BitmapRequestOptions override(int i) {
        return (BitmapRequestOptions) super.override(i);
    }

    @Override
    public BitmapRequestOptions placeholder(Drawable drawable) {
        return (BitmapRequestOptions) super.placeholder(drawable);
    }

    @Override
    public BitmapRequestOptions priority(Priority priority) {
        return (BitmapRequestOptions) super.priority(priority);
    }

    @Override
    public <Y> BitmapRequestOptions set(com.bumptech.glide.load.Option<Y> key, Y y) {
        // Y ties the value's type to the option key, so a key can't be given a value of the wrong
        // type.
        return (BitmapRequestOptions) super.set(key, y);
    }

    @Override
    public BitmapRequestOptions signature(com.bumptech.glide.load.Key key) {
        return (BitmapRequestOptions) super.signature(key);
    }

    @Override
    public BitmapRequestOptions sizeMultiplier(float v) {
        return (BitmapRequestOptions) super.sizeMultiplier(v);
    }

    @Override
    public BitmapRequestOptions skipMemoryCache(boolean b) {
        return (BitmapRequestOptions) super.skipMemoryCache(b);
    }

    @Override
    public BitmapRequestOptions transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (BitmapRequestOptions) super.transform(transformation);
    }

    @SafeVarargs
    @Override
    public final BitmapRequestOptions transform(com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
        return (BitmapRequestOptions) super.transform(transformations);
    }

    @Override
    public BitmapRequestOptions useAnimationPool(boolean isRequired) {
        return (BitmapRequestOptions) super.useAnimationPool(isRequired);
    }

    @Override
    public BitmapRequestOptions apply(BaseRequestOptions<?> options) {
        // Merges the given options into this one. ImageRequestManager calls this on a fresh
        // instance to turn options of any type into this class.
        return (BitmapRequestOptions) super.apply(options);
    }

    @Override
    public BitmapRequestOptions autoClone() {
        // After a lock, later changes are made on a clone instead of failing on this instance.
        return (BitmapRequestOptions) super.autoClone();
    }

    @Override
    public BitmapRequestOptions clone() {
        // The copy keeps this runtime class, which is what lets the cast succeed.
        return (BitmapRequestOptions) super.clone();
    }

    @Override
    public BitmapRequestOptions decode(Class<?> resourceClass) {
        return (BitmapRequestOptions) super.decode(resourceClass);
    }

    @Override
    public BitmapRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (BitmapRequestOptions) super.diskCacheStrategy(strategy);
    }
}
