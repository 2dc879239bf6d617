/*
 * Shows a bottom sheet that lists active tags from the database, filters them by a search field,
 * can create a new tag from the typed text, and passes the checked tags to a listener on confirm.
 * onResume expands the sheet and calls onSetupSheet, which loads tags on the IO dispatcher, marks
 * the ones given through setTags, sorts them first and fills the adapter. The text watcher built
 * in onCreate is attached only after the view is laid out. It filters the adapter and switches the
 * add chip and action rows. All coroutines run on the main dispatcher under one SupervisorJob,
 * which is cancelled in onDestroyView.
 */
package br.com.lanvato.views.bottomsheet

import app.adapter.TagAdapter
import app.tracking.AnalyticsTrack
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.galdator.controller.R
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.tags.list.TagsActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.elevation.ElevationOverlayProvider
import com.google.android.material.textfield.TextInputEditText
import app.data.dao.CardDataSource
import app.database2.TagDatabase
import app.extensions.EmptyIntentConfigurator
import app.extensions.hide
import app.extensions.setVisible
import app.extensions.show
import app.extensions.showKeyboard
import app.extensions.showToastResource
import app.integration.IntegrationConfig.canCreateTag
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import taglimit.TagLimitReachedEvent
import app.model.Tag
import org.koin.android.ext.android.inject
import java.util.Locale

class TagsBottomSheetFragment : BaseBottomSheetFragment(), CoroutineScope {

    /**
     * When false, the manager row stays hidden and the add-tag chip is never offered, so the sheet
     * only allows picking existing tags.
     */
    private var showManager: Boolean = false
    private lateinit var searchTextWatcher: TextWatcher

    /**
     * Preselected tags from setTags. onSetupSheet matches them to loaded tags by id only.
     */
    private val tags: MutableList<Tag> = mutableListOf()
    private val tagsDAO: CardDataSource by lazy { TagDatabase.getInstance(requireContext()) }
    private var listener: OnTagsConfirmedListener? = null
    private val adapter: TagAdapter by lazy { TagAdapter(requireContext(), mutableListOf()) }
    private val viewModel: AnalyticsTrack by inject()
    private val exceptionHandler = TagsExceptionHandler()
    /**
     * As a SupervisorJob, a failure in one launched child does not cancel the other children of
     * this scope.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = job + Dispatchers.Main
    override val layoutId: Int = R.layout.fragment_bottomsheet_tags

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments default to true, the same as the default in newInstance.
        showManager = arguments?.getBoolean(SHOW_MANAGER) ?: true

        searchTextWatcher = object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<LinearLayout>(R.id.contentEmpty).hide()
                adapter.filter.filter(s)

                // hasText uses the raw text, so a field holding only spaces still counts as text
                // and hides the actions.
                val hasText = s.isNullOrEmpty().not()
                // The name is lowercased and trimmed the same way addTag does, so the lookup
                // matches the stored form. For example, "  Work " becomes "work".
                val name = s.toString()
                    .lowercase(Locale.getDefault())
                    .trim()
                    .toString()
                // True when findByName returns null, meaning no tag with this name exists yet.
                val hasTag: Boolean = tagsDAO.findByName(name) == null
                if (showManager) {
                    if (name.isNotEmpty() && hasTag) {
                        requireView().findViewById<LinearLayout>(R.id.layout_add_tag).show()
                        // The chip shows the field text as typed, not the normalized name.
                        requireView().findViewById<Chip>(R.id.chipAddTag)
                            .text = requireView().findViewById<TextInputEditText>(R.id.edtSearch).text
                                .toString()
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.layout_add_tag).hide()
                    }
                }
                // Typing hides the manager row. Clearing the field brings it back and rechecks the
                // empty placeholder.
                if (hasText) {
                    hideActions()
                } else {
                    showActions()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
    }

    override fun onDestroyView() {
        job.cancel()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The sheet is expanded and reloaded on every resume, so tags changed in TagsActivity show
        // up when the user returns.
        expandSheet(BottomSheetBehavior.STATE_EXPANDED)
        onSetupSheet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatImageView>(R.id.imgSearch).setOnClickListener { onSearchIconClicked() }
        // Without the manager, the whole manager row is hidden and the hint switches to the
        // search-only text.
        if (showManager.not()) {
            view.findViewById<LinearLayout>(R.id.contentManager).hide()
            view.findViewById<TextInputEditText>(R.id.edtSearch)
                .hint = getString(R.string.search_tag)
        }

        view.findViewById<LinearLayout>(R.id.contentManager).setOnClickListener { openTagsActivity() }
        view.findViewById<NestedScrollView>(R.id.scrollView).isSmoothScrollingEnabled = false
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = this@TagsBottomSheetFragment.adapter
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            smoothScrollToPosition(0)
        }

        // Posting delays the search setup until the field has been laid out. setupSearchField
        // clears the text before it attaches the watcher, so that clear does not trigger
        // filtering.
        view.findViewById<TextInputEditText>(R.id.edtSearch).post { setupSearchField() }
        view.findViewById<MaterialButton>(R.id.btnCancel)
            .setOnClickListener { onCloseClicked() }
        view.findViewById<MaterialButton>(R.id.btnConfirm)
            .setOnClickListener { onConfirmClicked() }
        view.findViewById<Chip>(R.id.chipAddTag).setOnClickListener { addTag() }

        ElevationOverlayProvider(requireContext()).also { elevationOverlay ->
            view.findViewById<LinearLayout>(R.id.contentActions)
                .setBackgroundColor(elevationOverlay.compositeOverlayWithThemeSurfaceColorIfNeeded(8f))
        }

        // The action row stays hidden until onSetupSheet has loaded tags and can decide whether to
        // show it.
        view.findViewById<LinearLayout>(R.id.contentActions).hide()
    }

    /**
     * The launch uses exceptionHandler, so an exception here, for example from requireView, is
     * printed instead of reaching the default handler.
     */
    private fun showActions() = launch(exceptionHandler) {
        if (showManager) {
            requireView().findViewById<LinearLayout>(R.id.contentManager).show()
        }
        // The empty placeholder shows only when the adapter currently has no items.
        requireView().findViewById<LinearLayout>(R.id.contentEmpty).setVisible(
            adapter.itemCount == 0
        )
    }

