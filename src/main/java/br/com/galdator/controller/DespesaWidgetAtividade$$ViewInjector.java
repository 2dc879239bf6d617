/*
 * Binds the password-keypad views of a DespesaWidgetAtividade. inject first lets the
 * InicioAtividade binder fill the inherited fields, then looks up the ten digit keys, the back
 * key, the password field and the confirm button. reset mirrors this: it clears the parent's
 * fields first and then this class's own thirteen.
 */
package br.com.galdator.controller;

import android.view.View;

import butterknife.ButterKnife;

public class DespesaWidgetAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final br.com.galdator.controller.DespesaWidgetAtividade target, Object source) {
    // The parent call comes first, so one inject call fills both the inherited fields and the ones
    // below. A missing view in either set stops the injection with the finder's error.
    InicioAtividade$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.um, "field 'um'");
    target.um = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.dois, "field 'dois'");
    target.dois = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tres, "field 'tres'");
    target.tres = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.quatro, "field 'quatro'");
    target.quatro = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.cinco, "field 'cinco'");
    target.cinco = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.seis, "field 'seis'");
    target.seis = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.sete, "field 'sete'");
    target.sete = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.oito, "field 'oito'");
    target.oito = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.nove, "field 'nove'");
    target.nove = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.zero, "field 'zero'");
    target.zero = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = (android.widget.ImageView) view;
    // The password field has id senha but is stored as senhaText. The confirm button has id
    // normal_tick, is stored as validar and must be a FloatingActionButton from the com.getbase
    // library.
    view = finder.findRequiredView(source, R.id.senha, "field 'senhaText'");
    target.senhaText = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.normal_tick, "field 'validar'");
    target.validar = (com.getbase.floatingactionbutton.FloatingActionButton) view;
  }

  public static void reset(br.com.galdator.controller.DespesaWidgetAtividade target) {
    InicioAtividade$$ViewInjector.reset(target);
    target.um = null;
    target.dois = null;
    target.tres = null;
    target.quatro = null;
    target.cinco = null;
    target.seis = null;
    target.sete = null;
    target.oito = null;
    target.nove = null;
    target.zero = null;
    target.back = null;
    target.senhaText = null;
    target.validar = null;
  }
}
