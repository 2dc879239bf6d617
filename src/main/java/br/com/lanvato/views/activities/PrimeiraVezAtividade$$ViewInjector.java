/*
 * Binds the activity's view fields to the views of its inflated layout, and later releases them.
 * inject looks up each view by its resource id through the ButterKnife finder, casts it to the
 * field's declared type and stores it on the target. reset sets every one of those same fields
 * back to null. inject has to run before any code touches the fields, and after reset they must
 * not be used until inject runs again.
 */
package br.com.lanvato.views.activities;

import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.facebook.login.widget.LoginButton;

public class PrimeiraVezAtividade$$ViewInjector {
    /**
     * Each lookup uses findRequiredView, which fails when the layout has no view with that id; the
     * quoted text names the field in that failure. Every cast must match the real view class in
     * the layout, or a ClassCastException is thrown while injecting. The assignments do not depend
     * on each other, so their order only decides which missing view is reported first.
     */
    public static void inject(ButterKnife.Finder finder, final br.com.lanvato.views.activities.PrimeiraVezAtividade target, Object source) {
        target.layoutCadastroMain = (LinearLayout) finder.findRequiredView(source, R.id.layoutCadastroMain, "field 'layoutCadastroMain'");
        target.editEmail = (AutoCompleteTextView) finder.findRequiredView(source, R.id.edit_email, "field 'editEmail'");
        target.editSenha = (EditText) finder.findRequiredView(source, R.id.edit_senha, "field 'editSenha'");
        // buttonLogin is typed as TextView here and in the activity, so the view behind
        // button_login only has to be a TextView or a subclass of it.
        target.buttonLogin = (TextView) finder.findRequiredView(source, R.id.button_login, "field 'buttonLogin'");
        target.textEsqueceu = (TextView) finder.findRequiredView(source, R.id.text_esqueceu, "field 'textEsqueceu'");
        target.layoutCadastro = (LinearLayout) finder.findRequiredView(source, R.id.layoutCadastro, "field 'layoutCadastro'");
        target.layoutRodape = (LinearLayout) finder.findRequiredView(source, R.id.layoutRodape, "field 'layoutRodape'");
        target.layoutLogin = (LinearLayout) finder.findRequiredView(source, R.id.layoutLogin, "field 'layoutLogin'");
        target.editNomeCadastro = (EditText) finder.findRequiredView(source, R.id.editCadastroNome, "field 'editNomeCadastro'");
        target.editEmailCadastro = (AutoCompleteTextView) finder.findRequiredView(source, R.id.editCadastroEmail, "field 'editEmailCadastro'");
        target.editSenhaCadastro = (EditText) finder.findRequiredView(source, R.id.editCadastroSenha, "field 'editSenhaCadastro'");
        target.buttonCadastrar = (Button) finder.findRequiredView(source, R.id.button_cadastrar, "field 'buttonCadastrar'");
        target.textTermo = (TextView) finder.findRequiredView(source, R.id.textTermos, "field 'textTermo'");
        target.textEntrar = (TextView) finder.findRequiredView(source, R.id.textEntrar, "field 'textEntrar'");
        target.textCadastrar = (TextView) finder.findRequiredView(source, R.id.textCadastrar, "field 'textCadastrar'");
        target.authButton = (LoginButton) finder.findRequiredView(source, R.id.authButton, "field 'authButton'");
        target.imageMostraSenha = (ImageView) finder.findRequiredView(source, R.id.imageMostraSenha, "field 'imageMostraSenha'");
        target.layoutLogo = (RelativeLayout) finder.findRequiredView(source, R.id.layoutLogo, "field 'layoutLogo'");
        target.imageHeader = (ImageView) finder.findRequiredView(source, R.id.imageHeader, "field 'imageHeader'");
        target.layoutGeral = (RelativeLayout) finder.findRequiredView(source, R.id.layoutGeral, "field 'layoutGeral'");
        target.layoutLoading = (RelativeLayout) finder.findRequiredView(source, R.id.layoutLoading, "field 'layoutLoading'");
        target.layoutForm = (RelativeLayout) finder.findRequiredView(source, R.id.layoutForm, "field 'layoutForm'");
        target.textLoading = (TextView) finder.findRequiredView(source, R.id.textLoading, "field 'textLoading'");
        target.progress = (ProgressBar) finder.findRequiredView(source, R.id.progress, "field 'progress'");
    }

    /**
     * Clears all twenty-four fields that inject set, which drops the activity's references to its
     * views. This list must stay in step with inject whenever a bound view is added or removed.
     */
    public static void reset(br.com.lanvato.views.activities.PrimeiraVezAtividade target) {
        target.layoutCadastroMain = null;
        target.editEmail = null;
        target.editSenha = null;
        target.buttonLogin = null;
        target.textEsqueceu = null;
        target.layoutCadastro = null;
        target.layoutRodape = null;
        target.layoutLogin = null;
        target.editNomeCadastro = null;
        target.editEmailCadastro = null;
        target.editSenhaCadastro = null;
        target.buttonCadastrar = null;
        target.textTermo = null;
        target.textEntrar = null;
        target.textCadastrar = null;
        target.authButton = null;
        target.imageMostraSenha = null;
        target.layoutLogo = null;
        target.imageHeader = null;
        target.layoutGeral = null;
        target.layoutLoading = null;
        target.layoutForm = null;
        target.textLoading = null;
        target.progress = null;
    }
}
