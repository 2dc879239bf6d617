/*
 * Calls setChecked only when the button's checked state differs from the requested one.
 */
package app.ui.util;

import android.widget.CompoundButton;

public class CompoundButtonBindingAdapter {

    public static void setCheckedIfChanged(CompoundButton buttonView, boolean checked) {
        if (buttonView.isChecked() != checked) {
            buttonView.setChecked(checked);
        }
    }
}
