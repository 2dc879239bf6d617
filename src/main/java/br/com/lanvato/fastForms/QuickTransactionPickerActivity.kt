/*
 * Hosts the quick-add picker, passing it this activity's extras, and relays the chosen transaction
 * type to FastTransactionActivity. After launching the form, this activity finishes, and onDismiss
 * also finishes it.
 */
package br.com.lanvato.fastForms

import android.content.Intent
import android.os.Bundle
import app.calculator2.DismissListener
import quickadd.QuickAddFragment
import br.com.galdator.controller.R
import br.com.lanvato.views.activities.BaseDetailActivity

class QuickTransactionPickerActivity : BaseDetailActivity(), QuickAddFragment.OptionListener,
    DismissListener {
    override fun getLayoutResource(): Int {
        return R.layout.activity_empty
    }

    override fun onOptionSelected(transactionType: Int) {
        // The type goes in as the "transaction_type" extra, which FastTransactionActivity reads to
        // pick both its theme and its form.
        val intentInit = TransactionTypeIntentInit(transactionType)
        val launchIntent = Intent(this, FastTransactionActivity::class.java)
        intentInit(launchIntent)
        startActivityForResult(launchIntent, -1, null)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuickAddFragment().apply {
            arguments = intent.extras
            setListener(this@QuickTransactionPickerActivity)
        }.show(supportFragmentManager, null)
    }

    override fun onDismiss() {
        finish()
    }
}
