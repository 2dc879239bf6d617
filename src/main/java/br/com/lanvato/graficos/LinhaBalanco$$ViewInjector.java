/*
 * Binds six views of LinhaBalanco from source, by id, into its package-visible fields, and clears
 * them again in reset. Each lookup uses ButterKnife's findRequiredView, whose description string
 * names the field in the error raised when the view is absent.
 */
package br.com.lanvato.graficos;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

public class LinhaBalanco$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.graficos.LinhaBalanco target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textDespesa, "field 'textDespesa'");
    target.textDespesa = (TextView) view;
    view = finder.findRequiredView(source, R.id.textReceita, "field 'textReceita'");
    target.textReceita = (TextView) view;
    view = finder.findRequiredView(source, R.id.textBalanco, "field 'textBalanco'");
    target.textBalanco = (TextView) view;
    view = finder.findRequiredView(source, br.com.galdator.controller.R.id.title, "field 'textTitle'");
    target.textTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.balancoProgress, "field 'balancoProgress'");
    target.balancoProgress = (ProgressBar) view;
    // layoutBalanco is bound to the layoutConvidar id, as declared on the field.
    view = finder.findRequiredView(source, R.id.layoutConvidar, "field 'layoutBalanco'");
    target.layoutBalanco = (LinearLayout) view;
  }

  /**
   * Nulls every field set by inject, so the target keeps no view references.
   */
  public static void reset(br.com.lanvato.graficos.LinhaBalanco target) {
    target.textDespesa = null;
    target.textReceita = null;
    target.textBalanco = null;
    target.textTitle = null;
    target.balancoProgress = null;
    target.layoutBalanco = null;
  }
}
