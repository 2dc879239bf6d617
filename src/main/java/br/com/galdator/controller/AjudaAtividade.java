/*
 * Shows a help site in a WebView with JavaScript on and the cache cleared, and keeps its own back
 * history. A WebViewClient toggles the "abrir_site_completo" flag in the "App" preferences.
 * Reaching the switch page in normal mode sets the flag, and a finished page in switch mode clears
 * it. onCreate reads that flag into needSwitch and uses it to pick the first URL. A touch listener
 * pushes the last finished URL onto previous, and onBackPressed pops from that list.
 */
package br.com.galdator.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class AjudaAtividade extends Activity {
    WebView myWebView;
    ProgressDialog pd;
    boolean needSwitch;
    /**
     * URLs recorded on touch, newest last; an entry equal to the current top is not pushed again.
     */
    private List<String> previous = new ArrayList<String>();
    /**
     * URL of the last page that finished loading; null until the first page finishes.
     */
    private String mLastUrl;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ajuda);

        // The dialog shows at once. onPageFinished dismisses it and sets pd to null, so
        // onPageStarted can show it again only before the first page finishes.
        pd = ProgressDialog.show(AjudaAtividade.this, getString(R.string.aguarde),
                getString(R.string.abrindo_ajuda) + "...");

        myWebView = (WebView) findViewById(R.id.webview);
        myWebView.getSettings().setJavaScriptEnabled(true);

        myWebView.getSettings().setAppCacheEnabled(false);
        myWebView.clearCache(true);
        myWebView.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(AjudaAtividade.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Reaching the switch page in normal mode stores true, so the next launch loads
                // the switch URL directly. In switch mode needSwitch is true and the flag is left
                // alone here.
                if (url.equals(
                        "https://ajuda.example/hc/pt-br/mobile/switch") && !needSwitch) {

                    SharedPreferences pref = getSharedPreferences("App", 0);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("abrir_site_completo", true);
                    editor.commit();
                }

                if (pd != null) {
                    pd.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (pd != null) {
                    pd.dismiss();
                    pd = null;
                }
                mLastUrl = url;

                // In switch mode the flag is cleared after a page finishes, so the following
                // launch opens the site root unless the switch page is reached again.
                if (needSwitch) {
                    SharedPreferences pref = getSharedPreferences("App", 0);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("abrir_site_completo", false);
                    editor.commit();
                }
            }
        });

        // needSwitch is read after the client is installed but before the first loadUrl, so every
        // callback already sees the right mode.
        SharedPreferences pref = getSharedPreferences("App", 0);
        needSwitch = pref.getBoolean("abrir_site_completo", false);

        if (needSwitch) {
            myWebView.loadUrl("https://ajuda.example/hc/pt-br/mobile/switch");
        } else {
            myWebView.loadUrl("https://ajuda.example");
        }

        myWebView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                WebView.HitTestResult hr = ((WebView) v).getHitTestResult();

                // The URL pushed is the page shown when the touch happens, so a tap on a link
                // records the page being left. Example: two taps on A, then the user navigates to
                // B, gives previous = [A]. Back on B skips nothing, loads A and empties the list.
                if (hr != null && mLastUrl != null
                        && (previous.isEmpty() || !previous.get(previous.size() - 1).equals(mLastUrl))) {

                    previous.add(mLastUrl);

                }
                // Returning false lets the WebView still handle the touch for scrolling and link
                // taps.
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The dialog can still be open if no page ever finished.
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
        super.onDestroy();
    }

    /**
     * Back skips recorded entries equal to the current page, then reloads the newest recorded URL
     * and drops it; the activity closes only once the list is empty.
     */
    public void onBackPressed() {

        int size = previous.size();
        while (size > 0 && previous.get(size - 1).equals(mLastUrl)) {
            previous.remove(size - 1);
            size--;
        }
        if (size > 0) {
            myWebView.loadUrl(previous.get(size - 1));
            previous.remove(size - 1);
        } else {
            super.onBackPressed();
        }
    }

}
