/*
 * Binds the views of DetalharContaAtividade. inject looks up each required view by id in the given
 * source, casts it to the field's declared type and stores it in the matching package-private
 * field of the target. reset clears those same fields. Both methods cover the same twenty fields,
 * so a field added to one list needs a matching entry in the other. ButterKnife.inject(this) in
 * the activity's onCreate fills these fields before configurarTela reads them.
 */
package br.com.lanvato.views.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

public class DetalharContaAtividade$$ViewInjector {
    /**
     * Each lookup goes through findRequiredView. Its third argument names the field in the error
     * ButterKnife raises when the id is absent from the source. A view of a different type than
     * the field fails at the cast with a ClassCastException. The source is the object the views
     * are searched in, here the activity itself.
     */
    public static void inject(ButterKnife.Finder finder, final br.com.lanvato.views.activities.DetalharContaAtividade target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.header, "field 'layoutHeader'");
        target.layoutHeader = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.textSaldo, "field 'textSaldo'");
        target.textSaldo = (EditText) view;
        view = finder.findRequiredView(source, R.id.textSaldoInicial, "field 'textSaldoInicial'");
        target.textSaldoInicial = (TextView) view;
        view = finder.findRequiredView(source, R.id.textTipoConta, "field 'textTipoConta'");
        target.textTipoConta = (TextView) view;
        view = finder.findRequiredView(source, R.id.textNumeroDespesas, "field 'textNumeroDespesas'");
        target.textNumeroDespesas = (TextView) view;
        view = finder.findRequiredView(source, R.id.textNumeroReceitas, "field 'textNumeroReceitas'");
        target.textNumeroReceitas = (TextView) view;
        view = finder.findRequiredView(source, R.id.textNumeroTransferencias, "field 'textNumeroTransferencias'");
        target.textNumeroTransferencias = (TextView) view;
        view = finder.findRequiredView(source, R.id.imageTrasnfer, "field 'imageTrasnfer'");
        target.imageTrasnfer = (ImageView) view;
        view = finder.findRequiredView(source, R.id.imageSaldo, "field 'imageSaldo'");
        target.imageSaldo = (ImageView) view;
        view = finder.findRequiredView(source, R.id.imageTipoConta, "field 'imageTipoConta'");
        target.imageTipoConta = (ImageView) view;
        view = finder.findRequiredView(source, R.id.imageDespesa, "field 'imageDespesa'");
        target.imageDespesa = (ImageView) view;
        view = finder.findRequiredView(source, R.id.imageReceita, "field 'imageReceita'");
        target.imageReceita = (ImageView) view;
        // Ids do not always match field names: R.id.edit fills mFab, and R.id.normal_plus below
        // fills mFabMenu.
        view = finder.findRequiredView(source, R.id.edit, "field 'mFab'");
        target.mFab = (FloatingActionButton) view;
        view = finder.findRequiredView(source, R.id.reajustar_saldo, "field 'mFabReajustarSaldo'");
        target.mFabReajustarSaldo = (FloatingActionButton) view;
        view = finder.findRequiredView(source, R.id.editar_conta, "field 'mFabEditarConta'");
        target.mFabEditarConta = (FloatingActionButton) view;
        view = finder.findRequiredView(source, R.id.normal_plus, "field 'mFabMenu'");
        target.mFabMenu = (FloatingActionsMenu) view;
        view = finder.findRequiredView(source, R.id.button1, "field 'button1'");
        target.button1 = (TextView) view;
        view = finder.findRequiredView(source, R.id.button2, "field 'button2'");
        target.button2 = (TextView) view;
        view = finder.findRequiredView(source, R.id.somar, "field 'somar'");
        target.somar = (CheckBox) view;
        // layoutBranco is declared as a plain View, so it is stored without a cast.
        view = finder.findRequiredView(source, R.id.layoutBranco, "field 'layoutBranco'");
        target.layoutBranco = view;
    }

    /**
     * Nulling every field drops the references to the view hierarchy. After this, any access to
     * these fields in the activity throws a NullPointerException until inject runs again.
     */
    public static void reset(br.com.lanvato.views.activities.DetalharContaAtividade target) {
        target.layoutHeader = null;
        target.textSaldo = null;
        target.textSaldoInicial = null;
        target.textTipoConta = null;
        target.textNumeroDespesas = null;
        target.textNumeroReceitas = null;
        target.textNumeroTransferencias = null;
        target.imageTrasnfer = null;
        target.imageSaldo = null;
        target.imageTipoConta = null;
        target.imageDespesa = null;
        target.imageReceita = null;
        target.mFab = null;
        target.mFabReajustarSaldo = null;
        target.mFabEditarConta = null;
        target.mFabMenu = null;
        target.button1 = null;
        target.button2 = null;
        target.somar = null;
        target.layoutBranco = null;
    }
}
