/*
 * Shows the user's sent invitations and sends new ones by email, using two Volley GET requests on
 * one queue. onCreate binds the views, wires the send button and starts the first load of the
 * invited list. A send shows a progress dialog, calls the invite endpoint and, on success, reloads
 * the list. The load handler rebuilds the list, the remaining count out of 10 and the visibility
 * of the tutorial, list and send areas. When a progress dialog exists, it then closes the dialog
 * and confirms the send. Both requests share one timeout policy and one error listener, which
 * closes the dialog and shows the server's message.
 */
package br.com.lanvato.views.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.ConvidadoAdapter;
import br.com.lanvato.models.Convidado;
import br.com.lanvato.sync.SyncJsonObjectRequest;
import br.com.lanvato.sync.SyncStringRequest;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.utils.UserSession;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvidarAmigoAtividade extends LegacyBaseActivity {

    // -------------------------------------------//
    // VIEW_HOLDERS //
    // -------------------------------------------//

    @InjectView(R.id.list)ListView mListView;
    @InjectView(R.id.editEmail)EditText mEditEmail;
    @InjectView(R.id.enviar)TextView mTextEnviar;
    @InjectView(R.id.textQuantidade)TextView mTextQuantidade;
    @InjectView(R.id.convitesEnviados)TextView mConvitesEnviados;
    @InjectView(R.id.imagePlay)ImageView mImagePlay;
    @InjectView(R.id.layoutConvidados)LinearLayout mLayoutConvidados;
    @InjectView(R.id.layoutTutorial)LinearLayout mLayoutTutorial;
    @InjectView(R.id.layoutEnviar)LinearLayout mLayoutEnviar;
    @InjectView(R.id.layoutGeral)ScrollView mLayoutGeral;
    @InjectView(R.id.progressBar1)ProgressBar mProgress;

    // -------------------------------------------//
    // VARIABLES //
    // -------------------------------------------//

    List<Convidado> convidados;
    /**
     * Invitations left, computed as 10 minus the number listed. showConvidados also saves it to
     * preferences, and it goes negative if more than 10 invitations come back.
     */
    private int convitesRestantes;

    /**
     * Set only by enviarConvite and never cleared, so it is null during the first load from
     * onCreate. The load handler uses this to tell a plain load from one that follows a send.
     */
    private ProgressDialog progressDialog;
    /**
     * Created in onCreate and stopped in onDestroy; every request from this screen goes through
     * it.
     */
    private RequestQueue requestQueue;
    /**
     * Shared by both requests: a 100000 ms timeout and 0 retries, so a slow or failed call is
     * reported once through errorListener.
     */
    private DefaultRetryPolicy retryPolicy;

    // -------------------------------------------//
    // DIALOGS //
    // -------------------------------------------//

    AlertDialog.Builder dialogBuilder;

    // -------------------------------------------//
    // LISTENER //
    // -------------------------------------------//

    Response.ErrorListener errorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse (VolleyError error)
        {
            // The dialog exists only after a send, and closing it here keeps a failed send or
            // reload from leaving it open.
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
            String json = null;
            try
            {
                // A timeout or lost connection has no network response, so json stays null and no
                // message is shown.
                if (error.networkResponse != null)
                {
                    json = new String(error.networkResponse.data, "utf-8");
                }
                if (json != null)
                {
                    // The body is read as a JSON object with a message field. A body that is not
                    // JSON, or that lacks the field, lands in the generic catch and is only
                    // logged.
                    JSONObject r = new JSONObject(json);
                    Toast.makeText(ConvidarAmigoAtividade.this, r.getString("message"), Toast.LENGTH_LONG).show();
                }

            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected int getLayoutId ()
    {
        return R.layout.layout_convidar_amigo;
    }

    @Override
    public void onCreate (final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Views are looked up in the activity's content, so this call comes after super.onCreate.
        // A missing id makes it throw.
        ButterKnife.inject(this);
        SessionTracker.track(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.perfil_convidar_amigos);

        requestQueue = Volley.newRequestQueue(this);
        // Sets a timeout of 100000 ms (100 s) with zero retries; with no retry, the backoff
        // multiplier has no effect.
        retryPolicy = new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        mTextEnviar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View arg0)
            {
                String email = mEditEmail.getText().toString().trim();
                if (email.contains("@"))
                {
                    String nome = email.substring(0, email.indexOf("@"));
                    enviarConvite(nome, email);
                }
                else
                {
                    showError(ConvidarAmigoAtividade.this, R.string.erro_email_invalido);
                }
            }
        });

        mImagePlay.setColorFilter(ContextCompat.getColor(ConvidarAmigoAtividade.this, R.color.branco));
        // This is the first load, and progressDialog is still null, so no success toast follows
        // it.
        loadConvidados();
    }

    public void enviarConvite (String nome, String email)
    {
        // The dialog stays up through the send and the reload that follows. It is closed either by
        // the reload handler or by errorListener.
        progressDialog = ProgressDialog.show(this, getString(R.string.aguarde), getString(R.string.enviando_convite));
        // Name and email are URL-encoded; the user id is inserted as it is.
        String url = String.format("https://app.example/api/ConvidarAmigoRest/EnviarConvite?UsuarioId=%s&Nome=%s&Email=%s",
                UserSession.usuarioId, Uri.encode(nome), Uri.encode(email));
        SyncStringRequest stringRequest = new SyncStringRequest(Request.Method.GET, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse (String s)
            {
                // The reply body of the send is ignored. Success is shown only after the refreshed
                // list arrives.
                loadConvidados();
            }
        }, errorListener) {};
        stringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(stringRequest);
    }

    public void showConvidados (JSONArray array)
    {
        convidados = new ArrayList<Convidado>();
        try
        {
            // An element with a missing key or a wrong type stops the loop at that element.
            // Entries already added are kept and shown.
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject object = array.getJSONObject(i);
                Convidado convidado = new Convidado();
                convidado.setEmail(object.getString("email"));
                convidado.setNome(object.getString("nome"));
                convidado.setAssinou(object.getBoolean("assinado"));
                convidado.setCadastrou(object.getBoolean("cadastrado"));
                convidados.add(convidado);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // With no invitations, the tutorial replaces the list.
        if (convidados.isEmpty())
        {
            mLayoutConvidados.setVisibility(View.GONE);
            mLayoutTutorial.setVisibility(View.VISIBLE);
        }
        else
        {
            mLayoutConvidados.setVisibility(View.VISIBLE);
            mLayoutTutorial.setVisibility(View.GONE);
        }

        // For example, 3 invitations give 10 - 3 = 7 left, while 12 give -2, which is displayed as
        // it is.
        convitesRestantes = 10 - convidados.size();
        mTextQuantidade.setText(String.valueOf(convitesRestantes));
        mListView.setAdapter(new ConvidadoAdapter(this, R.layout.amigo_item, convidados));

        try
        {
            Thread.sleep(500);
        }
        catch (Exception e)
        {

        }

        // Stores the remaining count under numero_convites with a synchronous commit.
        tipoDespesaDao.edit().putInt("numero_convites", convitesRestantes).commit();
        mConvitesEnviados.setText(
                convidados.size() + " " + getString(R.string.convites_enviados));
        mProgress.setVisibility(View.GONE);
        mLayoutGeral.setVisibility(View.VISIBLE);

        // The send area is only ever hidden here and never shown again, so once the count reaches
        // 0 it stays hidden for the life of this activity instance.
        if (convitesRestantes <= 0)
        {
            mLayoutEnviar.setVisibility(View.GONE);
        }
    }

    public void onConviteEnviado ()
    {
        mEditEmail.setText("");
        Toast.makeText(ConvidarAmigoAtividade.this, R.string.convite_com_sucesso, Toast.LENGTH_LONG).show();
    }

    public void loadConvidados ()
    {
        String url = String.format("https://app.example/api/ConvidarAmigoRest/AmigosConvidados?UsuarioId=%s", UserSession.usuarioId);
        SyncJsonObjectRequest jsonRequest = new SyncJsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse (JSONObject numeroConvites)
            {
                try
                {
                    JSONArray array = numeroConvites.getJSONArray("amigos");
                    showConvidados(array);

                    // A non-null dialog means a send came first, so the dialog is closed, the
                    // email field is cleared and a success toast is shown.
                    if (progressDialog != null)
                    {
                        progressDialog.dismiss();
                        onConviteEnviado();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        }, errorListener);
        jsonRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonRequest);
    }

    @Override
    protected void onDestroy ()
    {
        // Stops the queue's dispatchers, so requests still waiting in it are not processed after
        // the screen closes.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_convidar_amigo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        // Each branch either shows an informational dialog or finishes the activity. All of them
        // fall through to the superclass result instead of returning true themselves.
        switch (item.getItemId())
        {
            case R.id.como_funciona:
            {

                // A new builder is made on every tap. The empty positive-button handler only lets
                // the dialog close.
                dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(R.string.como_funciona);
                dialogBuilder.setMessage(R.string.como_funciona_descricao).setPositiveButton(R.string.entendi, new DialogInterface.OnClickListener()
                {
                    public void onClick (DialogInterface dialogInterface, int i)
                    {
                    }
                });
                dialogBuilder.create().show();
                break;
            }
            case R.id.regras:
            {

                // Same pattern as the previous case, using the rules title and text.
                dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(R.string.regras_lanvato);
                dialogBuilder.setMessage(R.string.regras_descricao).setPositiveButton(R.string.entendi, new DialogInterface.OnClickListener()
                {
                    public void onClick (DialogInterface dialogInterface, int i)
                    {
                    }
                });
                dialogBuilder.create().show();
                break;
            }
            case android.R.id.home:
            {
                // Up navigation closes this screen and returns to whatever lies below it in the
                // task.
                finish();
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
