/*
 * Screen whose rows open the invite-friends and store activities or fire a Facebook page like, and
 * which rewards that like. The like result arrives in onActivityResult, which calls
 * requestLikeReward to POST the user id through a Volley queue created on first use. The response
 * goes to handleLikeResponse, which grants the reward or shows an already-liked message. The queue
 * is shared between calls and stopped in onDestroy. onCreate must call ButterKnife.inject before
 * any listener or visibility setup, because that setup reads the injected fields.
 */
package br.com.lanvato.views.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.facebook.share.widget.LikeView;

import br.com.galdator.controller.R;
import br.com.lanvato.sync.DespesaCategorizacaoRequest;
import br.com.lanvato.utils.LanguageHelper;
import br.com.lanvato.utils.RewardUtils;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.utils.UserSession;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PromocaoAtividade extends LegacyBaseActivity {

    @InjectView(R.id.listMenu)
    @Optional
    ListView listMenu;
    @InjectView(R.id.drawer)
    @Optional
    DrawerLayout drawer;
    @InjectView(R.id.layoutConvidarAmigos)
    LinearLayout layoutConvidarAmigos;
    @InjectView(R.id.layoutLojaLanvato)
    LinearLayout layoutLojaLanvato;
    @InjectView(R.id.layoutFacebook)
    LinearLayout layoutFacebook;
    @InjectView(R.id.like_view)
    LikeView likeView;

    /**
     * Created by requestLikeReward on first use and reused after that; onDestroy stops it and sets
     * it back to null.
     */
    private RequestQueue queue;


    @Override
    public void onInitialize() {
        //Do nothing
    }

    /**
     * Reads quantidadeLanvato as a string and parses it. A positive count, for example "5", grants
     * a reward of "100" and logs an event, while 0 or less shows the already-liked message.
     * Malformed JSON or a non-numeric value is caught and dropped with no message.
     */
    public void handleLikeResponse(String response) {
        try {
            JSONObject objectResponse = new JSONObject(response);
            int quantidadeLanvato = Integer.parseInt(objectResponse.getString("quantidadeLanvato"));
            if(quantidadeLanvato > 0) {
                RewardUtils.darRecompensa(this, "100");
                trackEvent("nao_curtiu_facebook");
            } else {
                showMessage(this, R.string.erro_voce_ja_curtiu);
            }
        } catch (Exception ex) {}
    }

    /**
     * A new POST is built on every call. On success the listener passes the body to
     * handleLikeResponse, and the error listener is empty, so a network failure shows nothing.
     */
    public void requestLikeReward() {
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }

        DespesaCategorizacaoRequest myReq = new DespesaCategorizacaoRequest(
                Request.Method.POST,
                "https://api.financas.example/api/LojaRest/GanharMoedasCurtirFacebook",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleLikeResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                    }
                }
        ) {
            // Volley reads the form parameters when it builds the request body, so
            // UserSession.usuarioId is taken at send time rather than when requestLikeReward ran.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("usuarioId", UserSession.usuarioId);
                params.put("secret","YOUR_SECRET");
                return params;
            }
        };
        queue.add(myReq);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.promocao;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue shuts down its dispatchers. Setting it to null lets requestLikeReward
        // build a fresh queue if it is called again.
        if (queue != null) {
            queue.stop();
            queue = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the Facebook like dialog: reward the user once the page is liked
        if (resultCode == RESULT_OK && "com.facebook.platform.action.request.LIKE_DIALOG".equals(data.getStringExtra("com.facebook.platform.protocol.PROTOCOL_ACTION"))) {
            // The like dialog's result bundle carries object_is_liked. Only a true value triggers
            // the reward request, so a cancelled or unliked result does nothing.
            Bundle results = data.getExtras().getBundle("com.facebook.platform.protocol.RESULT_ARGS");
            if (results != null && results.getBoolean("object_is_liked")) {
                requestLikeReward();
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before every use of the view fields below. listMenu and drawer may
        // still be null if the layout lacks them.
        ButterKnife.inject(this);
        SessionTracker.registrarSessao(this);

        if(deveColorirStatusBar()) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.preto_transparente_drawer));
        }

        // primeiraVez is inherited. Clearing it here means the navigation icon and the menu (entry
        // 12) are set up only while the flag is still true.
        if (primeiraVez) {
            primeiraVez = false;
            setNavigationIcon(R.drawable.ic_menu_white_24dp);
            configurarMenu(listMenu, drawer, 12);
        }
        getSupportActionBar().setHomeButtonEnabled(true);

        layoutConvidarAmigos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PromocaoAtividade.this, ConvidarAmigoAtividade.class));
            }
        });

        layoutLojaLanvato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PromocaoAtividade.this, LojaLanvatoAtividade.class));
            }
        });

        // A non-zero region hides the store and Facebook rows and points the like view at one
        // page. Region 0 keeps both rows and uses the other page.
        if(LanguageHelper.getRegiao() != 0) {
            layoutLojaLanvato.setVisibility(View.GONE);
            layoutFacebook.setVisibility(View.GONE);
            likeView.setObjectIdAndType("https://www.facebook.com/exemplofinance", LikeView.ObjectType.PAGE);
        } else {
            likeView.setObjectIdAndType("https://www.facebook.com/exemploapp", LikeView.ObjectType.PAGE);
        }

        layoutFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Triggers the like through LikeView's private toggleLike method
                    Field internal = LikeView.class.getDeclaredField("likeButton");
                    Field internal2 = LikeView.class.getDeclaredField("socialSentenceView");
                    internal.setAccessible(true);
                    internal2.setAccessible(true);
                    // getDeclaredMethod on likeView.getClass() finds toggleLike only when the
                    // runtime class is LikeView itself. Any failure is printed, and the tap then
                    // does nothing.
                    Method method = likeView.getClass().getDeclaredMethod("toggleLike");
                    method.setAccessible(true);
                    method.invoke(likeView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only the home button is handled here; it opens the drawer from the start edge. Every
        // item, handled or not, is still passed to the superclass.
        switch (item.getItemId()){
            case android.R.id.home:
                drawer.openDrawer(Gravity.START);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
