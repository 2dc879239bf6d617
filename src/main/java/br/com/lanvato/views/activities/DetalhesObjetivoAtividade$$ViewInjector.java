/*
 * Binds the goal detail screen's widget fields to views found by resource id, and later clears
 * them again. inject looks up each field once through the ButterKnife finder and casts the view to
 * the field's declared type. reset sets the same 25 fields back to null. The activity's onCreate
 * calls ButterKnife.inject(this), which reaches inject. The activity's @InjectView annotations
 * name the same ids as the lookups here, so the two lists must change together.
 */
package br.com.lanvato.views.activities;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

public class DetalhesObjetivoAtividade$$ViewInjector {
  /**
   * source is the object the finder searches. Every lookup is required: if an id is absent from
   * the inflated layout, the finder throws, and the quoted text names the field in that error. A
   * layout change that drops one of these ids therefore fails here at inject time, not later as a
   * null field. A view of the wrong type fails with ClassCastException at the same point.
   */
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.views.activities.DetalhesObjetivoAtividade target, Object source) {
    target.appBarLayout = (com.google.android.material.appbar.AppBarLayout) finder.findRequiredView(source, R.id.appBar, "field 'appBarLayout'");
    target.scrollView = (androidx.core.widget.NestedScrollView) finder.findRequiredView(source, br.com.galdator.controller.R.id.scrollView, "field 'scrollView'");
    target.progressMP = (com.msquare.widget.mprogressbar.MProgressBar) finder.findRequiredView(source, R.id.progress, "field 'progressMP'");
    target.layoutPrincipal = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layoutPrincipal, "field 'layoutPrincipal'");
    target.progressBar = (android.widget.ProgressBar) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.nome = (android.widget.TextView) finder.findRequiredView(source, R.id.nome, "field 'nome'");
    target.percentual = (android.widget.TextView) finder.findRequiredView(source, R.id.percentual, "field 'percentual'");
    target.data = (android.widget.TextView) finder.findRequiredView(source, R.id.data, "field 'data'");
    // br.com.galdator.controller.R is the same class as the imported R, so the qualified form
    // looks up the same id table. The field icone is bound to R.id.image.
    target.icone = (android.widget.ImageView) finder.findRequiredView(source, br.com.galdator.controller.R.id.image, "field 'icone'");
    target.color = (android.widget.ImageView) finder.findRequiredView(source, R.id.color, "field 'color'");
    target.toolbar = (androidx.appcompat.widget.Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.jaSalvo = (android.widget.TextView) finder.findRequiredView(source, R.id.jaSalvo, "field 'jaSalvo'");
    target.valorAlvo = (android.widget.TextView) finder.findRequiredView(source, R.id.valorAlvo, "field 'valorAlvo'");
    target.completarObjetivo = (android.widget.TextView) finder.findRequiredView(source, R.id.completarObjetivo, "field 'completarObjetivo'");
    target.previsao = (android.widget.TextView) finder.findRequiredView(source, R.id.previsao, "field 'previsao'");
    target.valorAPoupar = (android.widget.TextView) finder.findRequiredView(source, R.id.valorAPoupar, "field 'valorAPoupar'");
    // Field names and ids do not always match. recyclerView reads R.id.transacoes, and further
    // down floatActionBackground reads R.id.layoutTotal and semDadosLayout reads
    // R.id.listaVaziaLayout.
    target.recyclerView = (androidx.recyclerview.widget.RecyclerView) finder.findRequiredView(source, R.id.transacoes, "field 'recyclerView'");
    target.adicionar = (android.widget.TextView) finder.findRequiredView(source, R.id.adicionar, "field 'adicionar'");
    target.adicionarFAB = (com.getbase.floatingactionbutton.FloatingActionButton) finder.findRequiredView(source, R.id.adicionarFAB, "field 'adicionarFAB'");
    target.completarObjetivoFAB = (com.getbase.floatingactionbutton.FloatingActionButton) finder.findRequiredView(source, R.id.completarObjetivoFAB, "field 'completarObjetivoFAB'");
    target.floatActionMenu = (com.getbase.floatingactionbutton.FloatingActionsMenu) finder.findRequiredView(source, R.id.floatActionMenu, "field 'floatActionMenu'");
    target.floatActionBackground = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layoutTotal, "field 'floatActionBackground'");
    target.semDadosLayout = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.listaVaziaLayout, "field 'semDadosLayout'");
    target.objetivoNaoConcluidoLayout = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.objetivoNaoConcluidoLayout, "field 'objetivoNaoConcluidoLayout'");
    target.objetivoConcluidoLayout = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.objetivoConcluidoLayout, "field 'objetivoConcluidoLayout'");
  }

  /**
   * Drops every reference that inject set, in the same order. Any of these fields read afterwards
   * is null until inject runs again.
   */
  public static void reset(br.com.lanvato.views.activities.DetalhesObjetivoAtividade target) {
    target.appBarLayout = null;
    target.scrollView = null;
    target.progressMP = null;
    target.layoutPrincipal = null;
    target.progressBar = null;
    target.nome = null;
    target.percentual = null;
    target.data = null;
    target.icone = null;
    target.color = null;
    target.toolbar = null;
    target.jaSalvo = null;
    target.valorAlvo = null;
    target.completarObjetivo = null;
    target.previsao = null;
    target.valorAPoupar = null;
    target.recyclerView = null;
    target.adicionar = null;
    target.adicionarFAB = null;
    target.completarObjetivoFAB = null;
    target.floatActionMenu = null;
    target.floatActionBackground = null;
    target.semDadosLayout = null;
    target.objetivoNaoConcluidoLayout = null;
    target.objetivoConcluidoLayout = null;
  }
}
