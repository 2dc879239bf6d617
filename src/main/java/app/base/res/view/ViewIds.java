package app.base.res.view;

import br.com.galdator.controller.R;

/** View ids under the names this package's callers use. */
public final class ViewIds {

    public static final int btnSign = R.id.btnSign;
    public static final int edtCcv = R.id.edtCcv;
    public static final int edtNumberCard = R.id.edtNumberCard;
    public static final int edtTitularName = R.id.edtTitularName;
    public static final int edtValidate = R.id.edtValidate;
    public static final int ivCardFlag = R.id.ivCardFlag;
    public static final int ivCheckout = R.id.ivCheckout;
    public static final int layoutCheckoutForm = R.id.layoutCheckoutForm;
    public static final int layoutCheckoutProgress = R.id.layoutCheckoutProgress;
    public static final int layoutCheckoutSuccess = R.id.layoutCheckoutSuccess;
    public static final int tvCardCvv = R.id.tvCardCvv;
    public static final int tvCardNumber = R.id.tvCardNumber;
    public static final int tvCardTitular = R.id.tvCardTitular;
    public static final int tvCardValidate = R.id.tvCardValidate;
    public static final int tvPrice = R.id.tvPrice;
    public static final int tvPriceDescription = R.id.tvPriceDescription;
    public static final int tvProgressStatus = R.id.tvProgressStatus;

    private ViewIds() {
    }
}
