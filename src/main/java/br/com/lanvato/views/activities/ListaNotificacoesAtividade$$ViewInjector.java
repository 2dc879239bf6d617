/*
 * Binds the activity's list view and empty-state layout from the source by resource id, failing if
 * either is absent, and reset clears both references again.
 */
package br.com.lanvato.views.activities;

import android.widget.LinearLayout;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

public class ListaNotificacoesAtividade$$ViewInjector{
	public static void inject(ButterKnife.Finder finder,ListaNotificacoesAtividade target,Object source){
	target.mListView = (ObservableListView)finder.findRequiredView(source,R.id.list, "field 'mListView'");
	target.layoutSemNotificacao = (LinearLayout)finder.findRequiredView(source,R.id.layoutSemNotificacao, "field 'layoutSemNotificacao'");
}
/**
 * Nulls both view fields so the activity stops holding the views.
 */
public static void reset(ListaNotificacoesAtividade target){
	target.mListView = null;
	target.layoutSemNotificacao = null;
}
}
