package app.di11;

import br.com.galdator.controller.R;

/** Raw animation ids under the names this package's callers use. */
public final class OptInAnimation {

    public static final int ANIMATION = R.raw.anim_onboarding_success;

    private OptInAnimation() {
    }
}
