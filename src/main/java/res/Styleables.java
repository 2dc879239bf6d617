package res;

import br.com.galdator.controller.R;

/** Styleable resource ids under the names this package's callers use. */
public final class Styleables {

    public static final int[] WelleViaWithRewardedAdView = R.styleable.WelleViaWithRewardedAdView;
    public static final int WelleViaWithRewardedAdView_adsWatchSubTitle = R.styleable.WelleViaWithRewardedAdView_adsWatchSubTitle;
    public static final int WelleViaWithRewardedAdView_adsWatchTitle = R.styleable.WelleViaWithRewardedAdView_adsWatchTitle;
    public static final int WelleViaWithRewardedAdView_image = R.styleable.WelleViaWithRewardedAdView_image;
    public static final int WelleViaWithRewardedAdView_premiumSubTitle = R.styleable.WelleViaWithRewardedAdView_premiumSubTitle;
    public static final int WelleViaWithRewardedAdView_premiumTitle = R.styleable.WelleViaWithRewardedAdView_premiumTitle;
    public static final int WelleViaWithRewardedAdView_title = R.styleable.WelleViaWithRewardedAdView_title;

    private Styleables() {
    }
}
