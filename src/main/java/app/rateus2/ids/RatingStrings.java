package app.rateus2.ids;

import br.com.galdator.controller.R;

/** String resource ids under the names this package's callers use. */
public final class RatingStrings {

    public static final int DefaultMsgInputPlaceholder = R.string.default_msg_input_placeholder;
    public static final int DefaultMsgNoRating = R.string.default_msg_no_rating;
    public static final int DefaultMsgOptionNegativeFeedback = R.string.default_msg_option_negative_feedback;
    public static final int DefaultMsgOptionPositiveFeedback = R.string.default_msg_option_positive_feedback;
    public static final int DefaultMsgRateUsSubtitle = R.string.default_msg_rate_us_subtitle;
    public static final int DefaultMsgShareRateUsSubtitle = R.string.default_msg_share_rate_us_subtitle;
    public static final int DefaultMsgShareRateUsTitle = R.string.default_msg_share_rate_us_title;
    public static final int DefaultMsgSubtitle = R.string.default_msg_subtitle;
    public static final int DefaultMsgTitle = R.string.default_msg_title;
    public static final int DefaultNegative = R.string.default_negative;
    public static final int DefaultPositive = R.string.default_positive;
    public static final int DefaultShareMsgNegative = R.string.default_share_msg_negative;
    public static final int DefaultShareMsgPositive = R.string.default_share_msg_positive;
    public static final int MessageError = R.string.message_error;
    public static final int UnknownError = R.string.unknown_error;

    private RatingStrings() {
    }
}
