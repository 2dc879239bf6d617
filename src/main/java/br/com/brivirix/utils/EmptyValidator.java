package br.com.brivirix.utils;

import br.com.lanvato.widgets.NoEmptyEditText;

/**
 * Validates if the string is not empty
 */
public class EmptyValidator implements NoEmptyEditText.Validator {

    /**
     * Verifica se uma string não esta vazia
     *
     * @param text texto para ser testado
     * @return true se for valido
     */
    @Override
    public boolean isValid(String text) {
        return !(text == null || text.equals(""));
    }

}
