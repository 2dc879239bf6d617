/*
 * Base activity that obtains an image or a PDF from the camera, a content picker or a share
 * intent, stores a copy under the app's filesDir and reports it to subclasses. Camera capture
 * first checks the CAMERA permission, then has the camera write into a FileProvider URI kept in
 * cameraUri, while picker results are routed by MIME type in onActivityResult. Pictures are
 * decoded, passed through Expense.fixOrientation and Expense.resize, and recompressed as JPEG into
 * a new timestamped file before onPictureStored runs. PDFs are byte-copied and reported through
 * onFileStored, and subclasses must implement both callbacks.
 */
package br.com.lanvato.views.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.ContextThemeWrapper
import android.webkit.MimeTypeMap
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.core.coroutines.CoroutineScopes
import extensions.Expense
import app.extensions.hasPermissions
import app.extensions.requestPermission
import br.com.galdator.controller.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * These request codes tell camera, picker and permission results apart, so they must stay distinct
 * from each other and from any other request codes this activity uses.
 */
private const val TAKE_PICTURE_REQUEST = 11001
private const val REQUEST_SELECT_FILE = 11000
private const val REQUEST_CAMERA_PERMISSION = 12000
private const val DOC_NAME = "DOC_"
private const val PICTURE_NAME = "IMG_"
/**
 * Passed to Expense.resize as both the width and the height argument.
 */
private const val MAX_IMAGE_SIZE = 1500
/**
 * Bitmap.compress quality on the 0–100 scale.
 */
private const val JPEG_QUALITY = 80

abstract class GetPictureOrContentActivity : BaseDetailActivity() {
    /**
     * Names have one-second resolution, so two files of the same kind created within the same
     * second get the same name and the later one overwrites the earlier.
     */
    private val dateFormat =
        SimpleDateFormat(
                "yyyyMMdd_HHmmss",
                Locale.getDefault()
        )

    private val dispatchers = CoroutineScopes()
    /**
     * Holds the camera output URI between launchCameraIntent and onActivityResult, because the
     * camera returns no data URI when EXTRA_OUTPUT is set. It stays null until a launch succeeds.
     */
    private var cameraUri: Uri? = null

    /**
     * FileProvider.getUriForFile throws unless this authority matches a declared provider whose
     * paths cover the Pictures and Documents dirs under filesDir.
     */
    protected open fun getProviderAuthority(): String =
            "br.com.galdator.controller.provider"

    protected fun timestampedName(suffix: String): String =
            "${dateFormat.format(Date())}$suffix"

    /**
     * Normalises the leading dot, so both "pdf" and ".pdf" give DOC_<yyyyMMdd_HHmmss>.pdf without
     * a doubled dot.
     */
    private fun buildDocumentName(suffix: String) =
            "$DOC_NAME${timestampedName(if (suffix.startsWith(".")) suffix else ".$suffix")}"

    protected fun startCameraCapture() {
        // When permission is missing, the answer arrives in onRequestPermissionsResult under
        // REQUEST_CAMERA_PERMISSION, and that method launches the camera on grant.
        if (this.hasPermissions(Manifest.permission.CAMERA)) launchCameraIntent()
        else this.requestPermission(Manifest.permission.CAMERA, REQUEST_CAMERA_PERMISSION)
    }

    protected fun launchCameraIntent() {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // Any exception, such as getUriForFile rejecting the authority, is swallowed here,
                // and the camera is simply not launched.
                runCatching {
                    createPictureFile() ?: throw FileNotFoundException("File or dir not created")
                }.onSuccess { picture ->
                            cameraUri =
                                    FileProvider.getUriForFile(
                                            this@GetPictureOrContentActivity,
                                            getProviderAuthority(),
                                            picture
                                    )
                            // The camera app writes the full-size image to this URI instead of
                            // returning it in the result intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                            startActivityForResult(intent, TAKE_PICTURE_REQUEST)
                        }
            }

    protected fun openFilePicker() {
        val intent =
                Intent(Intent.ACTION_GET_CONTENT).apply {
                    // CATEGORY_OPENABLE limits results to URIs that can be opened as streams,
                    // which copyFile and processBitmap rely on.
                    addCategory(Intent.CATEGORY_OPENABLE)
                    // The wildcard type is narrowed by EXTRA_MIME_TYPES to PDFs and images.
                    type = "*/*"
                    putExtra(
                            Intent.EXTRA_MIME_TYPES,
                            arrayOf("application/pdf", "image/*")
                    )
                }
        startActivityForResult(Intent.createChooser(intent, "Escolher conteúdo"), REQUEST_SELECT_FILE)
    }

