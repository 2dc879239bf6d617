// Stand-in for firebase-storage's FirebaseStorage: a file store kept in memory for the life of the
// process. Uploads keep the bytes, downloads give them back, and a missing object fails as
// ERROR_OBJECT_NOT_FOUND.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.support.AppContext;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, StorageMetadata> metadata = new HashMap<>();

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    public FirebaseApp getApp() {
        return FirebaseApp.getInstance();
    }

    private String defaultBucket() {
        try {
            String bucket = FirebaseApp.getInstance().getOptions().getStorageBucket();
            return bucket == null ? "" : bucket;
        } catch (IllegalStateException noApp) {
            return "";
        }
    }

    public StorageReference getReference() {
        return new StorageReference(this, defaultBucket(), "");
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }

    /** A gs:// url ("gs://bucket/path") or a bare bucket name. */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        String s = fullUrl;
        if (s.startsWith("gs://")) s = s.substring(5);
        int slash = s.indexOf('/');
        String bucket = slash < 0 ? s : s.substring(0, slash);
        String path = slash < 0 ? "" : s.substring(slash + 1);
        return new StorageReference(this, bucket, path);
    }

    synchronized StorageMetadata put(StorageReference ref, byte[] data) {
        objects.put(ref.key(), data.clone());
        StorageMetadata m = new StorageMetadata(ref.getPath(), data.length, System.currentTimeMillis());
        metadata.put(ref.key(), m);
        return m;
    }

    synchronized byte[] read(StorageReference ref) throws StorageException {
        byte[] data = objects.get(ref.key());
        if (data == null) throw notFound(ref);
        return data.clone();
    }

    synchronized boolean remove(StorageReference ref) {
        metadata.remove(ref.key());
        return objects.remove(ref.key()) != null;
    }

    /** Deletes every object under the given folder of any bucket; returns how many went. */
    public synchronized int deleteFolder(String folder) {
        String segment = "/" + folder + "/";
        List<String> gone = new ArrayList<>();
        for (String key : objects.keySet()) {
            int slash = key.indexOf('/');
            if (key.substring(slash).startsWith(segment)) gone.add(key);
        }
        for (String key : gone) {
            objects.remove(key);
            metadata.remove(key);
        }
        return gone.size();
    }

    StorageException notFound(StorageReference ref) {
        return new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, 404,
                "Object does not exist at location: " + ref);
    }

    byte[] readUri(Uri uri) throws IOException {
        InputStream in;
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            in = new FileInputStream(new File(uri.getPath()));
        } else {
            Context context = AppContext.get();
            if (context == null) throw new IOException("No context to open " + uri);
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) throw new IOException("Could not open " + uri);
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
