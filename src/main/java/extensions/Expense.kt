package extensions

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.InputStream

/** Picture helpers of the attachment screens: turning a photo upright and scaling it down. */
object Expense {

    /**
     * The bitmap turned by the orientation that the picture's EXIF data names; the bitmap itself
     * when the stream holds no orientation or can't be read.
     */
    fun fixOrientation(image: Bitmap, inStream: InputStream): Bitmap? {
        val orientation = runCatching {
            ExifInterface(inStream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        }.getOrDefault(ExifInterface.ORIENTATION_NORMAL)
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return image
        }
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(image, 0, 0, image.width, image.height, matrix, true)
    }

    /** The bitmap scaled to fit maxWidth x maxHeight, keeping its proportions; smaller ones stay. */
    fun resize(image: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        if (image.width <= maxWidth && image.height <= maxHeight) return image
        val scale = minOf(maxWidth.toFloat() / image.width, maxHeight.toFloat() / image.height)
        return Bitmap.createScaledBitmap(image, (image.width * scale).toInt(), (image.height * scale).toInt(), true)
    }
}
