/*
 * Binds the four widgets of an EditarCategoriaArrayAdapter row holder from a row view by id
 * through Butter Knife's Finder, and reset clears them again; inject has to run before the holder
 * is bound to an item.
 */
package br.com.lanvato.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

public class EditarCategoriaArrayAdapter$ViewHolder$$ViewInjector
{
  /**
   * Every lookup goes through findRequiredView, so a row layout lacking descricao, color,
   * subcategoriaIcon or icone fails here instead of leaving a null field; color stays a plain View
   * because it is only tinted and shown or hidden.
   */
  public static void inject(ButterKnife.Finder paramFinder, EditarCategoriaArrayAdapter.ViewHolder paramViewHolder, Object paramObject)
  {
    paramViewHolder.descricao = ((TextView)paramFinder.findRequiredView(paramObject, R.id.descricao, "field 'descricao'"));
    paramViewHolder.color = paramFinder.findRequiredView(paramObject, R.id.color, "field 'color'");
    paramViewHolder.subcategoriaIcon = ((ImageView)paramFinder.findRequiredView(paramObject, R.id.subcategoriaIcon, "field 'subcategoriaIcon'"));
    paramViewHolder.icone = ((ImageView)paramFinder.findRequiredView(paramObject, R.id.icone, "field 'icone'"));
  }
  
  /**
   * Nulls each field so the holder stops referring to the row's views.
   */
  public static void reset(EditarCategoriaArrayAdapter.ViewHolder paramViewHolder)
  {
    paramViewHolder.descricao = null;
    paramViewHolder.color = null;
    paramViewHolder.subcategoriaIcon = null;
    paramViewHolder.icone = null;
  }
}
