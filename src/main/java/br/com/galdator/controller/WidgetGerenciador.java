package br.com.galdator.controller;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.StringUtils;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Widget que mostra o total de despesas do mês atual.
 */
public class WidgetGerenciador extends AppWidgetProvider {
    String nomeMes;
    int mes;
    int ano;
    DespesaDAO despesaDao;
    SharedPreferences prefsGlobal;
    String MOEDA;

    /**
     * Rebuilds the whole widget on every update: the current month's expense total, the month name
     * and three buttons. The view is pushed by ComponentName, so every instance gets the same
     * content and appWidgetIds is not consulted.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        despesaDao = DespesaDAOImpl.getInstancia(context);
        carregarMes(context);
        BigDecimal valor = despesaDao.getSaldoTotal(mes, ano);
        prefsGlobal = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to the currency symbol resource when the "moeda" preference was never set.
        MOEDA = prefsGlobal.getString("moeda", context.getString(R.string.simbolo_moeda));
        String totaDespesa = MOEDA + " " + StringUtils.formatNumero(valor);
        String data = nomeMes;

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget_despesa);

        // Liga os botões do widget às telas de nova despesa, lista de despesas e ao aplicativo.
        remoteViews.setOnClickPendingIntent(R.id.nova_despesa, chamarTelaNovaDespesa(context));
        remoteViews.setOnClickPendingIntent(R.id.listarDespesa, chamarTelaListaDespesa(context));
        remoteViews.setOnClickPendingIntent(R.id.app, chamarApp(context));
        remoteViews.setTextViewText(R.id.mes, data);
        remoteViews.setTextViewText(R.id.totalDespesas, totaDespesa);
        pushWidgetUpdate(context, remoteViews);

    }

    /**
     * Calendar.MONTH is zero-based. In March mes is 2, and that index is what getSaldoTotal and
     * getNomeMesPorIndex receive.
     */
    private void carregarMes(Context context) {
        mes = Calendar.getInstance().get(Calendar.MONTH);
        ano = Calendar.getInstance().get(Calendar.YEAR);
        nomeMes = DateUtils.getNomeMesPorIndex(mes, context);
    }

    /**
     * Abre a tela para adicionar uma despesa com o layout do widget.
     *
     * @param context contexto da aplicação
     * @return A pendingIntent que abre a atividade.
     */
    public static PendingIntent chamarTelaNovaDespesa(Context context) {


        Intent newDespesa = new Intent(context, DespesaWidgetAtividade.class);

        // All three PendingIntents use request code 0. They stay distinct only because their
        // Intents target different activities. FLAG_CANCEL_CURRENT cancels the one built before,
        // so each update replaces the previous click target.
        PendingIntent pending = PendingIntent.getActivity(context, 0, newDespesa, PendingIntent.FLAG_CANCEL_CURRENT);


        return pending;
    }

    /**
     * Abre o aplicativo.
     *
     * @param context contexto da aplicação
     * @return A pendingIntent que abre a atividade.
     */
    public static PendingIntent chamarApp(Context context) {


        Intent app = new Intent(context, InicioAtividade.class);

        // Intent matching ignores extras, so this PendingIntent matches the one from
        // WidgetSimplesAdd for InicioAtividade with the same request code. Building either one
        // cancels the other.
        PendingIntent pending = PendingIntent.getActivity(context, 0, app, PendingIntent.FLAG_CANCEL_CURRENT);


        return pending;
    }

    /**
     * Vai para a tela de listar as despesas.
     *
     * @param context context da aplicação.
     * @return A pendingIntent que abre a atividade.
     */
    public static PendingIntent chamarTelaListaDespesa(Context context) {

        Intent newDespesa = new Intent(context, ListaDespesaWidgetAtividade.class);

        PendingIntent pending = PendingIntent.getActivity(context, 0, newDespesa, PendingIntent.FLAG_CANCEL_CURRENT);

        return pending;
    }

    /**
     * Renderiza o widget.
     *
     * @param context       Contexto da aplicação.
     * @param remoteViews   Remote views.
     */
    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        ComponentName myWidget = new ComponentName(context, WidgetGerenciador.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(myWidget, remoteViews);

    }


}
