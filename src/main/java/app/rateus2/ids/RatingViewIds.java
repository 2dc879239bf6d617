package app.rateus2.ids;

import br.com.galdator.controller.R;

/** View ids under the names this package's callers use. */
public final class RatingViewIds {

    public static final int ContainerRatingLike = R.id.ContainerRatingLike;
    public static final int ContainerRatingSmile = R.id.ContainerRatingSmile;
    public static final int ContainerYesOrNotQuestion = R.id.ContainerYesOrNotQuestion;
    public static final int ImageRecommend = R.id.ImageRecommend;
    public static final int InputFeedback = R.id.InputFeedback;
    public static final int LabelInputFeedback = R.id.LabelInputFeedback;
    public static final int LabelSubtitle = R.id.LabelSubtitle;
    public static final int LabelTitle = R.id.LabelTitle;
    public static final int Loading = R.id.Loading;
    public static final int OptionBad = R.id.OptionBad;
    public static final int OptionDislike = R.id.OptionDislike;
    public static final int OptionGood = R.id.OptionGood;
    public static final int OptionLike = R.id.OptionLike;
    public static final int OptionNegative = R.id.OptionNegative;
    public static final int OptionPositive = R.id.OptionPositive;
    public static final int OptionRatingFiveStars = R.id.OptionRatingFiveStars;
    public static final int OptionRatingFourStars = R.id.OptionRatingFourStars;
    public static final int OptionRatingOneStar = R.id.OptionRatingOneStar;
    public static final int OptionRatingThreeStars = R.id.OptionRatingThreeStars;
    public static final int OptionRatingTwoStars = R.id.OptionRatingTwoStars;
    public static final int RateBar = R.id.RateBar;

    private RatingViewIds() {
    }
}