    protected fun handleShareIntent() {
        // Reads EXTRA_STREAM from the intent that started this activity. A stream that does not
        // decode as a bitmap is dropped by storePicture without any callback.
        val share = ShareCompat.IntentReader.from(this)
        share.stream?.let(::storePicture)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            REQUEST_SELECT_FILE -> {
                // A cancelled picker usually carries no data, so nothing is called. Otherwise
                // resultCode is forwarded and checked by onFileSelected.
                intent?.data?.let { uri -> onFileSelected(resultCode, uri) }
            }
            TAKE_PICTURE_REQUEST -> {
                cameraUri?.let { uri -> onCapturedPicture(resultCode, uri) }
            }
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_CAMERA_PERMISSION -> {
                // getOrNull treats an empty grantResults array, as delivered for an interrupted
                // request, as a denial.
                if (grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
                    launchCameraIntent()
                    // Returning on grant skips the super call. A denial shows the dialog and then
                    // still reaches super.
                    return
                }
                showConfirmDialog(R.string.erro_permissao_camera, -1)
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    protected open fun onFileSelected(resultCode: Int, uri: Uri) {
            when (resultCode) {
                RESULT_OK -> {
                    // Exceptions from getType or the store calls are discarded, so a failed pick
                    // produces no callback.
                    runCatching {
                        // A null type becomes "", which matches no branch and is ignored. Matching
                        // is by substring, so "image/jpeg" and "image/png" are stored as pictures,
                        // while other image types such as webp are ignored.
                        val type = contentResolver.getType(uri).orEmpty().lowercase()
                        when {
                            type.contains("jpeg") || type.contains("jpg") || type.contains("png") ->
                                    storePicture(uri)
                            type.contains("pdf") -> storeFile(uri)
                            else -> Unit
                        }
                    }
                }
            }
    }

    protected open fun onCapturedPicture(resultCode: Int, uri: Uri) {
            when (resultCode) {
                RESULT_OK -> {
                    // storePicture only launches a coroutine, so failures inside it are handled
                    // there rather than by this runCatching.
                    runCatching {
                        storePicture(uri)
                    }
                }
            }
    }

    protected abstract fun onFileStored(file: File, uri: Uri)

    protected abstract fun onPictureStored(file: File, uri: Uri, bitmap: Bitmap)

    protected fun showPictureSourceDialog() {
                val dialogOptions: Array<CharSequence> = arrayOf(
                    resources.getString(R.string.tirar_foto),
                    resources.getString(R.string.galeria)
                )

                val builder =
                    MaterialAlertDialogBuilder(ContextThemeWrapper(activityContext, R.style.Lanvato_DayNight_Alert))
                        .setTitle(R.string.escolher_acao)
                        .setItems(dialogOptions) { _, index ->
                            val selectedText = dialogOptions[index]
                            val cameraLabel = resources.getString(R.string.tirar_foto)
                            // The choice is made by comparing label text, so any item other than
                            // the camera label opens the picker.
                            if (selectedText == cameraLabel) {
                                startCameraCapture()
                            } else {
                                openFilePicker()
                            }
                        }

                // Any exception from show() is dropped and no dialog appears.
                runCatching {
                    builder.show()
                }
            }

    protected fun storeFile(uri: Uri)=
            lifecycleScope.launch {
                // A null MIME type or one MimeTypeMap cannot map to an extension means nothing is
                // copied or reported.
                getFileExtension(uri)?.also { ext ->
                    val documentFile = createDocumentFile(ext)
                    val destination =
                            FileProvider.getUriForFile(
                                    this@GetPictureOrContentActivity,
                                    getProviderAuthority(),
                                    documentFile
                            )
                    runCatching {
                        copyFile(uri, destination)
                    }.apply {
                                // Success needs copyFile to return true, that is, at least one
                                // byte copied, so an empty source is never reported.
                                if (isSuccess && getOrNull() == true)
                                        onFileStored(documentFile, destination)
                            }
                }
            }


    private fun getFileExtension(uri: Uri) =
            contentResolver.getType(uri)?.let { type ->
                MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
            }

    /**
     * mkdir's result is ignored; an existing directory is simply reused.
     */
    private fun getDocumentsDir() =
            File(
                    filesDir,
                    Environment.DIRECTORY_DOCUMENTS
            ).apply { mkdir() }

    private fun createDocumentFile(ext: String) =
            File(
                    getDocumentsDir(),
                    buildDocumentName(ext)
            )

    private suspend fun copyFile(src: Uri, dst: Uri) =
            withContext(dispatchers.getScope()) {
                // Returns false if either stream cannot be opened or the copy moved zero bytes.
                contentResolver.openInputStream(src)?.use { inStream ->
                    return@withContext contentResolver.openOutputStream(dst)?.use { outStream ->
                        inStream.copyTo(outStream) > 0L
                    } ?: false
                }
                false
            }

    protected fun storePicture(uri: Uri)=
            lifecycleScope.launch {
                // A null or failed decode stops here, before any destination file is created.
                runCatching {
                    processBitmap(uri)
                }.getOrNull()?.let { bitmap ->
                            val picture = createPictureFile()
                            val destination =
                                    FileProvider.getUriForFile(
                                            this@GetPictureOrContentActivity,
                                            getProviderAuthority(),
                                            picture
                                    )
                            runCatching {
                                // deleteFile runs whenever storeBitmap returns, whatever its
                                // result. For a camera capture the source URI's last segment is
                                // IMG_<timestamp>.jpg in the Pictures dir, so the full-size
                                // original is removed after the resized copy is written. A gallery
                                // URI's last segment normally names no file there, so nothing is
                                // deleted.
                                storeBitmap(bitmap, destination).also { deleteFile(uri) }
                            }.apply {
                                        // onPictureStored fires only when compress reported true.
                                        if (isSuccess && getOrNull() == true)
                                                onPictureStored(picture, destination, bitmap)
                                    }
                        }
            }


    // Removes the file in the pictures dir named after the uri's last path segment.
    private suspend fun deleteFile(uri: Uri) =
            uri.lastPathSegment?.takeIf(String::isNotBlank)?.let { name ->
                withContext(dispatchers.getScope()) {
                    // Guards against segments that escape the directory. For example, ".."
                    // resolves to filesDir itself, fails isInPicturesDir and is not deleted.
                    File(getPicturesDir(), name).takeIf(::isInPicturesDir)?.run {
                        if (exists()) delete()
                    }
                }
            }

    private fun isInPicturesDir(file: File): Boolean =
            runCatching {
                // The trailing separator stops a sibling such as ".../Pictures2/x" from matching
                // the prefix ".../Pictures".
                val base = getPicturesDir().canonicalPath + File.separator
                // canonicalPath can throw IOException, which is reported as false.
                file.canonicalPath.startsWith(base)
            }.getOrDefault(false)

    private fun getPicturesDir(): File =
            File(filesDir, Environment.DIRECTORY_PICTURES).apply(File::mkdir)

    private fun createPictureFileName(): String =
            "$PICTURE_NAME${timestampedName(".jpg")}"

    private fun createPictureFile(): File =
            File(getPicturesDir(), createPictureFileName())

    private suspend fun processBitmap(uri: Uri): Bitmap? =
            withContext(dispatchers.getScope()) {
                // Yields null when the stream cannot be opened.
                contentResolver.openInputStream(uri)?.use { inStream ->
                    val options = BitmapFactory.Options()
                    // A stream that is not a decodable image yields null, and any null from
                    // fixOrientation or resize also propagates as null.
                    val image = BitmapFactory.decodeStream(inStream, null, options)
                    return@withContext image?.let {
                        Expense.fixOrientation(image, inStream)?.let { rotatedImage ->
                            return@let Expense.resize(
                                    rotatedImage,
                                    MAX_IMAGE_SIZE,
                                    MAX_IMAGE_SIZE
                            )
                        }
                    }
                }
            }

    private suspend fun storeBitmap(image: Bitmap, fileUri: Uri) =
            withContext(dispatchers.getScope()) {
                // Returns the result of compress, or false when no output stream can be opened for
                // the destination.
                contentResolver.openOutputStream(fileUri)?.use { outStream ->
                    return@withContext image.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outStream)
                }
                return@withContext false
            }

    companion object
}
