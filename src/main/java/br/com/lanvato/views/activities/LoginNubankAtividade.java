package br.com.lanvato.views.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import br.com.galdator.controller.R;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.utils.UserSession;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * Sends the typed CPF and password to the sync API. On success it sets
 * ListaCartaoAtividade.syncPending and closes.
 */
public class LoginNubankAtividade extends LegacyBaseActivity {

    @InjectView(R.id.editCPF)
    EditText editCPF;

    @InjectView(R.id.editSenha)
    EditText editSenha;

    @InjectView(R.id.layoutGeral)
    ScrollView scrollView;

    @InjectView(R.id.button_login)
    TextView buttonLogin;


    private RequestQueue requestQueue;
    private ProgressDialog progressDialog;
    DefaultRetryPolicy retryPolicy;

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            // The progress dialog is dismissed before anything else, so a failed parse below
            // cannot leave it showing.
            if(progressDialog != null)
                progressDialog.dismiss();
            try {
                // When the error has no network response, as on a timeout, this throws. The
                // generic catch then handles it and no message is shown.
                String utf8String = new String(error.networkResponse.data, "utf-8");

                if (utf8String != null) {
                    showMessage(scrollView, R.string.usario_incorreto);
                } else
                    showMessage(scrollView, utf8String);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The Handler is created on the UI thread, so the scroll runs on it 300 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    // Scrolls to the bottom so the password field and button stay in view after
                    // the layout resizes.
                    scrollView.smoothScrollTo(0, scrollView.getBottom());
                }
            }, 300);
        }
    };


    private void login() {

        // Kept in a field so the success and error listeners can both dismiss it.
        progressDialog = ProgressDialog.show(this, getString(R.string.aguarde), getString(R.string.carregando));

        JSONObject cartao = new JSONObject();
        try {
            cartao.put("id", UserSession.userId);
            // Drops the mask separators, e.g. "123.456.789-09" becomes "12345678909".
            cartao.put("login", editCPF.getText().toString().replace(".", "").replace("-", ""));
            cartao.put("senha", editSenha.getText().toString());

        } catch (Exception e) {

        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://sync-api.example/api/SincronizarNubank/PrimeiraSincronizacao", cartao, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getBoolean("sucesso")) {
                        ListaCartaoAtividade.syncPending = true;
                        LoginNubankAtividade.this.finish();

                    } else {
                        // Failed logins carry their text under conteudo.mensagem.
                        String msg = response.getJSONObject("conteudo").getString("mensagem");
                        showMessage(scrollView, msg);

                    }
                } catch (Exception e) {
                } finally {
                    // Runs on success, on failure and on a parse error alike.
                    if(progressDialog != null)
                        progressDialog.dismiss();
                }
            }
        }, errorListener);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.login_nubank;
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        SessionTracker.track(this);
        requestQueue = Volley.newRequestQueue(this);
        // Uses a 100 s timeout with 0 retries, so each tap makes exactly one POST.
        retryPolicy = new DefaultRetryPolicy(100000, 0, 1.0f);
        // The mask's 14 characters are 11 digit slots plus 3 separators.
        TextWatcher maskCPF = CpfMask.createMaskWatcher("###.###.###-##", editCPF);
        editCPF.addTextChangedListener(maskCPF);

        // setStatusBarColor exists only from API 21, so it stays behind this check.
        if (canTintStatusBar()) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.nubank_color_hover));
        }
        editSenha.setOnFocusChangeListener(focusListener);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    static class CpfMask {
        // Fills the '#' slots of the mask with the typed digits and inserts the literal characters
        // only while the input grows, so deleting does not re-add separators.
        public static TextWatcher createMaskWatcher(final String assignedMask, final EditText editText) {
            return new TextWatcher() {
                String mask = assignedMask;
                String inputCut = "";
                // setText below re-enters onTextChanged. This flag makes that nested call only
                // record the baseline and reset.
                boolean formatting;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String input = CpfMask.stripPunctuation((s.toString()));
                    String masked = "";

                    if (!this.formatting) {
                        int i = 0;
                        for (char m : mask.toCharArray()) {
                            // Literals are added only while the digits grow. After "12", typing
                            // "3" gives "123.", but deleting back to "123" leaves no dot.
                            if (m != '#' && input.length() > inputCut.length()) {
                                masked += m;
                                continue;
                            }
                            // charAt throws once the digits run out, which ends the loop.
                            try {
                                masked += input.charAt(i);
                            } catch (Exception e) {
                                break;
                            }
                            i++;
                        }

                        this.formatting = true;
                        editText.setText(masked);
                        editText.setSelection(masked.length());
                    } else {
                        // The stripped text becomes the baseline that the next change is compared
                        // against to detect growth.
                        inputCut = input;
                        this.formatting = false;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {}
            };
        }

        /**
         * Removes . - / ( ) so masks other than the CPF one also strip down to digits.
         */
        public static String stripPunctuation(String input) {
            return input.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "");
        }
    }
}
