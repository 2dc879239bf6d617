/*
 * Binds the graph activity's view fields to views looked up by resource ID through a ButterKnife
 * Finder, and later clears them. inject must run once the layout holding these IDs is in place,
 * since every lookup except the drawer expects its view to exist. reset nulls the same thirteen
 * fields that inject assigned, so the activity no longer holds references to those views.
 */
package br.com.lanvato.graficos;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;

public class ListGraphActivity$$ViewInjector {
    /**
     * Each lookup casts the found view to the field's declared type, so a view in the layout with
     * a different widget class fails at the cast rather than later.
     */
    public static void inject(ButterKnife.Finder finder, final br.com.lanvato.graficos.ListGraphActivity target, Object source) {
        // The drawer is the only optional view: findOptionalView leaves the field null when the
        // layout has no view with this ID, which is why the activity null-checks drawer before
        // use.
        target.drawer = (DrawerLayout) finder.findOptionalView(source, R.id.drawer);
        // findRequiredView fails when the ID is absent, and the quoted field name is what that
        // failure message reports.
        target.radioGroupSituacao = (RadioGroup) finder.findRequiredView(source, R.id.radioGroupSituacao, "field 'radioGroupSituacao'");
        target.radioGroupContas = (RadioGroup) finder.findRequiredView(source, R.id.radioGroupContas, "field 'radioGroupContas'");
        target.radioGroupCategorias = (RadioGroup) finder.findRequiredView(source, R.id.radioGroupCategorias, "field 'radioGroupCategorias'");
        target.iconCancel = (ImageView) finder.findRequiredView(source, R.id.iconCancel, "field 'iconCancel'");
        target.textFilter = (TextView) finder.findRequiredView(source, R.id.textFilter, "field 'textFilter'");
        target.layoutFiltro = (RelativeLayout) finder.findRequiredView(source, R.id.layoutFiltro, "field 'layoutFiltro'");
        target.layoutRightDrawer = (LinearLayout) finder.findRequiredView(source, R.id.layoutRightDrawer, "field 'layoutRightDrawer'");
        target.appBarLayout = (AppBarLayout) finder.findRequiredView(source, R.id.appBarLayout, "field 'appBarLayout'");
        target.scrollViewFiltro = (ScrollView) finder.findRequiredView(source, R.id.scrollViewFiltro, "field 'scrollViewFiltro'");
        // toolbarFiltro is typed and cast as an AppBarLayout, matching its declaration in the
        // activity.
        target.toolbarFiltro = (AppBarLayout) finder.findRequiredView(source, R.id.toolbarFiltro, "field 'toolbarFiltro'");
        target.textCategoria = (TextView) finder.findRequiredView(source, R.id.textCategoria, "field 'textCategoria'");
        target.textContas = (TextView) finder.findRequiredView(source, R.id.textContas, "field 'textContas'");
    }

    /**
     * Mirrors inject field for field; a field added to inject needs a matching null assignment
     * here.
     */
    public static void reset(br.com.lanvato.graficos.ListGraphActivity target) {
        target.drawer = null;
        target.radioGroupSituacao = null;
        target.radioGroupContas = null;
        target.radioGroupCategorias = null;
        target.iconCancel = null;
        target.textFilter = null;
        target.layoutFiltro = null;
        target.layoutRightDrawer = null;
        target.appBarLayout = null;
        target.scrollViewFiltro = null;
        target.toolbarFiltro = null;
        target.textCategoria = null;
        target.textContas = null;
    }
}
