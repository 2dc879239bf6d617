/*
 * Fragment form of the reminder-alert settings, with the same flow as the activity but with
 * getActivity() as context. A local reminder-time list schedules or cancels a daily alarm
 * broadcast, and a server-backed checkbox is loaded with a GET and saved with a POST. Both
 * requests go through a queue created in onCreate and stopped in onDestroy. Errors are logged and
 * shown as a toast only while an activity is attached.
 */
package br.com.galdator.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import br.com.brivirix.sync.MyStringRequest;
import br.com.brivirix.utils.DateUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class ConfiguracoesAlertasFragment extends PreferenceFragment {

	private RequestQueue mRequestQueue;
	private DefaultRetryPolicy myDefaultRetryPolicy;
	SharedPreferences pref;
	SharedPreferences prefsGlobal;
	Preference prefLembrete;
	CheckBoxPreference prefLembretePremium;
	public static final String CONFIGURACAO = "App";

	/**
	 * Shared by both requests; failures go to the log and to avisarErro.
	 */
	Response.ErrorListener erroListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError e) {
			Log.e("ConfiguracoesAlertas", "Erro de comunicação", e);
			avisarErro();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_alerta);
		myDefaultRetryPolicy = new DefaultRetryPolicy(100000, 2, 1f);
		mRequestQueue = Volley.newRequestQueue(getActivity());
		pref = getActivity().getSharedPreferences(CONFIGURACAO,
				Activity.MODE_PRIVATE);
		prefsGlobal = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		prefLembrete = findPreference("lembrete");
		prefLembretePremium = (CheckBoxPreference) findPreference("lembrete_premium");

		// The stored index is a string, with "4" used when none is saved; parseInt throws on
		// non-numeric values.
		int i = Integer.parseInt(prefsGlobal.getString("lembrete", "4"));
		String summary = DateUtils.getSumaryPorIndexLembrete(i);
		prefLembrete.setSummary(summary);

		prefLembrete
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						int values = Integer.parseInt((String) newValue);
						String summary = DateUtils
								.getSumaryPorIndexLembrete(values);
						prefLembrete.setSummary(summary);
						Calendar cal = DateUtils
								.getCalendarPorIndexLembrete(values);
						Intent it = new Intent("br.com.brivirix.utils.NotificacaoServiceLembrete");
						// Request code 0 with this action always yields the same PendingIntent
						// identity, so cancel clears the alarm from any earlier choice before
						// rescheduling.
						PendingIntent pendingIntent = PendingIntent
								.getBroadcast(getActivity(), 0, it,
										PendingIntent.FLAG_CANCEL_CURRENT);

						AlarmManager am = (AlarmManager) getActivity()
								.getSystemService(Context.ALARM_SERVICE);
						am.cancel(pendingIntent);
						// With no calendar for the chosen index, the alarm only gets cancelled;
						// otherwise it repeats daily from that time.
						if (cal != null) {
							am.setRepeating(AlarmManager.RTC_WAKEUP,
									cal.getTimeInMillis(),
									AlarmManager.INTERVAL_DAY, pendingIntent);
						}
						return true;
					}
				});
		prefLembretePremium
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							final Object o) {
						// The change is accepted at once; the server result only matters on error,
						// when the toast appears but the local checkbox keeps the new value.
						MyStringRequest postRequest = new MyStringRequest(
								Request.Method.POST,
								"http://app.finance.example/api/ConfiguracaoRest/SalvarConfiguracaoNotificacao",
								new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										response.toString();
									}
								}, erroListener) {
							protected Map<String, String> getParams() {

								Map<String, String> params = new HashMap<String, String>();
								params.put("usuarioId",
										BaseAtividade.ID_USUARIO);
								params.put(
										"receberPushLembrancaAcesso",
										o.toString());
								return params;
							}
						};
						mRequestQueue.add(postRequest);
						return true;
					}
				});
		String url = String
				.format("http://app.finance.example/api/ConfiguracaoRest/ConfiguracaoNotificacao?UsuarioId=%s",
						BaseAtividade.ID_USUARIO);
		MyStringRequest request = new MyStringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Missing or non-boolean receberPushLembrancaAcesso, or a non-JSON
							// body, lands in the catch and shows the error toast.
							JSONObject jsonObject = new JSONObject(response);
							boolean ativo = jsonObject
									.getBoolean("receberPushLembrancaAcesso");
							prefLembretePremium.setChecked(ativo);
						} catch (Exception e) {
							Log.e("ConfiguracoesAlertas", "Resposta inválida", e);
							avisarErro();
						}
					}
				}, erroListener) {
		};
		// Only this GET uses the long-timeout policy; the POST keeps the request's own default.
		request.setRetryPolicy(myDefaultRetryPolicy);
		mRequestQueue.add(request);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
	}

	private void avisarErro() {
		// Callbacks can arrive after the fragment is detached, when getActivity() is null, so the
		// toast is skipped then.
		Activity activity = getActivity();
		if (activity != null) {
			Toast.makeText(activity,
					"Não foi possível sincronizar a configuração",
					Toast.LENGTH_LONG).show();
		}
	}

}
