/*
 * Turns given phrases in a TextView's current text into underlined, clickable links that run their
 * listeners. Phrases are searched in the order given, each one after the previous match. A phrase
 * that is not found makes setSpan throw, and that link is skipped.
 */
package app.ui3

import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import kotlin.Pair

inline fun TextView.linkify(vararg links: Pair<String, View.OnClickListener>) {
    val spannableString = SpannableString(text)
    // Carries across links, so "Terms" found at 5 makes the next search start at 6. A failed
    // search sets it back to -1, which makes the next search start from 0.
    var startIndexOfLink = -1
    for (link in links) {
        try {
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    // Moves the selection to offset 0 and redraws the view before calling the
                    // listener.
                    Selection.setSelection((view as TextView).text as Spannable, 0)
                    view.invalidate()
                    link.second.onClick(view)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ds.linkColor
                    ds.isUnderlineText = true
                }
            }
            startIndexOfLink = text.toString().indexOf(link.first, startIndexOfLink + 1)
            spannableString.setSpan(
                clickableSpan,
                startIndexOfLink,
                startIndexOfLink + link.first.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        } catch (e: Exception) {
            // Ignored.
        }
    }
    // A ClickableSpan gets touches only when this movement method is set.
    movementMethod = LinkMovementMethod.getInstance()
    setText(spannableString, TextView.BufferType.SPANNABLE)
}
