package br.com.galdator.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.devspark.appmsg.AppMsg;

/**
 * Base of the older version's screens: onCreate sets the layout of getLayoutResource (0 sets
 * none) and its toolbar; init and postInit are the screens' setup steps, which they call
 * themselves. Flags are kept in the "App" preferences. The static fields are the signed-in user and the
 * settings that the older screens, adapters and DAOs read; each screen's onCreate loads them from the
 * same preferences as app.settings.AppSettings.
 */
public class BaseAtividadeCompat extends AppCompatActivity {

    /** The "all" choice of the filters (text of R.string.todos), as the DAOs compare it. */
    public static String TODOS;
    public static String MOEDA;
    public static String MOEDA_CODIGO;
    public static String ID_USUARIO;
    public static String TOKEN_USUARIO;
    public static String EMAIL_USUARIO;
    public static String NOME_USUARIO;
    public static String DATA_ULTIMA_ATUALIZACAO;
    /** When this install of the app was last updated. */
    public static long DATA_ATUALIZACAO_LANVATO;
    public static boolean AGRUPAR_DESPESA_FATURA;
    public static boolean SINCRONIZACAO_AUTOMATICA;
    public static boolean SINCRONIZACAO_WIFI;
    public static boolean ABRIR_CALCULADORA;
    public static boolean MOSTRAR_CARTAO_CREDITO;
    public static int ORDENAR;
    /** Set by the home screen's drawer before it opens a screen, which then uses its drawer layout. */
    public static boolean nDrawerVisible;

    /** This screen, as its listeners and requests name it. */
    protected Context context;

    public static String getMoeda() {
        return MOEDA;
    }

    public static void carregarConfiguracoes(Context context) {
        SharedPreferences app = context.getSharedPreferences("App", MODE_PRIVATE);
        SharedPreferences global = PreferenceManager.getDefaultSharedPreferences(context);
        TODOS = context.getString(R.string.todos);
        MOEDA = app.getString("moeda", context.getString(R.string.moeda));
        MOEDA_CODIGO = app.getString("moeda_codigo", context.getString(R.string.moeda_codigo));
        ID_USUARIO = app.getString("id_usuario", null);
        TOKEN_USUARIO = app.getString("token_usuario", null);
        EMAIL_USUARIO = app.getString("email_usuario", null);
        NOME_USUARIO = app.getString("nome_usuario", null);
        DATA_ULTIMA_ATUALIZACAO = app.getString("data_ultima_atualizacao", null);
        AGRUPAR_DESPESA_FATURA = global.getBoolean("agrupar_fatura", false);
        SINCRONIZACAO_AUTOMATICA = global.getBoolean("sincronizacao_automatica", true);
        SINCRONIZACAO_WIFI = global.getBoolean("sincronizacao_com_wifi", false);
        ABRIR_CALCULADORA = global.getBoolean("abrir_calculadora", true);
        MOSTRAR_CARTAO_CREDITO = global.getBoolean("mostrar_cartao_credito", true);
        ORDENAR = Integer.parseInt(global.getString("ordenar_despesa", "1"));
        try {
            DATA_ATUALIZACAO_LANVATO = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (Exception e) {
            DATA_ATUALIZACAO_LANVATO = 0;
        }
    }

    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        carregarConfiguracoes(this);
        int layout = getLayoutResource();
        if (layout != 0) {
            setContentView(layout);
            Toolbar toolbar = getToolbar();
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
    }

    public void init() {
    }

    public void postInit() {
    }

    public void initUI() {
    }

    public Toolbar getToolbar() {
        return findViewById(R.id.toolbar);
    }

    public void setActionBarIcon(int icon) {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(icon);
        }
    }

    public void message(Activity activity, int textRes) {
        message(activity, activity.getString(textRes));
    }

    public void message(Activity activity, CharSequence text) {
        message(activity, text, AppMsg.STYLE_INFO);
    }

    public void message(Context context, int textRes) {
        message(context, context.getString(textRes));
    }

    public void message(Context context, CharSequence text) {
        if (context instanceof Activity) {
            message((Activity) context, text);
        } else {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    public void message(Activity activity, CharSequence text, AppMsg.Style style) {
        AppMsg.makeText(activity, text, style).show();
    }

    private SharedPreferences preferences() {
        return getSharedPreferences("App", MODE_PRIVATE);
    }

    /** Clears a one-time flag. */
    public void salvarPref(String key) {
        salvarPref(key, false);
    }

    public void salvarPref(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public boolean isAndroid4x() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public boolean isAndroidKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public boolean isAndroidLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public float convertDpToPixel(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
