package app.di11;

import br.com.galdator.controller.R;

/** View ids under the names this package's callers use. */
public final class ViewIds {

    public static final int app_bar = R.id.app_bar;
    public static final int auto_scroll_list = R.id.auto_scroll_list;
    public static final int badge = R.id.badge;
    public static final int barrier = R.id.barrier;
    public static final int btnPay = R.id.btnPay;
    public static final int cardCheckout = R.id.cardCheckout;
    public static final int cardOffer = R.id.cardOffer;
    public static final int container = R.id.container;
    public static final int frameLoading = R.id.frameLoading;
    public static final int groupCard = R.id.groupCard;
    public static final int groupForm = R.id.groupForm;
    public static final int groupSuccess = R.id.groupSuccess;
    public static final int icon = R.id.icon;
    public static final int image = R.id.image;
    public static final int indicator = R.id.indicator;
    public static final int inputCardHolder = R.id.inputCardHolder;
    public static final int inputCardNumber = R.id.inputCardNumber;
    public static final int inputCvv = R.id.inputCvv;
    public static final int inputExpirationDate = R.id.inputExpirationDate;
    public static final int ivCardFlag = R.id.ivCardFlag;
    public static final int layoutCardHolder = R.id.layoutCardHolder;
    public static final int layoutCardNumber = R.id.layoutCardNumber;
    public static final int layoutCvv = R.id.layoutCvv;
    public static final int layoutExpirationDate = R.id.layoutExpirationDate;
    public static final int lottieSuccess = R.id.lottieSuccess;
    public static final int progressBar = R.id.progressBar;
    public static final int recycler = R.id.recycler;
    public static final int recycler_bottom = R.id.recycler_bottom;
    public static final int recycler_secondary = R.id.recycler_secondary;
    public static final int subtitle = R.id.subtitle;
    public static final int title = R.id.title;
    public static final int toolbar = R.id.toolbar;
    public static final int toolbar_icon = R.id.toolbar_icon;
    public static final int toolbar_subtitle = R.id.toolbar_subtitle;
    public static final int toolbar_title = R.id.toolbar_title;
    public static final int tvCardCvv = R.id.tvCardCvv;
    public static final int tvCardHolder = R.id.tvCardHolder;
    public static final int tvCardNumber = R.id.tvCardNumber;
    public static final int tvCardValidate = R.id.tvCardValidate;
    public static final int tvPeriod = R.id.tvPeriod;
    public static final int tvPrice = R.id.tvPrice;
    public static final int viewDismiss = R.id.viewDismiss;

    private ViewIds() {
    }
}
