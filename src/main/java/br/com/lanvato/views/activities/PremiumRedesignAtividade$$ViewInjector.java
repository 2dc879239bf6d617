/*
 * Connects the premium purchase activity's view fields to the views of its layout, and disconnects
 * them again. inject finds each view by resource id through the supplied Finder on the source
 * object and stores it in the matching field of the target. Where the field has a narrower type,
 * the view is cast first. reset sets the same fields back to null. inject must run once the views
 * exist in source and before the activity reads any of these fields; after reset the activity
 * holds no references to them.
 */
package br.com.lanvato.views.activities;

import androidx.appcompat.widget.AppCompatTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.views.customs.WrapContentViewPager;

import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.viewpagerindicator.CirclePageIndicator;

public class PremiumRedesignAtividade$$ViewInjector {
    /**
     * Every lookup goes through findRequiredView, so an id missing from the layout makes injection
     * fail with an exception whose message carries the quoted field description, instead of
     * leaving a null field to fail later. A view of another class than its cast makes that
     * assignment throw ClassCastException. Each line is independent, so the order of the lines
     * carries no meaning.
     */
    public static void inject(ButterKnife.Finder finder, PremiumRedesignAtividade target, Object source) {
        target.vantagensViewPager = (WrapContentViewPager) finder.findRequiredView(source, R.id.vantagensViewPager, "field 'vantagensViewPager'");
        // Field name and id differ here (depoimentoViewPager against depoimentosViewPager), so
        // renaming either one means editing this line and the matching annotation in the activity.
        target.depoimentoViewPager = (WrapContentViewPager) finder.findRequiredView(source, R.id.depoimentosViewPager, "field 'depoimentoViewPager'");
        target.vantagemIndicator = (CirclePageIndicator) finder.findRequiredView(source, R.id.vantagemIndicator, "field 'vantagemIndicator'");
        target.depoimentoIndicator = (CirclePageIndicator) finder.findRequiredView(source, R.id.depoimentoIndicator, "field 'depoimentoIndicator'");
        // Fields declared as plain View, such as buttonMensal and its selected marker, take the
        // lookup result without a cast, so the layout may use any view class for them.
        target.buttonMensal = finder.findRequiredView(source, R.id.buttonMensal, "field 'buttonMensal'");
        target.buttonMensalSelected = finder.findRequiredView(source, R.id.buttonMensalSelected, "field 'buttonMensalSelected'");
        target.buttonAnual = finder.findRequiredView(source, R.id.buttonAnual, "field 'buttonAnual'");
        // The activity sets this button's click listener and background drawable, which is why it
        // is cast to Button rather than kept as a View.
        target.adquirirPremiumButton = (Button) finder.findRequiredView(source, R.id.adquirirPremiumButton, "field 'adquirirPremiumButton'");
        target.buttonAnualSelected = finder.findRequiredView(source, R.id.buttonAnualSelected, "field 'buttonAnualSelected'");
        target.textValorAnual = (AppCompatTextView) finder.findRequiredView(source, R.id.textValorAnual, "field 'textValorAnual'");
        target.textValorMensal = (AppCompatTextView) finder.findRequiredView(source, R.id.textValorMensal, "field 'textValorMensal'");
        target.layoutPrincipal = (ObservableScrollView) finder.findRequiredView(source, R.id.layoutPrincipal, "field 'layoutPrincipal'");
        target.featuresList = (ListView) finder.findRequiredView(source, R.id.featuresList, "field 'featuresList'");
        // The year and month progress fields are bound to ids named progressBar5 and progressBar6,
        // whose names say nothing of the plan, so the pairing is recorded only in these two lines
        // and the matching annotations.
        target.progressBarYear = finder.findRequiredView(source, R.id.progressBar5, "field 'progressBarYear'");
        target.progressBarMonthly = finder.findRequiredView(source, R.id.progressBar6, "field 'progressBarMonthly'");
        target.titleChoosePlan = (TextView) finder.findRequiredView(source, R.id.titleChoosePlan, "field 'titleChoosePlan'");
        target.choosePlanButtons = finder.findRequiredView(source, R.id.choosePlanButtons, "field 'choosePlanButtons'");
        target.tagOldDesconto = (TextView) finder.findRequiredView(source, R.id.tagOldDesconto, "field 'tagOldDesconto'");
        target.layoutOldUserPromotion = (LinearLayout) finder.findRequiredView(source, R.id.layoutOldUserPromotion, "field 'layoutOldUserPromotion'");
        target.tvOldUserPromotionPercentage = (TextView) finder.findRequiredView(source, R.id.tvOldUserPromotionPercentage, "field 'tvOldUserPromotionPercentage'");
        target.layoutPriceOldPromotion = (LinearLayout) finder.findRequiredView(source, R.id.layoutPriceOldPromotion, "field 'layoutPriceOldPromotion'");
        target.layoutFCMProduct = (LinearLayout) finder.findRequiredView(source, R.id.layoutFCMProduct, "field 'layoutFCMProduct'");
        target.cardProductFCM = finder.findRequiredView(source, R.id.cardProductFCM, "field 'cardProductFCM'");
        target.tvNewValueYearly = (TextView) finder.findRequiredView(source, R.id.tvNewValueYearly, "field 'tvNewValueYearly'");
        target.labelYearlyPlan = (TextView) finder.findRequiredView(source, R.id.labelYearlyPlan, "field 'labelYearlyPlan'");
        target.tvOldUserPromotionValue = (TextView) finder.findRequiredView(source, R.id.tvOldUserPromotionValue, "field 'tvOldUserPromotionValue'");
        target.pgOldUserPromotion = (ProgressBar) finder.findRequiredView(source, R.id.pgOldUserPromotion, "field 'pgOldUserPromotion'");
        target.cardPromoDefault = finder.findRequiredView(source, R.id.cardPromoDefault, "field 'cardPromoDefault'");
        // From here to tagDescontoAnual, several fields again use ids with other names:
        // planPromo5Years, promo5YearsSelected, cardPromo5Years and tagDesconto.
        target.planPromo5YearsLayout = finder.findRequiredView(source, R.id.planPromo5Years, "field 'planPromo5YearsLayout'");
        target.promo5YearsPriceBefore = (TextView) finder.findRequiredView(source, R.id.promo5YearsPriceBefore, "field 'promo5YearsPriceBefore'");
        target.promo5YearsPriceAfter = (TextView) finder.findRequiredView(source, R.id.promo5YearsPriceAfter, "field 'promo5YearsPriceAfter'");
        target.buttonPromo5YearsSelected = finder.findRequiredView(source, R.id.promo5YearsSelected, "field 'buttonPromo5YearsSelected'");
        target.buttonPromo5Years = finder.findRequiredView(source, R.id.cardPromo5Years, "field 'buttonPromo5Years'");
        target.tagDescontoAnual = finder.findRequiredView(source, R.id.tagDesconto, "field 'tagDescontoAnual'");
        target.layoutContainer = (RelativeLayout) finder.findRequiredView(source, R.id.layoutContainer, "field 'layoutContainer'");
        target.productFromFCMProgress = (ProgressBar) finder.findRequiredView(source, R.id.productFromFCMProgress, "field 'productFromFCMProgress'");
        target.productFCMDiscount = (TextView) finder.findRequiredView(source, R.id.productFCMDiscount, "field 'productFCMDiscount'");
        target.productFCMPeriod = (TextView) finder.findRequiredView(source, R.id.productFCMPeriod, "field 'productFCMPeriod'");
        target.productFCMPrice = (TextView) finder.findRequiredView(source, R.id.productFCMPrice, "field 'productFCMPrice'");
    }

