/*
 * Resolves a store name to a file in the datastore subdirectory of the app's filesDir.
 */
package datastore

import android.content.Context
import java.io.File

fun Context.dataStoreFile(fileName: String): File =
    File(applicationContext.filesDir, "datastore/$fileName")
