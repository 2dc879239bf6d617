/*
 * Binds the three view fields of SonhosAtividade to views found by resource id in a source, and
 * reset clears the same three fields back to null so the activity holds no view references.
 */
package br.com.lanvato.views.activities;

import androidx.drawerlayout.widget.DrawerLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

public class SonhosAtividade$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, SonhosAtividade target, Object source)
    {
        target.listMenu = (ListView) finder.findOptionalView(source, R.id.listMenu);
        target.drawer = (DrawerLayout) finder.findOptionalView(source, R.id.drawer);
        // The two optional lookups leave null when the view is absent, but layoutSemSonhos must
        // exist; the quoted text names the field in the failure message.
        target.layoutSemSonhos = (LinearLayout) finder.findRequiredView(source, R.id.layoutSemSonhos, "field 'layoutSemSonhos'");
    }

    public static void reset(SonhosAtividade target)
    {
        target.listMenu = null;
        target.drawer = null;
        target.layoutSemSonhos = null;
    }
}
