/*
 * Binds the two filter-banner views of GoogleMapsActivity from a source view tree, and reset
 * clears both fields again.
 */
package br.com.lanvato.views.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

public class GoogleMapsActivity$$ViewInjector
{
    /**
     * ButterKnife's findRequiredView fails if either id is absent from source. The quoted field
     * names serve only that failure message.
     */
    public static void inject(ButterKnife.Finder finder, final GoogleMapsActivity target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.layoutFiltro, "field 'layoutFiltro'");
        target.layoutFiltro = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.textFilter, "field 'textFilter'");
        target.textFilter = (TextView) view;
    }

    public static void reset(GoogleMapsActivity target) {
        target.layoutFiltro = null;
        target.textFilter = null;
    }
}
