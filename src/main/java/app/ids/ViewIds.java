package app.ids;

import br.com.galdator.controller.R;

/** View ids under the names this package's callers use. */
public final class ViewIds {

    public static final int firstText = R.id.firstText;
    public static final int frameFirst = R.id.frameFirst;
    public static final int frameFour = R.id.frameFour;
    public static final int frameOne = R.id.frameOne;
    public static final int frameSecond = R.id.frameSecond;
    public static final int frameThree = R.id.frameThree;
    public static final int frameTwo = R.id.frameTwo;
    public static final int headerFrameOne = R.id.headerFrameOne;
    public static final int headerFrameThree = R.id.headerFrameThree;
    public static final int headerFrameTwo = R.id.headerFrameTwo;
    public static final int headerLayout = R.id.headerLayout;
    public static final int progressBar = R.id.progressBar;
    public static final int progressContainer = R.id.progressContainer;
    public static final int secondText = R.id.secondText;
    public static final int titleText = R.id.titleText;

    private ViewIds() {
    }
}
