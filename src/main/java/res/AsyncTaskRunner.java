package res;

import br.com.galdator.controller.R;

/** View ids under the names this package's callers use. */
public final class AsyncTaskRunner {

    public static final int animation = R.id.animation;
    public static final int buttonContainer = R.id.buttonContainer;
    public static final int description = R.id.description;
    public static final int icon = R.id.icon;
    public static final int primaryButton = R.id.primaryButton;
    public static final int secondaryButton = R.id.secondaryButton;
    public static final int tertiaryButton = R.id.tertiaryButton;
    public static final int title = R.id.title;

    private AsyncTaskRunner() {
    }
}
