/*
 * Runs the wearable form for a new expense: the value, the account and the expense category.
 * Defaults are the first account and the first category from getModeloJson, and the screen closes
 * if there is no account. Tapping the value opens KeyboardNumberActivity through a static
 * back-reference, and tapping the account or category opens SelecionarItemActivity for a result.
 * onActivityResult copies the chosen item's id, color, icon and name into the Despesa and the
 * views. Saving parses the value into the Despesa and hands it to SincronizarPhone. Two flags,
 * reset when the screen stops, stop repeated taps from launching the same screen or sync twice.
 */
package br.com.lanvato.wear.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.R;
import br.com.lanvato.wear.models.Despesa;
import br.com.lanvato.wear.models.ObjetoItem;
import br.com.lanvato.wear.services.SincronizarPhone;
import br.com.lanvato.wear.utils.IconUtils;

public class NovaDespesaActivity extends BaseActivity
{
    private EditText valor;
    private LinearLayout conta;
    private LinearLayout categoria;
    private LinearLayout salvarDespesa;
    private ImageView iconCategoria;
    private ImageView iconConta;
    private TextView descricaoCategoria;
    private TextView descricaoConta;
    /**
     * Set by setValor and copied into the value field on resume only when positive; 0 means
     * nothing has been entered yet.
     */
    private double mValor;
    /**
     * Each flag turns true on the first tap and blocks further taps until a lifecycle reset:
     * clickValor in onResume and onStop, clickDespesa only in onStop.
     */
    boolean clickValor;
    boolean clickDespesa;
    public static final String CONTAS = "contas";
    public static final String CATEGORIAS = "categorias";
    private Despesa despesa;

    /**
     * These codes tell onActivityResult which picker answered.
     */
    public static final int REQUEST_CATEGORIA = 1;
    public static final int REQUEST_CONTA = 2;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout is set and the JSON extra stored before super.onCreate runs; getModeloJson is
        // read only after it.
        setContentView(R.layout.activity_nova_despesa);

        SharedPreferences pref = getSharedPreferences("WEAR", 0);
        // Same hint pattern as the home screen, but with its own counter and a limit of 2, so it
        // shows on the first two openings.
        if (pref.getInt("tutorialDespesaCount", 0) < 2){
            Toast.makeText(this, R.string.deslize_para_baixo, Toast.LENGTH_LONG).show();
            pref.edit().putInt("tutorialDespesaCount", pref.getInt("tutorialDespesaCount", 0) + 1).commit();
        }

        despesa = new Despesa();

        // A missing extras bundle or "json" key throws here; the exception is printed and creation
        // continues to the account check below.
        try {
            setJsonString(getIntent().getExtras().getString("json"));
            setSharedPreferences(getJsonString());
        } catch (Exception e) {
            e.printStackTrace();
        }



        super.onCreate(savedInstanceState);

