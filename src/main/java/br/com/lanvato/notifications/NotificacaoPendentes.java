/*
 * Broadcast receiver for the daily reminder. It checks four stores for items due today: pending
 * expenses, fixed expenses not yet launched this month, pending incomes and active cards whose
 * invoice is due. If the "notificar_despesas" preference is on (it defaults to true), it posts one
 * summary notification (id 2). The text, colour and "tipo" extra of that notification follow which
 * kinds are pending. A card falling due gets its own notification (id 5) whatever the preference
 * says. Both notifications open screens stacked over ListaTransacaoAtividade.
 */
package br.com.lanvato.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import br.com.galdator.controller.R;
import br.com.lanvato.creditcard.list.CreditCardListActivity;
import br.com.lanvato.views.activities.ListaTransacaoAtividade;

import app.repository.MovementDao;
import app.repository.BudgetDao;
import app.repository.ReportDao;

import app.database2.IncomeDao;
import app.database2.CreditCardDatabase;
import app.database2.ExpenseSqliteRepository;
import app.database2.FixedExpenseDatabase;

import app.data.dao.AccountDataSource;

import notification.NotificationHelper;

import java.util.Calendar;
import java.util.Date;

import app.model.Wallet;
import app.util2.DateUtils;

public class NotificacaoPendentes extends BroadcastReceiver {

    /***
     * Exibir notificação na barra de notificação. Responsável por exibir as notificações diárias da barra de notificação
     */
    public void showNotification(Context context, Intent intent, String msg, int color)
    {

        TaskStackBuilder stackBuilder =
                TaskStackBuilder.create(context);

        stackBuilder.addParentStack(ListaTransacaoAtividade.class);
        stackBuilder.addNextIntent(intent);

        // Request code 0 with FLAG_UPDATE_CURRENT matters here: intents that differ only in their
        // "tipo" extra are equal as PendingIntents. Without the flag, a stale extra from an
        // earlier day could be reused.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_UPDATE_CURRENT |   PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder =
                NotificationHelper.createBuilder(context)
                        .setSmallIcon(R.drawable.ic_pin_white_24dp)
                        .setContentIntent(resultPendingIntent)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(msg)
                        .setColor(color)
                        .setAutoCancel(true);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 2, so each day's summary replaces the previous one.
        notificationManager.notify(2, mBuilder.build());
    }

    public void showCreditCardNotification(Context context){
        Intent resultIntent = new Intent(context, CreditCardListActivity.class);

        TaskStackBuilder stackBuilder =
                TaskStackBuilder.create(context);

        // The card screen opens over ListaTransacaoAtividade's parent stack rather than its own.
        stackBuilder.addParentStack(ListaTransacaoAtividade.class);
        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_UPDATE_CURRENT |   PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder =
                NotificationHelper.createBuilder(context)
                        .setSmallIcon(R.drawable.ic_credit_card_white_24dp)
                        .setContentIntent(resultPendingIntent)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(context.getString(R.string.pagar_cartao))
                        .setColor(ContextCompat.getColor(context, R.color.teal500))
                        .setAutoCancel(true);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 5 differs from the summary's id 2, so both notifications can be shown together.
        notificationManager.notify(5, mBuilder.build());
    }

