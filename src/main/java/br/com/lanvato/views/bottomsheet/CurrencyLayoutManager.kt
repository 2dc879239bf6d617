package br.com.lanvato.views.bottomsheet

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Linear layout manager whose canScrollVertically() override always returns false.
 */
class CurrencyLayoutManager(context: Context?) : LinearLayoutManager(context) {

    override fun canScrollVertically(): Boolean {
        return false
    }
}
