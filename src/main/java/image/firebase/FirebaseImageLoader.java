package image.firebase;

import android.util.Log;

import com.bumptech.glide.g_2;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StreamDownloadTask;

import ip.e_2;
import ip.h_2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import jp.d_2;

import pp.n_2;
import pp.o_2;
import pp.r_2;

/**
 * Firebase image loader to load from {@link StorageReference}
 */
public class FirebaseImageLoader implements n_2<StorageReference, InputStream> {

    @Override
    public n_2.a_2<InputStream> b(StorageReference storageRef, int width, int height, h_2 options) {
        return new n_2.a_2<>(new StorageModelKey(storageRef), new FirebaseStreamFetcher(storageRef));
    }

    @Override
    public boolean a(StorageReference storageRef) {
        return true;
    }

    /**
     * Fetches the input stream for the image
     */
    private static class FirebaseStreamFetcher implements d_2<InputStream> {
        private StreamDownloadTask task;
        private StorageReference reference;
        private InputStream stream;

        public FirebaseStreamFetcher(StorageReference reference) {
            this.reference = reference;
        }

        @Override public void b() {
            if (stream != null) {
                try {
                    stream.close();
                    stream = null;
                } catch (IOException e) {
                    Log.w("FirebaseImageLoader", "Could not close stream", e);
                }
            }
        }

        @Override public void cancel() {
            if(task != null && task.isInProgress()) task.cancel();
        }

        @Override public Class<InputStream> a() {
            return InputStream.class;
        }

        @Override public ip.a_2 e() {
            return ip.a_2.REMOTE;
        }

        @Override
        public void d(g_2 priority, final d_2.a_2<? super InputStream> callback) {
            task = reference.getStream();
            task.addOnSuccessListener(new OnSuccessListener<StreamDownloadTask.TaskSnapshot>() {
                @Override public void onSuccess(StreamDownloadTask.TaskSnapshot taskSnapshot) {
                    stream = taskSnapshot.getStream();
                    callback.f(stream);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    callback.c(e);
                }
            });
        }
    }

    /**
     * Key for the {@code StorageReference}
     */
    private static class StorageModelKey implements e_2 {
        private StorageReference reference;

        public StorageModelKey(StorageReference reference) {
            this.reference = reference;
        }

        @Override public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            StorageModelKey that = (StorageModelKey) o;

            return reference.equals(that.reference);
        }

        @Override
        public void b(MessageDigest messageDigest) {
            messageDigest.update(reference.getPath().getBytes(Charset.defaultCharset()));
        }

        @Override public int hashCode() {
            return reference.hashCode();
        }
    }

    /**
     * The factory
     */
    public static class Factory implements o_2<StorageReference, InputStream> {
        @Override
        public n_2<StorageReference, InputStream> b(r_2 multiFactory) {
            return new FirebaseImageLoader();
        }
    }

}