    private fun addTag() = launch {
        // When the limit blocks creation, the field is cleared, the event is tracked and the
        // premium screen opens. Nothing is inserted.
        if (canCreateTag(requireContext()).not()) {
            requireView().findViewById<TextInputEditText>(R.id.edtSearch).setText("")
            viewModel.track(TagLimitReachedEvent)
            PremiumFeatureLimitActivity.start(requireContext(), FEATURE_TAG_LIMIT_CODE)
            return@launch
        }
        val search = requireView().findViewById<TextInputEditText>(R.id.edtSearch).text
        // An empty field does nothing, which covers the chip being tapped after the text was
        // cleared.
        if (search.isNullOrEmpty()) return@launch
        val name = search.toString()
            .lowercase(Locale.getDefault())
            .trim()
            .toString()
        // Inserts only when isNameAvailable returns true. Otherwise it shows the already-exists
        // message.
        if (tagsDAO.isNameAvailable(name)) {
            val tag = Tag()
            tag.nome = name
            tag.sincronizado = 0
            // The insert runs on IO. onSetupSheet then reloads the list from the database so the
            // new tag appears.
            withContext(Dispatchers.IO) {
                tagsDAO.addItem(tag)
            }
            onSetupSheet()
        } else {
            showToastResource(R.string.tag_ja_existe)
        }
        // Both branches end here. Clearing the field fires the watcher again, which hides the chip
        // and shows the actions.
        requireView().findViewById<LinearLayout>(R.id.layout_add_tag).hide()
        requireView().findViewById<TextInputEditText>(R.id.edtSearch).setText("")
    }

    /**
     * The empty check uses the adapter's current item count, so a search that matches nothing
     * shows the placeholder.
     */
    private fun hideActions() = launch(exceptionHandler) {
        requireView().findViewById<LinearLayout>(R.id.contentManager).hide()
        requireView().findViewById<LinearLayout>(R.id.contentEmpty).setVisible(
            adapter.itemCount == 0
        )
    }

