package resources;

import br.com.galdator.controller.R;

/** Layout resource ids under the names this package's callers use. */
public final class LayoutIds {

    public static final int activityGoalsAchieved = R.layout.activity_goals_achieved;
    public static final int bottomsheet_issuer_selector = R.layout.bottomsheet_issuer_selector;
    public static final int recycler_item_issuer = R.layout.recycler_item_issuer;

    private LayoutIds() {
    }
}
