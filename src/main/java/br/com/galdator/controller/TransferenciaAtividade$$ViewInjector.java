/*
 * Binds three views of the transfer screen to the activity's fields by resource id. inject looks
 * up each view through the finder, which requires it to exist, and casts it to the field's type.
 * reset clears the same three fields.
 */
package br.com.galdator.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import br.com.lanvato.widgets.NoEmptyEditText;

import butterknife.ButterKnife;

public class TransferenciaAtividade$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final br.com.galdator.controller.TransferenciaAtividade target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.valor, "field 'valorEdit'");
        target.valorEdit = (NoEmptyEditText) view;
        view = finder.findRequiredView(source, R.id.setData, "field 'data'");
        target.data = (EditText) view;
        view = finder.findRequiredView(source, R.id.layoutDeletar, "field 'layoutDeletar'");
        target.layoutDeletar = (LinearLayout) view;
    }

    /**
     * Clears the view references so the activity no longer holds the views.
     */
    public static void reset(br.com.galdator.controller.TransferenciaAtividade target) {
        target.valorEdit = null;
        target.data = null;
        target.layoutDeletar = null;
    }
}
