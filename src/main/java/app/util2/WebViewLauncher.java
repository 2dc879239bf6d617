/*
 * Opens a URL in the in-app web view activity after adding two fixed query parameters to it.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;

import br.com.lanvato.views.activities.WebViewActivity;

public class WebViewLauncher {

    public static void openWebView(Context context, String url) {
        // If the URL already has a '?', the parameters are added after '&'; otherwise a '?' starts
        // a query, so the URL ends with a single query.
        if (url.contains("?")) {
            url += "&origem=exampleappandroid&barra=esconder";
        } else {
            url += "?origem=exampleappandroid&barra=esconder";
        }
        Intent myIntent = new Intent(context, WebViewActivity.class);
        myIntent.putExtra("link", url);
        context.startActivity(myIntent);
    }

    public static void openWebViewWithTitle(Context context, String url, String title) {
        if (url.contains("?")) {
            url += "&origem=exampleappandroid&barra=esconder";
        } else {
            url += "?origem=exampleappandroid&barra=esconder";
        }
        Intent myIntent = new Intent(context, WebViewActivity.class);
        myIntent.putExtra("link", url);
        // Same as openWebView, plus a title extra for the activity.
        myIntent.putExtra("title", title);
        context.startActivity(myIntent);
    }

}
