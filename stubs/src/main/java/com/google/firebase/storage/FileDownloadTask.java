// Stand-in for firebase-storage's FileDownloadTask: writes a stored object to a local file.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    private final StorageReference ref;
    private final File destination;

    FileDownloadTask(StorageReference ref, File destination) {
        this.ref = ref;
        this.destination = destination;
        start();
    }

    @Override
    protected TaskSnapshot run() throws Exception {
        byte[] data = ref.getStorage().read(ref);
        File parent = destination.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(destination)) {
            out.write(data);
        }
        return new TaskSnapshot(data.length);
    }

    public class TaskSnapshot extends StorageTask<TaskSnapshot>.SnapshotBase {
        TaskSnapshot(long size) {
            super(ref, size, size);
        }
    }
}
