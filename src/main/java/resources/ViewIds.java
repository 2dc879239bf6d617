package resources;

import br.com.galdator.controller.R;

/** View ids under the names this package's callers use. */
public final class ViewIds {

    public static final int amount = R.id.amount;
    public static final int buttonRaffle = R.id.buttonRaffle;
    public static final int buttonShare = R.id.buttonShare;
    public static final int contentCardChallengeActual = R.id.contentCardChallengeActual;
    public static final int contentCardRaffle = R.id.contentCardRaffle;
    public static final int contentChallengeActualHeader = R.id.contentChallengeActualHeader;
    public static final int contentMain = R.id.contentMain;
    public static final int contentProgress = R.id.contentProgress;
    public static final int contentRaffleDisabled = R.id.contentRaffleDisabled;
    public static final int contentRaffleHeader = R.id.contentRaffleHeader;
    public static final int days_left = R.id.days_left;
    public static final int icon = R.id.icon;
    public static final int icon_background = R.id.icon_background;
    public static final int imageChallengeActual = R.id.imageChallengeActual;
    public static final int imageTreasure = R.id.imageTreasure;
    public static final int more_button = R.id.more_button;
    public static final int percentage = R.id.percentage;
    public static final int progress = R.id.progress;
    public static final int recyclerChallenges = R.id.recyclerChallenges;
    public static final int textChallengeActualDescription = R.id.textChallengeActualDescription;
    public static final int textChallengeActualTitle = R.id.textChallengeActualTitle;
    public static final int textChallengesSubtitle = R.id.textChallengesSubtitle;
    public static final int textChallengesTitle = R.id.textChallengesTitle;
    public static final int textRaffleDescription = R.id.textRaffleDescription;
    public static final int textRaffleTitle = R.id.textRaffleTitle;
    public static final int title = R.id.title;

    private ViewIds() {
    }
}
