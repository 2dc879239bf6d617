package extensions

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import br.com.galdator.controller.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** Writes a screen capture to a PNG file that can be shared. */
object BitmapStorage {
    /** The file written under dir as "filename.png", or null when writing fails. */
    fun saveBitmap(bitmap: Bitmap, dir: File, filename: String): File? = try {
        File(dir, "$filename.png").also { file ->
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }
}

/** Shares an image with the apps that take one, with a text beside it. */
object ShareUtils {
    fun share(imageUri: Uri, context: Context, text: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_TEXT, text)
            putExtra(Intent.EXTRA_STREAM, imageUri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, context.getText(R.string.compartilhar)))
    }
}
