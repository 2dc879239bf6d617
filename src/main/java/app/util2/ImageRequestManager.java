/*
 * Glide request manager that hands out ImageRequestBuilder instances instead of the base builder
 * and keeps its default options as BitmapRequestOptions. as() is where builders are created. The
 * other overrides call the base method and cast, so they rely on the base building its builders
 * through as().
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;

public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, com.bumptech.glide.manager.RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Options of any other type are merged into a new BitmapRequestOptions first, so super.setRequestOptions
     * always receives that class.
     */
    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions options) {
        if (options instanceof BitmapRequestOptions)
            super.setRequestOptions(options);
        else
            super.setRequestOptions(new BitmapRequestOptions().apply(options));
    }

    @Override
    public ImageRequestManager addDefaultRequestListener(com.bumptech.glide.request.RequestListener<Object> listener) {
        return (ImageRequestManager) super.addDefaultRequestListener(listener);
    }

    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Builds the subclass directly from the inherited fields d and e and this manager. The
        // casts in the methods below depend on this.
        return new ImageRequestBuilder<>(d, this, resourceClass, e);
    }

    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        // The cast holds only while the base asBitmap gets its builder from as(), which this class
        // overrides.
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public ImageRequestBuilder<File> downloadOnly() {
        return (ImageRequestBuilder<File>) super.downloadOnly();
    }

    @Override
    public ImageRequestBuilder<Drawable> load(Uri uri) {
        // Loading without first choosing asBitmap or downloadOnly gives a Drawable builder.
        return (ImageRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    public ImageRequestBuilder<Drawable> load(File file) {
        return (ImageRequestBuilder<Drawable>) super.load(file);
    }

    @Override
    public ImageRequestBuilder<Drawable> load(Object model) {
        return (ImageRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    public ImageRequestBuilder<Drawable> load(String string) {
        return (ImageRequestBuilder<Drawable>) super.load(string);
    }
}
