/*
 * Binds each annotated view field of PrimeiraVezAtividade to the view with the matching resource
 * id, and later clears those fields again. inject looks up every id through the ButterKnife finder
 * in a fixed order and casts each result to the field's declared widget type. reset sets the same
 * fields back to null, so the activity's view fields are only usable between the two calls.
 */
package br.com.galdator.controller;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Holds no state of its own; both methods are static and work only on the target passed in.
 */
public class PrimeiraVezAtividade$$ViewInjector {
  /**
   * findRequiredView is asked for each id in turn, with a description naming the target field that
   * ButterKnife puts in its error when the id is absent from source. A view of a different class
   * than the field makes the cast throw ClassCastException. The first failure ends the method,
   * leaving the earlier fields set and the later ones untouched.
   */
  public static void inject(ButterKnife.Finder finder, final br.com.galdator.controller.PrimeiraVezAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cadastrar, "field 'cadastrar'");
    target.cadastrar = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.textPorque, "field 'textPorque'");
    target.textPorque = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.edit_email, "field 'editEmail'");
    target.editEmail = (android.widget.AutoCompleteTextView) view;
    view = finder.findRequiredView(source, R.id.edit_senha, "field 'editSenha'");
    target.editSenha = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.button_login, "field 'buttonLogin'");
    target.buttonLogin = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.text_esqueceu, "field 'textEsqueceu'");
    target.textEsqueceu = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.layout_topo, "field 'layoutTopo'");
    target.layoutTopo = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layoutFacebook, "field 'layoutFacebook'");
    target.layoutFacebook = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.layout_bot, "field 'layoutBot'");
    target.layoutBot = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layoutCadastro, "field 'layoutCadastro'");
    target.layoutCadastro = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.entrarButton, "field 'entrarButton'");
    target.entrarButton = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.layoutLogin, "field 'layoutLogin'");
    target.layoutLogin = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.cancelarLogin, "field 'cancelarLogin'");
    target.cancelarLogin = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.cancelarCadastro, "field 'cancelarCadastro'");
    target.cancelarCadastro = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.editCadastroNome, "field 'editNomeCadastro'");
    target.editNomeCadastro = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.editCadastroEmail, "field 'editEmailCadastro'");
    target.editEmailCadastro = (android.widget.AutoCompleteTextView) view;
    view = finder.findRequiredView(source, R.id.editCadastroSenha, "field 'editSenhaCadastro'");
    target.editSenhaCadastro = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.button_cadastrar, "field 'buttonCadastrar'");
    target.buttonCadastrar = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.textTermo, "field 'textTermo'");
    target.textTermo = (android.widget.TextView) view;
    // The layout id checkBox1 feeds the field checkMostrarSenha, so the id and the field name
    // differ here; renaming either side must keep this pairing.
    view = finder.findRequiredView(source, R.id.checkBox1, "field 'checkMostrarSenha'");
    target.checkMostrarSenha = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.imageView1, "field 'imageView1'");
    target.imageView1 = (android.widget.ImageView) view;
    // The layout must declare the Facebook SDK LoginButton at this id, or the cast fails.
    view = finder.findRequiredView(source, R.id.authButton, "field 'authButton'");
    target.authButton = (com.facebook.widget.LoginButton) view;
    view = finder.findRequiredView(source, R.id.layoutCadastroMain, "field 'layoutCadastroMain'");
    target.layoutCadastroMain = (android.widget.LinearLayout) view;
    // view1 is declared as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.view1, "field 'view1'");
    target.view1 = view;
    view = finder.findRequiredView(source, R.id.textView1, "field 'textView1'");
    target.textView1 = (android.widget.TextView) view;
  }

  /**
   * Nulls exactly the fields that inject sets, one for one, so the views can be released; a field
   * added to inject needs a matching line here.
   */
  public static void reset(br.com.galdator.controller.PrimeiraVezAtividade target) {
    target.cadastrar = null;
    target.textPorque = null;
    target.editEmail = null;
    target.editSenha = null;
    target.buttonLogin = null;
    target.textEsqueceu = null;
    target.layoutTopo = null;
    target.layoutFacebook = null;
    target.layoutBot = null;
    target.layoutCadastro = null;
    target.entrarButton = null;
    target.layoutLogin = null;
    target.cancelarLogin = null;
    target.cancelarCadastro = null;
    target.editNomeCadastro = null;
    target.editEmailCadastro = null;
    target.editSenhaCadastro = null;
    target.buttonCadastrar = null;
    target.textTermo = null;
    target.checkMostrarSenha = null;
    target.imageView1 = null;
    target.authButton = null;
    target.layoutCadastroMain = null;
    target.view1 = null;
    target.textView1 = null;
  }
}
