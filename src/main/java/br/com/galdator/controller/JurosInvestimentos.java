package br.com.galdator.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class JurosInvestimentos extends Fragment {

    /**
     * Pattern with grouping and exactly two decimals, used only by formatNumero for the rate
     * field; separators follow the device locale, so 0.6 can show as "0,60".
     */
    static DecimalFormat formatter = new DecimalFormat("###,###,###,##0.00");
    private View v;
    private EditText mvalorInicial;
    private EditText mvalorPorMes;
    private EditText mjurosMes;
    private EditText mperiodoMes;
    private EditText mtotalSemJuros;
    private EditText mtotalComJuros;

    private BigDecimal valorJurosMes;
    private int valorPeriodo;
    private BigDecimal valorInicial;
    private BigDecimal valorPorMes;
    private String valorMesSemFiltro;
    private String valorInicialSemFiltro;

    private ImageView mjurosMais;
    private ImageView mjurosMenos;
    private ImageView mperiodoMais;
    private ImageView mperiodoMenos;

    //Diretiva que coloca o prefixo "R$" de acordo com o país em que o utilizador se encontra
    private NumberFormat nf = NumberFormat.getCurrencyInstance();
    /**
     * Symbol of the default locale's currency; inside a regex character class each of its
     * characters is removed on its own, so "R$" strips every 'R' and '$'.
     */
    private String currencySymbol = nf.getCurrency().getSymbol();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        v = inflater.inflate(R.layout.juros_investimentos, container, false);

        initComponents(v);

        return v;
    }

    private void initComponents(View v) {
        ((BaseAtividadeCompat) getActivity()).getSupportActionBar().setTitle(R.string.title_juros_investimentos);

        mvalorInicial = (EditText) v.findViewById(R.id.editValorInicial);
        mvalorPorMes = (EditText) v.findViewById(R.id.editValorMes);
        mjurosMes = (EditText) v.findViewById(R.id.editJuros);
        mperiodoMes = (EditText) v.findViewById(R.id.editPeriodo);
        mtotalSemJuros = (EditText) v.findViewById(R.id.editTotalSemJuros);
        mtotalComJuros = (EditText) v.findViewById(R.id.editTotalComJuros);

        mjurosMais = (ImageView) v.findViewById(R.id.imageViewJuros2);
        mjurosMenos = (ImageView) v.findViewById(R.id.imageViewJuros1);
        mperiodoMais = (ImageView) v.findViewById(R.id.imageViewPeriodo2);
        mperiodoMenos = (ImageView) v.findViewById(R.id.imageViewPeriodo1);

        valorJurosMes = new BigDecimal("0.50");
        valorPeriodo = 1;
        valorInicial = new BigDecimal("0");
        valorPorMes = new BigDecimal("0");

        initObservador();

    }

    /**
     * Recomputes both totals from the stored fields. Without interest: 100 initial, 10 per month,
     * 3 months gives 130. With interest the deposit is added before the month's rate is applied: 0
     * initial, 100 per month, 1%, 2 months gives 101, then 201 + 2.01 = 203.01.
     */
    private void calcularResultado() {

        //Verifica se o campo não está em branco e pega o valor filtrado no EditText.
        try {
            // Parses only when the field has text and a mask has stored a value; a parse failure
            // is caught and the previous valorInicial is kept.
            if(mvalorInicial.getText().toString().trim().length() != 0 && valorInicialSemFiltro != null) {
                valorInicialSemFiltro = valorInicialSemFiltro.replaceAll("["+currencySymbol+"]", ""); //Remove o prefixo "R$"
                if (valorInicialSemFiltro.length() > 0) {
                    valorInicial = new BigDecimal(valorInicialSemFiltro);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        //Verifica se o campo não está em branco e pega o valor filtrado no EditText.
        try {
            // Same rule as the initial value: on blank input or a parse failure, the previous
            // valorPorMes stays in use.
            if(mvalorPorMes.getText().toString().trim().length() != 0 && valorMesSemFiltro != null) {
                valorMesSemFiltro = valorMesSemFiltro.replaceAll("["+currencySymbol+"]", ""); //Remove o prefixo "R$"
                if (valorMesSemFiltro.length() > 0) {
                    valorPorMes = new BigDecimal(valorMesSemFiltro);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        //Calcula o Total sem Juros

        BigDecimal valorMesAcumulados = new BigDecimal(String.valueOf(valorInicial)); //Carrega o valorInicial previamente

        //Loop responsável por acumular o valor definido pelo utilizador durante o periodo informado pelo usuário.
        for(int i = 0; i < valorPeriodo; i++)
            valorMesAcumulados = valorMesAcumulados.add(valorPorMes);

        mtotalSemJuros.setText(nf.format(valorMesAcumulados));

        //Total Com Juros

        BigDecimal valorJurosAcumulados = new BigDecimal(String.valueOf(valorInicial)); //Carrega o valorInicial previamente
        BigDecimal resultado = new BigDecimal("0");

        //Loop responsável por acumular o valor acumulado com juros durante o periodo informado pelo usuário.
        for(int i = 0; i < valorPeriodo; i++) {
            valorJurosAcumulados = valorJurosAcumulados.add(valorPorMes);

            BigDecimal taxa = valorJurosMes;
            // Dividing by 100 always has a terminating decimal, so divide without a scale cannot
            // throw here.
            taxa = taxa.divide(new BigDecimal("100"));

            BigDecimal juros = valorJurosAcumulados;
            juros = juros.multiply(taxa);

            resultado = valorJurosAcumulados.add(juros);
            valorJurosAcumulados = resultado;
        }

        mtotalComJuros.setText(nf.format(resultado));
    }

    public void initObservador() {

        //Mascara Monetaria para o campo Valor Inicial
        mvalorInicial.addTextChangedListener(new MascaraMonetaria(mvalorInicial));

        //Mascara Monetaria para o campo Valor Por Mês
        mvalorPorMes.addTextChangedListener(new MascaraMonetaria2(mvalorPorMes));

        //Observador para o campo Juros Por Mês
        mjurosMes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s.toString().trim().length() != 0) {
                        // BigDecimal accepts only '.' as the decimal point, and formatNumero may
                        // write ',' under some locales. A blank field keeps the previous rate but
                        // still recalculates; unparsable text throws and skips the recalculation.
                        valorJurosMes = new BigDecimal(s.toString().replace(',', '.'));
                    }

                    calcularResultado();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //Observador para o campo Período (em Meses)
        mperiodoMes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Blank or non-numeric text throws NumberFormatException, leaving valorPeriodo
                    // unchanged and skipping the recalculation.
                    valorPeriodo = Integer.parseInt(mperiodoMes.getText().toString().trim());
                    calcularResultado();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //Listener para o Button "+" responsavel por incrementar o valor do campo "Juros Mes"
        mjurosMais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // String.valueOf(0.1) yields "0.1", so the step is an exact decimal tenth rather
                // than the binary double.
                valorJurosMes = valorJurosMes.add(new BigDecimal(String.valueOf(0.1)));

                // setText fires the rate watcher, which parses the formatted text back, so the
                // stored rate becomes the two-decimal value shown.
                mjurosMes.setText(String.valueOf(formatNumero(valorJurosMes)));
            }
        });

        //Listener para o Button "-" responsavel por decrementar o valor do campo "Juros Mes"
        mjurosMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subtracts only at 0.10 or above and clamps anything lower to 0.00, so the rate
                // never goes negative.
                if(valorJurosMes.compareTo(new BigDecimal("0.10")) > -1) {
                    valorJurosMes = valorJurosMes.subtract(new BigDecimal("0.10"));
                    mjurosMes.setText(String.valueOf(formatNumero(valorJurosMes)));
                }else if(valorJurosMes.compareTo(new BigDecimal("0.10")) == -1) {
                    valorJurosMes = new BigDecimal("0.00");
                    mjurosMes.setText(String.valueOf(formatNumero(valorJurosMes)));
                }
            }
        });

        //Listener para o Button "+" responsavel por incrementar o valor do campo "Período"
        mperiodoMais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valorPeriodo++;
                // setText fires the period watcher, which parses this value and recalculates.
                mperiodoMes.setText(String.valueOf(valorPeriodo));
            }
        });

        //Listener para o Button "-" responsavel por decrementar o valor do campo "Período"
        mperiodoMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lower bound of 1 is tested against the stored period; when the field has
                // text, that text is read again before decrementing.
                if(mperiodoMes.getText().toString().trim().length() == 0) {
                    if (valorPeriodo > 1) {
                        valorPeriodo--;
                        mperiodoMes.setText(String.valueOf(valorPeriodo));
                    }
                }else {
                    if(valorPeriodo > 1){
                        valorPeriodo = Integer.parseInt(mperiodoMes.getText().toString());
                        valorPeriodo--;

                        mperiodoMes.setText(String.valueOf(valorPeriodo));
                    }
                }
            }
        });
    }

    /**
     * Null formats as zero. The value passes through double, and the two-decimal pattern rounds
     * it.
     */
    public static String formatNumero(BigDecimal bigDecimal) {
        if(bigDecimal == null)
            return formatter.format(new BigDecimal(0));
        else
            return formatter.format(bigDecimal.doubleValue());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Clearing first means only this fragment's items appear and repeated prepares do not
        // stack duplicate entries.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.menu_juros_investimentos, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_create_shortcut) { //Show dialog for Shortcut
            new AlertDialog.Builder(v.getContext())
                    .setMessage(R.string.deseja_criar_atalho)
                    .setPositiveButton(R.string.criar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            //Inicia uma activity responsavel por criar o atalho na home
                            v.getContext().startActivity(new Intent(v.getContext().getApplicationContext(), JurosInvestimentosShortcut.class));

                            //Avisa que o atalho foi criado.
                            Toast.makeText(getActivity(), R.string.snackbar_atalho_criado, Toast.LENGTH_LONG).show();
                        }
                    })
                    .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //Não faz nada, somente cancela e fecha o dialog.
                        }
                    }).show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Currency mask that treats typed digits as cents: typing 1, 2, 3 gives 123, shown as 1.23 in
     * the default currency. It also stores a plain decimal string in valorInicialSemFiltro.
     */
    private class MascaraMonetaria implements TextWatcher {

        //Referencia do campo de texto
        final EditText campo;
        //Ativa/desativa o listener
        private boolean isUpdating = false;
        //Formatador utilizado para formatar o texto.
        private NumberFormat nf = NumberFormat.getCurrencyInstance();

        //Pega o usLocale para formatar para Dolar e o retira o prefixo, para obtermos somente o numeral.
        private NumberFormat nf2  = NumberFormat.getCurrencyInstance(Locale.US);

        public MascaraMonetaria(EditText campo) {
            this.campo = campo;
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int after) {
            // setText inside this callback fires the watcher again; the flag makes that nested
            // call return at once and resets it for the next user edit.
            if(isUpdating) {
                isUpdating = false;
                return;
            }

            isUpdating = true;
            String str = text.toString();

            // Text counts as already formatted only when it has both a currency sign and a
            // separator; those characters are then stripped to recover the raw digits.
            boolean isMasked = ((str.indexOf("R$") > -1 || str.indexOf("$") > -1) && (str.indexOf(".") > -1 || str.indexOf(",") > -1));

            if(isMasked){
                str = str.replaceAll("[R$]", "").replaceAll("[,]", "").replaceAll("[.]","");
            }

            // Stores the raw digits before str is replaced by the formatted display text.
            valorInicialSemFiltro = str;

            try {
                str = nf.format(Double.parseDouble(str) / 100);
                campo.setText(str);
                campo.setSelection(campo.getText().length());
            } catch (NumberFormatException nfe) {
                // Non-numeric text, such as an emptied field, clears the field; that setText
                // re-enters and is absorbed by the flag.
                campo.setText("");
            }

            try {
                // The US format always uses '.' for decimals: 123456 digits gives "$1,234.56",
                // which becomes "1234.56" after removing '$' and ',', a string BigDecimal parses
                // under any device locale.
                valorInicialSemFiltro = nf2.format(Double.parseDouble(valorInicialSemFiltro) / 100);
                valorInicialSemFiltro = valorInicialSemFiltro.replaceAll("[$]", "").replaceAll("[,]", "");
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }

            calcularResultado();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Same mask as MascaraMonetaria but writes valorMesSemFiltro. On a parse failure the field
     * text is left unchanged instead of cleared.
     */
    private class MascaraMonetaria2 implements TextWatcher {

        //Referencia do campo de texto
        final EditText campo;
        //Ativa/desativa o listener
        private boolean isUpdating = false;
        //Formatador utilizado para formatar o texto
        private NumberFormat nf = NumberFormat.getCurrencyInstance();
        //Pega o usLocale para formatar para Dolar e o retira o prefixo, para obtermos somente o numeral.
        private NumberFormat nf2  = NumberFormat.getCurrencyInstance(Locale.US);

        public MascaraMonetaria2(EditText campo) {
            this.campo = campo;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int after) {
            if (isUpdating) {
                isUpdating = false;
                return;
            }
            isUpdating = true;

            String str = s.toString();
            // Verifica se existe o prefixo R$ ou símbolo de Dólar e os pontos e vírgulas
            boolean isMasked = ((str.indexOf("R$") > -1 || str.indexOf("$") > -1) && (str.indexOf(".") > -1 || str.indexOf(",") > -1));
            // se verdadeiro substitui os caracteres para tratar somente os numeros
            if (isMasked) {
                str = str.replaceAll("[R$]", "").replaceAll("[,]", "").replaceAll("[.]", "");
            }

            valorMesSemFiltro = str;

            try{
                str = nf.format(Double.parseDouble(str) / 100);
                campo.setText(str);
                campo.setSelection(campo.getText().length());
            }
            catch (NumberFormatException e) {

            }

            try {
                valorMesSemFiltro = nf2.format(Double.parseDouble(valorMesSemFiltro) / 100);
                valorMesSemFiltro = valorMesSemFiltro.replaceAll("[$]", "").replaceAll("[,]", "");
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }

            calcularResultado();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
