package app.di11;

import br.com.galdator.controller.R;

/** String resource ids under the names this package's callers use. */
public final class OptInError {

    public static final int BILLING_UNAVAILABLE = R.string.billing_unavailable;
    public static final int BUTTON = R.string.button;
    public static final int GENERIC_ERROR = R.string.generic_error;
    public static final int NETWORK_ERROR = R.string.network_error;
    public static final int SERVICE_DISCONNECTED = R.string.service_disconnected;
    public static final int TITLE = R.string.title;
    public static final int subscriptionTerms = R.string.subscription_terms;
    public static final int advantage1Subtitle = R.string.advantage1_subtitle;
    public static final int advantage1Title = R.string.advantage1_title;
    public static final int advantage2Subtitle = R.string.advantage2_subtitle;
    public static final int advantage2Title = R.string.advantage2_title;
    public static final int advantage3Subtitle = R.string.advantage3_subtitle;
    public static final int advantage3Title = R.string.advantage3_title;
    public static final int advantage4Subtitle = R.string.advantage4_subtitle;
    public static final int advantage4Title = R.string.advantage4_title;
    public static final int advantage5Subtitle = R.string.advantage5_subtitle;
    public static final int advantage5Title = R.string.advantage5_title;
    public static final int advantage6Subtitle = R.string.advantage6_subtitle;
    public static final int advantage6Title = R.string.advantage6_title;
    public static final int advantage7Subtitle = R.string.advantage7_subtitle;
    public static final int advantage7Title = R.string.advantage7_title;
    public static final int advantage8Subtitle = R.string.advantage8_subtitle;
    public static final int advantage8Title = R.string.advantage8_title;
    public static final int advantage9Subtitle = R.string.advantage9_subtitle;
    public static final int advantage9Title = R.string.advantage9_title;
    public static final int alreadySubscriberAction = R.string.already_subscriber_action;
    public static final int alreadySubscriberDismiss = R.string.already_subscriber_dismiss;
    public static final int alreadySubscriberMessage = R.string.already_subscriber_message;
    public static final int billingUnavailableMessage = R.string.billing_unavailable_message;
    public static final int genericError = R.string.generic_error;
    public static final int k = R.string.already_subscriber_message;
    public static final int networkError = R.string.network_error;
    public static final int noTrialButtonText = R.string.no_trial_button_text;
    public static final int o = R.string.already_subscriber_action;
    public static final int purchaseFailedDismiss = R.string.purchase_failed_dismiss;
    public static final int purchaseFailedMessage = R.string.purchase_failed_message;
    public static final int purchaseFailedTitle = R.string.purchase_failed_title;
    public static final int s = R.string.already_subscriber_dismiss;
    public static final int subscriptionSubtitle = R.string.subscription_subtitle;
    public static final int subscriptionTitle = R.string.subscription_title;
    public static final int text_generic_error = R.string.text_generic_error;
    public static final int text_invalid_field = R.string.text_invalid_field;
    public static final int text_pay = R.string.text_pay;
    public static final int text_period_custom = R.string.text_period_custom;
    public static final int text_period_monthly = R.string.text_period_monthly;
    public static final int text_period_yearly = R.string.text_period_yearly;
    public static final int text_placeholder_cvv = R.string.text_placeholder_cvv;
    public static final int text_placeholder_holder_card = R.string.text_placeholder_holder_card;
    public static final int text_placeholder_number_card = R.string.text_placeholder_number_card;
    public static final int text_placeholder_validate = R.string.text_placeholder_validate;
    public static final int text_product_not_found = R.string.text_product_not_found;
    public static final int text_purchase_success = R.string.text_purchase_success;
    public static final int trialXDays = R.string.trial_x_days;
    public static final int z = R.string.text_generic_error;

    private OptInError() {
    }
}
