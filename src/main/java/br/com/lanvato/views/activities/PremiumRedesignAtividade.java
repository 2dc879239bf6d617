/*
 * Runs the premium subscription screen: it chooses one offer to show, tracks which plan the user
 * picks and starts the purchase for it. onCreate injects the views, then shows either the product
 * named by the produto_id extra, a five-year promotion, an old-user or discount promotion, or the
 * annual plan by default. The show methods and selectPlanButton set shared selection flags, and
 * onBuyClicked reads them to choose a product id or the Pagarme five-year subscription. Billing
 * callbacks from the base activity hand product details to a delayed runnable and report errors or
 * cancellations. Meanwhile a Timer advances the benefits carousel until onDestroy cancels it.
 */
package br.com.lanvato.views.activities;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.widget.TextViewCompat;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.shared.premium.billing.BillingUtils;
import app.shared.premium.billing.products.PlanPeriod;
import app.shared.premium.billing.products.PremiumProduct;
import app.shared.premium.payment.PagarmeService;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.DepoimentosPagerAdapter;
import br.com.lanvato.adapters.FeaturesAdapter;
import br.com.lanvato.adapters.VantagensPagerAdapter;
import br.com.lanvato.views.customs.WrapContentViewPager;

import app.promo.FeatureFlags;
import app.util2.AnalyticsTracker;
import util.keys.ConnectionChecker;
import br.com.lanvato.utils.ConnectionUtils;
import br.com.lanvato.utils.CurrencyUtils;
import br.com.lanvato.services.SupportService;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PremiumRedesignAtividade extends BaseBillingActivity implements ObservableScrollViewCallbacks {

    @InjectView(R.id.vantagensViewPager)
    WrapContentViewPager vantagensViewPager;

    @InjectView(R.id.depoimentosViewPager)
    WrapContentViewPager depoimentoViewPager;

    @InjectView(R.id.vantagemIndicator)
    CirclePageIndicator vantagemIndicator;

    @InjectView(R.id.depoimentoIndicator)
    CirclePageIndicator depoimentoIndicator;

    @InjectView(R.id.buttonMensal)
    View buttonMensal;

    @InjectView(R.id.buttonMensalSelected)
    View buttonMensalSelected;

    @InjectView(R.id.buttonAnual)
    View buttonAnual;

    @InjectView(R.id.adquirirPremiumButton)
    Button adquirirPremiumButton;

    @InjectView(R.id.buttonAnualSelected)
    View buttonAnualSelected;

    @InjectView(R.id.textValorAnual)
    AppCompatTextView textValorAnual;

    @InjectView(R.id.textValorMensal)
    AppCompatTextView textValorMensal;

    @InjectView(R.id.layoutPrincipal)
    ObservableScrollView layoutPrincipal;

    @InjectView(R.id.featuresList)
    ListView featuresList;

    /**
     * Set by selectPlanButton. When true, onBuyClicked buys annualProductId unless a promotion
     * flag wins first, and onError passes it to the error promotion.
     */
    boolean isAnnualSelected = false;

    @InjectView(R.id.progressBar5)
    View progressBarYear;

    @InjectView(R.id.progressBar6)
    View progressBarMonthly;

    @InjectView(R.id.titleChoosePlan)
    TextView titleChoosePlan;

    @InjectView(R.id.choosePlanButtons)
    View choosePlanButtons;

    @InjectView(R.id.tagOldDesconto)
    TextView tagOldDesconto;

    @InjectView(R.id.layoutOldUserPromotion)
    LinearLayout layoutOldUserPromotion;

    @InjectView(R.id.tvOldUserPromotionPercentage)
    TextView tvOldUserPromotionPercentage;

    @InjectView(R.id.layoutPriceOldPromotion)
    LinearLayout layoutPriceOldPromotion;

    @InjectView(R.id.layoutFCMProduct)
    LinearLayout layoutFCMProduct;

    @InjectView(R.id.cardProductFCM)
    View cardProductFCM;

    @InjectView(R.id.tvNewValueYearly)
    TextView tvNewValueYearly;

    @InjectView(R.id.labelYearlyPlan)
    TextView labelYearlyPlan;

    @InjectView(R.id.tvOldUserPromotionValue)
    TextView tvOldUserPromotionValue;

    @InjectView(R.id.pgOldUserPromotion)
    ProgressBar pgOldUserPromotion;
    @InjectView(R.id.cardPromoDefault)
    View cardPromoDefault;
    @InjectView(R.id.planPromo5Years)
    View planPromo5YearsLayout;
    @InjectView(R.id.promo5YearsPriceBefore)
    TextView promo5YearsPriceBefore;
    @InjectView(R.id.promo5YearsPriceAfter)
    TextView promo5YearsPriceAfter;
    @InjectView(R.id.promo5YearsSelected)
    View buttonPromo5YearsSelected;
    @InjectView(R.id.cardPromo5Years)
    View buttonPromo5Years;
    @InjectView(R.id.tagDesconto)
    View tagDescontoAnual;
    @InjectView(R.id.layoutContainer)
    RelativeLayout layoutContainer;

    /**
     * Created in onCreate and cancelled in onDestroy. Its background thread never touches views;
     * it only posts the carousel step to a main-thread Handler.
     */
    Timer carouselTimer;

    final long carouselInitialDelay = 12000;
    final long carouselPeriod = 12000;

    /**
     * selectPlanButton rewrites these two together with isAnnualSelected, so at most one of the
     * three is true after a click. showPromo5Years sets isPromo5YearsSelected on its own.
     */
    boolean isMonthlySelected = false;
    boolean isPromo5YearsSelected = false;
    /**
     * Only showOldUserPromotion sets these two flags, and it sets at most one of them. Nothing
     * clears them, so once set they decide the product in onBuyClicked whatever plan flag is on.
     */
    private boolean isDiscountPromoActive = false;
    private boolean isOldUserPromoActive = false;
    /**
     * True only after showFcmProduct, that is, when the screen was opened with the produto_id
     * extra. onBuyClicked then buys productId whenever no other flag applies.
     */
    boolean isFromProductId = false;
    private String productId;
    int retryCount = 0;

    @InjectView(R.id.productFromFCMProgress)
    ProgressBar productFromFCMProgress;
    @InjectView(R.id.productFCMDiscount)
    TextView productFCMDiscount;
    @InjectView(R.id.productFCMPeriod)
    TextView productFCMPeriod;
    @InjectView(R.id.productFCMPrice)
    TextView productFCMPrice;
    boolean noInternetShown;

    com.android.billingclient.api.SkuDetails productDetailsAnnual;
    com.android.billingclient.api.SkuDetails productDetailsMonthly;
    com.android.billingclient.api.SkuDetails productDetailsPromo5Years;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_premium_redesign;
    }

    @Override
    public int getPaymentMode() {
        return 1;
    }

    /**
     * Lets the base class handle the list first, then hands the same list to postProductDetails,
     * which processes it half a second later.
     */
    @Override
    public void onProductDetailsLoaded(List<com.android.billingclient.api.SkuDetails> productDetailsList) {
        super.onProductDetailsLoaded(productDetailsList);
        postProductDetails(productDetailsList);
    }

    @Override
    public void onDownMotionEvent() {

    }

    /**
     * Scrolling UP hides the bottom bar with the push_down animation, and DOWN brings it back with
     * push_up. The visibility checks stop the animation from replaying when the bar is already in
     * that state. INVISIBLE keeps the bar's layout space. These callbacks are registered only when
     * the mostrarBottom extra is present.
     */
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        Animation animation;
        if (scrollState == ScrollState.UP) {
            if (bottomBar.getVisibility() != View.VISIBLE)
                return;
            animation = AnimationUtils.loadAnimation(this, R.anim.push_down);
            bottomBar.startAnimation(animation);
            bottomBar.setVisibility(View.INVISIBLE);
        } else if (scrollState == ScrollState.DOWN) {
            if (bottomBar.getVisibility() == View.VISIBLE)
                return;
            animation = AnimationUtils.loadAnimation(this, R.anim.push_up);
            bottomBar.startAnimation(animation);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollChanged(int i, boolean b, boolean b1) {

    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are injected right after super.onCreate because every later step here reads the
        // injected fields. FeatureFlags is initialised before isPremium is asked.
        ButterKnife.inject(this);
        FeatureFlags.init(this);

        if (!FeatureFlags.isPremium()) {
            AnalyticsTracker.getInstance(this).logEvent("ACESSOUNOVATELACOMPRA_NOVA_ASSINATURA");
        }

        Bundle extras = getIntent().getExtras();

        // If the font asset cannot be loaded, the exception is printed, both price views keep
        // their default typeface and the screen carries on.
        try {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/MavenPro-Medium.ttf");
            textValorMensal.setTypeface(tf);
            textValorAnual.setTypeface(tf);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextViewCompat.setAutoSizeTextTypeWithDefaults(textValorMensal,
                TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textValorAnual,
                TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        layoutPrincipal.setVisibility(View.VISIBLE);
        layoutOldUserPromotion.setVisibility(View.GONE);

        // Picks one offer, and a produto_id extra always wins. Without it, the five-year promotion
        // needs promo5YearsActive, connection status 0 and getPromo5YearsCD false. Next comes an
        // old-user promotion, or, with status 0, a discount id containing desconto_30 or
        // desconto_50; anything else shows the annual plan. Example: no extra, status 1 and no
        // old-user promotion lead to showAnnualPlan.
        if (extras != null && extras.containsKey("produto_id")) {
            this.productId = extras.getString("produto_id");
            this.showFcmProduct();
        } else {
            if (CurrencyUtils.promo5YearsActive && ConnectionUtils.getStatus() == 0 && !FeatureFlags.getPromo5YearsCD()) {
                this.showPromo5Years();
            } else if (CurrencyUtils.hasOldUserPromotion() || (ConnectionUtils.getStatus() == 0 && (CurrencyUtils.discountProductId.contains("desconto_30") || CurrencyUtils.discountProductId.contains("desconto_50")))) {
                this.showOldUserPromotion();
            } else {
                this.showAnnualPlan();
            }
        }

        // With mostrarBottom, the bottom bar is shown, scroll callbacks drive it and the toolbar
        // loses its navigation icon. Without it, the bar is gone and the toolbar becomes the
        // action bar with home enabled, which onOptionsItemSelected turns into finish.
        if (extras != null && extras.containsKey("mostrarBottom")) {
            layoutPrincipal.setScrollViewCallbacks(this);
            bottomBar.setVisibility(View.VISIBLE);
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(null);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(false);
            }
        } else {
            bottomBar.setVisibility(View.GONE);
            setSupportActionBar(findViewById(R.id.toolbar));
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }

        setupFeaturesList();

        adquirirPremiumButton.setOnClickListener(view -> onBuyClicked());

        buttonMensal.setOnClickListener(view -> selectPlanButton(buttonMensal));

        buttonAnual.setOnClickListener(view -> selectPlanButton(buttonAnual));

        buttonPromo5Years.setOnClickListener(view -> selectPlanButton(buttonPromo5Years));

        // The FCM card and the default promo card also go through selectPlanButton, but their ids
        // match none of the three plan buttons. All three flags therefore become false and every
        // selected marker turns INVISIBLE. Unless a promotion flag is set, onBuyClicked then buys
        // productId on an FCM screen, or the monthly product otherwise.
        cardProductFCM.setOnClickListener(view -> selectPlanButton(cardProductFCM));

        cardPromoDefault.setOnClickListener(view -> selectPlanButton(cardPromoDefault));

        vantagensViewPager.setAdapter(new VantagensPagerAdapter(getSupportFragmentManager()));
        configurePager(vantagensViewPager);
        vantagemIndicator.setViewPager(vantagensViewPager);

        depoimentoViewPager.setAdapter(new DepoimentosPagerAdapter(getSupportFragmentManager()));
        configurePager(depoimentoViewPager);
        depoimentoIndicator.setViewPager(depoimentoViewPager);

        // The Handler is created here on the main thread, so carouselRunnable runs on the UI
        // thread even though the Timer fires on its own thread.
        final Handler handler = new Handler();
        Runnable carouselRunnable = () -> {
            int currentItem = vantagensViewPager.getCurrentItem();
            // Wraps back to the first page: with three pages and page 2 showing, ++currentItem
            // gives 3, and 3 % 3 = 0.
            vantagensViewPager.setCurrentItem(++currentItem % vantagensViewPager.getAdapter().getCount());
        };

        carouselTimer = new Timer();
        carouselTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(carouselRunnable);
            }
        }, carouselInitialDelay, carouselPeriod);
    }

    /**
     * Default offer, and also the fallback when bindFcmProduct cannot resolve productId. Selecting
     * buttonAnual makes onBuyClicked buy annualProductId unless a promotion flag is already set.
     */
    private void showAnnualPlan() {
        selectPlanButton(buttonAnual);
        layoutOldUserPromotion.setVisibility(View.GONE);
        planPromo5YearsLayout.setVisibility(View.GONE);
        layoutFCMProduct.setVisibility(View.GONE);
        titleChoosePlan.setVisibility(View.VISIBLE);
        choosePlanButtons.setVisibility(View.VISIBLE);
        tagDescontoAnual.setVisibility(View.VISIBLE);
        buttonAnualSelected.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(final int resultado) {
        if (!new ConnectionChecker(this).isConnected()) {
            if (!noInternetShown) {
                showMessage(this, R.string.sem_internet);
                this.noInternetShown = true;
            }
            return;
        }
        AnalyticsTracker.getInstance(this).logEvent("ERRORCOMPRARPLAY_NOVA_ASSINATURA" + resultado);
        if (!FeatureFlags.isPremium() && ConnectionUtils.getStatus() == 0) {
            SupportService.showErrorPromotion(this, isAnnualSelected);
        }
    }

    @Override
    public void onCanceled() {
        if (!FeatureFlags.isPremium() && ConnectionUtils.getStatus() == 0 && AnalyticsTracker.daysSince(installDate) > 30) {
            AnalyticsTracker.getInstance(this).logEvent("MOSTROUPROMOCAOCANCELOUPLAY_NOVA_ASSINATURA");
            SupportService.showCancelPromotion(this, 10, 69.90);
        }
    }

    @Override
    public void onDestroy() {
        if (carouselTimer != null) {
            carouselTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Asks the billing helper, when one exists, for the single product named by the extra. It
     * shows that product's card and hides the plan choice. No selection flag is set, so
     * onBuyClicked reaches the productId branch.
     */
    private void showFcmProduct() {
        this.isFromProductId = true;
        if (getBillingHelper() != null) {
            getBillingHelper().requestProduct(productId);
        }
        layoutFCMProduct.setVisibility(View.VISIBLE);
        layoutOldUserPromotion.setVisibility(View.GONE);
        titleChoosePlan.setVisibility(View.GONE);
        choosePlanButtons.setVisibility(View.GONE);
        planPromo5YearsLayout.setVisibility(View.GONE);
        adquirirPremiumButton.setBackgroundResource(R.drawable.rounded_button_gradient_laranja);
    }

    /**
     * The plan buttons stay visible here, so the user can still pick another plan.
     * selectPlanButton then clears isPromo5YearsSelected, and the buy button no longer starts the
     * Pagarme five-year subscription.
     */
    private void showPromo5Years() {
        AnalyticsTracker.getInstance(this).logEvent("VisualizouPromo5Anos");
        isPromo5YearsSelected = true;
        layoutFCMProduct.setVisibility(View.GONE);
        tagDescontoAnual.setVisibility(View.GONE);
        layoutOldUserPromotion.setVisibility(View.GONE);
        titleChoosePlan.setVisibility(View.GONE);
        buttonAnualSelected.setVisibility(View.GONE);
        adquirirPremiumButton.setBackgroundResource(R.drawable.rounded_button_gradient_laranja);
        planPromo5YearsLayout.setVisibility(View.VISIBLE);
        promo5YearsPriceBefore.setText("De R$399,00");
        promo5YearsPriceBefore.setPaintFlags(promo5YearsPriceBefore.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        choosePlanButtons.setVisibility(View.VISIBLE);
        String finalString = "Por " + getString(R.string.text_label_promo_birthday_value);
        SpannableStringBuilder finalSpannableString = new SpannableStringBuilder(finalString);
        // Indices 0 to 4 cover the four characters of the "Por " prefix, which are drawn at half
        // size while the price text after them keeps full size.
        finalSpannableString.setSpan(new RelativeSizeSpan(0.5f), 0, 4, Spannable.SPAN_COMPOSING);
        promo5YearsPriceAfter.setText(finalSpannableString);
    }

    /**
     * The old-user promotion takes precedence when both could apply; otherwise the caller came
     * through the discount-id condition in onCreate. The plan chooser is hidden, and onBuyClicked
     * checks these flags before the annual and monthly ones.
     */
    private void showOldUserPromotion() {
        if (CurrencyUtils.hasOldUserPromotion()) {
            isOldUserPromoActive = true;
        } else {
            isDiscountPromoActive = true;
        }

        layoutOldUserPromotion.setVisibility(View.VISIBLE);
        layoutFCMProduct.setVisibility(View.GONE);
        titleChoosePlan.setVisibility(View.GONE);
        choosePlanButtons.setVisibility(View.GONE);
        planPromo5YearsLayout.setVisibility(View.GONE);

        adquirirPremiumButton.setBackgroundResource(R.drawable.rounded_button_gradient_laranja);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one. The list, this activity and the handler go to a ProductDetailsRunnable that runs
     * 500 ms later.
     */
    public void postProductDetails(List<com.android.billingclient.api.SkuDetails> productDetails) {
        Handler handler = new Handler();
        handler.postDelayed(new ProductDetailsRunnable(this, productDetails, handler), 500L);
    }

    private void setupFeaturesList() {
        List<String> funcionalidades = Arrays.asList(getResources().getStringArray(R.array.funcionalidades_premium));
        FeaturesAdapter adapter = new FeaturesAdapter(this, R.layout.funcionalidade_item, funcionalidades);
        featuresList.setAdapter(adapter);
    }

    /**
     * Checks the flags in a fixed priority: five-year promotion (through Pagarme, not Play
     * billing), old-user promotion, discount promotion, annual plan, then the FCM product or the
     * monthly plan. Only the annual and monthly branches send the OneSignal tag.
     */
    void onBuyClicked() {
        AnalyticsTracker.getInstance(this).logEvent("CLICOUNOVOPLANO_NOVA_ASSINATURA");
        if (isPromo5YearsSelected) {
            subscribePagarmePromo5Years();
        } else if (isOldUserPromoActive){
            purchase(CurrencyUtils.oldUserPromotionProductId);
        } else if (isDiscountPromoActive) {
            purchase(CurrencyUtils.discountProductId);
        } else if (isAnnualSelected) {
            purchase(this.annualProductId);
            com.onesignal.OneSignal.sendTag("clicou_escolher_plano", "true");
        } else {
            if (this.isFromProductId) {
                purchase(this.productId);
            } else {
                purchase(this.monthlyProductId);
                com.onesignal.OneSignal.sendTag("clicou_escolher_plano", "true");
            }
        }
    }

    /**
     * Hides the progress bar, then falls back to the annual plan when productId maps to no
     * PremiumProduct. The period label is set only for Monthly and Yearly, and the discount tag is
     * shown only for the three yearly discount products; any other product hides it. Example:
     * YearlyDiscount30 whose details carry an introductory price shows 30% OFF and that price.
     * When no details match productId, the price text stays as it was.
     */
    final void bindFcmProduct() {
        this.productFromFCMProgress.setVisibility(View.INVISIBLE);
        PremiumProduct product = PremiumProduct.Companion.fromId(this.productId);

        if (product == null) {
            this.showAnnualPlan();
            return;
        }

        if (product.getPeriod() == PlanPeriod.Monthly) {
            this.productFCMPeriod.setText(R.string.mensais);
        } else if (product.getPeriod() == PlanPeriod.Yearly) {
            this.productFCMPeriod.setText(R.string.anual);
        }

        if (product == PremiumProduct.YearlyDiscount20) {
            this.productFCMDiscount.setText("20% OFF");
        } else if (product == PremiumProduct.YearlyDiscount30) {
            this.productFCMDiscount.setText("30% OFF");
        } else if (product == PremiumProduct.YearlyDiscount50) {
            this.productFCMDiscount.setText("50% OFF");
        } else {
            this.productFCMDiscount.setVisibility(View.GONE);
        }

        com.android.billingclient.api.SkuDetails productDetails = BillingUtils.findProductDetails(getProductDetailsList(), this.productId);

        if (null != productDetails) {
            if (null != productDetails.getIntroductoryPrice() && !productDetails.getIntroductoryPrice().isEmpty()) {
                this.productFCMPrice.setText(productDetails.getIntroductoryPrice());
            } else {
                this.productFCMPrice.setText(productDetails.getPrice());
            }
        }
    }

    /**
     * Shows the loading state, then starts the Pagarme subscription with a callback holding this
     * activity and the start time in milliseconds.
     */
    final void subscribePagarme() {
        showLoading();
        final long time = System.currentTimeMillis();
        PagarmeService.instance.subscribe(new PagarmeSubscriptionCallback(this, time));
    }

    private void subscribePagarmePromo5Years() {
        final long time = System.currentTimeMillis();
        AnalyticsTracker.getInstance(this).logEvent("ClicouSubscribePagarmePromo5Anos");
        showLoading();
        PagarmeService.instance.subscribePromo5Years(new Promo5YearsSubscriptionCallback(this, time));
    }

    /**
     * The 80 px side padding with clipToPadding off lets neighbouring pages show at the edges. The
     * 8 dp page margin is converted to pixels for setPageMargin.
     */
    private void configurePager(WrapContentViewPager viewPager) {
        viewPager.setClipToPadding(false);
        viewPager.setPadding(80, 0, 80, 0);
        viewPager.setPageMargin((int)BaseActivity.dpToPx(this, 8));
    }

    /**
     * Compares ids, so at most one flag is true for the three plan buttons and none for any other
     * view; each selected marker becomes VISIBLE or INVISIBLE to match. Example: clicking
     * buttonMensal sets isMonthlySelected, clears the other two flags and shows only
     * buttonMensalSelected.
     */
    private void selectPlanButton(View button) {
        isAnnualSelected = button.getId() == buttonAnual.getId();
        isMonthlySelected = button.getId() == buttonMensal.getId();
        isPromo5YearsSelected = button.getId() == buttonPromo5Years.getId();
        buttonMensalSelected.setVisibility(isMonthlySelected ? View.VISIBLE : View.INVISIBLE);
        buttonAnualSelected.setVisibility(isAnnualSelected ? View.VISIBLE : View.INVISIBLE);
        buttonPromo5YearsSelected.setVisibility(isPromo5YearsSelected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
