// Stand-in for firebase-storage's UploadTask: stores the bytes of a file in the in-memory store.
package com.google.firebase.storage;

import android.net.Uri;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    private final StorageReference ref;
    private final Uri source;
    private final byte[] bytes;

    UploadTask(StorageReference ref, Uri source, byte[] bytes) {
        this.ref = ref;
        this.source = source;
        this.bytes = bytes;
        start();
    }

    @Override
    protected TaskSnapshot run() throws Exception {
        byte[] data = bytes != null ? bytes : ref.getStorage().readUri(source);
        StorageMetadata metadata = ref.getStorage().put(ref, data);
        return new TaskSnapshot(metadata, data.length);
    }

    public class TaskSnapshot extends StorageTask<TaskSnapshot>.SnapshotBase {
        private final StorageMetadata metadata;

        TaskSnapshot(StorageMetadata metadata, long size) {
            super(ref, size, size);
            this.metadata = metadata;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }

        public Uri getUploadSessionUri() {
            return null;
        }
    }
}
