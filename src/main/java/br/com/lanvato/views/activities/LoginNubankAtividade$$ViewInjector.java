package br.com.lanvato.views.activities;

import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

/**
 * Binds the four views annotated in LoginNubankAtividade by their layout ids.
 */
public class LoginNubankAtividade$$ViewInjector {
  /**
   * Each findRequiredView throws when its id is not in the inflated layout, naming the field it
   * was for.
   */
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.views.activities.LoginNubankAtividade target, Object source) {
    target.editCPF = (EditText) finder.findRequiredView(source, R.id.editCPF, "field 'editCPF'");
    target.editSenha = (EditText) finder.findRequiredView(source, R.id.editSenha, "field 'editSenha'");
    target.scrollView = (ScrollView) finder.findRequiredView(source, R.id.layoutGeral, "field 'scrollView'");
    target.buttonLogin = (TextView) finder.findRequiredView(source, R.id.button_login, "field 'buttonLogin'");
  }

  /**
   * Nulls every bound field so the activity no longer holds its views.
   */
  public static void reset(br.com.lanvato.views.activities.LoginNubankAtividade target) {
    target.editCPF = null;
    target.editSenha = null;
    target.scrollView = null;
    target.buttonLogin = null;
  }
}
