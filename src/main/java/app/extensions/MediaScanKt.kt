/*
 * This asks the media scanner to index one file by its absolute path. The MIME type is left null
 * so the extension decides it. The completion callback does nothing, and exceptions are printed.
 */
package app.extensions

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri

import java.io.File

fun File.scanMediaFile(context: Context) {
    try {
        MediaScannerConnection.scanFile(
            context,
            arrayOf(absolutePath), null
        ) { path: String, uri: Uri ->
            onScanCompleted(
                path,
                uri
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

private fun onScanCompleted(path: String, uri: Uri) {}
