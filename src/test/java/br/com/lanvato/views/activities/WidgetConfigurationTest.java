package br.com.lanvato.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import br.com.galdator.controller.R;

/**
 * Placing a quick-action widget: the option picked on the configuration screen is saved for that
 * widget under the type number that AppWidgetProvider and WidgetIntents read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetConfigurationTest {

    @Test
    public void savesChosenActionForTheWidgetAndReturnsOk() {
        Context context = RuntimeEnvironment.getApplication();
        // The accounts store is a singleton that outlives a test; with no Koin here, its accounts' balances can't be read.
        app.database2.CapitalSqliteRepository.getInstance(context).deleteAll();
        int widgetId = shadowOf(AppWidgetManager.getInstance(context))
                .createWidget(AppWidgetProvider.class, R.layout.widget_layout);
        Intent intent = new Intent(context, WidgetConfiguration.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        ActivityController<WidgetConfiguration> controller =
                Robolectric.buildActivity(WidgetConfiguration.class, intent).setup();
        WidgetConfiguration activity = controller.get();

        // "Conta" (the accounts screen) needs no account or card choice.
        activity.findViewById(R.id.layoutViewConta).performClick();
        assertTrue(activity.findViewById(R.id.textViewConcluido).isEnabled());
        activity.findViewById(R.id.textViewConcluido).performClick();

        SharedPreferences prefs = context.getSharedPreferences(
                "com.lanvato.widgets.single_action.id." + widgetId, Context.MODE_PRIVATE);
        assertEquals(1, prefs.getInt("com.lanvato.widgets.action", -1));
        assertEquals("", prefs.getString("com.lanvato.widgets.title", null));

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(widgetId, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cardOptionWithNoCardsSavesTheWidget() {
        Context context = RuntimeEnvironment.getApplication();
        app.database2.CapitalSqliteRepository.getInstance(context).deleteAll();
        ((app.database2.CreditCardDatabase) app.database2.CreditCardDatabase.getInstance(context)).deleteAll();
        int widgetId = shadowOf(AppWidgetManager.getInstance(context))
                .createWidget(AppWidgetProvider.class, R.layout.widget_layout);
        WidgetConfiguration activity = Robolectric.buildActivity(WidgetConfiguration.class, new Intent(context, WidgetConfiguration.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();

        // "Cartao" (a card expense) with no card saved yet.
        activity.findViewById(R.id.layoutViewCartao).performClick();
        activity.findViewById(R.id.textViewConcluido).performClick();

        SharedPreferences prefs = context.getSharedPreferences(
                "com.lanvato.widgets.single_action.id." + widgetId, Context.MODE_PRIVATE);
        assertEquals(0, prefs.getInt("com.lanvato.widgets.action", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
