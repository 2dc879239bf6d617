package br.com.lanvato.views.activities;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Negative button of the banks dialog: closes the dialog and leaves the tools screen as it is.
 */
class CancelBankClickListener implements DialogInterface.OnClickListener {

    CancelBankClickListener(Activity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
