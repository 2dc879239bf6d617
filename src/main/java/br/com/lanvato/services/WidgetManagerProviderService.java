/*
 * Rebuilds the manager home-screen widget with the current month's name and an expense total, then
 * pushes it to every instance of WidgetManagerProvider. Settings are loaded first because both the
 * total's mode and the currency prefix come from AppSettings. Icons are set on every run, but the
 * add, list and chart buttons get click actions only when the "App" preferences hold a user id.
 */
package br.com.lanvato.services;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;

import br.com.galdator.controller.R;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import app.database2.ExpenseSqliteRepository;
import app.database2.FixedExpenseDatabase;
import app.repository.BudgetDao;
import app.repository.MovementDao;
import app.settings.AppSettings;
import app.settings.MoneyFormatter;
import app.util2.DateUtils;
import app.util2.FilterLabels;
import app.fixedtransfer.WidgetIntents;
import br.com.lanvato.models.Expense;
import br.com.lanvato.views.activities.WidgetManagerProvider;

import java.util.Calendar;

/**
 * Runs as a JobIntentService, so onHandleWork executes on a background thread and the repository
 * queries below stay off the main thread.
 */
public class WidgetManagerProviderService extends JobIntentService {
	@Override
    protected void onHandleWork(Intent intent) {
    	//Instancia objetos
        AppSettings.loadSettings(this);
        MovementDao expenseService = ExpenseSqliteRepository.getInstance(this);
        BudgetDao balanceCalculator = FixedExpenseDatabase.getInstance(this);
        
        //Mês atual
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based (January is 0), and this same value goes to getMonthName
        // and to every sum query.
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        
        //Calcula total de despesas
        String mesAtual = DateUtils.getMonthName(month, this);
        String totalDespesas;
        // Mode 1 (the "soma_tela_inicial" setting) shows fixed plus variable expenses, e.g. 300.00
        // fixed + 45.50 variable gives 345.50: the fixed expenses not yet launched this month plus
        // every expense launched in it. Any other mode uses the month's paid total.
        if(AppSettings.homeSummary == 1) {
			// Both totals are converted to double before being added, so the sum below is done in
			// floating point rather than in the repositories' own number type.
			double totalDespFixa = balanceCalculator.sumByTags(month, year, FilterLabels.allLabel, expenseService.findTagNames(month, year)).doubleValue();
			// Pending expenses count in this mode, alongside the ones marked EFETUADA.
			double totalDespVar = expenseService.sumByMonth(month, year, Expense.EFETUADA)
					.add(expenseService.sumByMonth(month, year, Expense.PENDENTE)).doubleValue();
			// The currency string is put directly in front of the formatted number, with no
			// separator added here.
			totalDespesas = AppSettings.getCurrency() + MoneyFormatter.formatDouble(totalDespFixa + totalDespVar);
		}
		else {
			// Only EFETUADA expenses are summed here, so pending ones are left out of the total.
			double totalDesp = expenseService.sumByMonth(month, year, Expense.EFETUADA).doubleValue();
			totalDespesas = AppSettings.getCurrency() + MoneyFormatter.formatDouble(totalDesp);
		}
        
        //Configura botoes do widget
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.widget_manager);	    
		// The logo opens the splash screen whether or not a user is logged in.
		remoteViews.setOnClickPendingIntent(R.id.app, WidgetIntents.splashPendingIntent(this));
		remoteViews.setImageViewResource(R.id.app, R.drawable.ic_logo_notification);
		remoteViews.setImageViewResource(R.id.nova_despesa, R.drawable.ic_add_white_24dp);
		remoteViews.setImageViewResource(R.id.listarDespesa, R.drawable.ic_list_white_24dp);
		remoteViews.setImageViewResource(R.id.graficosDespesa, R.drawable.ic_chart_pie_white_24dp);
		
		//Configura informacoes do widget
		remoteViews.setTextViewText(R.id.mes, mesAtual);
        remoteViews.setTextViewText(R.id.totalDespesas, totalDespesas);
        
        //Check para mostrar a msg para fazer login
        SharedPreferences preference = getSharedPreferences("App", Context.MODE_PRIVATE);
        // A missing "id_usuario" entry in the "App" preferences is treated as logged out.
        if (preference.getString("id_usuario", null) == null) { //NAO ESTA LOGADO
        	remoteViews.setViewVisibility(R.id.textNaoLogado, View.VISIBLE);
			remoteViews.setOnClickPendingIntent(R.id.textNaoLogado, WidgetIntents.splashPendingIntent(this));
        }
        else { //ESTA LOGADO
        	//Configura botoes do app
			remoteViews.setOnClickPendingIntent(R.id.nova_despesa, WidgetIntents.quickTransactionPickerPendingIntent(this));
			remoteViews.setOnClickPendingIntent(R.id.listarDespesa, WidgetIntents.mainPath9PendingIntent(this));
			remoteViews.setOnClickPendingIntent(R.id.graficosDespesa, WidgetIntents.mainPathPendingIntent(this));
        	// The three action buttons get click targets only in this branch, so a logged-out
        	// update leaves them without one.
        	remoteViews.setViewVisibility(R.id.textNaoLogado, View.GONE);
        }

        //Atualiza Widget
		AppWidgetManager.getInstance(this).updateAppWidget(new ComponentName(this, WidgetManagerProvider.class), remoteViews);
    }	
}
