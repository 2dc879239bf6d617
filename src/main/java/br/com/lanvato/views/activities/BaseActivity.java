package br.com.lanvato.views.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.galdator.controller.R;

/**
 * Base of the older screens of this package. onCreate sets the layout that the screen names
 * (the screens name it under one of four methods; 0 sets none) and installs the view with id
 * toolbar as action bar.
 */
public class BaseActivity extends AppCompatActivity {

    /** The "App" preferences, the file that AppSettings reads; set at onCreate. */
    public SharedPreferences appPreferences;

    /** The same "App" preferences, under the name other screens use. */
    public SharedPreferences pref;

    protected int getLayoutResource() {
        return 0;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        appPreferences = getSharedPreferences("App", MODE_PRIVATE);
        pref = appPreferences;
        super.onCreate(savedInstanceState);
        int layout = getLayoutResource();
        if (layout == 0) layout = getLayoutId();
        if (layout == 0) layout = getLayoutResId();
        if (layout == 0) layout = getContentLayoutId();
        if (layout != 0) {
            setContentView(layout);
            Toolbar toolbar = getToolbar();
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
    }

    public Toolbar getToolbar() {
        return findViewById(R.id.toolbar);
    }

    public void setNavigationIcon(int icon) {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(icon);
        }
    }

    /** True where the status bar takes a colour (Android 5 and later). */
    public boolean canTintStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public void showMessage(Context context, int textRes) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
