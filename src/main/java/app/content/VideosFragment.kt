/*
 * Shows a paged, searchable list of videos fetched through YoutubeVideoFetcher backed by
 * VideosRepository. onViewCreated shows the loading layout and asks for the first page with an
 * empty query; onText clears the list and starts a new search, and the endless scroll listener
 * asks for the next page of the current search. Each request sends the stored page token as
 * lastQuery, and onSuccess appends the page, stores the next token and sets isEndOfList when no
 * items or no token come back. The fragment receives results through VideoCallback and search text
 * through TextCallback.
 */
package app.content

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.EndlessScrollListener
import app.network.VideoCallback
import app.network.YoutubeVideoFetcher
import app.network.api.VideosRepository
import app.ui.binding.VideosBinding
import app.util2.TextCallback
import app.videos.VideoListAdapter
import br.com.galdator.controller.R
import br.com.lanvato.core.viewbinding.FragmentViewBindingProperty
import br.com.lanvato.models.VideoItem
import budget.BaseFragment
import com.google.gson.JsonObject
import org.koin.android.ext.android.inject
import retrofit2.Call

class VideosFragment : BaseFragment(), VideoCallback<List<VideoItem>>, TextCallback {

    private val layoutId : Int = R.layout.fragment_videos
    /**
     * Injected by Koin and resolved lazily on first access.
     */
    private val repository : VideosRepository by inject()
    private lateinit var scrollListener: EndlessScrollListener
    private var currentCall : Call<JsonObject>? = null

    private var isEndOfList = false
    /**
     * Set to true whenever a request starts, and back to false when onSuccess or onError arrives.
     */
    private var isLoading = false


    private val videos: MutableList<VideoItem> = mutableListOf()

    /**
     * Lazy so requireActivity runs only once the fragment is attached; the adapter shares the
     * videos list, so changes to it plus notifyDataSetChanged refresh the rows.
     */
    private val adapter: VideoListAdapter by lazy {
        VideoListAdapter(requireActivity(), videos, 1)
    }

    private val videoLoader: YoutubeVideoFetcher by lazy  {
        YoutubeVideoFetcher(
            requireContext(),
            repository
        )
    }

    /**
     * lastQuery holds the next-page token from the last response, "" for a first page; searchQuery
     * keeps the current search text for reloadVideos.
     */
    private var lastQuery : String = ""
    private var searchQuery : String = ""

    private val bindingProperty = FragmentViewBindingProperty.create(
        this,
        VideosBinding::class.java
    )

    private val binding: VideosBinding by bindingProperty

    /**
     * Lifecycle das views
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(requireContext())

        scrollListener = object : EndlessScrollListener(layoutManager) {
            override fun isLoading(): Boolean {
                return isEndOfList
            }

            override fun isLastPage(): Boolean {
                return isLoading
            }

            override fun loadMore() {
                reloadVideos()
            }

        }

        binding.rvVideos.adapter = adapter
        binding.rvVideos.layoutManager = layoutManager
        binding.rvVideos.setHasFixedSize(true)

        binding.rvVideos.addOnScrollListener(scrollListener)

        binding.layoutLoading.visibility = View.VISIBLE
        isLoading = true
        // An empty query requests the first page with no search text.
        loadVideos("")
    }

    override fun onText(text: String?) {
        //to load more videos
        searchQuery = text ?: ""
        // Clearing the token makes the new search start from its first page instead of continuing
        // the old search's paging.
        lastQuery = ""

        videos.clear()
        isLoading = true
        // Notifies right after clearing so the RecyclerView drops positions for the removed items
        // before new results arrive.
        adapter.notifyDataSetChanged()

        loadVideos(text)
    }

    override fun getLayoutId(): Int = layoutId

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a request still in flight; callbacks that arrive anyway are stopped by the
        // isActivityGone checks.
        currentCall?.cancel()
    }

    private fun reloadVideos() {
        isLoading = true
        adapter.notifyDataSetChanged()

        // Reuses searchQuery and the stored token, so this fetches the next page of the same
        // search.
        loadVideos(searchQuery)
    }

    private fun loadVideos(text: String?) {
        // Only the latest call is kept; an earlier one still running is cancelled here, and the
        // latest is cancelled in onDestroy.
        currentCall?.cancel()
        currentCall = videoLoader.searchVideos(text, lastQuery, this)
    }

    override fun onSuccess(items: List<VideoItem>?, nextPageToken: Any?) {
        if (isActivityGone()) return

        // A token that is not a String becomes null. With 10 items and a null token the list is
        // marked ended and lastQuery becomes ""; with 10 items and token "abc" it is not, and
        // lastQuery becomes "abc".
        val pageToken = nextPageToken as? String
        isEndOfList = (items ?: emptyList()).isEmpty() || pageToken.isNullOrEmpty()
        lastQuery = pageToken ?: ""

        // Each page is appended after the earlier pages with its own items in reverse of the
        // received order.
        videos.addAll((items ?: emptyList()).reversed())
        isLoading = false
        adapter.notifyDataSetChanged()
        binding.layoutLoading.visibility = View.GONE
        binding.tvEmptyOrError.visibility = View.GONE

        // The no-results text appears only when the whole list is still empty after appending.
        if (videos.isEmpty()) {
            binding.tvEmptyOrError.visibility = View.VISIBLE
            binding.tvEmptyOrError.text = getString(R.string.sem_resultados_pesquisa)
        }
    }

    override fun onError(error: String?) {
        if (isActivityGone()) return

        isLoading = false
        adapter.notifyDataSetChanged()
        binding.layoutLoading.visibility = View.GONE
        binding.tvEmptyOrError.visibility = View.GONE

        // With videos already shown the error goes to a toast and the list stays; with an empty
        // list the empty-state text shows the no-results string.
        if (videos.isNotEmpty()) {
            showToast(error)
        } else {
            binding.tvEmptyOrError.visibility = View.VISIBLE
            binding.tvEmptyOrError.text = getString(R.string.sem_resultados_pesquisa)
        }
    }

    private fun showToast(error: String?) {
        Toast.makeText(requireContext(), error, Toast.LENGTH_SHORT).show()
    }

}
