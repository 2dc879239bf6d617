/*
 * Plugs Firebase Storage references into Glide as an image model. Glide asks the loader for load
 * data, which pairs a cache key built from the reference with a fetcher that downloads the image
 * stream. The fetcher starts the download when Glide calls loadData, then passes the stream to
 * Glide's callback on success or reports the exception on failure. It keeps the task and the
 * stream so that cancel can stop a running download and cleanup can close the stream afterwards.
 * The factory gives Glide's registry a new loader on request.
 */
package image.firebase;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StreamDownloadTask;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import com.bumptech.glide.load.data.DataFetcher;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 * Firebase image loader to load from {@link StorageReference}
 */
public class FirebaseImageLoader implements ModelLoader<StorageReference, InputStream> {

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(StorageReference storageRef, int width, int height, Options options) {
        // Width, height and options are ignored, so every requested size of one reference gets the
        // same key; each load gets its own fetcher.
        return new ModelLoader.LoadData<>(new StorageModelKey(storageRef), new FirebaseStreamFetcher(storageRef));
    }

    @Override
    public boolean handles(StorageReference storageRef) {
        // Accepts every reference, so this loader is used for any StorageReference model.
        return true;
    }

    /**
     * Fetches the input stream for the image
     */
    private static class FirebaseStreamFetcher implements DataFetcher<InputStream> {
        /**
         * Set by loadData and null before it, so a cancel that comes first does nothing.
         */
        private StreamDownloadTask task;
        private StorageReference reference;
        /**
         * Set only by the success listener; cleanup closes it and resets it to null.
         */
        private InputStream stream;

        public FirebaseStreamFetcher(StorageReference reference) {
            this.reference = reference;
        }

        @Override public void cleanup() {
            // Null when the download never succeeded, leaving nothing to close.
            if (stream != null) {
                try {
                    stream.close();
                    // Reset only after a successful close; if close throws, the failure is only
                    // logged and the field keeps the stream.
                    stream = null;
                } catch (IOException e) {
                    Log.w("FirebaseImageLoader", "Could not close stream", e);
                }
            }
        }

        @Override public void cancel() {
            // Only a task that is still running is cancelled; a finished task is left alone.
            if(task != null && task.isInProgress()) task.cancel();
        }

        @Override public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override public DataSource getDataSource() {
            // Tells Glide the bytes came from the network, which Glide weighs when deciding what
            // to cache.
            return DataSource.REMOTE;
        }

        @Override
        public void loadData(Priority priority, final DataFetcher.DataCallback<? super InputStream> callback) {
            // Each call starts a fresh download and replaces the stored task.
            task = reference.getStream();
            task.addOnSuccessListener(new OnSuccessListener<StreamDownloadTask.TaskSnapshot>() {
                @Override public void onSuccess(StreamDownloadTask.TaskSnapshot taskSnapshot) {
                    // Stored before handing it over so cleanup can close it once Glide has read
                    // it.
                    stream = taskSnapshot.getStream();
                    callback.onDataReady(stream);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    callback.onLoadFailed(e);
                }
            });
        }
    }

    /**
     * Key for the {@code StorageReference}
     */
    private static class StorageModelKey implements Key {
        private StorageReference reference;

        public StorageModelKey(StorageReference reference) {
            this.reference = reference;
        }

        @Override public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            StorageModelKey that = (StorageModelKey) o;

            // Equality and hashCode both delegate to the reference, so keys for equal references
            // match in the memory cache.
            return reference.equals(that.reference);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // Only the path is digested, so references with the same path share one disk cache
            // entry even if equals tells them apart; the bytes depend on the platform default
            // charset.
            messageDigest.update(reference.getPath().getBytes(Charset.defaultCharset()));
        }

        @Override public int hashCode() {
            return reference.hashCode();
        }
    }

    /**
     * The factory
     */
    public static class Factory implements ModelLoaderFactory<StorageReference, InputStream> {
        @Override
        public ModelLoader<StorageReference, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The loader holds no state of its own; per-load state lives in each fetcher.
            return new FirebaseImageLoader();
        }

        // The loader holds no resources, so there is nothing to release.
        @Override
        public void teardown() {
        }
    }

}
