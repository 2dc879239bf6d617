/*
 * When the dialog closes, finishes the activity held as context; the cast needs that context to be
 * an Activity, otherwise a ClassCastException is thrown.
 */
package br.com.brivirix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class FinalizarAtividadeDismissListener implements DialogInterface.OnDismissListener {
    final Context context;

    FinalizarAtividadeDismissListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ((Activity) context).finish();
    }
}
