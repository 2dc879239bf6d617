package br.com.lanvato.views.bottomsheet

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Linear layout manager whose l() override always returns false.
 */
class CurrencyLayoutManager(context: Context?) : LinearLayoutManager(context) {

    override fun l(): Boolean {
        return false
    }
}
