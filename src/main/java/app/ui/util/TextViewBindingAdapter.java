/*
 * Data-binding helpers for TextView. setTextIfChanged writes text only when it differs from what
 * is shown, and getTextString reads it back as a String. setTextWatcher merges up to three text
 * callbacks and an InverseBindingListener into one TextWatcher. It replaces the watcher that was
 * tracked on the view under the textWatcher tag.
 */
package app.ui.util;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;

import viewtags.ViewTagIds;

public class TextViewBindingAdapter {

    public interface BeforeTextChangedListener {

        void beforeTextChanged(CharSequence s, int start, int count, int after);
    }

    public interface OnTextChangedListener {

        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public interface AfterTextChangedListener {

        void afterTextChanged(Editable s);
    }

    /**
     * Two nulls count as equal and null against non-null as different. Otherwise the texts are
     * compared char by char, so spans and the CharSequence type are ignored: a String "ab" and a
     * StringBuilder "ab" are equal.
     */
    private static boolean textDiffers(CharSequence text, CharSequence otherText) {
        if ((text == null) != (otherText == null)) {
            return true;
        }
        if (text == null) {
            return false;
        }
        int length = text.length();
        if (length != otherText.length()) {
            return true;
        }
        for (int i = 0; i < length; i++) {
            if (text.charAt(i) != otherText.charAt(i)) {
                return true;
            }
        }
        return false;
    }

    public static void setTextIfChanged(TextView view, CharSequence text) {
        final CharSequence oldText = view.getText();
        // The same reference, or null against empty text, counts as unchanged. For example, null
        // over "" returns without calling setText.
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        // Spanned text is compared with its own equals so that span changes can still count as a
        // change, since textDiffers looks only at characters.
        if (text instanceof Spanned) {
            if (text.equals(oldText)) {
                return; // No change in the spans, so don't set anything.
            }
        } else if (!textDiffers(text, oldText)) {
            return; // No content changes, so don't set anything.
        }
        view.setText(text);
    }

    public static String getTextString(TextView view) {
        return view.getText().toString();
    }

    public static void setTextWatcher(
            TextView view,
            final BeforeTextChangedListener before,
            final OnTextChangedListener on,
            final AfterTextChangedListener after,
            final InverseBindingListener textAttrChanged) {
        final TextWatcher newValue;
        // With all four callbacks null no watcher is built, but any previously tracked watcher is
        // still removed below.
        if (before == null && after == null && on == null && textAttrChanged == null) {
            newValue = null;
        } else {
            newValue = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (before != null) {
                        before.beforeTextChanged(s, start, count, after);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (on != null) {
                        on.onTextChanged(s, start, before, count);
                    }
                    // The inverse-binding notice fires on every onTextChanged, after the on
                    // listener and before afterTextChanged runs.
                    if (textAttrChanged != null) {
                        textAttrChanged.onChange();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (after != null) {
                        after.afterTextChanged(s);
                    }
                }
            };
        }
        // Swap the previously tracked watcher for the new one.
        TextWatcher oldValue = ListenerUtils.trackListener(view, newValue, ViewTagIds.textWatcher);
        // Removing the watcher handed back by trackListener before adding the new one keeps
        // rebinds from stacking several watchers on the view.
        if (oldValue != null) {
            view.removeTextChangedListener(oldValue);
        }
        if (newValue != null) {
            view.addTextChangedListener(newValue);
        }
    }
}
