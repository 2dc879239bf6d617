/*
 * Sends a receipt bitmap to VisionService for text recognition and turns the returned text into a
 * Bundle holding a value and a date. scanBitmap starts the request. The service then calls back
 * onSuccess or onError on this object, which forward the outcome to the listener. Each extractor
 * returns the result for the first line that matches its pattern, or null if none matches.
 */
package app.receipt

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import app.network.VisionService
import br.com.lanvato.dto.Response
import util.keys.ConnectionChecker
import app.util2.StringUtils

/**
 * Scans a receipt image using OCR and extracts total value and date.
 */
class ReceiptScanner(
    private val context: Context?,
    private val listener: ScanListener?
) : VisionService.VisionListener<Response> {

    interface ScanListener {
        fun onResult(bundle: Bundle)
        fun onError(e: Exception)
    }

    /**
     * A null context returns silently without notifying the listener; with no connection, the
     * listener gets an error and no request is sent.
     */
    fun scanBitmap(bitmap: Bitmap) {
        val ctx = context ?: return
        if (!ConnectionChecker(ctx).isConnected()) {
            listener?.onError(Exception("Without Connection"))
            return
        }
        VisionService.detectText(ctx, bitmap, this)
    }

    override fun onSuccess(response: Response) {
        val text = response.fullTextAnnotation?.text
        if (text == null) {
            listener?.onError(Exception("Nothing found"))
            return
        }

        // Either extracted field may be null when no line matches, and the bundle is delivered
        // anyway.
        val linhas = text.split("\n")
        val bundle = Bundle().apply {
            putString(EXTRA_VALUE, extractValue(linhas))
            putString(EXTRA_DATE, extractDate(linhas))
        }
        listener?.onResult(bundle)
    }

    override fun onError(t: Throwable) {
        listener?.onError(Exception(t))
    }

    /**
     * The match must end the line and finish with a comma and two digits; dots are dropped and the
     * comma becomes a decimal point, so 1.234,56 yields 1234.56.
     */
    fun extractValue(lines: List<String>): String? {
        return lines.asSequence()
            .mapNotNull { Regex(PATTERN_VALOR).find(it)?.value }
            .map { it.replace(".", "") }
            .map { it.replace(",", ".") }
            .firstOrNull()
    }

    /**
     * Each line is normalized so that spaces and the word de become slashes before matching; for
     * example, 12 March 2020 becomes 12/March/2020 and then 12/Mar/2020.
     */
    fun extractDate(lines: List<String>): String? {
        return lines.asSequence()
            .map { StringUtils.removeAccents(it).trim() }
            .map { it.replace(" de ", "/") }
            .map { it.replace(" ", "/") }
            .mapNotNull { Regex(PATTERN_DATA).find(it)?.value }
            .map { replaceDate(it) }
            .firstOrNull()
    }

    /**
     * The middle part is abbreviated only when the match has at least three slash-separated parts;
     * a numeric month such as 05 has at most three characters and stays unchanged.
     */
    private fun replaceDate(data: String): String {
        val groups = data.split("/")
        var date = data
        if (groups.size >= 3) {
            date = groups.toMutableList().apply {
                this[1] = abbreviateMonth(this[1])
            }.joinToString("/")
        }
        return date.trim()
    }

    private fun abbreviateMonth(month: String): String =
        month.takeIf { it.length > TAMANHO_MES_ABREVIADO }?.substring(0, TAMANHO_MES_ABREVIADO) ?: month

    companion object {
        /**
         * Month names longer than this are cut to their first three characters.
         */
        private const val TAMANHO_MES_ABREVIADO = 3
        private const val PATTERN_DATA = "([0-2][0-9]|((3)[0-1]))([ /])(((0)[0-9])|((1)[0-2])|[\\D]+)([ /])\\d{4}"
        private const val PATTERN_VALOR = "((\\d{1,3})(?:[.][0-9]{3})?|(\\d)(?:[.][0-9]{3}){0,2}|(\\d{1,7}))([,]\\d{2})\$"
        private const val EXTRA_DATE = "EXTRA_DATE"
        private const val EXTRA_VALUE = "EXTRA_VALUE"
    }
}
