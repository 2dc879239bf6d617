/*
 * Binds the seven view fields of PendenciasAtividade to their layout ids and clears them again.
 * inject looks up each id in source through the Finder and casts the view to the field's widget
 * type. reset sets the same fields back to null, so a field added to one method needs a matching
 * line in the other.
 */
package br.com.lanvato.views.activities;

import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

public class PendenciasAtividade$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final PendenciasAtividade target, Object source)
    {
        // findRequiredView throws when the id is missing from source, and puts this field
        // description in the message, so the layout ids and these strings must stay in step.
        target.textTipo = (TextView)finder.findRequiredView(source, R.id.textTipo, "field 'textTipo'");
        target.textPeriodo = (TextView)finder.findRequiredView(source, R.id.textPeriodo, "field 'textPeriodo'");
        target.valorEfetivar = (TextView)finder.findRequiredView(source, R.id.valorEfetivar, "field 'valorEfetivar'");
        target.buttonEfetivar = (TextView)finder.findRequiredView(source, R.id.buttonEfetivar, "field 'buttonEfetivar'");
        target.mListView = ((ListView)finder.findRequiredView(source, R.id.list, "field 'mListView'"));
        target.layoutEfetivar = ((RelativeLayout)finder.findRequiredView(source, R.id.layoutEfetivar, "field 'layoutEfetivar'"));
        target.layoutHeader = ((RelativeLayout)finder.findRequiredView(source, R.id.layoutHeader, "field 'layoutHeader'"));
    }

    public static void reset(PendenciasAtividade target)
    {
        target.textTipo = null;
        target.textPeriodo = null;
        target.valorEfetivar = null;
        target.buttonEfetivar = null;
        target.mListView = null;
        target.layoutEfetivar = null;
        target.layoutHeader = null;
    }
}