        try {
            // An empty account list and any exception while reading it (for example a null model)
            // end the same way: an error toast, then finish, with the rest of onCreate skipped.
            if (getModeloJson().getContas().isEmpty()){
                Toast.makeText(this, R.string.erro_cadastrar_conta, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }
        catch (Exception e){
            Toast.makeText(this, R.string.erro_cadastrar_conta, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        valor = (EditText) findViewById(R.id.valor);
        conta = (LinearLayout) findViewById(R.id.conta);
        categoria = (LinearLayout) findViewById(R.id.categoria);
        salvarDespesa = (LinearLayout) findViewById(R.id.salvarDespesa);
        iconCategoria = (ImageView) findViewById(R.id.iconCategoria);
        iconConta = (ImageView) findViewById(R.id.iconConta);
        descricaoCategoria = (TextView) findViewById(R.id.descricaoCategoria);
        descricaoConta = (TextView) findViewById(R.id.descricaoConta);

        // The first account and the first expense category become the defaults. If the category
        // list is empty, get(0) throws and the screen closes without a toast.
        ObjetoItem contaObjeto = new ObjetoItem();
        ObjetoItem categoriaObjeto = new ObjetoItem();
        try {
            contaObjeto = getModeloJson().getContas().get(0);
            categoriaObjeto = getModeloJson().getCategoriasDeDespesas().get(0);
        }catch (Exception e){
            finish();
            return;
        }

        despesa.setCategoriaDespesaId(categoriaObjeto.getId());
        despesa.setContaId(contaObjeto.getId());

        // The color string is parsed as a decimal int and painted on the icon's background. A
        // non-numeric string or a background that isn't a GradientDrawable is printed and skipped,
        // leaving the default color.
        try {
            Drawable drawable = iconConta.getBackground();
            ((GradientDrawable)drawable).setColor(Integer.parseInt(contaObjeto.getColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Account icon codes 1 to 4 map to fixed drawables and any other code gets a blank circle;
        // accounts picked later go through IconUtils instead.
        if (contaObjeto.getIcon() == 1) {
            iconConta.setImageResource(R.drawable.ic_bank_white_24dp);
        }
        else if (contaObjeto.getIcon() == 2) {
            iconConta.setImageResource(R.drawable.ic_cash_usd_white_24dp);
        }
        else if (contaObjeto.getIcon() == 4) {
            iconConta.setImageResource(R.drawable.ic_trending_up_white_24dp);
        }
        else if (contaObjeto.getIcon() == 3) {
            iconConta.setImageResource(R.drawable.ic_archive_white_24dp);
        }
        else {
            iconConta.setImageResource(R.drawable.ic_checkbox_blank_circle_white_24dp);
        }

            //Retornando as imagens de item de categoria selecionado
            try {
                Drawable drawable  = iconCategoria.getBackground();
                ((GradientDrawable) drawable).setColor(Integer.parseInt(categoriaObjeto.getColor()));
                iconCategoria.setImageResource(IconUtils.getIconResource(categoriaObjeto.getIcon(), this));
            } catch (Exception e) {
                e.printStackTrace();
            }

        // These read the same first elements as contaObjeto and categoriaObjeto, so the labels
        // match the default ids stored in despesa.
        descricaoCategoria.setText(getModeloJson().getCategoriasDeDespesas().get(0).getNome());
        descricaoConta.setText(getModeloJson().getContas().get(0).getNome());

        valor.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The static field gives KeyboardNumberActivity a way to reach this instance;
                // onDestroy clears it.
                if (!clickValor) {
                    clickValor = true;
                    KeyboardNumberActivity.novaDespesaActivity = NovaDespesaActivity.this;
                    startActivity(new Intent(NovaDespesaActivity.this, KeyboardNumberActivity.class));
                }
            }
        });



        conta.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {

                        // The extra's key, not its value, is what SelecionarItemActivity checks to
                        // choose the list.
                        Intent intent = new Intent(NovaDespesaActivity.this, SelecionarItemActivity.class);
                        intent.putExtra(CONTAS, CONTAS);
                        startActivityForResult(intent, REQUEST_CONTA);

            }
        });

        categoria.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                        Intent intent = new Intent(NovaDespesaActivity.this, SelecionarItemActivity.class);
                        intent.putExtra(CATEGORIAS, CATEGORIAS);
                        startActivityForResult(intent, REQUEST_CATEGORIA);

            }
        });

        salvarDespesa.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Empty text is rejected with a toast, and clickDespesa stays false so the user
                // can retry.
                if (valor.getText().toString().isEmpty())
                {
                    Toast.makeText(NovaDespesaActivity.this, R.string.insira_valor, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if (!clickDespesa) {
                        clickDespesa = true;
                        // The text is parsed with Double.valueOf; "10.0", the form onResume writes
                        // for 10, parses back to 10.0.
                        despesa.setValor(Double.valueOf(valor.getText().toString()));
                        SincronizarPhone sincronizarPhone = new SincronizarPhone(despesa, 1);
                        sincronizarPhone.initComponents(NovaDespesaActivity.this);
                    }
                }
            }
        });


    }

    @Override
    protected void onStop() {
        super.onStop();

        // Resetting here lets taps work again after the user leaves and comes back.
        clickDespesa = false;
        clickValor = false;
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still points at this instance, so a newer form is not
        // detached.
        if (KeyboardNumberActivity.novaDespesaActivity == this) {
            KeyboardNumberActivity.novaDespesaActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        clickValor = false;

        // String.valueOf(12.5) puts "12.5" in the field; zero or a negative value leaves the
        // current text as it is.
        if (mValor > 0) {
            valor.setText(String.valueOf(mValor));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Backing out of the picker without a choice yields RESULT_CANCELED, so the earlier
        // selection and ids stay.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == REQUEST_CONTA)
            {
                ObjetoItem objetoItem = (ObjetoItem) data.getExtras().get(SelecionarItemActivity.OBJETO_SELECIONADO);
                despesa.setContaId(objetoItem.getId());

                try {
                    Drawable drawable = iconConta.getBackground();
                    ((GradientDrawable)drawable).setColor(Integer.parseInt(objetoItem.getColor()));
                    iconConta.setImageResource(IconUtils.getIconResource(objetoItem.getIcon(), this));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                descricaoConta.setText(objetoItem.getNome());
            } else if (requestCode == REQUEST_CATEGORIA){
                ObjetoItem objetoItem = (ObjetoItem) data.getExtras().get(SelecionarItemActivity.OBJETO_SELECIONADO);
                despesa.setCategoriaDespesaId(objetoItem.getId());
                Drawable drawable = iconCategoria.getBackground();
                ((GradientDrawable)drawable).setColor(Integer.parseInt(objetoItem.getColor()));
                iconCategoria.setImageResource(IconUtils.getIconResource(objetoItem.getIcon(), this));
                descricaoCategoria.setText(objetoItem.getNome());
            }
        }
    }

    /**
     * Only stores the number; it reaches the screen on the next onResume.
     */
    public void setValor(double d){
        mValor = d;
    }

}
