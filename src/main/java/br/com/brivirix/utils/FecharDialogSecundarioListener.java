/*
 * Click listener that only dismisses the dialog it was built with, whatever view it is set on.
 */
package br.com.brivirix.utils;

import android.app.Dialog;
import android.view.View;

final class FecharDialogSecundarioListener implements View.OnClickListener {
    final Dialog dialog;

    FecharDialogSecundarioListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
