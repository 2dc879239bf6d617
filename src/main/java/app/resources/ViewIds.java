package app.resources;

import br.com.galdator.controller.R;

/** View ids under the names this package's callers use. */
public final class ViewIds {

    public static final int appBar = R.id.appBar;
    public static final int bottomPanel = R.id.bottomPanel;
    public static final int guidelineBottom = R.id.guidelineBottom;
    public static final int guidelineEnd = R.id.guidelineEnd;
    public static final int guidelineInner = R.id.guidelineInner;
    public static final int guidelineMiddle = R.id.guidelineMiddle;
    public static final int guidelineOuter = R.id.guidelineOuter;
    public static final int guidelineStart = R.id.guidelineStart;
    public static final int guidelineTop = R.id.guidelineTop;
    public static final int iconImage = R.id.iconImage;
    public static final int itemList = R.id.itemList;
    public static final int primaryButton = R.id.primaryButton;
    public static final int progressView = R.id.progressView;
    public static final int scrollContainer = R.id.scrollContainer;
    public static final int secondaryButton = R.id.secondaryButton;
    public static final int titleText = R.id.titleText;
    public static final int toolbar = R.id.toolbar;
    public static final int topPanel = R.id.topPanel;

    private ViewIds() {
    }
}
