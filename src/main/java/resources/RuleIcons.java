package resources;

import br.com.galdator.controller.R;

/** Drawable resource ids under the names this package's callers use. */
public final class RuleIcons {

    public static final int DEFAULT = R.drawable.rule_icon_default;
    public static final int INVALID = R.drawable.rule_icon_invalid;
    public static final int VALID = R.drawable.rule_icon_valid;

    private RuleIcons() {
    }
}
