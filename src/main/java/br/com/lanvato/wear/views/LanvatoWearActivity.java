/*
 * Drives the wearable home screen: a scroll view of summary cards (account balance, monthly
 * expenses, monthly income, credit card bills) and a button that opens the new-expense screen.
 * onCreate publishes this activity through a static field of PhoneListenerService, starts a
 * SincronizarPhone run and shows a swipe hint on early launches. onResume calls initViews each
 * time the screen returns to the front, so the texts and click handlers are rebuilt from whatever
 * getModeloJson returns at that moment. needLogin swaps the cards and button for the message view.
 */
package br.com.lanvato.wear.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.R;
import br.com.lanvato.wear.services.PhoneListenerService;
import br.com.lanvato.wear.services.SincronizarPhone;

import java.util.Calendar;

public class LanvatoWearActivity extends BaseActivity implements CustomScrollViewListener {

    private CustomScrollView scrollView;
    private ImageButton addDespesa;
    private TextView msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lanvato_wear);


        msg = (TextView) findViewById(R.id.msg);

        // The static field points at this instance until another assignment replaces it or the
        // activity is destroyed.
        PhoneListenerService.lanvatoWearActivity = this;
        // Sync is started only after the static reference is set, and it receives this activity
        // through initComponents; the integer argument is 0 here and 1 for the expense upload in
        // NovaDespesaActivity.
        SincronizarPhone sincronizarDados = new SincronizarPhone(0);
        sincronizarDados.initComponents(this);

        SharedPreferences pref = getSharedPreferences("WEAR", 0);
        // The hint toast shows while the stored counter is below 3. Counter 0 shows it and stores
        // 1, and so on; at 3 nothing is shown and the counter stops growing, so the hint appears
        // on the first three launches only.
        if (pref.getInt("tutorialCount", 0) < 3){
            Toast.makeText(this, R.string.deslize_para_baixo, Toast.LENGTH_LONG).show();
            // commit writes synchronously, so the incremented count is on disk before the next
            // launch reads it.
            pref.edit().putInt("tutorialCount", pref.getInt("tutorialCount", 0) + 1).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Running initViews on every resume, rather than only in onCreate, refreshes the values
        // after the model changes while another screen was on top.
        initViews();



    }

    public void initViews(){
        TextView saldoContas = (TextView) findViewById(R.id.saldo_contas);
        TextView despesasValor = (TextView) findViewById(R.id.despesas_valor);
        TextView receitasValor = (TextView) findViewById(R.id.receitas_valor);
        TextView cartaoDeCreditoValor = (TextView) findViewById(R.id.cartao_credito_valor);
        TextView mesDespesas = (TextView) findViewById(R.id.despesas_mes);
        TextView mesReceitas = (TextView) findViewById(R.id.receitas_mes);


        scrollView = (CustomScrollView) findViewById(R.id.card_scroll_view);
        scrollView.setCustomScrollViewListener(this);

        addDespesa = (ImageButton) findViewById(R.id.add_despesa);

        // Calendar.MONTH is zero-based (January is 0), so the "mes" string array is indexed
        // directly. March gives 2 and picks the third entry; both labels show the current month.
        mesDespesas.setText(getNomeMesPorIndex(Calendar.getInstance().get(Calendar.MONTH), this));
        mesReceitas.setText(getNomeMesPorIndex(Calendar.getInstance().get(Calendar.MONTH), this));

        // With no model, the month labels are set but no values or click handlers are, so taps on
        // the cards and the add button do nothing.
        if (getModeloJson() != null)
        {
            saldoContas.setText(getModeloJson().getSaldoContas());
            despesasValor.setText(getModeloJson().getDespesasDoMes());
            receitasValor.setText(getModeloJson().getReceitasDoMes());
            cartaoDeCreditoValor.setText(getModeloJson().getFaturasCartaoDeCredito());

            LinearLayout contasLayout = (LinearLayout) findViewById(R.id.contas_layout);
            contasLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LanvatoWearActivity.this, ContasActivity.class);
                    // getModeloJson is called when the tap happens, not when the listener is
                    // built, so the detail screen gets the model current at click time under the
                    // "modelo" key.
                    intent.putExtra("modelo", getModeloJson());
                    startActivity(intent);
                }
            });

            LinearLayout receitasLayout = (LinearLayout) findViewById(R.id.receitas_layout);
            receitasLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LanvatoWearActivity.this, ReceitasActivity.class);
                    intent.putExtra("modelo", getModeloJson());
                    startActivity(intent);
                }
            });

            LinearLayout despesasLayout = (LinearLayout) findViewById(R.id.despesas_layout);
            despesasLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LanvatoWearActivity.this, DespesasActivity.class);
                    intent.putExtra("modelo", getModeloJson());
                    startActivity(intent);
                }
            });

            LinearLayout cartaoCreditoLayout = (LinearLayout) findViewById(R.id.cartao_credito_layout);
            cartaoCreditoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LanvatoWearActivity.this, CartoesActivity.class);
                    intent.putExtra("modelo", getModeloJson());
                    startActivity(intent);
                }
            });

            // The new-expense screen gets no "modelo" extra from here.
            addDespesa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(LanvatoWearActivity.this, NovaDespesaActivity.class));
                }
            });
        }


    }

    @Override
    public void onScrollUp() {

    }

    @Override
    public void onScrollDown() {

    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Clearing only when the field still points at this instance keeps a newer instance that
        // already replaced it from being wiped.
        if (PhoneListenerService.lanvatoWearActivity == this) {
            PhoneListenerService.lanvatoWearActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Throws ArrayIndexOutOfBoundsException if indexMes is outside the "mes" array; the array must
     * hold January at index 0 to match Calendar.MONTH.
     */
    public static String getNomeMesPorIndex(int indexMes, Context contexto) {
        return contexto.getResources().getStringArray(R.array.mes)[indexMes];
    }

    /**
     * scrollView and addDespesa are assigned in initViews, not onCreate, so this relies on
     * initViews having run at least once; msg is set in onCreate.
     */
    public void needLogin(){
        scrollView.setVisibility(View.GONE);
        addDespesa.setVisibility(View.GONE);
        msg.setVisibility(View.VISIBLE);

    }
}
