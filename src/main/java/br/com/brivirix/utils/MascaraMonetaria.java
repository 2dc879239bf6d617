/*
 * TextWatcher that reformats an EditText as a currency amount on every change, treating the digits
 * as cents. Already-masked text loses its symbols and separators, is divided by 100 and is
 * formatted with the default locale's currency format. The symbol is BaseAtividade.MOEDA when set.
 * The amount is kept in valor for getValor and getValorFormatado.
 */
package br.com.brivirix.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import br.com.galdator.controller.BaseAtividade;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class MascaraMonetaria implements TextWatcher {

    final EditText campo;

    /**
     * Set before the watcher writes to the field; setText calls onTextChanged again synchronously,
     * and that nested call only clears the flag and returns.
     */
    private boolean isUpdating = false;

    private NumberFormat nf = NumberFormat.getCurrencyInstance();
    private NumberFormat nf2 = NumberFormat.getCurrencyInstance(Locale.US);

    private double valor;

    public MascaraMonetaria(EditText campo) {
        this.campo = campo;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int after) {

        // Evita que o método seja executado varias vezes.
        // Ao mudar o texto do campo o método será chamado
        // novamente.
        if (isUpdating) {
            isUpdating = false;
            return;
        }

        isUpdating = true;
        String str = s.toString();

        boolean possuiPonto = (str.indexOf(".") > -1) || str.indexOf(",") > -1;
        boolean possuiMoeda = str.indexOf("R$") > -1 || str.indexOf("$") > -1 || str.indexOf("CN¥") > -1 || str.indexOf("€") > -1 || str.indexOf("£") > -1
                || str.indexOf("Rs") > -1 || str.indexOf("JP¥") > -1 || str.indexOf("RUB") > -1
                || (BaseAtividade.MOEDA != null && str.indexOf(BaseAtividade.MOEDA) > -1);

                // Text counts as masked only when it holds both a separator and a currency symbol,
                // so a bare first digit goes straight to parsing.
                if(possuiMoeda && possuiPonto)
                    possuiPonto=true;
                else
                    possuiPonto=false;

        // Verifica se já foi colocado algum ponto /mascara
        if (possuiPonto) {
            // Limpa o texto
            if (BaseAtividade.MOEDA != null) {
                str = str.replace(BaseAtividade.MOEDA, "");
            }
            // Each bracketed pattern is a character class, so every listed character is removed on
            // its own wherever it appears.
            str = str.replaceAll("[R$]", "").replaceAll("[$]", "").replaceAll("[CN¥]", "").replaceAll("[€]", "")
                    .replaceAll("[£]", "").replaceAll("[Rs]", "").replaceAll("[JP¥]", "").replaceAll("[RUB]", "")
                    .replaceAll("[,]", "").replaceAll("[.]", "").replaceAll("\\s+", "").trim();
        }
        // Typing 5 into an empty field gives valor 0.05. Typing 4 after "R$ 1,23" gives "R$
        // 1,234", which is stripped to "1234" and yields valor 12.34.
        try {

            // Converte o texto limpo em valor (centavos)
            valor = Double.parseDouble(str) / 100;

            if(BaseAtividade.MOEDA != null){
                DecimalFormatSymbols decimalFormatSymbols = ((DecimalFormat)nf).getDecimalFormatSymbols();
                decimalFormatSymbols.setCurrencySymbol(BaseAtividade.MOEDA);
                ((DecimalFormat)nf).setDecimalFormatSymbols(decimalFormatSymbols);
            }

            // Formata o numero na máscara desejada
            str = nf.format(valor);

            // Atualiza o EditText
            campo.setText(str);
            campo.setSelection(campo.getText().length());

        } catch (NumberFormatException e) {
            // Text that does not parse, such as an empty string after deleting everything, clears
            // the field and leaves valor unchanged.
            campo.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Formats the last parsed valor with MOEDA as the symbol, just as onTextChanged does.
     */
    public String getValorFormatado() {

        if(BaseAtividade.MOEDA != null){
            DecimalFormatSymbols decimalFormatSymbols = ((DecimalFormat)nf).getDecimalFormatSymbols();
            decimalFormatSymbols.setCurrencySymbol(BaseAtividade.MOEDA);
            ((DecimalFormat)nf).setDecimalFormatSymbols(decimalFormatSymbols);
        }

        return nf.format(valor);
    }

    public double getValor() {
        return valor;
    }

    /**
     * Only sets the stored amount; the field text does not change.
     */
    public void setValor(double valor) {
        this.valor = valor;
    }

}