    private fun onSearchIconClicked() {
        try {
            // Posting lets pending UI work finish before focus and keyboard are requested. Any
            // exception is only printed.
            requireView().findViewById<TextInputEditText>(R.id.edtSearch).post { showKeyboard() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showKeyboard() = requireView().findViewById<TextInputEditText>(R.id.edtSearch)
        .run {
            requestFocus()
            requireContext().showKeyboard(this)
        }

    /**
     * No result is read back. The list refreshes through onResume when this screen returns.
     */
    private fun openTagsActivity() {
        val intent = Intent(requireContext(), TagsActivity::class.java)
        EmptyIntentConfigurator.instance.invoke(intent)
        startActivityForResult(intent, -1, null)
    }

    private fun setupSearchField() = requireView().findViewById<TextInputEditText>(R.id.edtSearch).run {
        setText(null)
        // The watcher is created in onCreate, so it exists before this posted setup runs.
        addTextChangedListener(searchTextWatcher)
        setOnFocusChangeListener { _, hasFocus -> onSearchFocusChanged(hasFocus) }
        setOnEditorActionListener { _, actionId, _ -> onSearchEditorAction(actionId) }
    }

    private fun onSearchFocusChanged(hasFocus: Boolean) {
        // Gaining focus hides the actions. Losing focus leaves them as they are, and only clearing
        // the text brings them back.
        if (hasFocus) {
            hideActions()
        }
    }

    private fun onSearchEditorAction(actionId: Int): Boolean {
        var handled = false

        // Only the IME search action is consumed. Other actions return false, so the keyboard's
        // default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            adapter.filter.filter(requireView().findViewById<TextInputEditText>(R.id.edtSearch).text?.toString())
            handled = true
        }
        return handled
    }

    private fun onCloseClicked() {
        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onConfirmClicked() {
        // The listener gets the checked tags before the sheet is dismissed. With no listener set,
        // confirming only closes the sheet.
        listener?.onTagsConfirmed(adapter.checkedTags)
        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSetupSheet() {
        launch {
            // Every reload first switches to a loading state that hides all content rows,
            // including the add chip.
            requireView().findViewById<ProgressBar>(R.id.progress).show()
            requireView().findViewById<LinearLayout>(R.id.contentMain).hide()
            requireView().findViewById<LinearLayout>(R.id.contentEmpty).hide()
            requireView().findViewById<LinearLayout>(R.id.contentActions).hide()
            requireView().findViewById<LinearLayout>(R.id.layout_add_tag).hide()

            val tags = withContext(Dispatchers.IO) {
                tagsDAO.getActive()
            }

            // Tags already selected are marked and listed first
            tags.forEach {
                // For example, if setTags received ids 3 and 7, only loaded tags with id 3 or 7
                // get favorite set to true. All others are reset to false.
                it.favorite = this@TagsBottomSheetFragment.tags.any { tag -> tag.id == it.id }
            }

            if (tags.size > 1) {
                // compareValues(second, first) sorts in descending order, so true comes before
                // false. sortWith is stable, so [a(false), b(true), c(false)] becomes [b, a, c],
                // keeping the order from getActive within each group.
                tags.sortWith(Comparator { first, second -> compareValues(second.favorite, first.favorite) })
            }

            adapter.replaceTags(tags)
            // The full refresh is needed because replaceTags may change every row.
            adapter.notifyDataSetChanged()

            requireView().findViewById<ProgressBar>(R.id.progress).hide()
            requireView().findViewById<LinearLayout>(R.id.contentMain).show()
            // The placeholder and the action row depend on the whole loaded list, not on any
            // filter.
            requireView().findViewById<LinearLayout>(R.id.contentEmpty).setVisible(
                tags.isEmpty()
            )
            requireView().findViewById<LinearLayout>(R.id.contentActions).setVisible(
                tags.isNotEmpty()
            )
        }
    }

    /**
     * This replaces any earlier selection. It takes effect at the next onSetupSheet, which runs on
     * every onResume.
     */
    fun setTags(vararg tag: Tag) {
        tags.clear()
        tags.addAll(tag)
    }

    fun setListener(listener: OnTagsConfirmedListener) {
        this.listener = listener
    }

    interface OnTagsConfirmedListener {
        fun onTagsConfirmed(tags: List<Tag>)
    }

    companion object {
        private const val SHOW_MANAGER = "SHOW_MANAGER"
        private const val FEATURE_TAG_LIMIT_CODE = 8

        val TAG: String = TagsBottomSheetFragment::class.java.simpleName

        /**
         * The flag is stored in the fragment arguments, so onCreate can read it again after the
         * fragment is recreated.
         */
        fun newInstance(showManager: Boolean = true) =
            TagsBottomSheetFragment().also {
                it.arguments = Bundle().apply { putBoolean(SHOW_MANAGER, showManager) }
            }
    }
}
