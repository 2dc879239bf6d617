/*
 * Fills the fixed transfer screen's five view fields by looking up each required view by id in the
 * given source and casting it to the field's type. Two ids differ from their field names: valor
 * fills valorEdit and appBar fills appBarLayout. A view whose class does not match its field fails
 * at the cast.
 */
package br.com.lanvato.views.activities;

import android.view.View;
import android.widget.EditText;

import br.com.lanvato.widgets.NoEmptyEditText;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class TransferenciaFixaAtividade$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final TransferenciaFixaAtividade target, Object source) {
        View view;
        view = finder.findRequiredView(source, br.com.galdator.controller.R.id.valor, "field 'valorEdit'");
        target.valorEdit = (NoEmptyEditText) view;
        view = finder.findRequiredView(source, br.com.galdator.controller.R.id.editObservacao, "field 'editObservacao'");
        target.editObservacao = (EditText) view;
        view = finder.findRequiredView(source, br.com.galdator.controller.R.id.fab, "field 'fab'");
        target.fab = (FloatingActionButton) view;
        view = finder.findRequiredView(source, br.com.galdator.controller.R.id.appBar, "field 'appBarLayout'");
        target.appBarLayout = (AppBarLayout) view;
        view = finder.findRequiredView(source, br.com.galdator.controller.R.id.diaDespesa, "field 'diaDespesa'");
        target.diaDespesa = (EditText) view;
    }

    /**
     * Clears the same five fields that inject assigns.
     */
    public static void reset(TransferenciaFixaAtividade target) {
        target.valorEdit = null;
        target.editObservacao = null;
        target.fab = null;
        target.appBarLayout = null;
        target.diaDespesa = null;
    }
}
