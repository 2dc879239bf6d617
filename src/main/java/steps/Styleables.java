package steps;

import br.com.galdator.controller.R;

/** Styleable resource ids under the names this package's callers use. */
public final class Styleables {

    public static final int buttonTextIndex = R.styleable.LanvatoSignUpButton_buttonText;
    public static final int progressMessageColorIndex = R.styleable.LanvatoProgressView_progressMessageColor;
    public static final int progressMessageIndex = R.styleable.LanvatoProgressView_progressMessage;
    public static final int[] progressViewAttrs = R.styleable.LanvatoProgressView;
    public static final int[] signUpButtonAttrs = R.styleable.LanvatoSignUpButton;
    public static final int[] signUpToolbarAttrs = R.styleable.LanvatoSignUpToolbar;
    public static final int stepIndex = R.styleable.LanvatoSignUpToolbar_step;

    private Styleables() {
    }
}
