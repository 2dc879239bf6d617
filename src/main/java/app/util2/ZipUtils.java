/*
 * Extracts a zip file into a directory and packs a list of files into a flat zip, streaming the
 * data in 2048-byte chunks. Both methods log and swallow any exception, so a failure can leave
 * partial output without telling the caller.
 */
package app.util2;

import logging.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Returns quietly when the directory already exists; a failed mkdirs is not reported.
     */
    private static void createDirectory(String directories) {
        File f = new File(directories);
        if (f.isDirectory()) {
            return;
        }
        if (f.mkdirs()) {
            Logger.logDebug("Created: %s", f.getName());
        }
    }

    public static void unzip(String zipFile, String unzipDir) {
        try {
            createDirectory(unzipDir);
            ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
            try {
                ZipEntry ze;

                while ((ze = zis.getNextEntry()) != null) {
                    // Entry names come from the archive and may contain '..' parts, so the
                    // canonical check below runs before anything is written.
                    String filePath = unzipDir + File.separator + ze.getName();
                    Logger.logDebug("Decompress unzipping: %s", filePath);

                    // Skip entries whose names would resolve outside the target directory
                    if (!new File(filePath).getCanonicalPath()
                            .startsWith(new File(unzipDir).getCanonicalPath() + File.separator)) {
                        continue;
                    }

                    if (ze.isDirectory()) {
                        createDirectory(filePath);
                    } else {
                        try (FileOutputStream fos = new FileOutputStream(filePath);
                             BufferedOutputStream bos = new BufferedOutputStream(fos)) {

                            byte[] buffer = new byte[2048];
                            int location;
                            // read returns -1 at the end of the current entry, not at the end of
                            // the archive, so each file gets only its own bytes.
                            while ((location = zis.read(buffer)) != -1) {
                                bos.write(buffer, 0, location);
                            }
                            zis.closeEntry();
                        }

                    }
                }
            } finally {
                zis.close();
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

    /**
     * Each entry is named by the text after the last '/', so folders are dropped. Two files with
     * the same name make putNextEntry throw, which ends the archive at that point.
     */
    public static void zip(String[] _files, String zipFileName) {
        try (FileOutputStream fos = new FileOutputStream(zipFileName)) {
            // Nested inside fos, so the zip stream closes and finishes the archive before the file
            // stream is closed.
            try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));) {
                byte[] data = new byte[2048];
                for (String currentFile : _files) {
                    Logger.logInfo("Compress zipping: %s", currentFile);
                    try (FileInputStream fi = new FileInputStream(currentFile);
                         BufferedInputStream origin = new BufferedInputStream(fi, 2048)) {
                        ZipEntry entry = new ZipEntry(currentFile.substring(currentFile.lastIndexOf("/") + 1));
                        zos.putNextEntry(entry);
                        int count;
                        while ((count = origin.read(data, 0, 2048)) != -1) {
                            zos.write(data, 0, count);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logDebugThrowable(e);
        }
    }
}
