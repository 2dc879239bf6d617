package br.com.brivirix.utils;

import br.com.brivirix.widget.NoEmptyAutoCompleteEditText;

public class EmptyAutoCompleteValidator implements NoEmptyAutoCompleteEditText.Validator {

    /**
     * Verifica se uma string não esta vazia
     *
     * @param text texto para ser testado
     * @return true se for valido
     */
    @Override
    public boolean validate(String text) {
        return !(text == null || text.equals(""));
    }

}
