package br.com.galdator.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.devspark.appmsg.AppMsg;

/**
 * Base of the older version's screens: onCreate sets the layout of getLayoutResource (0 sets
 * none) and its toolbar; init and postInit are the screens' setup steps, which they call
 * themselves. Flags are kept in the "App" preferences.
 */
public class BaseAtividadeCompat extends AppCompatActivity {

    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getLayoutResource();
        if (layout != 0) {
            setContentView(layout);
            Toolbar toolbar = getToolbar();
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
    }

    public void init() {
    }

    public void postInit() {
    }

    public void initUI() {
    }

    public Toolbar getToolbar() {
        return findViewById(R.id.toolbar);
    }

    public void setActionBarIcon(int icon) {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(icon);
        }
    }

    public void message(Activity activity, int textRes) {
        message(activity, activity.getString(textRes));
    }

    public void message(Activity activity, CharSequence text) {
        message(activity, text, AppMsg.STYLE_INFO);
    }

    public void message(Activity activity, CharSequence text, AppMsg.Style style) {
        AppMsg.makeText(activity, text, style).show();
    }

    private SharedPreferences preferences() {
        return getSharedPreferences("App", MODE_PRIVATE);
    }

    /** Clears a one-time flag. */
    public void salvarPref(String key) {
        salvarPref(key, false);
    }

    public void salvarPref(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public boolean isAndroid4x() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public boolean isAndroidKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public boolean isAndroidLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public float convertDpToPixel(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
