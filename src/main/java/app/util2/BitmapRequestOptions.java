package app.util2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import aq.a_2;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Every override only narrows the parent's chaining method to return this class, so a call chain
 * keeps this type without casts. Each cast holds only while the parent returns this instance or a
 * copy of the same class. Otherwise it throws ClassCastException at the call site.
 */
public final class BitmapRequestOptions extends aq.h_2 {
    @Override
    public BitmapRequestOptions i(DownsampleStrategy strategy) {
        return (BitmapRequestOptions) super.i(strategy);
    }

    @Override
    public BitmapRequestOptions j(int i) {
        return (BitmapRequestOptions) super.j(i);
    }

    @Override
    public BitmapRequestOptions N() {
        return (BitmapRequestOptions) super.N();
    }

    @Override
    public BitmapRequestOptions O() {
        return (BitmapRequestOptions) super.O();
    }

    @Override
    public BitmapRequestOptions P() {
        return (BitmapRequestOptions) super.P();
    }

    @Override
    public BitmapRequestOptions Q() {
        return (BitmapRequestOptions) super.Q();
    }

    @Override
    public BitmapRequestOptions T(int i, int i2) {
        return (BitmapRequestOptions) super.T(i, i2);
    }

    @Override
    public BitmapRequestOptions U(int i) {
        return (BitmapRequestOptions) super.U(i);
    }

    @Override
    public BitmapRequestOptions W(Drawable drawable) {
        return (BitmapRequestOptions) super.W(drawable);
    }

    @Override
    public BitmapRequestOptions X(Priority priority) {
        return (BitmapRequestOptions) super.X(priority);
    }

    @Override
    public <Y> BitmapRequestOptions f0(ip.g_2<Y> key, Y y) {
        return (BitmapRequestOptions) super.f0(key, y);
    }

    @Override
    public BitmapRequestOptions g0(ip.e_2 key) {
        return (BitmapRequestOptions) super.g0(key);
    }

    @Override
    public BitmapRequestOptions h0(float v) {
        return (BitmapRequestOptions) super.h0(v);
    }

    @Override
    public BitmapRequestOptions j0(boolean b) {
        return (BitmapRequestOptions) super.j0(b);
    }

    @Override
    public BitmapRequestOptions m0(ip.l_2<Bitmap> transformation) {
        return (BitmapRequestOptions) super.m0(transformation);
    }

    @SafeVarargs
    @Override
    public final BitmapRequestOptions q0(ip.l_2<Bitmap>... transformations) {
        return (BitmapRequestOptions) super.q0(transformations);
    }

    @Override
    public BitmapRequestOptions r0(boolean isRequired) {
        return (BitmapRequestOptions) super.r0(isRequired);
    }

    @Override
    public BitmapRequestOptions b(a_2<?> options) {
        return (BitmapRequestOptions) super.b(options);
    }

    @Override
    public BitmapRequestOptions c() {
        return (BitmapRequestOptions) super.c();
    }

    /**
     * The copy must keep this runtime class for the cast to succeed.
     */
    @Override
    public BitmapRequestOptions clone() {
        return (BitmapRequestOptions) super.clone();
    }

    @Override
    public BitmapRequestOptions g(Class<?> resourceClass) {
        return (BitmapRequestOptions) super.g(resourceClass);
    }

    @Override
    public BitmapRequestOptions h(lp.a_2 strategy) {
        return (BitmapRequestOptions) super.h(strategy);
    }
}
