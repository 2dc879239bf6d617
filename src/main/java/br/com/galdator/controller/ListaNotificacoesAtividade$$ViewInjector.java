/*
 * Binds the notification list screen's views: inject looks up the list and the empty-state layout
 * by id in the given source and stores them in the activity's fields, and reset sets both fields
 * back to null.
 */
package br.com.galdator.controller;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

public class ListaNotificacoesAtividade$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final ListaNotificacoesAtividade target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
        target.mListView = (ObservableListView) view;
        view = finder.findRequiredView(source, R.id.layoutSemNotificacao, "field 'layoutSemNotificacao'");
        target.layoutSemNotificacao = (LinearLayout) view;
    }

    public static void reset(ListaNotificacoesAtividade target) {
        target.mListView = null;
        target.layoutSemNotificacao = null;
    }
}
