/*
 * Activity that shows the help site in a WebView with its own back history. A touch pushes the
 * current page onto that history before a link can navigate, and the back button pops that list
 * instead of the WebView's history. A flag in the "App" preferences picks the start page, and the
 * page callbacks keep that flag in step.
 */
package br.com.lanvato.views.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import br.com.galdator.controller.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled") 
public class AjudaAtividade extends Activity {
	WebView webView;
	ProgressDialog progressDialog;
	boolean openFullSiteMode;
	private List<String> history = new ArrayList<String>();
	private String currentUrl;

	@Override
	public void onBackPressed() {
		// Drops the entries equal to the page on screen, then loads and removes the last one. With
		// history [A, B] on page B, B is dropped, A is loaded and the history ends empty, so the
		// next back closes the activity.
		int historySize = history.size();
		while (historySize > 0 && history.get(historySize - 1).equals(currentUrl)) {
			history.remove(historySize - 1);
			historySize--;
		}
		if (historySize > 0) {
			webView.loadUrl(history.get(history.size() - 1));
			history.remove(history.size() - 1);
		} else
			super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajuda);

		progressDialog = ProgressDialog.show(this, getString(R.string.aguarde), getString(R.string.abrindo_ajuda) + "...");

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.clearCache(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) { //End loading
				// The dialog is set to null once the first page finishes, so it covers only the
				// first load; later page starts find it null.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				
				currentUrl = url;

				// Verifica se há necessidade de salvar que o próximo acesso será feito pelo site completo
				if (openFullSiteMode) {
					// Opening in full mode clears the flag, so the next visit starts from the
					// normal help home.
					SharedPreferences.Editor editor = getSharedPreferences("App", Context.MODE_PRIVATE).edit();
					editor.putBoolean("abrir_site_completo", false);
					editor.commit();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) { //Begin loading
				// Verifica se o site acessado é o ajuda em modo completo
				if (url.equals("https://helpcenter.example/hc/pt-br/mobile/switch") && !openFullSiteMode) {
					// Reaching the switch page from normal mode sets the flag, so the next launch
					// opens the full site directly.
					SharedPreferences.Editor editor = getSharedPreferences("App", Context.MODE_PRIVATE).edit();
					editor.putBoolean("abrir_site_completo", true);
					editor.commit();
				}

				if (progressDialog != null)
					progressDialog.show();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(AjudaAtividade.this, description, Toast.LENGTH_SHORT).show();
			}
		});

		// Procura o valor da opção "Abrir ajuda em modo completo"
		openFullSiteMode = getSharedPreferences("App", Context.MODE_PRIVATE).getBoolean("abrir_site_completo", false);
		
		// The flag is read once, in onCreate, and the callbacks compare against this value rather
		// than the stored one.
		if (openFullSiteMode)
			webView.loadUrl("https://helpcenter.example/hc/pt-br/mobile/switch");
		else
			webView.loadUrl("https://helpcenter.example");
		
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				WebView.HitTestResult result = ((WebView) view).getHitTestResult();
				// Skips the push when no page has finished loading yet, or when the top entry
				// already equals the current page, so repeated taps on one page add it only once.
				if (result != null) {
					if (currentUrl != null
							&& (history.isEmpty() || !history.get(history.size() - 1).equals(currentUrl)))
						history.add(currentUrl);
				}
				// Returning false lets the WebView still handle the touch.
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}
}
