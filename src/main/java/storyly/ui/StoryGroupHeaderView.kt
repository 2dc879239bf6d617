/*
 * Shows the header for one story group inside `holder` and keeps it in step with playback. Setting
 * `storylyGroupItem` rebuilds the header as a `SingleItemViewHolder` for `Vod` groups or a
 * `PagerViewHolder` for all others; both share the styling, icon, share and close logic of
 * `ItemViewHolder`. Setting `storylyCurrentIndex` afterwards forwards the index and the matching
 * story to that header. The callback properties must be assigned before a non-`Vod` group is set,
 * because the pager header reads them while it is being built.
 */
package storyly.ui

import android.animation.ObjectAnimator
import android.app.PendingIntent
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import br.com.galdator.controller.R
import app.storyly.ui.StoryItemView
import com.appsamurai.storyly.StoryGroupType
import com.bumptech.glide.Glide
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import storyly.data.StorylyConfig
import storyly.data.StorylyGroupItem
import storyly.data.StorylyItem
import storyly.groupstyling.StoryGroupStyling
import ui.binding.CardItemBinding
import ui.binding.PagerItemBinding

class StoryGroupHeaderView(
    val holder: ViewGroup,
    val storylyTheme: StoryGroupStyling
) {
    lateinit var headerView: ItemViewHolder
    /**
     * Only non-null values rebuild the header; assigning null leaves the current views in place.
     * The holder stays hidden while its views are swapped and is shown again once the new root has
     * been added.
     */
    internal var storylyGroupItem: StorylyGroupItem? by Delegates.observable(null) { _, _, value: StorylyGroupItem? ->
        value?.let { item ->
            holder.visibility = View.GONE
            // Each header owns the whole holder, so the previous header's views are dropped before
            // the new one is added.
            holder.removeAllViews()
            // `Vod` groups get the card layout with its auto-hide timer; every other type gets the
            // pager layout with progress bars.
            val view = when (item.type) {
                StoryGroupType.Vod -> {
                    // Inflated without a parent, so the root takes default layout params when
                    // `addView` attaches it.
                    val inflater = LayoutInflater.from(holder.context)
                        .inflate(R.layout.story_group_vod_item, null, false)
                    SingleItemViewHolder(
                        CardItemBinding(
                            inflater as RelativeLayout,
                            inflater.requireChild(R.id.icon),
                            inflater.requireChild(R.id.container),
                            inflater.requireChild(R.id.titleText),
                            inflater.requireChild(R.id.actionIcon),
                            inflater.requireChild(R.id.subtitleText)
                        )
                    )
                }
                else -> {
                    val inflater = LayoutInflater.from(holder.context)
                        .inflate(R.layout.story_group_pager_item, null, false)
                    // Building this holder calls `onTimeCompleted` and `onTimeUpdated` from its
                    // init, so both must already be assigned.
                    PagerViewHolder(
                        PagerItemBinding(
                            inflater as RelativeLayout,
                            inflater.requireChild(R.id.icon),
                            inflater.requireChild(R.id.container),
                            inflater.requireChild(R.id.pagerView),
                            inflater.requireChild(R.id.actionIcon),
                            inflater.requireChild(R.id.titleView),
                            inflater.requireChild(R.id.subtitleText)
                        )
                    )
                }
            }
            // `headerView` is lateinit, so `storylyCurrentIndex` must not be set before a group
            // has been assigned here.
            headerView = view
            holder.addView(view.parentBinding.root)
            holder.visibility = View.VISIBLE
        }
    }

    /**
     * The index selects a story of the current group; null is ignored. The header hears the index
     * first and then receives the story at that position.
     */
    internal var storylyCurrentIndex: Int? by Delegates.observable(null) { _, _, value: Int? ->
        value?.let { index ->
            headerView.onIndexChanged(storylyCurrentIndex)
            // The index must fall within the group's stories; a group without stories gives the
            // header a null item.
            headerView.storylyItem = storylyGroupItem?.stories?.get(index)
        }
    }

    /**
     * All four must be assigned before use; reading one early throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var onShared: () -> Unit
    lateinit var onClosed: () -> Unit
    lateinit var onTimeUpdated: (Long, Long) -> Unit
    lateinit var onTimeCompleted: () -> Unit

    // Looks up a child of a freshly inflated layout, failing the way generated view bindings do.
    private fun <T : View> View.requireChild(id: Int): T =
        ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(id)))

    /**
     * `NotShowing` is set when a fade-out starts and `NotHiding` when a fade-in starts.
     */
    enum class HeaderState {
        NotShowing, NotHiding
    }

    /**
     * Lets the shared header code work with either generated binding: `root` comes from the
     * wrapped binding and the four common views are taken from it.
     */
    class HeaderBinding(
        private val innerBinding: ViewBinding,
        val titleView: TextView,
        val iconImageView: FrameLayout,
        val shareButton: ImageView,
        val closeButton: ImageView
    ) : ViewBinding by innerBinding {
        constructor(binding: PagerItemBinding) : this(
            binding,
            binding.titleView,
            binding.iconImageView,
            binding.shareButton,
            binding.closeButton
        )

        constructor(binding: CardItemBinding) : this(
            binding,
            binding.titleView,
            binding.iconImageView,
            binding.shareButton,
            binding.closeButton
        )
    }

    /**
     * Header for non-`Vod` groups: a pager of per-story progress bars whose fill is animated from
     * the time reported for the current story.
     */
    inner class PagerViewHolder(
        val binding: PagerItemBinding
    ) : ItemViewHolder(HeaderBinding(binding)) {
        private val pagerController: CategoryCheckAdapter by lazy {
            CategoryCheckAdapter(
                binding.pagerView,
                storylyTheme
            )
        }

        val pager: CategoryCheckAdapter
            get() = pagerController

        /**
         * Shadows the outer index; inside this class the name refers to this property, which is
         * what is pushed to the pager.
         */
        internal var storylyCurrentIndex: Int? by Delegates.observable(null) { _, _, value ->
            pager.currentIndex = storylyCurrentIndex
        }

        /**
         * Runs after the base init, inside the outer `storylyGroupItem` observer, so the group
         * read here is already the new value.
         */
        init {
            pager.setOnTimeCompleted(onTimeCompleted)
            pager.setOnTimeUpdated(onTimeUpdated)
            pager.setStoryGroup(storylyGroupItem)
            // The subtitle appears only for groups whose `adType` is `Ad`.
            binding.subtitleText.visibility = if (storylyGroupItem?.adType == StoryGroupType.Ad) View.VISIBLE else View.GONE
        }

        override fun onIndexChanged(index: Int?) {
            storylyCurrentIndex = index
        }

        /**
         * Animates the current bar's `progress` from its present value up to 1000 over `time`
         * milliseconds. For example, a bar at 400 with a null time reaches 1000 after 7000 ms.
         */
        override fun onTimeUpdated(time: Long?) {
            show()

            pager.currentIndex?.let { index ->
                pager.items[index].let { progress ->
                    val animator = ObjectAnimator.ofInt(
                        progress,
                        "progress",
                        progress.progress,
                        1000
                    )
                    progress.bind(animator)
                    animator.interpolator = LinearInterpolator()
                    animator.duration = time ?: 7000L
                    animator.start()
                    progress.animator = animator
                    progress.isPaused = false
                }
            }
        }

        /**
         * Remembers how far the running animation had played and cancels it; the bar is marked
         * paused even when no animator exists yet.
         */
        override fun pause() {
            pager.currentIndex?.let { index ->
                pager.items[index].let { progress ->
                    progress.animator?.let {
                        progress.playTime = it.currentPlayTime
                        it.cancel()
                    }
                    progress.isPaused = true
                }
            }
        }

        /**
         * Only a bar that was paused and still has its animator is restarted, so calling this
         * twice, or without a prior pause, does nothing.
         */
        override fun resume() {
            pager.currentIndex?.let { index ->
                pager.items[index].let { progress ->
                    if (progress.isPaused) {
                        progress.animator?.let {
                            progress.bind(it)
                            it.start()
                            // Seeking after `start` continues from the saved point instead of from
                            // the first frame; the saved time is then cleared.
                            it.currentPlayTime = progress.playTime
                            progress.playTime = 0L
                            progress.isPaused = false
                        }
                    }
                }
            }

        }

        override fun release() {
            pager.items.forEach {
                it.release()
            }
        }

        override fun reset() {
            pager.reset()
        }
    }

    /**
     * Header for `Vod` groups: it has no progress bars and fades itself out 3000 ms after it
     * starts or is shown.
     */
    inner class SingleItemViewHolder(val binding: CardItemBinding) : ItemViewHolder(HeaderBinding(binding)) {
        private val handler = Handler(Looper.getMainLooper())
        /**
         * Clears any pending hide so only one timer is active per holder.
         */
        override fun start() {
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(::hideOnTimeout, 3000L)
        }

        // Passes the item on to the base header and shows how long ago it was published.
        private val itemDelegate = object : ObservableProperty<StorylyItem?>(null) {
            // Runs after the new value is stored, so `storylyItem` here is the new item; passing
            // it to the base property updates the title and share button there.
            override fun afterChange(property: KProperty<*>, oldValue: StorylyItem?, newValue: StorylyItem?) {
                super@SingleItemViewHolder.storylyItem = storylyItem
                binding.titleText.visibility = View.GONE
                // With no publish time the relative-time text stays hidden. The value is compared
                // with `System.currentTimeMillis()`, so it is taken as epoch milliseconds.
                storylyItem?.media?.publishTime?.toLong()?.let { time ->
                    binding.titleText.visibility = View.VISIBLE
                    binding.titleText.text = binding.root.context.resources.getString(R.string.st_ivod_format, binding.root.context.resources.run {
                        val difference = System.currentTimeMillis() - time
                        val daysDifference = TimeUnit.MILLISECONDS.toDays(difference)
                        val weekDifference = daysDifference / 7
                        val hourDifference = TimeUnit.MILLISECONDS.toHours(difference)
                        val minuteDifference = TimeUnit.MILLISECONDS.toMinutes(difference)
                        val secondsDifference = TimeUnit.MILLISECONDS.toSeconds(difference)
                        // The largest nonzero unit wins: 10 days gives 1 week, 3 days gives 3
                        // days, 90 minutes gives 1 hour, 45 seconds gives 45 seconds. A future
                        // publish time makes every count negative, so the seconds branch is used
                        // with a negative number.
                        when {
                            weekDifference > 0 -> getString(R.string.st_ivod_week, weekDifference)
                            daysDifference > 0 -> getString(R.string.st_ivod_day, daysDifference)
                            hourDifference > 0 -> getString(R.string.st_ivod_hour, hourDifference)
                            minuteDifference > 0 -> getString(R.string.st_ivod_minute, minuteDifference)
                            else -> getString(R.string.st_ivod_second, secondsDifference)
                        }
                    })
                }

            }
        }
        override var storylyItem: StorylyItem? by itemDelegate

        /**
         * Each show restarts the 3000 ms countdown, so repeated time updates keep the header
         * visible.
         */
        override fun show() {
            super.show()
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(::hideOnDelay, 3000L)
        }

        private fun hideOnTimeout() {
            hide()
        }

        private fun hideOnDelay() {
            hide()
        }

        /**
         * Drops the pending hide without changing visibility.
         */
        override fun stop() {
            handler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Applies the theme's header styling, loads the group icon and wires the share and close
     * buttons; subclasses override the empty hooks for playback.
     */
    open inner class ItemViewHolder(
        val parentBinding: HeaderBinding
    ) {
        val progressView: StoryItemView by lazy {
            StoryItemView(
                parentBinding.root.context,
                storylyTheme = storylyTheme
            )
        }
        private val defaultCloseIcon: Drawable? by lazy {
            ContextCompat.getDrawable(parentBinding.root.context, R.drawable.st_close)
        }
        private val defaultShareIcon: Drawable? by lazy {
            ContextCompat.getDrawable(parentBinding.root.context, R.drawable.st_share)
        }

        /**
         * Runs when the holder is built, inside the outer `storylyGroupItem` observer, so it
         * styles and loads the icon for the group being set.
         */
        init {
            parentBinding.iconImageView.visibility = if (storylyTheme.headerStyling.isIconVisible)
                View.VISIBLE else View.GONE
            // A hidden title uses `INVISIBLE` rather than `GONE`, so it keeps its space in the
            // layout.
            parentBinding.titleView.visibility =
                if (storylyTheme.headerStyling.isTextVisible) View.VISIBLE else View.INVISIBLE
            parentBinding.closeButton.visibility =
                if (storylyTheme.headerStyling.isCloseButtonVisible) View.VISIBLE else View.GONE

            // The bundled close and share drawables are loaded only when the theme supplies no
            // icon.
            parentBinding.closeButton.setImageDrawable(
                storylyTheme.headerStyling.closeButtonIcon ?: defaultCloseIcon
            )
            parentBinding.shareButton.setImageDrawable(
                storylyTheme.headerStyling.shareButtonIcon ?: defaultShareIcon
            )
            parentBinding.titleView.setTextColor(storylyTheme.storyItemTextColor)
            parentBinding.titleView.typeface = storylyTheme.storyItemTextTypeface

            parentBinding.iconImageView.apply {
                addView(progressView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            progressView.borderColor = storylyTheme.storyItemIconBorderColor
            parentBinding.shareButton.setOnClickListener {
                onShareClicked(it)
            }
            parentBinding.closeButton.setOnClickListener {
                onCloseClicked(it)
            }
            // Glide is given the application context, so the load follows the application
            // lifecycle rather than a screen's.
            Glide.with(parentBinding.root.context.applicationContext)
                .load(
                    storylyGroupItem.let {
                        // A group without an icon URL loads `iconPath` joined to `iconUrl`; with
                        // no group at all both operands are null and the joined text is
                        // `"nullnull"`.
                        if (it != null && it.hasIconUrl()) it.iconUrl
                        else it?.iconPath + it?.iconUrl
                    }
                )
                .into(progressView)
        }

        /**
         * Shares the story at the outer current index. Nothing happens if the index is unset or no
         * story exists there.
         */
        private fun onShareClicked(view: View) {
            val context = holder.context
            storylyCurrentIndex?.let { index ->
                storylyGroupItem?.stories?.get(index)?.let { story ->
                    val intent = Intent().apply {
                        setPackage(context.packageName)
                        action = Intent.ACTION_SEND
                    }
                    // The request code is the story id, so each story gets its own broadcast;
                    // `FLAG_UPDATE_CURRENT` replaces the contents of an earlier one with the same
                    // id.
                    val pendingIntent = PendingIntent.getBroadcast(
                        context,
                        story.storyId,
                        intent,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            // From Android 12 mutability must be declared, and the chooser needs a
                            // mutable intent so it can add the chosen target.
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                        } else {
                            PendingIntent.FLAG_UPDATE_CURRENT
                        }
                    )
                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        // Fills the `{story_id}` placeholder with a case-sensitive match; a
                        // template `x/{story_id}` with id 42 becomes `x/42`.
                        putExtra(
                            Intent.EXTRA_TEXT,
                            StorylyConfig.shareUrl.replace(
                                "{story_id}",
                                story.storyId.toString(),
                                ignoreCase = false
                            )
                        )
                        type = "text/plain"
                    }

                    // A chooser that reports its choice through an `IntentSender` exists only from
                    // API 22; older devices get a plain chooser.
                    val shareIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        Intent.createChooser(sendIntent, null, pendingIntent.intentSender)
                    } else {
                        Intent.createChooser(sendIntent, null)
                    }

                    ContextCompat.startActivity(context, shareIntent, null)
                    // Called right after the chooser is launched, before the user has picked a
                    // target.
                    onShared()
                }
            }
        }

        private fun markHiding() {
            state = HeaderState.NotShowing
        }

        private fun hideView() {
            parentBinding.root.visibility = View.GONE
        }

        private fun onCloseClicked(view: View) {
            onClosed()
        }

        private fun showView() {
            state = HeaderState.NotHiding
            parentBinding.root.visibility = View.VISIBLE
        }

        /**
         * Written only by the fade animations and not read within this class.
         */
        var state: HeaderState = HeaderState.NotHiding

        open fun onIndexChanged(index: Int?) {}
        /**
         * A null item, or one that is not sharable, hides the share button.
         */
        internal open var storylyItem: StorylyItem? by Delegates.observable(null) { _, _, item ->
            parentBinding.titleView.text = item?.title
            parentBinding.shareButton.visibility = if (item?.isSharable == true) View.VISIBLE else View.GONE
        }

        open fun onTimeUpdated(time: Long?) {
            show()
        }

        open fun start() {}
        open fun stop() {}
        open fun release() {}
        open fun pause() {}
        open fun resume() {}
        open fun reset() {}

        /**
         * Fades out over 400 ms and sets `GONE` at the end so the hidden header takes no space.
         */
        open fun hide() {
            parentBinding.root.apply {
                // Cancelling also stops a running fade-in; `withEndAction` does not run for a
                // cancelled animation, so an interrupted fade-out never applies `GONE`.
                animate().cancel()
                animate().alpha(0.0f).setDuration(400L)
                    .withStartAction { markHiding() }
                    .withEndAction { hideView() }
            }
        }

        /**
         * `showView` runs at the start of the fade-in and restores `VISIBLE` after an earlier hide
         * left the root `GONE`, so the fade-in can be seen.
         */
        open fun show() {
            parentBinding.root.apply {
                animate().cancel()
                animate().alpha(1.0f).setDuration(400L)
                    .withStartAction { showView() }
            }
        }
    }
}
