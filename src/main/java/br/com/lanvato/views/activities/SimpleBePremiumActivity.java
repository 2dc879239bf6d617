/*
 * Premium purchase screen built on BaseBillingActivity. onCreate reads the "promocao" and
 * "teste_gratis" boolean extras. These decide whether the promotion button or the trial button
 * shows, and which analytics event is logged. It then attaches click listeners to the promotion,
 * trial and close views. When products load, onProductsLoaded finds the product in T() whose SKU
 * equals AppConfig.Wa. It hides the price progress bar and shows that product's price.
 */
package br.com.lanvato.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.utils.AppConfig;
import app.util2.AnalyticsTracker;
import br.com.lanvato.widgets.TitleWhiteTextView;

import com.android.billingclient.api.SkuDetails;

import core.app.ui.ids.ViewIds;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import java.util.Objects;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class SimpleBePremiumActivity extends BaseBillingActivity {

    private HashMap viewCache;

    @Override
    public void onProductsLoaded(@Nullable List<SkuDetails> productDetailsList) {
        super.onProductsLoaded(productDetailsList);
        // Linear search for the first entry whose SKU matches AppConfig.Wa; product stays null
        // when none match, and Objects.equals also copes with a null SKU.
        Iterator iterator = this.T().iterator();

        SkuDetails product;
        while(true) {
            if (!iterator.hasNext()) {
                product = null;
                break;
            }

            Object next = iterator.next();
            SkuDetails productDetails = (SkuDetails) next;
            if (Objects.equals((Object) productDetails.getSku(), (Object) AppConfig.Wa)) {
                product = (SkuDetails) next;
                break;
            }
        }

        ProgressBar priceProgress = (ProgressBar) this.findCachedView(ViewIds.priceProgress);
        // The progress bar is hidden even when no product matched.
        priceProgress.setVisibility(8);
        TextView textPrecoPromocao = (TitleWhiteTextView) this.findCachedView(ViewIds.textPrecoPromocao);
        if (textPrecoPromocao != null) {
            // With no match the text is set to null, which a TextView shows as empty.
            textPrecoPromocao.setText((CharSequence) (product != null ? product.getPrice() : null));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_premium;
    }

    /**
     * false shows the trial button, hides the promotion layout and always logs the trial event.
     * true does the reverse and logs one promotion event. That event depends on which of
     * desconto_10, desconto_20, desconto_30 or desconto_50 is found first in AppConfig.Wa, checked
     * in that order. If none is found, nothing is logged. For example, an id containing
     * desconto_20 logs ACESSOU_PROMOCAO_20_NOVA_ASSINATURA.
     */
    private void configureOffer(boolean flag) {
        if (!flag) {
            AnalyticsTracker.a(this).b("ACESSOU_TESTE_GRATIS_NOVA_ASSINATURA");
            Button buttonTrial = (Button) this.findCachedView(ViewIds.buttonTrial);
            buttonTrial.setVisibility(View.VISIBLE);
            LinearLayout layoutButtonPromocao = (LinearLayout) this.findCachedView(ViewIds.layoutButtonPromocao);
            layoutButtonPromocao.setVisibility(View.GONE);
        } else {
            Button trialButton = (Button) this.findCachedView(ViewIds.buttonTrial);
            trialButton.setVisibility(View.GONE);
            LinearLayout promoLayout = (LinearLayout) this.findCachedView(ViewIds.layoutButtonPromocao);
            promoLayout.setVisibility(View.VISIBLE);
            String promoProduct = AppConfig.Wa;
            AnalyticsTracker ga;
            String event;
            // The last argument false makes each match case-sensitive.
            if (StringsKt.contains((CharSequence) promoProduct, (CharSequence) "desconto_10", false)) {
                ga = AnalyticsTracker.a(this);
                event = "ACESSOU_PROMOCAO_10_NOVA_ASSINATURA";
            } else {
                promoProduct = AppConfig.Wa;
                if (StringsKt.contains((CharSequence) promoProduct, (CharSequence) "desconto_20", false)) {
                    ga = AnalyticsTracker.a(this);
                    event = "ACESSOU_PROMOCAO_20_NOVA_ASSINATURA";
                } else {
                    promoProduct = AppConfig.Wa;
                    if (StringsKt.contains((CharSequence) promoProduct, (CharSequence) "desconto_30", false)) {
                        ga = AnalyticsTracker.a(this);
                        event = "ACESSOU_PROMOCAO_30_NOVA_ASSINATURA";
                    } else {
                        promoProduct = AppConfig.Wa;
                        if (!StringsKt.contains((CharSequence) promoProduct, (CharSequence) "desconto_50", false)) {
                            return;
                        }

                        ga = AnalyticsTracker.a(this);
                        event = "ACESSOU_PROMOCAO_50_NOVA_ASSINATURA";
                    }
                }
            }

            ga.b(event);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();
        // If both extras are true, the promotion wins because it is checked first. With neither
        // extra, or no extras at all, configureOffer is not called and the layout's own visibility
        // stays.
        if (extras != null) {
            boolean showPromotion;
            if (extras.getBoolean("promocao")) {
                showPromotion = true;
                this.configureOffer(showPromotion);
            } else if (extras.getBoolean("teste_gratis")) {
                showPromotion = false;
                this.configureOffer(showPromotion);
            }
        }

        ((RelativeLayout) this.findCachedView(ViewIds.buttonPromocao)).setOnClickListener((View.OnClickListener) (new PromoClickListener(this)));
        ((Button) this.findCachedView(ViewIds.buttonTrial)).setOnClickListener((View.OnClickListener) (new TrialClickListener(this)));
        ((ImageView) this.findCachedView(ViewIds.imageClose)).setOnClickListener((View.OnClickListener) (new CloseClickListener(this)));
    }

    /**
     * Each id is found once and kept in viewCache; a stored null reads back as a miss, so a
     * missing view is searched for again on every call.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

}
