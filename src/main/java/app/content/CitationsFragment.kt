/*
 * Lists shuffled quotes read from a language-specific JSON asset and lets the user share one as a
 * PNG image of its view. onCreate loads and shuffles the list once and builds the adapter,
 * onViewCreated attaches it to the RecyclerView, and onText runs search text through the adapter's
 * filter and then toggles the empty-state text. The companion functions work without a fragment
 * instance: loadCitations reads and parses the asset, and shareCitation captures a view into a
 * bitmap, writes it to the app's files directory, registers it with the media scanner, turns it
 * into a content URI and opens a share chooser.
 */
package app.content

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.CitationAdapter
import app.ui.binding.CitationsBinding
import app.util2.AppUtils
import app.util2.LanguageIndex
import app.util2.TextCallback
import br.com.galdator.controller.R
import br.com.lanvato.core.viewbinding.FragmentViewBindingProperty
import br.com.lanvato.dto.Citation
import budget.BaseFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException

class CitationsFragment : BaseFragment(), TextCallback {
    private val layoutId : Int = R.layout.fragment_citations
    /**
     * Owned by the fragment and handed to the adapter as the same list object; it is filled only
     * in onCreate.
     */
    private val citations = mutableListOf<Citation>()

    private lateinit var adapter: CitationAdapter

    private val bindingProperty = FragmentViewBindingProperty.create(
        this,
        CitationsBinding::class.java
    )

    private val binding: CitationsBinding by bindingProperty

    /**
     * Lifecycle das views
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        citations.addAll(loadCitations(requireContext()))

        // Shuffled in place before the adapter is built, so each new fragment instance shows the
        // quotes in a fresh order.
        citations.shuffle()

        // The click lambda gets the tapped item's view together with its quote and shares that
        // view as an image.
        adapter = CitationAdapter(citations) { view, citation -> shareCitation(requireContext(), view, citation) }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvCitations.adapter = adapter
        binding.rvCitations.layoutManager = LinearLayoutManager(requireContext())
        binding.rvCitations.setHasFixedSize(true)
    }

    override fun getLayoutId(): Int = layoutId

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onText(text: String?) {
        // The filter works asynchronously, and the listener runs with the result count once the
        // filtered results are published.
        adapter.filter.filter(text) {
            updateEmptyState(it)
        }
    }

    private fun updateEmptyState(count: Int) {
        // Reads the size of the adapter's filteredData list: the message is hidden when at least
        // one quote matches and shown when none do.
        binding.tvEmptyOrError.visibility = if (adapter.filteredData.size > 0) View.GONE else View.VISIBLE
    }

    companion object {
        /**
         * The quotes of the app's language, from its frases*.json asset; the home screen's quote
         * card reads them here too.
         */
        fun loadCitations(context: Context): List<Citation> = parseCitations(loadCitationsJson(context))

        private fun getCitationsFileName(): String {

            // Index 0 picks frases.json and 2 picks frases_es.json; any other value, such as 1,
            // falls through to frases_en.json.
            return if (LanguageIndex.getLanguageIndex() == 0 ) {
                "frases.json"
            } else if (LanguageIndex.getLanguageIndex() == 2 ) {
                "frases_es.json"
            } else { /* english */
                "frases_en.json"
            }
        }

        private fun loadCitationsJson(context: Context): String {
            val json: String

            try {
                // The asset is read in one call into a buffer sized by available(), then decoded
                // as UTF-8. On either failure the stack trace is printed and a fallback string is
                // returned instead of the file text.
                val inputStream = context.assets.open(getCitationsFileName())
                val size = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                inputStream.close()

                try {
                    json = String(buffer, charset("UTF-8"))
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    return "{}"
                }

            } catch (ex: IOException) {
                ex.printStackTrace()

                return ""
            }

            return json
        }

        private fun parseCitations(json: String): List<Citation> {
            val gson = Gson()
            // The anonymous TypeToken subclass keeps the generic List<Citation> type at runtime,
            // so Gson builds Citation objects rather than generic maps.
            val listType = object : TypeToken<List<Citation>>() {}.type

            return gson.fromJson<List<Citation>>(json, listType)
        }

        /** Shares the quote as an image of its view (the quotes screen and the home screen's quote card). */
        fun shareCitation(context: Context, view : View, citation: Citation) {
            val bitmap = AppUtils.captureView(view)
            // The file name joins id and author: id 7 with author "A" gives "7-A.png" in filesDir,
            // so sharing the same quote again overwrites the same file.
            val f = saveBitmapToFile(context, bitmap, citation.id.toString() + "-" + citation.autor)

            if (f == null) {
                return
            }

            // Stays null when the file is missing, and then nothing is shared.
            var photoURI: Uri? = null

            if (f.exists()) {
                val imagePath = f.absolutePath

                //Adiciona a imagem na galeria de imagens (visível também pelo app da galeria)
                scanMediaFile(context, imagePath)

                //Gera o link da imagem através do Provider
                photoURI = FileProvider.getUriForFile(
                    context,
                    "br.com.galdator.controller.provider",
                    f
                )
            }

            if (photoURI != null) {
                shareImage(context, citation, photoURI)
            }
        }

        private fun saveBitmapToFile(context: Context, bitmap: Bitmap, filename: String): File? {
            val byteArrayoutputStream = ByteArrayOutputStream()

            // PNG is lossless, so compress ignores the quality value 80 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayoutputStream)

            // filesDir is app-private storage; other apps reach the image only through the content
            // URI built in shareCitation.
            val f = File(context.filesDir, "$filename.png")

            var fos: FileOutputStream? = null

            try {
                fos = FileOutputStream(f)
                fos.write(byteArrayoutputStream.toByteArray())
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            } finally {
                // Runs on success and on failure; fos is still null when the FileOutputStream
                // constructor itself threw.
                fos?.close()
            }

            return f
        }

        private fun scanMediaFile(context: Context, path: String) {
            try {
                // Scanning is asynchronous and its completion callback does nothing; any exception
                // is printed so sharing still goes on.
                MediaScannerConnection.scanFile(context, arrayOf(path), null) { _, _ -> }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        private fun shareImage(context: Context, citation: Citation, photoURI: Uri) {
            val sharingIntent = Intent()
            sharingIntent.action = Intent.ACTION_SEND
            sharingIntent.type = "image/png"

            val shareBody = citation.frase + " - " + citation.autor + " share.example/app"

            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            sharingIntent.putExtra(Intent.EXTRA_STREAM, photoURI)

            // Lets the app chosen in the chooser read the content URI passed in EXTRA_STREAM.
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            context.startActivity(
                Intent.createChooser(
                    sharingIntent,
                    context.resources.getText(R.string.compartilhar)
                )
            )
        }
    }
}
