/*
 * Builds a lock panel offering a premium card and a watch-ad card. It inflates its layout through
 * a generated binding and exposes text, image and loading state as delegated properties. Each
 * delegate pushes every assigned value straight into its bound view, so callers never touch the
 * binding. Values come first from XML attributes in init, then from a FeatureLockModel through
 * setModel, and later writes overwrite earlier ones. Click handlers are attached separately by the
 * three listener setters.
 */
package br.com.lanvato.ads.presentation.wellevia

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import databinding.FeatureLockWithRewardedAdBinding
import app.extensions.setVisible
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import featurelock.sheet.FeatureLockModel
import ads.rewarded.LayoutIds
import res.Styleables

class WelleViaWithRewardedAdView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    /**
     * The delegates are created before binding exists, but ObservableProperty does not call
     * afterChange for the initial value, so nothing reads the binding until the init block
     * assigns.
     */
    var title: String? by TitleProperty(null, this)
    /**
     * Neither init nor setModel sets this, so its text view keeps whatever state the layout gives
     * it until a caller assigns a value.
     */
    var titleError: String? by TitleErrorProperty(null, this)
    var premiumTitle: String? by PremiumTitleProperty(null, this)
    var premiumSubTitle: String? by PremiumSubTitleProperty(null, this)
    var adsWatchTitle: String? by AdsWatchTitleProperty(null, this)
    var adsWatchSubTitle: String? by AdsWatchSubTitleProperty(null, this)
    var adsWatchLoading: Boolean by AdsWatchLoadingProperty(false, this)
    /**
     * imageDrawable and image both write to the same ImageView, so whichever was assigned last is
     * the one shown.
     */
    var imageDrawable: Drawable? by ImageDrawableProperty(null, this)
    var image: Int? by ImageResourceProperty(null, this)

    private val inflater = LayoutInflater.from(context)
    /**
     * This must stay declared above the init block, because every assignment there runs an
     * afterChange that reads binding.
     */
    private val binding = FeatureLockWithRewardedAdBinding.inflate(inflater, this, true)

    init {
        // The layout editor preview needs the layout inflated again
        if (isInEditMode) {
            inflate(context, LayoutIds.idFirst, this)
        }
        // apply returns the TypedArray itself, so recycle runs after all reads. A missing string
        // attribute becomes an empty string, so an absent adsWatchTitle hides the watch card from
        // creation.
        context.obtainStyledAttributes(attrs, Styleables.WelleViaWithRewardedAdView, defStyleAttr, defStyleRes).apply {
            title = getString(Styleables.WelleViaWithRewardedAdView_title).orEmpty()
            premiumTitle = getString(Styleables.WelleViaWithRewardedAdView_premiumTitle).orEmpty()
            premiumSubTitle = getString(Styleables.WelleViaWithRewardedAdView_premiumSubTitle).orEmpty()
            adsWatchTitle = getString(Styleables.WelleViaWithRewardedAdView_adsWatchTitle).orEmpty()
            adsWatchSubTitle = getString(Styleables.WelleViaWithRewardedAdView_adsWatchSubTitle).orEmpty()
            imageDrawable = getDrawable(Styleables.WelleViaWithRewardedAdView_image)
        }.recycle()
    }

    /**
     * This overwrites values from XML, and the image set here replaces any drawable taken from
     * attributes. titleError and adsWatchLoading keep their current values.
     */
    internal fun setModel(item: FeatureLockModel) {
        title = item.title
        premiumTitle = item.premiumTitle
        premiumSubTitle = item.premiumSubTitle
        adsWatchTitle = item.adsWatchTitle
        adsWatchSubTitle = item.adsWatchSubTitle
        image = item.image
    }

    fun setOnCloseClickListener(block: (View) -> Unit) {
        // Attaching a listener also makes the close button visible.
        binding.buttonClose.setVisible(true)
        binding.buttonClose.setOnClickListener(block)
    }

    fun setOnPremiumClickListener(block: (View) -> Unit) {
        binding.cardPremium.setOnClickListener(block)
    }

    fun setOnWatchClickListener(block: (View) -> Unit) {
        binding.cardAdsWatch.setOnClickListener(block)
    }

    class TitleProperty(
        initialValue: String?,
        private val view: WelleViaWithRewardedAdView
    ) : ObservableProperty<String?>(initialValue) {
        /**
         * ObservableProperty runs afterChange on every assignment, even when the new value equals
         * the old one.
         */
        override fun afterChange(property: KProperty<*>, oldValue: String?, newValue: String?) {
            view.binding.textTitle.text = newValue
        }
    }

    class TitleErrorProperty(
        initialValue: String?,
        private val view: WelleViaWithRewardedAdView
    ) : ObservableProperty<String?>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: String?, newValue: String?) {
            view.binding.textTitleError.text = newValue
            // The view is shown only for non-empty text: "" hides it, while " " keeps it visible.
            view.binding.textTitleError.setVisible(newValue.isNullOrEmpty().not())
        }
    }

    class PremiumTitleProperty(
        initialValue: String?,
        private val view: WelleViaWithRewardedAdView
    ) : ObservableProperty<String?>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: String?, newValue: String?) {
            view.binding.textPremiumTitle.text = newValue
        }
    }

    class PremiumSubTitleProperty(
        initialValue: String?,
        private val view: WelleViaWithRewardedAdView
    ) : ObservableProperty<String?>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: String?, newValue: String?) {
            view.binding.textPremiumSubTitle.text = newValue
        }
    }

    class AdsWatchTitleProperty(
        initialValue: String?,
        private val view: WelleViaWithRewardedAdView
    ) : ObservableProperty<String?>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: String?, newValue: String?) {
            view.binding.textAdsWatchTitle.text = newValue
            // This checks for blank rather than empty, so a title of " " hides the whole watch
            // card, unlike the error text above.
            view.binding.cardAdsWatch.setVisible(newValue.isNullOrBlank().not())
        }
    }

    class AdsWatchSubTitleProperty(
        initialValue: String?,
        private val view: WelleViaWithRewardedAdView
    ) : ObservableProperty<String?>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: String?, newValue: String?) {
            view.binding.textAdsWatchSubTitle.text = newValue
        }
    }

    class AdsWatchLoadingProperty(
        initialValue: Boolean,
        private val view: WelleViaWithRewardedAdView
    ) : ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            // Only the progress view's visibility changes here; the watch card stays clickable
            // while loading.
            view.binding.progressAdsWatch.setVisible(newValue)
        }
    }

    class ImageDrawableProperty(
        initialValue: Drawable?,
        private val view: WelleViaWithRewardedAdView
    ) : ObservableProperty<Drawable?>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Drawable?, newValue: Drawable?) {
            view.binding.image.setImageDrawable(newValue)
        }
    }

    class ImageResourceProperty(
        initialValue: Int?,
        private val view: WelleViaWithRewardedAdView
    ) : ObservableProperty<Int?>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Int?, newValue: Int?) {
            // A null value is passed as resource 0, so assigning null clears the image rather than
            // keeping the previous one.
            view.binding.image.setImageResource(newValue ?: 0)
        }
    }
}
