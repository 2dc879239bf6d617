/*
 * Shows the terms of use from an HTML file bundled in the app's assets inside a web view, with a
 * close icon in the toolbar. Both the back key and the toolbar's home button open the same dialog.
 * Its two buttons are handled by separate listener classes, each built with this activity.
 */
package br.com.lanvato.views.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class TermosDeUsoAtividade extends BaseActivity {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.webView)
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_termos_de_uso;
    }

    /**
     * Builds and shows a new dialog on every call. The title is passed as a resource id, while the
     * message and button labels are resolved to strings first.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.termos_de_uso_politica);
        builder.setMessage(getString(R.string.update_termos_desc));
        builder.setPositiveButton(getString(R.string.entendi), new TermosEntendiClickListener(this));
        builder.setNegativeButton(getString(R.string.sair), new TermosSairClickListener(this));
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds toolbar and webView, so it has to run before the web view is used below.
        ButterKnife.inject(this);

        setNavigationIcon(R.drawable.ic_close_white_24dp);

        webView.loadUrl("file:///android_asset/termos.html");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The dialog is shown and the back event is consumed; other keys go to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens the dialog but, unlike the back key, still passes the item on to super and
        // returns super's result.
        if (item.getItemId() == android.R.id.home) {
            showExitDialog();
        }
        return super.onOptionsItemSelected(item);
    }

}
