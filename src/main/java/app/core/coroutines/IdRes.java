package app.core.coroutines;

import br.com.galdator.controller.R;

/** View ids under the names this package's callers use. */
public final class IdRes {

    public static final int progressView = R.id.progressView;
    public static final int tooltipBackground = R.id.tooltipBackground;
    public static final int tooltipCard = R.id.tooltipCard;
    public static final int tooltipClose = R.id.tooltipClose;
    public static final int tooltipIcon = R.id.tooltipIcon;
    public static final int tooltipSubtitle = R.id.tooltipSubtitle;
    public static final int tooltipText = R.id.tooltipText;

    private IdRes() {
    }
}