    /**
     * Clears each of the 39 fields that inject assigns, in the same order, so the activity no
     * longer holds the views; code that reads one of these fields after reset gets null. A field
     * added to inject needs a matching line here.
     */
    public static void reset(PremiumRedesignAtividade target) {
        target.vantagensViewPager = null;
        target.depoimentoViewPager = null;
        target.vantagemIndicator = null;
        target.depoimentoIndicator = null;
        target.buttonMensal = null;
        target.buttonMensalSelected = null;
        target.buttonAnual = null;
        target.adquirirPremiumButton = null;
        target.buttonAnualSelected = null;
        target.textValorAnual = null;
        target.textValorMensal = null;
        target.layoutPrincipal = null;
        target.featuresList = null;
        target.progressBarYear = null;
        target.progressBarMonthly = null;
        target.titleChoosePlan = null;
        target.choosePlanButtons = null;
        target.tagOldDesconto = null;
        target.layoutOldUserPromotion = null;
        target.tvOldUserPromotionPercentage = null;
        target.layoutPriceOldPromotion = null;
        target.layoutFCMProduct = null;
        target.cardProductFCM = null;
        target.tvNewValueYearly = null;
        target.labelYearlyPlan = null;
        target.tvOldUserPromotionValue = null;
        target.pgOldUserPromotion = null;
        target.cardPromoDefault = null;
        target.planPromo5YearsLayout = null;
        target.promo5YearsPriceBefore = null;
        target.promo5YearsPriceAfter = null;
        target.buttonPromo5YearsSelected = null;
        target.buttonPromo5Years = null;
        target.tagDescontoAnual = null;
        target.layoutContainer = null;
        target.productFromFCMProgress = null;
        target.productFCMDiscount = null;
        target.productFCMPeriod = null;
        target.productFCMPrice = null;
    }
}
