/*
 * Binds DespesasMapsActivity's view fields to views found by id in source through a ButterKnife
 * Finder, and reset sets the same fields back to null. Binding must happen before the Activity
 * touches any of these fields; its onCreate calls ButterKnife.inject(this) right after
 * super.onCreate for that.
 */
package br.com.lanvato.views.activities;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;

public class DespesasMapsActivity$$ViewInjector {
    /**
     * Each required lookup throws with the quoted field description when its id is absent. Only
     * drawer uses findOptionalView and is left null on a layout without R.id.drawer, which is why
     * the Activity null-checks it. Field names do not follow the ids: imageView1 binds mesAnterior
     * and imageView2 binds mesSeguinte.
     */
    public static void inject(ButterKnife.Finder finder, final br.com.lanvato.views.activities.DespesasMapsActivity target, Object source) {
        target.appBarLayout = (AppBarLayout) finder.findRequiredView(source, R.id.appBar, "field 'appBarLayout'");
        target.mesNome = (TextView) finder.findRequiredView(source, R.id.mesNome, "field 'mesNome'");
        target.mesAnterior = (ImageView) finder.findRequiredView(source, R.id.imageView1, "field 'mesAnterior'");
        target.mesSeguinte = (ImageView) finder.findRequiredView(source, R.id.imageView2, "field 'mesSeguinte'");
        target.recyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recycleView, "field 'recyclerView'");
        target.layoutMes = (LinearLayout) finder.findRequiredView(source, R.id.layoutMes, "field 'layoutMes'");
        target.semDados = (LinearLayout) finder.findRequiredView(source, R.id.semDados, "field 'semDados'");
        target.drawer = (DrawerLayout) finder.findOptionalView(source, R.id.drawer);
        target.layoutRightDrawer = (LinearLayout) finder.findRequiredView(source, R.id.layoutRightDrawer, "field 'layoutRightDrawer'");
        target.iconCancel = (ImageView) finder.findRequiredView(source, R.id.iconCancel, "field 'iconCancel'");
        target.textFilter = (TextView) finder.findRequiredView(source, R.id.textFilter, "field 'textFilter'");
        target.layoutFiltro = (RelativeLayout) finder.findRequiredView(source, R.id.layoutFiltro, "field 'layoutFiltro'");
        target.radioGroupSituacao = (RadioGroup) finder.findRequiredView(source, R.id.radioGroupSituacao, "field 'radioGroupSituacao'");
        target.radioGroupContas = (RadioGroup) finder.findRequiredView(source, R.id.radioGroupContas, "field 'radioGroupContas'");
    }

    /**
     * Nulls all fourteen fields that inject sets, drawer included.
     */
    public static void reset(br.com.lanvato.views.activities.DespesasMapsActivity target) {
        target.appBarLayout = null;
        target.mesNome = null;
        target.mesAnterior = null;
        target.mesSeguinte = null;
        target.recyclerView = null;
        target.layoutMes = null;
        target.semDados = null;
        target.drawer = null;
        target.layoutRightDrawer = null;
        target.iconCancel = null;
        target.textFilter = null;
        target.layoutFiltro = null;
        target.radioGroupSituacao = null;
        target.radioGroupContas = null;
    }
}
