/*
 * Shows the alert settings screen: a reminder schedule that sets or cancels a daily broadcast
 * alarm, a link to the pending-items screen, and a server-synced checkbox for access-reminder
 * pushes. The overridden setContentView runs while the superclass is being created and wraps the
 * preference list in a layout with a toolbar. onCreate then wires the listeners and sends a GET to
 * set the checkbox from the server. Both Volley requests go through one queue and one error
 * listener that logs and shows a toast. The queue is stopped in onDestroy.
 */
package br.com.lanvato.views.activities;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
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

import br.com.galdator.controller.R;
import br.com.lanvato.sync.DespesaCategorizacaoRequest;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.UserSession;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint({"DefaultLocale"})
public class ConfiguracoesAlertas extends PreferenceActivity {

    SharedPreferences appPreferences;
    SharedPreferences defaultPreferences;
    Preference lembretePreference;
    Preference pendenciasPreference;
    CheckBoxPreference lembretePremiumPreference;
    private com.android.volley.RequestQueue requestQueue;
    private com.android.volley.DefaultRetryPolicy retryPolicy;
    Toolbar toolbar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // toolbar is only assigned in the overridden setContentView, so this line relies on
        // super.onCreate having set the content view through that override; otherwise it would
        // throw a NullPointerException.
        toolbar.setTitle(R.string.configuracoes);
        addPreferencesFromResource(R.xml.preferences_alerta);
        // 100000 ms initial timeout, 2 retries and a backoff multiplier of 1.0, so each retry
        // keeps the same timeout; only the configuration GET below uses this policy.
        this.retryPolicy = new com.android.volley.DefaultRetryPolicy(100000, 2, 1.0f);
        this.requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
        this.appPreferences = getSharedPreferences("App", 0);
        this.defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.lembretePreference = (Preference) findPreference("lembrete");
        this.lembretePremiumPreference = (CheckBoxPreference) findPreference("lembrete_premium");
        this.pendenciasPreference = (Preference) findPreference("pendencias_alertas");
        // ListPreference values are stored as strings, so the stored value is parsed; "4" is used
        // when nothing has been saved yet, and a non-numeric value would throw here.
        int tipoLembrete = Integer.parseInt(this.defaultPreferences.getString("lembrete", "4"));
        String lembreteStr = DateUtils.getLembreteDescricao(tipoLembrete);
        this.lembretePreference.setSummary(lembreteStr);
        // Returning true lets the new value be persisted; the summary and alarm are updated first
        // from the same parsed value.
        this.lembretePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int tipoLembrete = Integer.parseInt((String) newValue);
                String lembreteStr = DateUtils.getLembreteDescricao(tipoLembrete);
                ConfiguracoesAlertas.this.lembretePreference.setSummary(lembreteStr);
                Calendar cal1 = DateUtils.getLembreteHorario(tipoLembrete);
                Intent intent = new Intent("NotificacaoServiceLembrete");
                PendingIntent pi = PendingIntent.getBroadcast(ConfiguracoesAlertas.this, 0, intent, 134217728);
                // With no time for this option, the PendingIntent matching the same action and
                // request code 0 is fetched so that the cancel below removes the existing alarm.
                if (cal1 == null) {
                    pi = PendingIntent.getBroadcast(ConfiguracoesAlertas.this, 0, intent, 268435456);
                }
                AlarmManager am = (AlarmManager) ConfiguracoesAlertas.this.getSystemService("alarm");
                if (cal1 != null) {
                    // Repeats every 86400000 ms (24 h), starting at the calendar time returned for
                    // the chosen option.
                    am.setRepeating(0, cal1.getTimeInMillis(), 86400000L, pi);
                } else {
                    am.cancel(pi);
                }
                return true;
            }
        });
        this.pendenciasPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference arg0) {
                Intent i = new Intent(ConfiguracoesAlertas.this, PendenciasAtividade.class);
                // Opens the pending-items screen with "tipo" set to 0.
                i.putExtra("tipo", 0);
                ConfiguracoesAlertas.this.startActivity(i);
                return true;
            }
        });
        // The server is told of each change, but the listener returns true without waiting, so the
        // checkbox is saved locally even if the POST fails; a failure only reaches errorListener.
        this.lembretePremiumPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, final Object newValue) {
                DespesaCategorizacaoRequest request = new DespesaCategorizacaoRequest(1, "https://app.example/api/ConfiguracaoRest/SalvarConfiguracaoNotificacao", new com.android.volley.Response.Listener<String>() {
                    public void onResponse(String response) {
                        response.toString();
                    }
                }, ConfiguracoesAlertas.this.errorListener) {
                    // The map returned here carries the user id and the new value, which for a
                    // checkbox is a Boolean sent as "true" or "false".
                    protected Map<String, String> a() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("usuarioId", UserSession.usuarioId);
                        headers.put("receberPushLembrancaAcesso", newValue.toString());
                        return headers;
                    }
                };
                ConfiguracoesAlertas.this.requestQueue.add(request);
                return true;
            }
        });
        String url = String.format("https://app.example/api/ConfiguracaoRest/ConfiguracaoNotificacao?UsuarioId=%s", new Object[]{UserSession.usuarioId});
        // Method 0 is a GET in Volley; the user id goes into the query string built just above.
        DespesaCategorizacaoRequest request = new DespesaCategorizacaoRequest(0, url, new com.android.volley.Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    // A parse or network-shape error is logged and reported; the checkbox keeps its
                    // locally stored state.
                    boolean receberLembrete = new JSONObject(response).getBoolean("receberPushLembrancaAcesso");
                    // Server state overrides the locally stored checkbox once the response
                    // arrives, so a change the user makes before then can be overwritten.
                    ConfiguracoesAlertas.this.lembretePremiumPreference.setChecked(receberLembrete);
                } catch (Exception e) {
                    Log.e("ConfiguracoesAlertas", "Resposta inválida", e);
                    avisarErro();
                }
            }
        }, this.errorListener) {
        };
        request.setRetryPolicy(this.retryPolicy);
        this.requestQueue.add(request);
        ListView lv = (ListView) findViewById(android.R.id.list);
        if (lv != null) {
            // Removes the separators between preference rows; the null check covers a layout with
            // no list.
            lv.setDivider(null);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean val = super.onKeyDown(keyCode, event);
        return val;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item finishes the activity but still passes the item to the superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onPostResume() {
        super.onPostResume();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService("notification");
        // Each time the screen resumes, the notification with id 4 is dismissed.
        mNotificationManager.cancel(4);
    }

    // Set when the activity object is constructed, before onCreate, so it already exists when the
    // requests above refer to it.
    com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
        public void onErrorResponse(com.android.volley.VolleyError error) {
            Log.e("ConfiguracoesAlertas", "Erro de comunicação", error);
            avisarErro();
        }
    };

    private void avisarErro() {
        Toast.makeText(this, "Não foi possível sincronizar a configuração", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.requestQueue != null) {
            // Stops the queue's dispatchers so no further requests are processed after the
            // activity is gone.
            this.requestQueue.stop();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The throwaway LinearLayout only supplies layout params; attachToRoot is false, so the
        // inflated tree stays detached until it is set on the window.
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.settings_activity, new LinearLayout(this), false);

        toolbar = (Toolbar) contentView.findViewById(br.com.galdator.controller.R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setTitleTextColor(getResources().getColor(R.color.branco));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The preference content is inflated inside the layout that holds the toolbar
        ViewGroup contentWrapper = (ViewGroup) contentView.findViewById(R.id.content_wrapper);
        // The requested layout, which is the superclass's preference list, is attached inside
        // content_wrapper under the toolbar.
        LayoutInflater.from(this).inflate(layoutResID, contentWrapper, true);

        // Calling the window directly keeps this override from being re-entered.
        getWindow().setContentView(contentView);
    }
}
