/*
 * Click listener that only dismisses the dialog it was built with, whatever view it is attached
 * to.
 */
package br.com.brivirix.utils;

import android.app.Dialog;
import android.view.View;

final class FecharDialogListener implements View.OnClickListener {
    final Dialog dialog;

    FecharDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
