/*
 * Binds the search screen's six view fields: inject looks up each view by id in source through the
 * finder and casts it into the matching field of target, and reset sets the same fields back to
 * null so the screen stops holding its views.
 */
package br.com.galdator.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class PesquisarPessoaAtividade$$ViewInjector {
  /**
   * Each lookup is required, so a missing id makes the finder throw instead of leaving the field
   * null; the quoted string names the field in that failure message.
   */
  public static void inject(final ButterKnife.Finder finder, final PesquisarPessoaAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editPesquisar, "field 'editPesquisar'");
    target.editPesquisar = (EditText) view;
    view = finder.findRequiredView(source, R.id.imageSearch, "field 'imageSearch'");
    target.imageSearch = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imageCancel, "field 'imageCancel'");
    target.imageCancel = (ImageView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progress'");
    target.progress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.sem_resultados, "field 'textSemResultados'");
    target.textSemResultados = (TextView) view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (ListView) view;
  }

  public static void reset(PesquisarPessoaAtividade target) {
    target.editPesquisar = null;
    target.imageSearch = null;
    target.imageCancel = null;
    target.progress = null;
    target.textSemResultados = null;
    target.list = null;
  }
}
