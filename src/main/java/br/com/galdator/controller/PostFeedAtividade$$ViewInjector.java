/*
 * Wires five views of PostFeedAtividade to its package-visible fields by resource id, and clears
 * those fields again in reset.
 */
package br.com.galdator.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import br.com.galdator.controller.R;
import butterknife.ButterKnife;

public class PostFeedAtividade$$ViewInjector {
    /**
     * Each lookup goes through findRequiredView, which fails with the given field description
     * instead of returning null when the id is absent from source. A layout without any of these
     * five ids therefore stops injection at that view.
     */
    public static void inject(ButterKnife.Finder finder, final PostFeedAtividade target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listComentarios, "field 'listComentarios'");
        target.listComentarios = (ListView) view;
        view = finder.findRequiredView(source, R.id.progressBar1, "field 'progressBar'");
        target.progressBar = (ProgressBar) view;
        view = finder.findRequiredView(source, R.id.enviarComentario, "field 'enviarComentario'");
        target.enviarComentario = (ImageView) view;
        view = finder.findRequiredView(source, R.id.progressBar2, "field 'progressBarComentar'");
        target.progressBarComentar = (ProgressBar) view;
        view = finder.findRequiredView(source, R.id.editComentar, "field 'editComentar'");
        target.editComentar = (EditText) view;
    }

    /**
     * Nulls every field set by inject, so the activity no longer holds these views after it is
     * torn down.
     */
    public static void reset(PostFeedAtividade target) {
        target.listComentarios = null;
        target.progressBar = null;
        target.enviarComentario = null;
        target.progressBarComentar = null;
        target.editComentar = null;
    }
}
