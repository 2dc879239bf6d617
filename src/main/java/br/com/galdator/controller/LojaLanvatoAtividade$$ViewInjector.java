/*
 * Binds fourteen view fields of LojaLanvatoAtividade to views from its layout and later clears
 * them. inject looks up each id through the ButterKnife finder in the given source and casts the
 * view to the field's type. reset sets the same fields back to null. Each line names its field and
 * type itself, so both methods must match the activity's @InjectView fields exactly.
 */
package br.com.galdator.controller;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.widget.LikeView;

/** Instructions to ButterKnife on how to hook up views to fields in {@link LojaLanvatoAtividade}. */
public class LojaLanvatoAtividade$$ViewInjector {
  /**
   * ButterKnife's findRequiredView fails with an error that includes the quoted field description
   * when an id is absent from the source. That stops injection at that line, and fields assigned
   * earlier stay set. A view of a different class makes the cast throw ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, LojaLanvatoAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView3, "field 'iconUpDown'");
    target.iconUpDown = (ImageView) view;
    view = finder.findRequiredView(source, R.id.dragView, "field 'dragView'");
    target.dragView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.textValor, "field 'textValor'");
    target.textValor = (TextView) view;
    view = finder.findRequiredView(source, R.id.compartilhar, "field 'compartilhar'");
    target.compartilhar = (Button) view;
    view = finder.findRequiredView(source, R.id.layoutSocial, "field 'layoutSocial'");
    target.layoutSocial = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layoutAssinar, "field 'layoutAssinar'");
    target.layoutAssinar = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.buttonCurtir, "field 'buttonCurtir'");
    target.buttonCurtir = (Button) view;
    view = finder.findRequiredView(source, R.id.like_view, "field 'likeView'");
    target.likeView = (LikeView) view;
    view = finder.findRequiredView(source, R.id.convidar_email, "field 'convidarEmail'");
    target.convidarEmail = (Button) view;
    view = finder.findRequiredView(source, R.id.convidar_facebook, "field 'convidarFacebook'");
    target.convidarFacebook = (Button) view;
    // The buttons with the generic ids button1, button2 and button3 are bound, in that order, to
    // the 1-, 3- and 6-month exchange fields.
    view = finder.findRequiredView(source, R.id.button1, "field 'trocar1Mes'");
    target.trocar1Mes = (Button) view;
    view = finder.findRequiredView(source, R.id.button2, "field 'trocar3Mes'");
    target.trocar3Mes = (Button) view;
    view = finder.findRequiredView(source, R.id.button3, "field 'trocar6Mes'");
    target.trocar6Mes = (Button) view;
    view = finder.findRequiredView(source, R.id.imageList, "field 'imageList'");
    target.imageList = (ImageView) view;
  }

  /**
   * After this runs, every listed field is null and must not be used until inject runs again.
   */
  public static void reset(LojaLanvatoAtividade target) {
    target.iconUpDown = null;
    target.dragView = null;
    target.textValor = null;
    target.compartilhar = null;
    target.layoutSocial = null;
    target.layoutAssinar = null;
    target.buttonCurtir = null;
    target.likeView = null;
    target.convidarEmail = null;
    target.convidarFacebook = null;
    target.trocar1Mes = null;
    target.trocar3Mes = null;
    target.trocar6Mes = null;
    target.imageList = null;
  }
}
