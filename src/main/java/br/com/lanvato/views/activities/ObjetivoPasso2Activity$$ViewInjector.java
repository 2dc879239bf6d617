/*
 * Binds the activity's twelve view fields to views looked up by resource id in a given source, and
 * clears them again. inject fetches each view through the ButterKnife finder's findRequiredView
 * and casts it to the field's type. The quoted field name is passed along for the finder's error
 * message when a view is absent. reset sets the same twelve fields back to null, so the pair must
 * stay in step with the activity's @InjectView fields.
 */
package br.com.lanvato.views.activities;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ObjetivoPasso2Activity$$ViewInjector {
    /**
     * Each lookup is keyed by layout id and the result is cast to the declared field type, so a
     * view of another type under that id fails at the cast. Note that R.id.fab fills the field
     * floatingActionButton.
     */
    public static void inject(ButterKnife.Finder finder, final ObjetivoPasso2Activity target, Object source) {
        target.appBar = (AppBarLayout) finder.findRequiredView(source, R.id.appBar, "field 'appBar'");
        target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.editNome = (EditText) finder.findRequiredView(source, R.id.editNome, "field 'editNome'");
        target.editValor = (EditText) finder.findRequiredView(source, R.id.editValor, "field 'editValor'");
        target.editValorSalvo = (EditText) finder.findRequiredView(source, R.id.editValorSalvo, "field 'editValorSalvo'");
        target.editData = (EditText) finder.findRequiredView(source, R.id.editData, "field 'editData'");
        target.editDescricao = (EditText) finder.findRequiredView(source, R.id.editDescricao, "field 'editDescricao'");
        target.floatingActionButton = (FloatingActionButton) finder.findRequiredView(source, R.id.fab, "field 'floatingActionButton'");
        target.cores = (LinearLayout) finder.findRequiredView(source, R.id.cores, "field 'cores'");
        target.icones = (LinearLayout) finder.findRequiredView(source, R.id.icones, "field 'icones'");
        target.cor = (ImageView) finder.findRequiredView(source, R.id.cor, "field 'cor'");
        target.icone = (ImageView) finder.findRequiredView(source, R.id.icone, "field 'icone'");
    }

    /**
     * Drops every reference that inject set, in the same field order, so the target no longer
     * holds the views.
     */
    public static void reset(ObjetivoPasso2Activity target) {
        target.appBar = null;
        target.toolbar = null;
        target.editNome = null;
        target.editValor = null;
        target.editValorSalvo = null;
        target.editData = null;
        target.editDescricao = null;
        target.floatingActionButton = null;
        target.cores = null;
        target.icones = null;
        target.cor = null;
        target.icone = null;
    }
}
