package br.com.lanvato.views.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.devspark.appmsg.AppMsg;

import br.com.galdator.controller.R;

/**
 * Base of the oldest screens of this package (ButterKnife and Volley era): layout by one of the
 * screens' layout methods (0 sets none), the toolbar as action bar, and AppMsg messages.
 */
public class LegacyBaseActivity extends AppCompatActivity {

    protected int getLayoutResource() {
        return 0;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getLayoutResource();
        if (layout == 0) layout = getLayoutId();
        if (layout == 0) layout = getLayoutResId();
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

    public void showMessage(Context context, int textRes) {
        showMessage(context, context.getString(textRes));
    }

    public void showMessage(Context context, CharSequence text) {
        showMessage(context, text, AppMsg.STYLE_INFO);
    }

    public void showMessage(Context context, CharSequence text, AppMsg.Style style) {
        AppMsg.makeText((Activity) context, text, style).show();
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
