package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * Hands out ImageRequestBuilder instances and keeps its request options as BitmapRequestOptions.
 */
public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(Glide glide, xp.h_2 lifecycle, xp.m_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Options of any other type are merged into a new BitmapRequestOptions first, so super.B
     * always receives that class.
     */
    @Override
    protected void B(aq.h_2 options) {
        if (options instanceof BitmapRequestOptions)
            super.B(options);
        else
            super.B(new BitmapRequestOptions().b(options));
    }

    @Override
    public ImageRequestManager c(aq.g_2<Object> listener) {
        return (ImageRequestManager) super.c(listener);
    }

    /**
     * Returning the subclass here is what lets the narrowing casts in the methods below succeed
     * for builders created through this method.
     */
    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new ImageRequestBuilder<>(d, this, resourceClass, e);
    }

    @Override
    public ImageRequestBuilder<Bitmap> l() {
        return (ImageRequestBuilder<Bitmap>) super.l();
    }

    @Override
    public ImageRequestBuilder<Drawable> m() {
        return (ImageRequestBuilder<Drawable>) super.m();
    }

    @Override
    public ImageRequestBuilder<File> p() {
        return (ImageRequestBuilder<File>) super.p();
    }

    @Override
    public ImageRequestBuilder<Drawable> load(Uri uri) {
        return (ImageRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    public ImageRequestBuilder<Drawable> load(File file) {
        return (ImageRequestBuilder<Drawable>) super.load(file);
    }

    @Override
    public ImageRequestBuilder<Drawable> v(Object model) {
        return (ImageRequestBuilder<Drawable>) super.v(model);
    }

    @Override
    public ImageRequestBuilder<Drawable> load(String string) {
        return (ImageRequestBuilder<Drawable>) super.load(string);
    }
}
