/*
 * Settings screen for reminder alerts. A local reminder-time list schedules or cancels a daily
 * alarm broadcast, and a server-backed checkbox is loaded with a GET and saved with a POST through
 * a Volley queue owned by the activity. The overridden setContentView wraps the preference list in
 * a layout with a toolbar. mActionBar is assigned only there, so it has to run before onCreate
 * sets the title. Network or parse failures log and show a toast through avisarErro.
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
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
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

@SuppressWarnings("deprecation")
@SuppressLint("DefaultLocale")
public class ConfiguracoesAlertas extends PreferenceActivity {

    /**
     * Created in onCreate and stopped in onDestroy, so requests added by the listeners only run
     * while the activity lives.
     */
    private RequestQueue mRequestQueue;
    /**
     * Applied only to the initial GET, not to the POST built in the checkbox listener.
     */
    private DefaultRetryPolicy myDefaultRetryPolicy;
    SharedPreferences pref;
    SharedPreferences prefsGlobal;
    Preference prefLembrete;
    CheckBoxPreference prefLembretePremium;
    public static final String CONFIGURACAO = "App";
	Toolbar mActionBar;

    /**
     * Shared by the GET and the POST: any Volley failure is logged and reported to the user with
     * the same toast.
     */
    Response.ErrorListener erroListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError e) {
            Log.e("ConfiguracoesAlertas", "Erro de comunicação", e);
            avisarErro();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    // mActionBar is only set in the overridden setContentView, so this relies on
	    // super.onCreate having called it; otherwise this line throws a NullPointerException.
	    mActionBar.setTitle(R.string.configuracoes);
        addPreferencesFromResource(R.xml.preferences_alerta);
        // Timeout of 100000 ms, at most 2 retries, backoff multiplier 1.
        myDefaultRetryPolicy = new DefaultRetryPolicy(100000, 2, 1f);
        mRequestQueue = Volley.newRequestQueue(this);
        pref = getSharedPreferences(CONFIGURACAO, Activity.MODE_PRIVATE);
        prefsGlobal = PreferenceManager.getDefaultSharedPreferences(this);

        prefLembrete = findPreference("lembrete");
        prefLembretePremium = (CheckBoxPreference) findPreference("lembrete_premium");

        // The stored value is a numeric index kept as a string, with "4" used when none is saved;
        // a non-numeric value makes parseInt throw.
        int i = Integer.parseInt(prefsGlobal.getString("lembrete", "4"));
        String summary = DateUtils.getSumaryPorIndexLembrete(i);
        prefLembrete.setSummary(summary);

        prefLembrete.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // ListPreference values arrive as strings, so the index is parsed the same way as
                // the stored one.
                int values = Integer.parseInt((String) newValue);
                String summary = DateUtils.getSumaryPorIndexLembrete(values);
                prefLembrete.setSummary(summary);
                Calendar cal = DateUtils.getCalendarPorIndexLembrete(values);
                Intent it = new Intent("br.com.brivirix.utils.NotificacaoServiceLembrete");
                // Same action, request code 0 and FLAG_CANCEL_CURRENT each time, so this
                // PendingIntent matches any alarm set by an earlier change and cancel removes it.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        ConfiguracoesAlertas.this, 0, it,
                        PendingIntent.FLAG_CANCEL_CURRENT);

                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                am.cancel(pendingIntent);
                // A null calendar from DateUtils leaves the alarm cancelled, so no reminder fires;
                // otherwise it repeats every INTERVAL_DAY from that time.
                if (cal != null) {
                    am.setRepeating(AlarmManager.RTC_WAKEUP,
                            cal.getTimeInMillis(),
                            AlarmManager.INTERVAL_DAY, pendingIntent);
                }
                // Returning true lets the new index be saved even though only the summary and
                // alarm were updated here.
                return true;
            }
        });
        prefLembretePremium
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference,
                                                      final Object o) {
                        // The POST is sent before the checkbox is saved, and the listener returns
                        // true without waiting, so a failed save still leaves the box changed
                        // locally and only shows the toast.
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
        // Reads the server's current flag for this user so the checkbox shows the remote state
        // rather than only the locally saved one.
        String url = String
                .format("http://app.finance.example/api/ConfiguracaoRest/ConfiguracaoNotificacao?UsuarioId=%s",
                        BaseAtividade.ID_USUARIO);
        MyStringRequest request = new MyStringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Throws if the body is not JSON or the key is missing or not boolean;
                            // the catch turns that into the same toast as a network error.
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
        request.setRetryPolicy(myDefaultRetryPolicy);
        mRequestQueue.add(request);
        
        // The list may not exist under this id, so the divider is cleared only when it is found.
        ListView lv = (ListView) findViewById(android.R.id.list);
        if (lv != null) {
            lv.setDivider(null);
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			// Stops the queue's dispatchers so queued requests are not processed after the
			// activity is gone.
			mRequestQueue.stop();
		}
	}

	private void avisarErro() {
		Toast.makeText(this, "Não foi possível sincronizar a configuração", Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The home button closes the screen, and the item is still passed on to the
				// superclass.
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	// Wraps the given layout in a layout that carries the toolbar.
	@Override
	public void setContentView(int layoutResID) {

		// A throwaway LinearLayout serves as parent so the root's layout params resolve, while
		// false keeps it unattached until it is set as window content.
		ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.settings_activity, new LinearLayout(this), false);

		mActionBar = (Toolbar) contentView.findViewById(R.id.toolbar);
		mActionBar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		mActionBar.setTitleTextColor(getResources().getColor(R.color.branco));
		mActionBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ViewGroup contentWrapper = (ViewGroup) contentView
				.findViewById(R.id.content_wrapper);
		// The requested layout is attached inside content_wrapper, under the toolbar.
		LayoutInflater.from(this).inflate(layoutResID, contentWrapper, true);

		getWindow().setContentView(contentView);
	}
}
