/*
 * Reacts to incoming SMS broadcasts by turning a bank message into a pending expense and posting a
 * notification to import it. onReceive checks the reading preference and a stored user id. lerSms
 * then takes the body from the intent's PDUs, or failing that from the newest inbox row, and picks
 * a parser on DespesaSMS by keywords in the body. When a record results, a web call asks for a
 * category id. Its success listener, its error listener and the offline branch each end in
 * gerarNotificacao, which saves the record and builds the notification. State passes between these
 * steps, including across the asynchronous callbacks, through instance fields.
 */
package br.com.calleza.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.core.app.NotificationCompat;
import android.telephony.SmsMessage;
import android.util.Log;

import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.DespesaAtividade;
import br.com.galdator.controller.DespesaCartaoAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.DespesaSMSDAO;
import br.com.brivirix.dao.impl.DespesaSMSDAOImpl;
import br.com.brivirix.dao.impl.TipoDespesaDAOImpl;
import br.com.brivirix.model.DespesaSMS;
import br.com.brivirix.model.TipoDespesa;
import br.com.brivirix.sync.MyStringRequest;
import util.keys.ConnectionChecker;
import br.com.brivirix.utils.CoresUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SmsBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = SmsBroadcastReceiver.class.getSimpleName();

	public static final String SMS_CONTENT = "sms_content";

	private Bundle bundle;
	private Intent intent;
	private String smsBody;
	NotificationManager mNotifyManager;
	private Context context;
	DespesaSMSDAO despesaSMSDAO;
	private DespesaSMS despesaSMS;
	SharedPreferences pref;
	SharedPreferences prefsGlobal;
	/**
	 * Category id returned by the web service; it stays 0 when no reply sets it, and
	 * gerarNotificacao treats any value not above 0 as no category.
	 */
	int tipoDespesaIdWeb;
	PendingIntent pIntentDespesa;
	PendingIntent pIntentDespesaCartao;
	/**
	 * Id attached to the parsed record: either the last stored record's id plus one, or the inbox
	 * row's _id.
	 */
	private int idSms;

	// Web Service
	private DefaultRetryPolicy myDefaultRetryPolicy;
	private RequestQueue mRequestQueue;

	@Override
	public void onReceive(Context context, Intent intent) {

		bundle = intent.getExtras();

		// Exceptions thrown synchronously while reading or parsing end here without a
		// notification; the network callbacks run later and are outside this catch.
		try {

			prefsGlobal = PreferenceManager.getDefaultSharedPreferences(context);
			// Reading is on unless the user has turned this preference off, since the default is
			// true.
			boolean sms_habilitado = prefsGlobal.getBoolean("leitura_sms", true);
			if (sms_habilitado) {

				this.context = context;
				this.intent = intent;
				pref = context.getSharedPreferences("App", Context.MODE_PRIVATE);
				prefsGlobal = PreferenceManager.getDefaultSharedPreferences(context);
				String idUsuario = pref.getString("id_usuario", null);
				// Without a stored user id nothing is read or notified.
				if (idUsuario != null) {
					lerSms();
				}

			}

		} catch (Exception e) {
		}
	}

	private void lerSms() {

		Log.i(TAG, "Intent recieved: " + intent.getAction());
		// This DAO, kept in a field, is the one gerarNotificacao later uses to store the record.
		despesaSMSDAO = DespesaSMSDAOImpl.getInstance(context);

		if (bundle != null) {

			// The standard "pdus" extra holds one raw byte array per message part.
			final Object[] pdusObj = (Object[]) bundle.get("pdus");
			// When a broadcast carries several PDUs, their bodies are joined in order into smsBody
			// and idSms keeps the value from the last one.
			for (int i = 0; i < pdusObj.length; i++) {

				SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);

				currentMessage.getDisplayOriginatingAddress();

				try {
					// Predicts the id the record will get as the last stored id plus one; if the
					// lookup throws, idSms keeps its current value.
					idSms = DespesaSMSDAOImpl.getInstance(context).getUltimoAdd().getId() + 1;
				} catch (Exception e) {
				}

				String parte = currentMessage.getDisplayMessageBody();
				smsBody = smsBody == null ? parte : smsBody + parte;
			}
		}

		if (smsBody == null) {

			// Fallback when the intent carried no message parts: the newest inbox row by date
			// supplies both body and id.
			Cursor c = context.getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, "date desc");

			// With an empty inbox smsBody stays null, so the keyword test below throws and the
			// catch in onReceive ends the broadcast.
			if (c.moveToFirst()) {
				smsBody = c.getString(c.getColumnIndex("body"));
				idSms = c.getInt(c.getColumnIndex("_id"));
			}
			c.close();
		}

		// Cleared so that a record left by an earlier run cannot be notified when no keyword
		// matches.
		despesaSMS = null;

		// Keywords are matched on an upper-cased copy and the first match wins, so order matters:
		// the card keyword tested second contains the one tested third and must stay ahead of it.
		// A body matching none leaves despesaSMS null, and nothing further happens.
		if (smsBody.toUpperCase().contains("BB")) {
			despesaSMS = DespesaSMS.processarRegistroBancoBrasil(smsBody, idSms);
		} else if (smsBody.toUpperCase().contains("ITAUCARD")) {
			despesaSMS = DespesaSMS.processarRegistroBancoPerson(smsBody, idSms);
		} else if (smsBody.toUpperCase().contains("ITAU")) {
			despesaSMS = DespesaSMS.processarRegistroBancoItau(smsBody, idSms);
		} else if (smsBody.toUpperCase().contains("SANTANDER")) {
			despesaSMS = DespesaSMS.processarRegistroBancoSantander(smsBody, idSms);
		} else if (smsBody.toUpperCase().contains("BRADESCO")) {
			despesaSMS = DespesaSMS.processarRegistroBancoBradesco(smsBody, idSms);
		} else if (smsBody.toUpperCase().contains("PERSON") || smsBody.toUpperCase().contains("UNICLASS") || smsBody.toUpperCase().contains("CREDICARD")) {
			despesaSMS = DespesaSMS.processarRegistroBancoPerson(smsBody, idSms);
		} else if (smsBody.toUpperCase().contains("CAIXA")) {
			despesaSMS = DespesaSMS.processarRegistroBancoCaixa(smsBody, idSms);
		} else if (smsBody.toUpperCase().contains("PORTO SEGURO")) {
			despesaSMS = DespesaSMS.processarRegistroBancoPortoSeguro(smsBody, idSms);
		} else if (smsBody.toUpperCase().contains("HSBC")) {
			despesaSMS = DespesaSMS.processarRegistroBancoHSBC(smsBody, idSms);
		}

		if (despesaSMS != null) {
			// 3000 ms timeout with one retry and a backoff multiplier of 1.0, so at most two
			// attempts of about 3 s each.
			myDefaultRetryPolicy = new DefaultRetryPolicy(3000, 1, 1.0f);
			// A queue is created for each broadcast and stopped once the reply or error arrives,
			// or right away when offline.
			mRequestQueue = Volley.newRequestQueue(context);

			// When offline, the notification is posted at once without a category.
			if (new ConnectionChecker(context).isConnected()) {

				// The parsed description is URL-encoded and sent with the user id held in
				// BaseAtividade.
				String url = String.format("https://app.financas.example/api/DespesasRest/CategorizarDespesa?descricao=%s&usuarioId=%s", Uri.encode(despesaSMS.getDescricao()), BaseAtividade.ID_USUARIO);
				MyStringRequest getRequest = new MyStringRequest(Request.Method.GET, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						mRequestQueue.stop();
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A reply that is not JSON or lacks an integer tipoDespesaId throws
							// here, and then the notification is posted without a category.
							tipoDespesaIdWeb = jsonObject.getInt("tipoDespesaId");
							gerarNotificacao();
						} catch (JSONException e) {
							gerarNotificacao();
						} catch (Exception e) {

						}
					}
				}, erroListener) {

				};
				getRequest.setRetryPolicy(myDefaultRetryPolicy);
				mRequestQueue.add(getRequest);
			} else {
				mRequestQueue.stop();
				gerarNotificacao();
			}

		}
	}

	private void gerarNotificacao() {

		// The record is saved before the notification, and its id is read back as the last added
		// one, which assumes no other insert came in between.
		despesaSMSDAO.adicionar(despesaSMS);
		int id = despesaSMSDAO.getUltimoAdd().getId();

		Intent intentDespesa = new Intent(context, DespesaAtividade.class);
		intentDespesa.putExtra("importarSms", smsBody);
		intentDespesa.putExtra("idSms", id);
		intentDespesa.putExtra("tipoDespesaIdWeb", tipoDespesaIdWeb);
		// A unique action makes each intent differ under Intent.filterEquals, so getActivity with
		// request code 0 creates a new PendingIntent carrying these extras instead of returning an
		// older one.
		intentDespesa.setAction("actionstring" + System.currentTimeMillis());
		pIntentDespesa = PendingIntent.getActivity(context, 0, intentDespesa, 0);

		Intent intentDespesaCartao = new Intent(context, DespesaCartaoAtividade.class);
		intentDespesaCartao.putExtra("importarSms", smsBody);
		intentDespesaCartao.putExtra("idSms", id);
		intentDespesaCartao.putExtra("tipoDespesaIdWeb", tipoDespesaIdWeb);
		intentDespesaCartao.setAction("actionstring" + System.currentTimeMillis());
		pIntentDespesaCartao = PendingIntent.getActivity(context, 0, intentDespesaCartao, 0);

		// Red is the default color; it is replaced only when the web category maps to a local
		// category, whose stored color is then used.
		int color = context.getResources().getColor(R.color.vermelho500);
		if (tipoDespesaIdWeb > 0) {
			// getPorIdWeb gives the local id for the web id; a value above 0 means a match was
			// found.
			int tipoDespesaId = TipoDespesaDAOImpl.getInstancia(context).getPorIdWeb(tipoDespesaIdWeb);
			if (tipoDespesaId > 0) {
				TipoDespesa tp = TipoDespesaDAOImpl.getInstancia(context).getPorId(tipoDespesaId);
				color = CoresUtils.getColorResource(tp.getCor(), context);
			}
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

		// The preference is stored as a string with default "1". A value of 1 makes a tap open the
		// debit screen, any other number opens the card screen, and a non-numeric value throws.
		if (Integer.parseInt(prefsGlobal.getString("leitura_sms_padrao", "1")) == 1) {
			mBuilder.setContentIntent(pIntentDespesa);
		} else {
			mBuilder.setContentIntent(pIntentDespesaCartao);
		}

		mBuilder.setContentTitle(context.getString(R.string.app_lanvato) + " - " + context.getString(R.string.novo_sms_integrar)).setContentText(despesaSMS.getDescricao() + " - R$" + despesaSMS.getValor()).setSmallIcon(R.drawable.ic_cash_usd_white_24dp).setColor(color);
		// Both screens stay reachable through the two action buttons, whichever screen a tap
		// opens.
		mBuilder.addAction(R.drawable.ic_action_debit_white, context.getString(R.string.debito), pIntentDespesa);
		mBuilder.addAction(R.drawable.ic_action_card_white, context.getString(R.string.credito), pIntentDespesaCartao);

		// A failure while building the sound URI only skips the custom sound.
		try {
			Uri notification_sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099650");
			mBuilder.setSound(notification_sound);
		} catch (Exception e) {
		}

		Notification n = mBuilder.build();
		// Assigning flags replaces any the builder set; auto-cancel removes the notification when
		// it is tapped.
		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.priority = Notification.PRIORITY_MAX;

		mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id means a newer message's notification replaces the previous one.
		mNotifyManager.notify(DespesaSMS.NOTIFICACAO_ID, n);
	}

	/* Verificar se o usuário é assinate Android ou IOS e se ainda está no período de teste */
	private boolean verificarAssinante() {

		boolean assinanteAndroid = pref.getBoolean("assinante_android_key", false);
		boolean assinanteIos = pref.getBoolean("assinante_ios_key", false);
		int diasExpiracao = pref.getInt("dias_expiracao_key", 0);
		boolean liberado = pref.getBoolean("liberado", false);

		// Missing keys read as false and 0, so a user with no stored data is not treated as a
		// subscriber.
		return assinanteAndroid || diasExpiracao > 0 || liberado || assinanteIos;
	}

	/**
	 * A failed category request still posts the notification, only without a category, so the
	 * expense is not lost.
	 */
	Response.ErrorListener erroListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mRequestQueue.stop();
			gerarNotificacao();
			error.toString();
			try {
				if (error.networkResponse != null) {
					String json = new String(error.networkResponse.data, "utf-8");
					int statusCode = error.networkResponse.statusCode;
				}
			} catch (Exception e) {}
		}
	};
}
