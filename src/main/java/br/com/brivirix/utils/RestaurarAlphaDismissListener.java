/*
 * When a dialog closes, restores the host activity's main_content view to full opacity by setting
 * its alpha to 1.
 */
package br.com.brivirix.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.PrincipalAtividade;
import br.com.galdator.controller.R;

final class RestaurarAlphaDismissListener implements DialogInterface.OnDismissListener {
    final Context context;

    RestaurarAlphaDismissListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        // The two type checks are independent, so either activity type is handled; any other
        // context is left alone, and a layout without main_content is skipped.
        if (context instanceof PrincipalAtividade) {
            View content = ((PrincipalAtividade) context).findViewById(R.id.main_content);
            if (content != null) content.setAlpha(1);
        }
        if (context instanceof BaseAtividadeCompat) {
            View content = ((BaseAtividadeCompat) context).findViewById(R.id.main_content);
            if (content != null) content.setAlpha(1);
        }
    }
}
