/*
 * Shows the web page named by the "link" extra in a WebView with JavaScript on and caching off, a
 * progress dialog while pages load, and a Facebook LikeView tied to that URL without "#content".
 * When the "tag" extra matches FeedUrls.SHARE_TAG, back and up open a dialog offering a like, and
 * dismissing it closes the activity. shareRequested links the pieces: choosing the like sets it, a
 * failed like clears it, and onResume closes the screen when it is still set on return.
 */
package br.com.lanvato.views.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.R;
import br.com.lanvato.utils.FeedUrls;
import br.com.lanvato.utils.SessionTracker;

import butterknife.ButterKnife;

import com.facebook.share.widget.LikeView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressLint("SetJavaScriptEnabled")
public class ArtigoWebviewAtividade extends BaseActivity {

    WebView webView;
    /**
     * Created on the first page start and set to null when a page finishes, so the next load makes
     * a fresh dialog.
     */
    ProgressDialog loadingDialog;
    String link;
    String pageUrl;
    LikeView likeView;
    boolean shareRequested;
    private String tag;

    /**
     * Same flow as the blog screen, but keyed by pageUrl. A failure clears shareRequested so that
     * onResume does not close the screen after a like that never happened.
     */
    public void likePage() {
        try {
            Field fieldButton = LikeView.class.getDeclaredField("likeButton");
            Field fieldText = LikeView.class.getDeclaredField("socialSentenceView");
            fieldButton.setAccessible(true);
            fieldText.setAccessible(true);
            if (tipoDespesaDao.getBoolean(pageUrl, false)) {
                Toast.makeText(this, R.string.erro_voce_ja_curtiu, Toast.LENGTH_LONG).show();
                return;
            }
            Method method = likeView.getClass().getDeclaredMethod("toggleLike");
            method.setAccessible(true);
            method.invoke(this.likeView);
            SharedPreferences.Editor pre = tipoDespesaDao.edit();
            pre.putBoolean(pageUrl, true);
            pre.commit();
        } catch (Exception ignore) {
            shareRequested = false;
        }
    }

    public void showShareDialog() {
        AlertDialog.Builder shareDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_compartilhar_facebook, null);
        final ImageView closeDialog = (ImageView) v.findViewById(R.id.close);
        final TextView compartilharFace = (TextView) v.findViewById(R.id.compartilharFace);
        shareDialog.setView(v);
        final Dialog dialog = shareDialog.create();

        compartilharFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before likePage so that if the like flow leaves and returns to this
                // activity, onResume closes it.
                shareRequested = true;
                likePage();
            }
        });

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Every way the dialog closes, including the close icon, ends the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.artigo_webview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        SessionTracker.setup(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(true);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // App cache off plus clearCache(true) makes each visit fetch the page again.
        webView.getSettings().setAppCacheEnabled(false);
        webView.clearCache(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(ArtigoWebviewAtividade.this);
                }
                loadingDialog.show();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(ArtigoWebviewAtividade.this, description, Toast.LENGTH_SHORT).show();
            }
        });

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // pageUrl drops "#content" so that the like key and the LikeView id are the same
            // whichever form of the address was passed.
            link = extras.getString("link", "https://blog.example");
            tag = extras.getString("tag");
            pageUrl = link.replace("#content", "");
        }
        webView.loadUrl(link);
        likeView = (LikeView) findViewById(R.id.like_view);
        likeView.setObjectIdAndType(pageUrl, LikeView.ObjectType.OPEN_GRAPH);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For shared articles the share dialog is shown and the default back handling is skipped.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (tag != null && tag.equalsIgnoreCase(FeedUrls.SHARE_TAG)) {
                showShareDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // There is no break, so after this choice the default handling below still runs.
                if (tag != null && tag.equalsIgnoreCase(FeedUrls.SHARE_TAG)) {
                    showShareDialog();
                } else {
                    finish();
                }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only after the like option was picked and likePage did not fail.
        if(shareRequested){
            finish();
        }
    }
}
