// Stand-in for firebase-storage's StreamDownloadTask: hands a stored object over as a stream.
package com.google.firebase.storage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class StreamDownloadTask extends StorageTask<StreamDownloadTask.TaskSnapshot> {
    private final StorageReference ref;

    StreamDownloadTask(StorageReference ref) {
        this.ref = ref;
        start();
    }

    @Override
    protected TaskSnapshot run() throws Exception {
        byte[] data = ref.getStorage().read(ref);
        return new TaskSnapshot(data);
    }

    public class TaskSnapshot extends StorageTask<TaskSnapshot>.SnapshotBase {
        private final InputStream stream;

        TaskSnapshot(byte[] data) {
            super(ref, data.length, data.length);
            this.stream = new ByteArrayInputStream(data);
        }

        public InputStream getStream() {
            return stream;
        }
    }
}
