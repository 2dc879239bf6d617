/*
 * Broadcast receiver that posts an alert for one expense or income. It reads the "tipo" and "id"
 * extras and loads the record through the matching DAO. It then builds a notification with the
 * description, day and month, and value, red for an expense and green for an income. Tapping it,
 * or its view action, opens the matching screen with the record id in "idUpdate". Both branches
 * notify under DespesaSMS.NOTIFICACAO_ID, so a new alert replaces one still shown.
 */
package br.com.brivirix.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;

import br.com.galdator.controller.DespesaAtividade;
import br.com.galdator.controller.R;
import br.com.galdator.controller.ReceitaAtividade;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.ReceitaDAOImpl;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.DespesaSMS;
import br.com.brivirix.model.Receita;

@SuppressLint("DefaultLocale")
public class GerarNotificacao extends BroadcastReceiver
{
    public static int ID_NOTIFICACAO = 1111;

    /**
     * Expected values of the "tipo" extra; any value other than TIPO_DESPESA takes the income
     * branch.
     */
    public static int TIPO_DESPESA = 1;
    public static int TIPO_RECEITA = 2;

    int tipo;

    DespesaDAO despesaDAO;
    ReceitaDAO receitaDAO;

    NotificationCompat.Builder mBuilder;
    NotificationManager mNotifyManager;
    Despesa despesa;
    Receita receita;
    private Bundle extras;

    @Override
    public void onReceive(Context context, Intent intent) {

        despesaDAO = DespesaDAOImpl.getInstancia(context);
        receitaDAO = ReceitaDAOImpl.getInstancia(context);

        extras = intent.getExtras();

        if (extras != null) {
            // Bundle.getInt returns 0 for a missing key, and 0 selects the income branch.
            tipo = extras.getInt("tipo");

            if (tipo == TIPO_DESPESA){
                // A missing "id" extra reads as 0 and is passed to getPorId as it is.
                despesa = despesaDAO.getPorId(extras.getInt("id"));
            }else{
                receita = receitaDAO.getPorId(extras.getInt("id"));
            }
        }

        if ( tipo == TIPO_DESPESA ) {

            Intent intentDespesa = new Intent(context, DespesaAtividade.class);
            intentDespesa.putExtra("idUpdate", despesa.getId());
            PendingIntent pIntentDespesa = PendingIntent.getActivity(context, 0, intentDespesa, 0);

            int color = context.getResources().getColor(R.color.vermelho500);
            // A description "Rent" becomes "RENT - ", then the date from
            // DateUtils.formatDateDiaMes, two spaces and the value from StringUtils.formatNumero.
            String descricao = despesa.getDescricao().toUpperCase() + " - " + DateUtils.formatDateDiaMes(despesa.getDataDaDespesa(),context) + "  " + StringUtils.formatNumero(despesa.getValor());

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentIntent(pIntentDespesa);
            mBuilder.setContentTitle(context.getString(R.string.alerta_despesa)).setContentText(descricao)
                    .setSmallIcon(R.drawable.ic_logo).setColor(color);
            mBuilder.addAction(0, context.getString(R.string.visualizar), pIntentDespesa);
            Notification n = mBuilder.build();
            // Assigning replaces all flags with FLAG_AUTO_CANCEL, which removes the notification
            // once it is tapped.
            n.flags = Notification.FLAG_AUTO_CANCEL;


            NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
            mNotifyManager.notify(DespesaSMS.NOTIFICACAO_ID, n);

        }else{

            // Mirrors the expense branch, with ReceitaAtividade, the green color and the income
            // title.
            Intent intentDespesa = new Intent(context, ReceitaAtividade.class);
            intentDespesa.putExtra("idUpdate", receita.getId());
            PendingIntent pIntentDespesa = PendingIntent.getActivity(context, 0, intentDespesa, 0);

            int color = context.getResources().getColor(R.color.verde500);
            String descricao = receita.getDescricao().toUpperCase() + " - " + DateUtils.formatDateDiaMes(receita.getDataReceita(),context) + "  " + StringUtils.formatNumero(receita.getValor());

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentIntent(pIntentDespesa);
            mBuilder.setContentTitle(context.getString(R.string.alerta_receita)).setContentText(descricao)
                    .setSmallIcon(R.drawable.ic_logo).setColor(color);
            mBuilder.addAction(0, context.getString(R.string.visualizar), pIntentDespesa);
            Notification n = mBuilder.build();
            n.flags = Notification.FLAG_AUTO_CANCEL;


            NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
            mNotifyManager.notify(DespesaSMS.NOTIFICACAO_ID, n);
        }

    }



}
