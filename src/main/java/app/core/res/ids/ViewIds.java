package app.core.res.ids;

import br.com.galdator.controller.R;

/** View ids under the names this package's callers use. */
public final class ViewIds {

    public static final int contentFaq = R.id.contentFaq;
    public static final int indicatorAdvantages = R.id.indicatorAdvantages;
    public static final int indicatorFeedbacks = R.id.indicatorFeedbacks;
    public static final int nestedScroll = R.id.nestedScroll;
    public static final int rvAdvantages = R.id.rvAdvantages;
    public static final int rvDragList = R.id.rvDragList;
    public static final int rvFaq = R.id.rvFaq;
    public static final int rvFeatures = R.id.rvFeatures;
    public static final int rvFeedbacks = R.id.rvFeedbacks;
    public static final int toolbar = R.id.toolbar;

    private ViewIds() {
    }
}
