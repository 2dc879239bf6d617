/*
 * Static helpers that show the app's dialogs, a points toast and a non-cancelable loading dialog,
 * each building its own view and wiring click handlers that log an analytics event before they
 * open checkout, subscription, settings, share or email screens. The checkout paths start
 * PagarMeCheckoutActivity for a result with a caller-supplied request code, and only when
 * AppSettings holds both a user email and a token. The field progressMessage is shared state:
 * other code writes it and the loading dialog polls it. The discount dialog prices itself from the
 * yearly plan, found through Koin and PagarmeConfig.
 */
package app.affiliate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoProgressView;
import br.com.lanvato.subscription.presentation.PagarMeCheckoutActivity;
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity;
import br.com.lanvato.views.activities.InviteFriendsActivity;
import br.com.lanvato.views.activities.MainActivity;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.messaging.FirebaseMessaging;

import app.util2.AnalyticsTracker;
import app.util2.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

import dialog.DialogBuilderFactory.DialogBuilder;

import app.database2.IncomeDao;
import app.database2.ExpenseSqliteRepository;

import org.jetbrains.annotations.Nullable;
import org.koin.java.KoinJavaComponent;

import kotlin.Lazy;

import kotlin.collections.CollectionsKt;

import app.premium2.SubscriptionRepository;

import app.billing.PagarMeProduct;

import app.remote2.PointsStore;

import app.settings.AppSettings;

import app.premium2.PagarmeConfig;

public class PromoDialogs {
    /**
     * Text shown by the loading dialog; set it before showLoadingDialog for the first frame, and
     * change it later to update the open dialog on its next 300 ms refresh.
     */
    public static String progressMessage;
    public static int pendingValue = 0;


    /**
     * Does nothing at all, not even adding points, unless AppSettings.showScore is on; otherwise
     * it credits the points through PointsStore and then shows them in a custom long toast.
     */
    public static void showPointsEarned(Context context, int pointsToAdd, boolean individual) {
        if (AppSettings.showScore) {
            PointsStore.addPoints(context, pointsToAdd);

            LayoutInflater inflate = LayoutInflater.from(context);
            View toastView = inflate.inflate(R.layout.layout_ganhou_pontos, null, false);
            TextView pontosNovos = toastView.findViewById(R.id.textQuantidade);
            pontosNovos.setText(String.valueOf(pointsToAdd));
            Drawable drawable;
            // The individual flag only picks the icon: true shows the coin drawable, false shows
            // the store drawable.
            if (!individual) {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_store_free);
            } else {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_nova_moeda);
            }

