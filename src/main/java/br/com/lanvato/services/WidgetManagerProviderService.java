package br.com.lanvato.services;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;

import br.com.galdator.controller.R;
import br.com.lanvato.utils.AppConfig;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.MoneyFormatter;
import br.com.lanvato.views.activities.WidgetIntents;
import br.com.lanvato.views.activities.WidgetManagerProvider;

import core.app.data.dao.BalanceCalculator;
import core.app.data.dao.ExpenseService;
import core.app.data.dao.impl.BalanceCalculatorFactory;
import core.app.data.dao.impl.ExpenseServiceFactory;

import java.util.Calendar;

/**
 * Rebuilds the whole manager widget from current data each time work arrives; the intent's
 * contents are never read.
 */
public class WidgetManagerProviderService extends JobIntentService {
	@Override
    protected void onHandleWork(Intent intent) {
    	//Instancia objetos
    	AppConfig.initialize(this);
        AppConfig.loadConfig(this);
        ExpenseService expenseService = ExpenseServiceFactory.getInstance(this);
        BalanceCalculator balanceCalculator = BalanceCalculatorFactory.getInstance(this);
        
        //Mês atual
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based (January is 0), and this value is passed unchanged to the
        // date and expense lookups.
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        
        //Calcula total de despesas
        String mesAtual = DateUtils.getMonthName(month, this);
        String totalDespesas;
        // Mode 1 shows fixed plus variable expenses, e.g. 300.00 fixed + 45.50 variable gives
        // 345.50; any other mode uses the single month total.
        if(AppConfig.expenseTotalMode == 1) {
			double totalDespFixa = balanceCalculator.getTotal(month, year, expenseService.getFixedExpenses(month, year)).doubleValue();
			double totalDespVar = expenseService.getVariableTotal(month, year).doubleValue();
			totalDespesas = AppConfig.getCurrencySymbol() + MoneyFormatter.format(totalDespFixa + totalDespVar);
		}
		else {
			double totalDesp = expenseService.getMonthTotal(month, year, 0).doubleValue();
			totalDespesas = AppConfig.getCurrencySymbol() + MoneyFormatter.format(totalDesp);
		}
        
        //Configura botoes do widget
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.widget_manager);	    
		// The logo opens the app whether or not the user is logged in.
		remoteViews.setOnClickPendingIntent(R.id.app, WidgetIntents.openAppIntent(this));
		remoteViews.setImageViewResource(R.id.app, R.drawable.ic_logo_notification);
		remoteViews.setImageViewResource(R.id.nova_despesa, R.drawable.ic_add_white_24dp);
		remoteViews.setImageViewResource(R.id.listarDespesa, R.drawable.ic_list_white_24dp);
		remoteViews.setImageViewResource(R.id.graficosDespesa, R.drawable.ic_chart_pie_white_24dp);
		
		//Configura informacoes do widget
		remoteViews.setTextViewText(R.id.mes, mesAtual);
        remoteViews.setTextViewText(R.id.totalDespesas, totalDespesas);
        
        //Check para mostrar a msg para fazer login
        SharedPreferences preference = AppConfig.getPreferences(this);
        // No stored user id means logged out. The login message is shown and opens the app, and
        // the three action buttons get no click handler.
        if (preference.getString("id_usuario", null) == null) { //NAO ESTA LOGADO
        	remoteViews.setViewVisibility(R.id.textNaoLogado, View.VISIBLE);
			remoteViews.setOnClickPendingIntent(R.id.textNaoLogado, WidgetIntents.openAppIntent(this));
        }
        else { //ESTA LOGADO
        	//Configura botoes do app
			remoteViews.setOnClickPendingIntent(R.id.nova_despesa, WidgetIntents.newExpenseIntent(this));
			remoteViews.setOnClickPendingIntent(R.id.listarDespesa, WidgetIntents.listExpensesIntent(this));
			remoteViews.setOnClickPendingIntent(R.id.graficosDespesa, WidgetIntents.chartsIntent(this));
        	// Hides the login message again, because a later update can follow a login.
        	remoteViews.setViewVisibility(R.id.textNaoLogado, View.GONE);
        }

        //Atualiza Widget
		WidgetIntents.updateWidget(this, WidgetManagerProvider.class, remoteViews);
    }	
}
