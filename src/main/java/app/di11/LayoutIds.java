package app.di11;

import br.com.galdator.controller.R;

/** Layout resource ids under the names this package's callers use. */
public final class LayoutIds {

    public static final int activitySubscriptionOptIn = R.layout.activity_subscription_opt_in;
    public static final int activity_checkout_pagarme_2 = R.layout.activity_checkout_pagarme_2;
    public static final int activity_checkout_pagarme_2_end = R.layout.activity_checkout_pagarme_2_end;
    public static final int activity_subscription = R.layout.activity_subscription;
    public static final int activity_subscription_default_products = R.layout.activity_subscription_default_products;
    public static final int activity_subscription_opt_in = R.layout.activity_subscription_opt_in;
    public static final int app_bar = R.layout.activity_subscription_opt_in;
    public static final int card = R.layout.recycler_item_advantage_premium;
    public static final int chartScreen = R.layout.activity_subscription;
    public static final int recycler_item_advantage_premium = R.layout.recycler_item_advantage_premium;
    public static final int recycler_item_premium_feedback = R.layout.recycler_item_premium_feedback;
    public static final int recycler_item_premium_product = R.layout.recycler_item_premium_product;
    public static final int recycler_item_premium_product_discount = R.layout.recycler_item_premium_product_discount;
    public static final int recycler_item_premium_product_installment = R.layout.recycler_item_premium_product_installment;
    public static final int row_item = R.layout.row_item;
    public static final int subscriptionDefaultProducts = R.layout.activity_subscription_default_products;
    public static final int toolbarScreen = R.layout.toolbar_screen;
    public static final int toolbar_list = R.layout.activity_subscription_default_products;

    private LayoutIds() {
    }
}