            if (drawable != null) {
                // setCompoundDrawables draws nothing unless the drawable has bounds, so the icon
                // is sized here to a square of the dimen_32 resource; a null drawable just leaves
                // the text without an icon.
                int tamanhoIcone = context.getResources().getDimensionPixelSize(R.dimen.dimen_32);
                drawable.setBounds(0, 0, tamanhoIcone, tamanhoIcone);
            }
            pontosNovos.setCompoundDrawables(null, null, drawable, null);
            Toast toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(toastView);
            toast.show();
        }
    }

    /**
     * Offers the yearly plan at 10% off; tapping the offer starts checkout with a discount of 10,
     * and the result comes back to the activity under REQUEST_CODE.
     */
    public static void showDiscountDialog(final Activity activity, final int REQUEST_CODE) {
        // Koin lazy injection, so the repository is resolved only when the offer is tapped and
        // getValue is called.
        final Lazy<SubscriptionRepository> subscription = KoinJavaComponent.inject(SubscriptionRepository.class);
        AnalyticsTracker.getInstance(activity).logEvent("MOSTRARDESCONTOPAGARME");
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(activity);
        View mView = activity.getLayoutInflater().inflate(R.layout.dialog_desconto, null);
        alertDialogBuilder.setView(mView);

        RelativeLayout compraAnual = mView.findViewById(R.id.layoutCompraAnual);
        TextView price = mView.findViewById(R.id.textValor);
        TextView noThanks = mView.findViewById(R.id.textNaoQuero);
        TextView discount = mView.findViewById(R.id.textDesconto);
        TextView originalPrice = mView.findViewById(R.id.textPrecoOriginal);
        PagarMeProduct product = findCurrentProduct();
        // Uses the price of the product matching the yearly plan id, or 99.9 when no configured
        // plan matches.
        double originalValue = product == null
                ? 99.9
                : product.getPriceDecimal().doubleValue();
        // The 10 here matches both the rate inside applyDiscount and the discount passed to the
        // checkout intent, so all three must change together.
        discount.setText(String.format(Locale.getDefault(), "%d%% de desconto", 10));
        originalPrice.setText(String.format("DE: R$%s", StringUtils.formatNumber(originalValue)));
        // With no matching product, 99.9 is shown struck as the original price and applyDiscount
        // gives 89.9 as the offer price.
        price.setText(String.format("%s%s", AppSettings.getCurrency(), StringUtils.formatNumber(applyDiscount(originalValue))));
        final Dialog dialog = alertDialogBuilder.create();
        compraAnual.setOnClickListener(view -> {
            AnalyticsTracker.getInstance(activity).logEvent("CLICOUDESCONTOPAGARME");

            String userEmail = AppSettings.userEmail;
            // Without an email or token no checkout is started; the dialog just closes.
            if (userEmail == null || userEmail.isEmpty()) {
                dialog.dismiss();
                return;
            }

            String token = AppSettings.getUserTokenV3();
            if (token == null || token.isEmpty()) {
                dialog.dismiss();
                return;
            }

            String planId = subscription.getValue().getPremiumPlanYearly();
            // A null yearly plan id returns here without dismissing, so the dialog stays open.
            if (planId == null) {
                return;
            }

            Intent checkoutIntent = PagarMeCheckoutActivity.newIntent(activity, planId, userEmail, 10);
            activity.startActivityForResult(checkoutIntent, REQUEST_CODE);
            dialog.dismiss();
        });

        noThanks.setOnClickListener(v -> {
            AnalyticsTracker.getInstance(activity).logEvent("CLICOUNAOQUERODESCONTO");
            dialog.dismiss();
        });

        // Showing a dialog on a finishing activity can throw, so it is skipped; any other
        // exception from show is printed rather than propagated.
        if (activity.isFinishing())
            return;
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown after a store purchase fails; the anual flag decides whether the gateway checkout uses
     * the yearly or monthly plan id, at no discount.
     */
    public static void showPlayErrorDialog(final Activity activity, final boolean anual, final int REQUEST_CODE) {
        AnalyticsTracker.getInstance(activity).logEvent("MOSTRARDIALOGERROPLAY");
        final Lazy<SubscriptionRepository> subscription = KoinJavaComponent.inject(SubscriptionRepository.class);
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(activity);
        View mView = activity.getLayoutInflater().inflate(R.layout.dialog_erro_play, null);
        alertDialogBuilder.setView(mView);

        View gateway = mView.findViewById(R.id.pagarme);
        View suporte = mView.findViewById(R.id.relatar);

        Dialog dialog = alertDialogBuilder.create();
        gateway.setOnClickListener(view -> {
            AnalyticsTracker.getInstance(activity).logEvent("CLICOUOUTRAOPCAO");

            String userEmail = AppSettings.userEmail;
            if (userEmail == null || userEmail.isEmpty()) {
                dialog.dismiss();
                return;
            }

            String token = AppSettings.getUserTokenV3();
            if (token == null || token.isEmpty()) {
                dialog.dismiss();
                return;
            }

            String planId = anual
                    ? subscription.getValue().getPremiumPlanYearly()
                    : subscription.getValue().getPremiumPlanMonthly();

            // Unlike the discount dialog, an empty plan id is also rejected here, and the dialog
            // is dismissed in that case.
            if (planId == null || planId.isEmpty()) {
                dialog.dismiss();
                return;
            }

            Intent checkoutIntent = PagarMeCheckoutActivity.newIntent(activity, planId, userEmail, 0);
            activity.startActivityForResult(checkoutIntent, REQUEST_CODE);
            dialog.dismiss();
        });

        suporte.setOnClickListener(view -> {
            AnalyticsTracker.getInstance(activity).logEvent("CLICOURELATARERROPLAY");
            // Opens a chooser for a prefilled support email; the dialog stays open afterwards.
            Intent iSend = new Intent(Intent.ACTION_SEND_MULTIPLE);
            iSend.setType("plain/text");
            iSend.putExtra(Intent.EXTRA_EMAIL, new String[]{"suporte@empresa.example"});
            iSend.putExtra(Intent.EXTRA_SUBJECT, " Problemas ao tentar assinar o AppFinancas  - Android");
            iSend.putExtra(Intent.EXTRA_TEXT, "Escreva aqui o seu problema.");
            activity.startActivity(Intent.createChooser(iSend, "Sending email..."));
        });

        if (activity.isFinishing())
            return;
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribes the device to the news_articles messaging topic and records the alerta_blog
     * preference as on; called only from enableBlogAndShortcut.
     */
    private static void subscribeBlogNotifications(Activity activity) {
        FirebaseMessaging.getInstance().subscribeToTopic("news_articles");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("alerta_blog", true);
        editor.apply();
    }

    /**
     * Shows a loading dialog that back and outside taps cannot cancel, and returns it, so the
     * caller must dismiss it.
     */
    public static Dialog showLoadingDialog(Activity activity) {
        View sView = activity.getLayoutInflater().inflate(R.layout.dialog_loading_sync, null);

        // create alert dialog
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(activity).setView(sView);

        final LanvatoProgressView progressView = (LanvatoProgressView) sView.findViewById(R.id.progress);
        // A null message starts as empty text; later nulls are skipped by the refresh, so the last
        // non-null message stays on screen.
        progressView.setProgressMessage(progressMessage == null ? "" : progressMessage);
        final Handler handler = new Handler(Looper.getMainLooper());
        // Re-reads the shared progress message every 300 ms
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressMessage != null)
                    progressView.setProgressMessage(progressMessage);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
                // The runnable reposts itself while the progress view stays attached, so
                // refreshing stops once the dialog is dismissed or its window goes away.
                if (progressView.isAttachedToWindow())
                    handler.postDelayed(this, 300);
            }
        }, 300);

        // show it
        Dialog dialog = alertDialogBuilder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        return dialog;
    }

    /**
     * Compares the given month's income and expense totals, then shows the amount saved or
     * overspent and the share of income saved.
     */
    public static void showMonthlySavingsDialog(Activity activity, final int mes, final int ano) {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(activity);
        View mView = activity.getLayoutInflater().inflate(R.layout.dialog_economia_mensal, null);
        ArcProgress circleBar = mView.findViewById(R.id.circle_progress);
        TextView title = mView.findViewById(R.id.titleResultadoEconomia);
        TextView resultado = mView.findViewById(R.id.textResultadoEconomia);
        TextView subText = mView.findViewById(R.id.subtextResultadoEconomia);
        TextView porcentagem = mView.findViewById(R.id.textPorcentagemEconomia);
        Spannable str;

        circleBar.setUnfinishedStrokeColor(ContextCompat.getColor(activity, R.color.white_54));
        circleBar.setTextColor(ContextCompat.getColor(activity, R.color.branco));
        circleBar.setTextSize(60);

        BigDecimal valorReceitas = IncomeDao.getInstance(activity).sumByMonthFlags(mes, ano, 0, false);
        BigDecimal valorDespesas = ExpenseSqliteRepository.getInstance(activity).sumByMonthFiltered(mes, ano, 0, false);

        // A zero balance falls into the else branch, so breaking even shows the caution texts with
        // an amount of zero.
        double economia = valorReceitas.doubleValue() - valorDespesas.doubleValue();

        // Receitas superaram as despesas!
        if (economia > 0) {
            String texto = activity.getString(R.string.text_parabens_economia_mes_passado);
            texto = String.format(texto, AppSettings.currency + StringUtils.formatNumber(economia));
            str = new SpannableString(texto);
            // The span covers the currency symbol plus the formatted amount, found from the first
            // place the symbol occurs in the formatted text.
            int inicioPalavra = texto.indexOf(AppSettings.currency);
            int fimPalavra = texto.indexOf(AppSettings.currency) + AppSettings.currency.length() + StringUtils.formatNumber(economia).length();
            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.verde500)), inicioPalavra, fimPalavra, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new StyleSpan(Typeface.BOLD), inicioPalavra, fimPalavra, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setText(R.string.parabens_);
            resultado.setText(str);
            subText.setText(R.string.subtext_parabens_economia);
            AnalyticsTracker.getInstance(activity).logEvent("DIALOG_ECONOMIZOU");
        } else {    // Despesas superaram as receitas
            String texto = activity.getString(R.string.text_cuidado_economia_mes_passado);
            // The overspent amount is shown as a positive figure, e.g. a balance of -300 appears
            // as the currency symbol followed by 300.
            texto = String.format(texto, AppSettings.currency + StringUtils.formatAmount(new BigDecimal(economia).abs()));
            str = new SpannableString(texto);
            int inicioPalavra = texto.indexOf(AppSettings.currency);
            int fimPalavra = texto.indexOf(AppSettings.currency) + AppSettings.currency.length() + StringUtils.formatAmount(new BigDecimal(economia).abs()).length();
            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.vermelho500)), inicioPalavra, fimPalavra, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new StyleSpan(Typeface.BOLD), inicioPalavra, fimPalavra, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            title.setText(R.string.cuidado_economia);
            resultado.setText(str);
            subText.setText(R.string.subtext_cuidado_economia);
            AnalyticsTracker.getInstance(activity).logEvent("DIALOG_GASTOU_MAIS");
        }

        BigDecimal porcentoEconomia = BigDecimal.ZERO;
        // Example: income 2000 and expenses 1500 give 500 / 2000 * 100 = 25; with no income the
        // percentage stays 0.
        if (valorReceitas.doubleValue() > 0)
            porcentoEconomia = new BigDecimal(economia / valorReceitas.doubleValue() * 100f);

        // A negative percentage, from overspending, is shown as 0% with an empty arc.
        if (porcentoEconomia.intValue() > 0) {
            porcentagem.setText(activity.getString(R.string.text_porcentagem_economia, porcentoEconomia.intValue() + "%"));
            circleBar.setProgress(porcentoEconomia.intValue());
        } else {
            circleBar.setProgress(0);
            porcentagem.setText(activity.getString(R.string.text_porcentagem_economia, 0 + "%"));
        }

        // Under 20 is red, 20 to 49 amber, 50 and above green; e.g. 25 is amber and overspending,
        // clamped to 0 on screen, is red.
        if (porcentoEconomia.intValue() < 20)
            circleBar.setFinishedStrokeColor(ContextCompat.getColor(activity, R.color.vermelho));
        else if (porcentoEconomia.intValue() < 50)
            circleBar.setFinishedStrokeColor(ContextCompat.getColor(activity, R.color.amarelo500));
        else
            circleBar.setFinishedStrokeColor(ContextCompat.getColor(activity, R.color.verde500));

        alertDialogBuilder.setView(mView);
        alertDialogBuilder.create().show();
    }

    /**
     * Asks the user to grant notification access by opening the system notification-listener
     * settings screen.
     */
    public static void showNotificationImportBanner(final Activity activity) {
        DialogBuilder dialog = new DialogBuilder(activity);
        dialog.setTitleRes(R.string.importar_notificacoes)
                .setIcon(R.drawable.banner_vantagem_premium_4)
                .setMessageRes(R.string.text_nubank)
                .setPositiveButton(R.string.permitir, y -> onOpenNotificationSettings(dialog, activity, y)).show();
    }

    /**
     * Dismiss and show are both wrapped so that failures are printed and never reach the caller.
     */
    public static void showAlertBanner(final Activity activity, String title, String text) {
        DialogBuilder dialog = new DialogBuilder(activity);
        dialog.setTitle(title)
                .setMessage(text)
                .setIcon(R.drawable.banner_alert)
                .setPositiveButton(R.string.entendi, y -> dismissDialog(dialog, y));

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same banner as showAlertBanner with an empty title.
     */
    public static void showAlert(final Activity activity, String text) {
        showAlertBanner(activity, "", text);
    }

    /**
     * Returns the shown builder so the caller can dismiss or adjust it; the button opens the
     * subscription screen.
     */
    public static DialogBuilder showPremiumTrialBanner(final Activity activity, String text) {
        DialogBuilder dialog = new DialogBuilder(activity, R.string.seja_premium);
        dialog.setMessage(text)
                .setIcon(R.drawable.banner_experimentar_premium)
                .setPositiveButton(R.string.saiba_mais, y -> onPremiumDetailsClick(activity, dialog, y)).show();
        return dialog;
    }

    /**
     * Shows the same banner as showPremiumTrialBanner, and its button does the same work through a
     * separate handler.
     */
    public static DialogBuilder showPremiumUpsellBanner(final Activity activity, String text) {
        DialogBuilder dialog = new DialogBuilder(activity, R.string.seja_premium);
        dialog.setMessage(text)
                .setIcon(R.drawable.banner_experimentar_premium)
                .setPositiveButton(R.string.saiba_mais, y -> openSubscriptionAndDismiss(activity, dialog, y)).show();
        return dialog;
    }

    private static void onOpenNotificationSettings(DialogBuilder dialog, Activity activity, View y) {
        dialog.dismiss();
        activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    private static void dismissDialog(DialogBuilder dialog, View y) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the articles card; accepting runs enableBlogAndShortcut.
     */
    public static void showBlogBanner(Activity activity) {
        DialogBuilder dialog = new DialogBuilder(activity, R.string.artigos_tutoriais)
                .setIcon(R.drawable.banner_blog)
                .setMessageRes(R.string.artigos_tutoriais_desc);

        dialog.setPositiveButton(R.string.ativar, y -> enableBlogAndShortcut(dialog, activity, y));

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The show event is logged only after show returns, so a failing show logs nothing.
     */
    public static void showShareBanner(Activity activity) {
        try {
            DialogBuilder dialog = new DialogBuilder(activity);
            dialog.setTitleRes(R.string.compartilhar_title)
                    .setMessageRes(R.string.compartilhar_desc)
                    .setIcon(R.drawable.banner_share)
                    .setPositiveButton(R.string.compartilhar, y -> onShareClick(activity, dialog, y))
                    .setNegativeButton(R.string.compartilhar_depois, y -> onShareLaterClick(activity, dialog, y));

            dialog.show();
            AnalyticsTracker.getInstance(activity).logEvent("MOSTROU_SHARE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onShareLaterClick(Activity activity, DialogBuilder dialog, View y) {
        AnalyticsTracker.getInstance(activity).logEvent("CLICOU_SHARE_DEPOIS");
        dialog.dismiss();
    }

    private static void onShareClick(Activity activity, DialogBuilder dialog, View y) {
        AnalyticsTracker.getInstance(activity).logEvent("CLICOU_SHARE");

        try {
            // The dialog is dismissed only when the activity starts; if startActivity throws, the
            // dialog stays open.
            activity.startActivity(new Intent(activity, InviteFriendsActivity.class));
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns on the articles card, news notifications and a home-screen shortcut to MainActivity in
     * one step.
     */
    private static void enableBlogAndShortcut(DialogBuilder dialog, Activity activity, View y) {
        dialog.dismiss();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("card_artigos", true).apply();
        subscribeBlogNotifications(activity);
        // The preference is written first so that reloading AppSettings picks up the new card, and
        // dashboardCardsChanged flags the dashboard to rebuild.
        AppSettings.loadSettings(activity);
        AppSettings.dashboardCardsChanged = true;

        Intent appIntent = new Intent(activity, MainActivity.class);
        appIntent.setAction(Intent.ACTION_VIEW);
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // MainActivity reads this extra to know it was opened from the shortcut.
        appIntent.putExtra("SHORTCUT_OPEN", "EXTRA_SHORTCUT_INSIGHT");

        // On API 26 and up the launcher is asked to pin a shortcut, and only where pinning is
        // supported; older versions use the legacy install-shortcut broadcast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
                ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
                // The package name serves as the shortcut id, and setAction changes appIntent
                // itself to ACTION_MAIN, because setAction returns the same intent.
                ShortcutInfo shortcut = new ShortcutInfo.Builder(activity, activity.getPackageName())
                        .setIcon(Icon.createWithResource(activity, R.drawable.ic_lanvato_portal))
                        .setShortLabel(activity.getString(R.string.blog))
                        .setIntent(appIntent.setAction(Intent.ACTION_MAIN))
                        .build();

                if (shortcutManager != null)
                    shortcutManager.requestPinShortcut(shortcut, null);
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, appIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.blog));
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, R.drawable.icon_portal));
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            activity.sendBroadcast(intent);
        }

        // Refreshes the cards at once when called from the main screen.
        if (activity instanceof MainActivity)
            ((MainActivity) activity).refreshCards(false);
    }

    private static void onPremiumDetailsClick(Activity activity, DialogBuilder dialog, View y) {
        // The subscription screen is started before the dialog is dismissed.
        SubscriptionActivity.start(activity, null, null);
        dialog.dismiss();
    }

    private static void openSubscriptionAndDismiss(Activity activity, DialogBuilder dialog, View y) {
        SubscriptionActivity.start(activity, null, null);
        dialog.dismiss();
    }

    /**
     * Returns the first configured plan whose product id equals the yearly plan id, or null when
     * none matches, including when that id is null.
     */
    @Nullable
    private static PagarMeProduct findCurrentProduct() {
        // Unlike the lazy injection in the dialogs, get resolves the repository right away.
        SubscriptionRepository subscriptionRepository = KoinJavaComponent.get(SubscriptionRepository.class);
        final String sku = subscriptionRepository.getPremiumPlanYearly();
        return CollectionsKt.firstOrNull(
                PagarmeConfig.INSTANCE.getPlans(),
                product -> matchesProductId(sku, product)
        );
    }

    /**
     * Products without an id never match.
     */
    private static Boolean matchesProductId(String sku, PagarMeProduct product) {
        String productId = product.getProductId();
        if (productId == null) {
            return false;
        }
        return productId.equals(sku);
    }

    // 10% off, truncated to one decimal place
    private static double applyDiscount(double originalPrice) {
        // Example: 99.9 gives a discount of about 9.99 and a new price of about 89.91, which
        // rounding down to one decimal turns into 89.9.
        double discountApplied = originalPrice / 100.0 * 10.0;
        BigDecimal newPrice = BigDecimal.valueOf(originalPrice - discountApplied);
        return newPrice.setScale(1, RoundingMode.DOWN).doubleValue();
    }

}
