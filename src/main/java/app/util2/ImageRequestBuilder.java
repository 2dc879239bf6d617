package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import aq.a_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.File;

/**
 * Every override forwards to RequestBuilder and narrows the result to this class, so chained calls
 * keep this type without casts.
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * Package-private. Instances are created by ImageRequestManager.as, so builders from that
     * manager are of this class.
     */
    ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Each cast holds only while RequestBuilder returns this instance or a copy of the same class.
     * A plain RequestBuilder returned instead would throw ClassCastException at the call site.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> s0(aq.g_2<TranscodeType> targetListener) {
        return (ImageRequestBuilder<TranscodeType>) super.s0(targetListener);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> b(a_2<?> options) {
        return (ImageRequestBuilder<TranscodeType>) super.b(options);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> d() {
        return (ImageRequestBuilder<TranscodeType>) super.d();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> e() {
        return (ImageRequestBuilder<TranscodeType>) super.e();
    }

    /**
     * The copy must keep this runtime class for the cast to succeed.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> g(Class<?> resourceClass) {
        return (ImageRequestBuilder<TranscodeType>) super.g(resourceClass);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> h(lp.a_2 strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.h(strategy);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> i(DownsampleStrategy strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.i(strategy);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> j(int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.j(resourceId);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> k(ip.b_2 format) {
        return (ImageRequestBuilder<TranscodeType>) super.k(format);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> H0(aq.g_2<TranscodeType> requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.H0(requestListener);
    }

    /**
     * The load overloads for Uri, File and String keep their public names and are narrowed like
     * the other methods.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> load(Uri uri) {
        return (ImageRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(File file) {
        return (ImageRequestBuilder<TranscodeType>) super.load(file);
    }

    /**
     * L0 accepts any model object. It is cast the same way as the typed load overloads.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> L0(Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.L0(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(String string) {
        return (ImageRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> O() {
        return (ImageRequestBuilder<TranscodeType>) super.O();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> P() {
        return (ImageRequestBuilder<TranscodeType>) super.P();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> Q() {
        return (ImageRequestBuilder<TranscodeType>) super.Q();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> T(int width, int height) {
        return (ImageRequestBuilder<TranscodeType>) super.T(width, height);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> U(int size) {
        return (ImageRequestBuilder<TranscodeType>) super.U(size);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> W(Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.W(drawable);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> X(Priority priority) {
        return (ImageRequestBuilder<TranscodeType>) super.X(priority);
    }

    @Override
    public <Y> ImageRequestBuilder<TranscodeType> f0(ip.g_2<Y> key, Y value) {
        return (ImageRequestBuilder<TranscodeType>) super.f0(key, value);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> g0(ip.e_2 key) {
        return (ImageRequestBuilder<TranscodeType>) super.g0(key);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> h0(float sizeMultiplier) {
        return (ImageRequestBuilder<TranscodeType>) super.h0(sizeMultiplier);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> j0(boolean skip) {
        return (ImageRequestBuilder<TranscodeType>) super.j0(skip);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> m0(ip.l_2<Bitmap> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.m0(transformation);
    }

    /**
     * Accepts options for any supertype of TranscodeType, matching the signature of the overridden
     * method.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> r0(boolean isRequired) {
        return (ImageRequestBuilder<TranscodeType>) super.r0(isRequired);
    }
}
