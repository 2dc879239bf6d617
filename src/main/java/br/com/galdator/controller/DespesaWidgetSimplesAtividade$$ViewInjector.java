/*
 * Binds the keypad of a DespesaWidgetSimplesAtividade. inject lets the InicioAtividade binder fill
 * the inherited fields, then looks up the ten digit keys and the back key and casts each to its
 * widget type. reset clears the parent's fields first and then these eleven.
 */
package br.com.galdator.controller;

import android.view.View;

import butterknife.ButterKnife;

public class DespesaWidgetSimplesAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final br.com.galdator.controller.DespesaWidgetSimplesAtividade target, Object source) {
    // The parent call comes first so that the inherited fields are set in the same pass. Unlike
    // the DespesaWidgetAtividade binder, this one binds no password field or confirm button of its
    // own.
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
  }

  /**
   * reset mirrors inject: it clears the parent's fields first, then the eleven keys bound here.
   */
  public static void reset(br.com.galdator.controller.DespesaWidgetSimplesAtividade target) {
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
  }
}
