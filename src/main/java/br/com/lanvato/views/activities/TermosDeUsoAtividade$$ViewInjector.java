/*
 * Fills the terms activity's toolbar and webView fields by looking up each required view by id in
 * the given source and casting it. The quoted field names label a failed lookup, and reset sets
 * both fields back to null.
 */
package br.com.lanvato.views.activities;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

public class TermosDeUsoAtividade$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final TermosDeUsoAtividade target, Object source) {
        View view;
        view = finder.findRequiredView(source, br.com.galdator.controller.R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) view;
        view = finder.findRequiredView(source, br.com.galdator.controller.R.id.webView, "field 'webView'");
        target.webView = (WebView) view;
    }

    public static void reset(TermosDeUsoAtividade target) {
        target.toolbar = null;
        target.webView = null;
    }
}
