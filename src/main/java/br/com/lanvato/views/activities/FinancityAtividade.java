/*
 * Hands off to the app with package br.com.lanvato.financity when it is installed, then closes.
 * Otherwise it shows a screen whose button opens that app's Play Store page and whose back text
 * opens SubscriptionActivity.
 */
package br.com.lanvato.views.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity;

@SuppressLint("SetJavaScriptEnabled")
public class FinancityAtividade extends Activity {

    /**
     * Returns true only when the package manager gives a launch intent and it is started. A
     * missing app yields a null intent and any exception is swallowed, and both return false.
     */
    public boolean launchFinancity() {
        boolean ret =false;

        PackageManager manager = getPackageManager();
        try {
            Intent i = manager.getLaunchIntentForPackage("br.com.lanvato.financity");
            if (i != null) {
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(i);
                ret = true;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.financity);
        // finish does not end onCreate, so the lookups and listeners below still run after a
        // successful launch.
        if (launchFinancity()) {
            finish();
        }

        Button btn = (Button) findViewById(R.id.buttonFinancity);
        TextView textVoltar = (TextView) findViewById(R.id.textBack);
        textVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscriptionActivity.start(FinancityAtividade.this, null);
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=br.com.lanvato.financity"));
                startActivity(intent);
                // The screen closes as soon as the store page is requested.
                finish();
            }
        });

    }
}
