/*
 * Shows the user's tags in a list where typing filters them, and lets the user add a tag from the
 * typed text, edit one in a bottom sheet, delete one after a confirmation dialog, or open its
 * detail screen. The activity is the view for a TagsPresenter built on the tag database. The view
 * callbacks setTagsList, showLoading and showMessage decide which of the progress bar, empty state
 * and list is visible. Tag creation first passes an integration limit check, and a blocked attempt
 * goes to a premium screen.
 */
package br.com.lanvato.tags.list

import app.adapter.TagListAdapter
import app.state.Analytics
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import br.com.galdator.controller.R
import app.ui.binding.TagsBinding
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.tags.info.TagInfoActivity
import br.com.lanvato.views.activities.BaseDetailActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.integration.IntegrationConfig
import app.database2.TagDatabase
import taglimit.TagLimitReachedEvent
import app.extensions.hide
import app.extensions.show
import app.extensions.showToast
import app.promo.FeatureFlags
import app.model.Tag
import org.koin.android.ext.android.inject
import app.settings.AppSettings
import app.tags.ui.EditTagBottomSheet
import tags.TagsListView
import tags.TagsPresenter
import tags.TagsView
import app.tracking.AnalyticsTrack
import viewbinding.ViewBindingDelegate

class TagsActivity : BaseDetailActivity(), TagsListView, TagListAdapter.TagsListener,
    EditTagBottomSheet.OnTagUpdatedListener {

    private lateinit var presenter: TagsView
    /**
     * Starts with an empty list; rows change only through replaceTags in setTagsList.
     */
    private val adapter by lazy { TagListAdapter(this, arrayListOf(), this) }
    private val tagsDAO by lazy { TagDatabase.getInstance(this) }
    private val binding: TagsBinding by ViewBindingDelegate.from(TagsBinding::class.java)
    private val tracker: AnalyticsTrack by inject()

    override fun getLayoutResource(): Int = R.layout.activity_tags

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The lateinit presenter is assigned here, before the input listeners and getTags use it;
        // reading it any earlier would throw UninitializedPropertyAccessException.
        TagsPresenter(tagsDAO).also { presenter = it }.attachView(this)
        FeatureFlags.init(this)

        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_outlined)
        toolbar.setNavigationOnClickListener { finish() }

        binding.recyclerTags.adapter = adapter

        setupAddButton()
        setupInputListeners()

        // The first load runs after the adapter is attached to the recycler, so the first result
        // has a list to fill.
        presenter.getTags()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter's hold on this view once the activity is gone.
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        val className = TagsActivity::class.java.simpleName
        Analytics.logScreenView("TAGS", className)
    }

    override fun showLoading() {
        binding.progress.show()
        binding.emptyState.hide()
        binding.recyclerTags.hide()
    }

    fun showEmptyState() {
        binding.recyclerTags.hide()
        binding.progress.hide()
        binding.emptyState.show()
    }

    fun showTags() {
        binding.progress.hide()
        binding.emptyState.hide()
        binding.recyclerTags.show()
    }

    /**
     * The flag only controls the add row, apart from whether the list is empty. For example, with
     * the flag true and "work" typed, the add chip reads "work", and an empty list still switches
     * to the empty state.
     */
    override fun setTagsList(list: List<Tag>, showEmptyState: Boolean) {
        if (showEmptyState) {
            binding.layoutAddTag.show()
            binding.chipAdd.text = binding.tagsInput.text.toString()
        } else {
            binding.layoutAddTag.hide()
        }

        adapter.replaceTags(list)

        if (list.isEmpty()) {
            showEmptyState()
        } else {
            showTags()
        }
    }

    override fun showMessage(msg: Int) {
        showToast(msg)
    }

    /**
     * The whole list is reloaded rather than just the changed row.
     */
    override fun onTagUpdated(tag: Tag) {
        // Reload the tags when a tag is updated
        presenter.getTags()
    }

    override fun onTagEdit(tag: Tag) {
        val bottomSheet = EditTagBottomSheet.newInstance(tag.id)
        bottomSheet.setListener(this)
        // show can throw, for instance IllegalStateException after the activity state is saved;
        // the error is only printed so the screen does not crash.
        try {
            bottomSheet.show(supportFragmentManager, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTagDelete(tag: Tag) {
        val dialog =
            MaterialAlertDialogBuilder(this, R.style.Lanvato_DayNight_RoundedMaterialAlertDialog)
                .setMessage(getString(R.string.deseja_deletar_tag))
                .setPositiveButton(getString(R.string.deletar)) { d: DialogInterface, _: Int ->
                    if (AppSettings.travelMode && AppSettings.travelTagId == tag.id) saveBooleanPreference(
                        "modoViagem",
                        false
                    )
                    // The check above turns off the "modoViagem" preference only when travel mode
                    // is on and its tag is the one being deleted; the delete itself always runs.
                    presenter.deleteTag(this, tag)
                    d.dismiss()
                }
                .setNegativeButton(getString(R.string.cancelar)) { d: DialogInterface, _: Int -> d.dismiss() }

        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTagClicked(tag: Tag) {
        val intent = Intent(this, TagInfoActivity::class.java)
        intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", tag.id)
        // A negative request code makes this act like startActivity, so no result comes back.
        startActivityForResult(intent, -1, null)
    }

    fun setupAddButton() {
        binding.chipAdd.setOnClickListener { addTagFromInput() }
    }

    fun addTagFromInput() {
        // The limit check comes first. When it fails, the typed text is dropped, the event is
        // tracked and the premium screen opens, even if text was entered.
        if (!IntegrationConfig.canCreateTag(this)) {
            binding.tagsInput.setText("")
            tracker.track(TagLimitReachedEvent)
            PremiumFeatureLimitActivity.start(this, 8)
            return
        }
        // Empty or null input does nothing. The text is passed on as typed, with no trimming here.
        if (binding.tagsInput.text?.isNotEmpty() == true) {
            presenter.addTag(binding.tagsInput.text.toString())
            binding.layoutAddTag.hide()
            // Clearing the field fires afterTextChanged, which resets the presenter's filter to
            // empty text.
            binding.tagsInput.setText("")
        }
    }

    fun setupInputListeners() {
        binding.tagsInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                // Runs on every edit, including the text being cleared in code.
                presenter.searchAndFilter(editable)
            }
        })

        // Setup keyboard action listener
        binding.tagsInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                addTagFromInput()
            }
            // Returns true for every action, so actions other than Done are consumed too.
            true
        }
    }

}