    /***
     * Método para o sistema operacional saber quando chamar esse serviço
     * (o qual dispara as notificações do aplicativo na barra de notificação)
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        StringBuilder outMsg = new StringBuilder();

        MovementDao despesaRepositorio = ExpenseSqliteRepository.getInstance(context);
        BudgetDao orcamentoRepositorio = FixedExpenseDatabase.getInstance(context);
        ReportDao receitaRepositorio = IncomeDao.getInstance(context);
        AccountDataSource cartaoRepositorio = CreditCardDatabase.getInstance(context);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // All four checks run before the preference is read, so the queries happen even when
        // summaries are turned off.
        boolean haveExpenses = hasPendingExpenses(despesaRepositorio);
        boolean haveBudgets = hasPendingFixedExpenses(orcamentoRepositorio, despesaRepositorio);
        boolean haveIncomes = hasPendingIncomes(receitaRepositorio);
        boolean haveCreditCard = hasCardDueToday(cartaoRepositorio);
        // Em caso do usuario querer receber notificações
        if (prefs.getBoolean("notificar_despesas", true)) {

            boolean enviarMsg = true;
            // Every branch that sends a message sets its own colour, so this initial value is not
            // what gets shown.
            int color = ContextCompat.getColor(context, R.color.azul500);
            // i stays null only in the branch that clears enviarMsg, so showNotification is never
            // called with a null intent.
            Intent i = null;

            /**
             * 1 - Se existirem despesas ou orçamentos e não existirem receitas
             * exibir na notificação mensagem de despesas
             */
            if ((haveExpenses || haveBudgets) && !haveIncomes) {
                outMsg.append(context.getString(R.string.notification_expenses_only));

                i = new Intent(context, ListaTransacaoAtividade.class);

                i.putExtra("tipo",1);
                color = ContextCompat.getColor(context, R.color.vermelho500);
            }
            /**
             * 2 - Se existirem apenas receitas
             * exibir na notificação mensagem de receitas
             */
            else if (haveIncomes && !haveExpenses && !haveBudgets) {
                outMsg.append(context.getString(R.string.notification_incomes_only));

                i = new Intent(context, ListaTransacaoAtividade.class);

                i.putExtra("tipo",2);
                color = ContextCompat.getColor(context, R.color.verde500);
            }
            /**
             * 3 - Se não existirem despesas, orçamentos nem receitas
             * nenhuma notificação.
             */
            else if (!haveExpenses && !haveBudgets) {
                enviarMsg = false;
            }
            /**
             * 4 - Caso contrário exibir mensagem de despesas e receitas
             */
            else{
                outMsg.append(context.getString(R.string.notification_expenses_and_incomes));

                i = new Intent(context, ListaTransacaoAtividade.class);

                i.putExtra("tipo",0);
                color = ContextCompat.getColor(context, R.color.azul500);
            }

            if (enviarMsg)
                this.showNotification(context, i, outMsg.toString(), color);
        }
        // Checked outside the preference block, so card reminders are not turned off by
        // "notificar_despesas".
        if(haveCreditCard){
            this.showCreditCardNotification(context);
        }

    }

    /** True when an expense dated today is still pending (pago = PENDENTE, not on a card). */
    private static boolean hasPendingExpenses(MovementDao expenses) {
        try {
            // The range is the start to the end of the current day. Any exception is logged and
            // treated as "nothing pending", so a failed query cannot stop the other checks.
            return !expenses.findSummariesOrFail(DateUtils.startOfDay(new Date()), DateUtils.endOfDay(new Date())).isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** True when an income dated today is still pending. */
    private static boolean hasPendingIncomes(ReportDao incomes) {
        try {
            // The same day range and the same rule of returning false on failure as the expense
            // check.
            return !incomes.findSummariesOrFail(DateUtils.startOfDay(new Date()), DateUtils.endOfDay(new Date())).isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when a fixed expense falls due today and has not been launched this month: the ids
     * already launched this month are left out of the fixed-expense lookup.
     */
    private static boolean hasPendingFixedExpenses(BudgetDao fixedExpenses, MovementDao expenses) {
        Calendar today = Calendar.getInstance();
        // The month comes from Calendar.MONTH, which counts from 0. This check has no catch, so an
        // exception here propagates out of onReceive.
        return !fixedExpenses.findByDayAndTags(today, null, null, null,
                expenses.findTagNames(today.get(Calendar.MONTH), today.get(Calendar.YEAR))).isEmpty();
    }

    /** True when an active credit card's invoice falls due today. */
    private static boolean hasCardDueToday(AccountDataSource cards) {
        // Only the day of the month is compared against each active card's due day, and the loop
        // stops at the first match.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        for (Wallet card : cards.getActive()) {
            if (card.getDiaVencimento() == day) {
                return true;
            }
        }
        return false;
    }
}
