/*
 * Broadcast receiver for per-transaction reminders. The broadcast extras "tipo" and "id" choose an
 * expense or an income and load it by id. If it is found, a notification opens that record's edit
 * form. The reminder is then cleared by setting lembrete to 0 and saving the record. Both the
 * notification id and the PendingIntent request code are the record id, so reminders for different
 * records stay separate.
 */
package br.com.lanvato.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import br.com.galdator.controller.R;
import br.com.lanvato.models.Expense;
import br.com.lanvato.models.Receita;
import br.com.lanvato.views.activities.FormExpenseActivity;
import br.com.lanvato.views.activities.FormIncomeActivity;

import app.util2.DateUtils;
import app.data.CurrencyUtils;

import java.util.Locale;

import app.repository.MovementDao;
import app.repository.ReportDao;

import app.database2.IncomeDao;
import app.database2.ExpenseSqliteRepository;

import notification.NotificationHelper;

public class NotificacaoTransacaoLembrete extends BroadcastReceiver {

    /**
     * These values must match the "tipo" extra set by whoever schedules the broadcast: 1 selects
     * the expense branch, 2 the income branch.
     */
    public static int expenseType = 1;
    public static int incomeType = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        MovementDao despesaRepositorio = ExpenseSqliteRepository.getInstance(context);
        ReportDao receitaRepositorio = IncomeDao.getInstance(context);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Expense despesa      = null;
        Receita        receita      = null;
        Bundle extras = intent.getExtras();
        // Stays 0 when there are no extras, and then neither branch below runs.
        int tipo = 0;

        if (extras != null) {
            tipo = extras.getInt("tipo");

            // Any tipo other than 1 (including a missing key, read as 0) triggers the income
            // lookup. The income branch still runs only for tipo 2.
            if(tipo == expenseType)
                despesa      = despesaRepositorio.findById(extras.getInt("id"));
            else
                receita      = receitaRepositorio.findById(extras.getInt("id"));
        }

        // Skipped when findById returns null, so no notification is posted and nothing is updated.
        if(tipo == expenseType && despesa != null ) {

            Intent i = new Intent(context, FormExpenseActivity.class);
            // The record id is passed under this key for the form to load the record it should
            // edit.
            i.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", despesa.getId());
            // The record id is the request code, so each record keeps its own PendingIntent. With
            // a shared code, FLAG_UPDATE_CURRENT would overwrite the id extra of earlier
            // reminders.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context, despesa.getId(), i, PendingIntent.FLAG_UPDATE_CURRENT |   PendingIntent.FLAG_IMMUTABLE);

            // The text is the description upper-cased with Locale.US so the result does not depend
            // on the device language. It is followed by " - ", the formatted date, two spaces and
            // the amount with its currency symbol.
            String msg = despesa.getDescricao().toUpperCase(Locale.US) +
                    " - "+ DateUtils.formatDate(despesa.getDataDaDespesa()) +
                    "  "+CurrencyUtils.formatWithSymbol(despesa.getValor());
            NotificationCompat.Builder mBuilder =
                    NotificationHelper.createBuilder(context)
                            .setContentIntent(pendingIntent)
                            .setContentTitle(context.getString(R.string.alerta_despesa))
                            .setContentText(msg)
                            .setSmallIcon(R.drawable.ic_bell_ring_white_24dp)
                            .setAutoCancel(true)
                            .setColor(ContextCompat.getColor(context, R.color.vermelho500));
            notificationManager.notify(despesa.getId(), mBuilder.build());

            // The reminder is cleared only after the notification is posted, and the change is
            // saved so the stored record no longer carries a reminder time.
            despesa.setLembrete(0L);
            despesaRepositorio.update(despesa);
        }

        if(tipo == incomeType && receita != null){

            Intent i = new Intent(context, FormIncomeActivity.class);
            i.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", receita.getId());
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context, receita.getId(), i, PendingIntent.FLAG_UPDATE_CURRENT |   PendingIntent.FLAG_IMMUTABLE);


            // Built in the same format as the expense message, using the income's date and value.
            String msg = receita.getDescricao().toUpperCase(Locale.US) +
                    " - "+ DateUtils.formatDate(receita.getDataReceita()) +
                    "  "+CurrencyUtils.formatWithSymbol(receita.getValor());

            NotificationCompat.Builder mBuilder =
                    NotificationHelper.createBuilder(context)
                            .setContentIntent(pendingIntent)
                            .setContentTitle(context.getString(R.string.alerta_receita))
                            .setContentText(msg)
                            .setAutoCancel(true)
                            .setSmallIcon(R.drawable.ic_bell_ring_white_24dp)
                            .setColor(ContextCompat.getColor(context, R.color.verde500));
            notificationManager.notify(receita.getId(), mBuilder.build());

            // Cleared and saved just as for the expense, marking this reminder as done.
            receita.setLembrete(0L);
            receitaRepositorio.update(receita);
        }
    }


}
