/*
 * Binds the invite screen's eleven view fields to views found by id in a given source, and clears
 * them again. inject looks up each id through the finder, casts the view to the field's widget
 * type and stores it on the target. reset sets the same fields back to null, so the two lists must
 * be kept in step whenever a field is added or removed.
 */
package br.com.lanvato.views.activities;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

public class ConvidarAmigoAtividade$$ViewInjector {
  /**
   * findRequiredView throws when an id is absent from source, and its last argument names the
   * field in that error message. A view whose class differs from the field's type fails at the
   * cast with ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.views.activities.ConvidarAmigoAtividade target, Object source) {
    target.mListView = (android.widget.ListView) finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mEditEmail = (android.widget.EditText) finder.findRequiredView(source, R.id.editEmail, "field 'mEditEmail'");
    target.mTextEnviar = (android.widget.TextView) finder.findRequiredView(source, R.id.enviar, "field 'mTextEnviar'");
    target.mTextQuantidade = (android.widget.TextView) finder.findRequiredView(source, R.id.textQuantidade, "field 'mTextQuantidade'");
    target.mConvitesEnviados = (android.widget.TextView) finder.findRequiredView(source, R.id.convitesEnviados, "field 'mConvitesEnviados'");
    target.mImagePlay = (android.widget.ImageView) finder.findRequiredView(source, R.id.imagePlay, "field 'mImagePlay'");
    target.mLayoutConvidados = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layoutConvidados, "field 'mLayoutConvidados'");
    target.mLayoutTutorial = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layoutTutorial, "field 'mLayoutTutorial'");
    target.mLayoutEnviar = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layoutEnviar, "field 'mLayoutEnviar'");
    target.mLayoutGeral = (android.widget.ScrollView) finder.findRequiredView(source, R.id.layoutGeral, "field 'mLayoutGeral'");
    target.mProgress = (android.widget.ProgressBar) finder.findRequiredView(source, R.id.progressBar1, "field 'mProgress'");
  }

  /**
   * Drops every reference that inject stored, so the target no longer holds the views once they
   * are released.
   */
  public static void reset(br.com.lanvato.views.activities.ConvidarAmigoAtividade target) {
    target.mListView = null;
    target.mEditEmail = null;
    target.mTextEnviar = null;
    target.mTextQuantidade = null;
    target.mConvitesEnviados = null;
    target.mImagePlay = null;
    target.mLayoutConvidados = null;
    target.mLayoutTutorial = null;
    target.mLayoutEnviar = null;
    target.mLayoutGeral = null;
    target.mProgress = null;
  }
}
