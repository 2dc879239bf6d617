/*
 * Lets the user pick a daily reminder time from a fixed list, then confirm, cancel or close.
 * onCreate installs the toolbar with a tinted close icon, reads the stored index under the
 * "lembrete" preference, shows the matching horarios_alerta entry on the time button and attaches
 * listeners to the time, positive and negative buttons. The chosen index lives in selectedHour,
 * reachable from outside through static accessors; closing through the toolbar home item logs a
 * cancel event and finishes the activity.
 */
package br.com.lanvato.daily_reminder;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.BaseActivity;

import com.google.android.material.button.MaterialButton;

import shared.core.domain.analytics.EventLogger;
import shared.core.ui.ids.ViewIds;

import java.util.HashMap;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class DailyReminderActivity extends BaseActivity {
    /**
     * An index into the horarios_alerta string array, not a clock hour; 4 is the fallback when no
     * valid number is stored.
     */
    private int selectedHour = 4;
    /**
     * Cache of looked-up views keyed by id, created lazily by findCachedView.
     */
    private HashMap viewCache;

    /**
     * Tints the close drawable with color_on_surface before making it the home indicator; if the
     * drawable cannot be loaded, the action bar is given the raw resource id instead, without
     * tint.
     */
    private final void setupCloseIcon() {
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_close_outlined);
        if (drawable != null) {
            int color = ContextCompat.getColor(this, R.color.color_on_surface);
            Drawable tintedDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(tintedDrawable, color);
            ActionBar supportActionBar = this.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setHomeAsUpIndicator(tintedDrawable);
            }
        } else {
            ActionBar supportActionBar = this.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setHomeAsUpIndicator(R.drawable.ic_close_outlined);
            }
        }

    }

    /**
     * These static accessors expose the private selectedHour and cancelReminder to code outside
     * this class.
     */
    public static final int getSelectedHour(DailyReminderActivity activity) {
        return activity.selectedHour;
    }

    public static final void setSelectedHour(DailyReminderActivity activity, int value) {
        activity.selectedHour = value;
    }

    public static final void onCancel(DailyReminderActivity activity) {
        activity.cancelReminder();
    }

    private final void cancelReminder() {
        EventLogger.log("DAILY_REMINDER_CANCELOU", null, 2, null);
        this.finish();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_daily_reminder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installing the toolbar first gives the later getSupportActionBar calls and
        // setupCloseIcon an action bar to configure.
        this.setSupportActionBar(this.getToolbar());
        ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(null);
        }

        ActionBar supportActionBarHomeUp = this.getSupportActionBar();
        if (supportActionBarHomeUp != null) {
            supportActionBarHomeUp.setDisplayHomeAsUpEnabled(true);
        }

        this.setupCloseIcon();
        String[] horarios_alerta = this.getResources().getStringArray(R.array.horarios_alerta);
        String storedHour = this.preferences.getString("lembrete", "4");
        // A stored value that is not an integer, such as "abc", yields null and falls back to
        // index 4; a numeric value is used unchanged, so it must lie within horarios_alerta or the
        // array lookup below throws ArrayIndexOutOfBoundsException.
        Integer alertatime = storedHour != null?(StringsKt.toIntOrNull(storedHour)):null;
        this.selectedHour = alertatime != null?alertatime.intValue():4;
        Button btnTime = (MaterialButton)this.findCachedView(ViewIds.btnTime);
        btnTime.setText(horarios_alerta[this.selectedHour]);
        ((MaterialButton)this.findCachedView(ViewIds.btnTime)).setOnClickListener(new TimeClickListener(this, horarios_alerta));
        ((MaterialButton)this.findCachedView(ViewIds.btnActionPositive)).setOnClickListener(new PositiveClickListener(this));
        ((MaterialButton)this.findCachedView(ViewIds.btnActionNegative)).setOnClickListener(new NegativeClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(@Nullable MenuItem item) {
        // The toolbar home item cancels the reminder screen, and the item is still passed on to
        // the superclass handler afterwards.
        if(item != null && android.R.id.home == item.getItemId()) {
            this.cancelReminder();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up each id with findViewById once and serves later calls from the cache; an id with no
     * view caches null, so it is looked up again on the next call.
     */
    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }
}
