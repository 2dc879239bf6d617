/*
 * Home screen widget provider that shows the current month's expense total, with buttons for
 * adding an expense, listing expenses, opening charts and opening the start screen. onUpdate loads
 * the month from the calendar and asks the DespesaDao for that month's total. It formats the total
 * with the currency symbol from the "App" preferences and attaches the pending intents and a
 * not-logged-in notice. pushViews then sends the result to every instance of this provider.
 */
package br.com.lanvato.views.activities;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import br.com.galdator.controller.R;
import br.com.lanvato.dao.DespesaDao;
import br.com.lanvato.dao.impl.DespesaRepositoryFactory;
import br.com.lanvato.graficos.DistribuicaoGraficoAtividade;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.Formatador;

import java.math.BigDecimal;
import java.util.Calendar;

public class WidgetGerenciador extends AppWidgetProvider {

    /**
     * Filled by loadCurrentMonth on each onUpdate; month follows Calendar.MONTH, so January is 0.
     */
    int month, year;

    DespesaDao summaryService;
    String monthLabel;
    SharedPreferences appPreferences, defaultPreferences;
    String currencySymbol;

    //Click no botão de adicionar despesa vai para DespesaAtividade
    public static PendingIntent createExpensePendingIntent(Context context) {
        Intent intent = new Intent(context, DespesaAtividade.class);
        // Each builder uses its own request code so the four PendingIntents stay distinct.
        // FLAG_UPDATE_CURRENT makes a repeat call reuse the existing one with the new extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 9991, intent, PendingIntent.FLAG_UPDATE_CURRENT );
        return pendingIntent;
    }

    //Click sobre o ícone da aplicação vai para a tela de Inicio
    public static PendingIntent createInicioPendingIntent(Context context) {
        Intent intent = new Intent(context, InicioAtividade.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 9993, intent, PendingIntent.FLAG_UPDATE_CURRENT );
        return pendingIntent;
    }

    //Click no botão de gráficos vai para a DistribuicaoGraficoAtividade
    public static PendingIntent createChartPendingIntent(Context context) {
        Intent intent = new Intent(context, DistribuicaoGraficoAtividade.class);
        intent.putExtra("situacao", context.getString(R.string.todos));
        intent.putExtra("capital", context.getString(R.string.todos));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 9994, intent, PendingIntent.FLAG_UPDATE_CURRENT );
        return pendingIntent;
    }

    //Click no botão Listar Despesas vai para a ListaTransacaoAtividade
    public static PendingIntent createListPendingIntent(Context context) {
        Intent intent = new Intent(context, ListaTransacaoAtividade.class);
        intent.putExtra("tipo", 1);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 9992, intent, PendingIntent.FLAG_UPDATE_CURRENT );
        return pendingIntent;
    }

    @SuppressWarnings("deprecation")
	public static void pushViews(Context context, RemoteViews remoteViews) {
        // Updates by ComponentName, so every placed instance gets the same views, not only the ids
        // passed to onUpdate.
        ComponentName thisWidget = new ComponentName(context, WidgetGerenciador.class);
        AppWidgetManager.getInstance(context).updateAppWidget(thisWidget, remoteViews);
    }

    private void loadCurrentMonth(Context context){
        this.month = Calendar.getInstance().get(Calendar.MONTH);
        this.year = Calendar.getInstance().get(Calendar.YEAR);
        this.monthLabel = DateUtils.getMonthName(this.month,context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        summaryService = DespesaRepositoryFactory.getInstance(context);
        loadCurrentMonth(context);

        BigDecimal result = summaryService.getMonthTotal(this.month,this.year);

        this.defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.appPreferences = context.getSharedPreferences("App", Context.MODE_PRIVATE);
        this.currencySymbol = this.appPreferences.getString("moeda", context.getString(R.string.simbolo_moeda));

        // Currency symbol, a space, then Formatador's text for the total. The symbol falls back to
        // the simbolo_moeda string when "moeda" is unset.
        String communScale = this.currencySymbol + " " + Formatador.format(result);
        String month = this.monthLabel;

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_despesa);
        remoteViews.setOnClickPendingIntent(R.id.nova_despesa, this.createExpensePendingIntent(context));
        remoteViews.setImageViewResource(R.id.nova_despesa, R.drawable.ic_add_white_24dp);
        remoteViews.setOnClickPendingIntent(R.id.listarDespesa, this.createListPendingIntent(context));
        remoteViews.setImageViewResource(R.id.listarDespesa, R.drawable.ic_list_white_24dp);
        remoteViews.setOnClickPendingIntent(R.id.app, this.createInicioPendingIntent(context));
        remoteViews.setImageViewResource(R.id.app, R.drawable.ic_logo);
        remoteViews.setOnClickPendingIntent(R.id.graficosDespesa, this.createChartPendingIntent(context));
        remoteViews.setImageViewResource(R.id.graficosDespesa, R.drawable.ic_chart_pie_white_24dp);

        remoteViews.setTextViewText(R.id.mes, month);
        remoteViews.setTextViewText(R.id.totalDespesas, communScale);

        // A missing id_usuario in the App preferences is treated as logged out: the notice is
        // shown, and tapping it opens the start screen.
        if (this.appPreferences.getString("id_usuario", null) == null) {
            remoteViews.setViewVisibility(R.id.textNaoLogado, View.VISIBLE);
            remoteViews.setOnClickPendingIntent(R.id.textNaoLogado, this.createInicioPendingIntent(context));
        } else {
            remoteViews.setViewVisibility(R.id.textNaoLogado, View.GONE);
        }

        this.pushViews(context, remoteViews);
    }
}
