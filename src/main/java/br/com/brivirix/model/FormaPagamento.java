/*
 * Names the four payment forms as display strings and maps each one to a list position; an
 * instance just wraps one chosen form.
 */
package br.com.brivirix.model;

import java.util.ArrayList;
import java.util.List;

public class FormaPagamento extends BaseModel {

	public static final String DINHEIRO = "Dinheiro";
	public static final String CARTAO_DE_DEBITO = "Cartão de Débito";
	public static final String CARTAO_DE_CREDITO = "Cartão de Crédito";
	public static final String OUTRO = "Outro";
	
	private String formaDePagamento;

	public FormaPagamento() {
	}

	public FormaPagamento(String formaDePagamento) {
		this.formaDePagamento = formaDePagamento;
	}

	/**
	 * Builds a new list on each call, in the order that getIndex numbers the forms.
	 */
	public static List<String> getFormas() {

		List<String> l = new ArrayList<String>();
		l.add(DINHEIRO);
		l.add(CARTAO_DE_DEBITO);
		l.add(CARTAO_DE_CREDITO);
		l.add(OUTRO);
		return l;

	}
	public static List<String> getFormasParaFiltro() {

		List<String> l = new ArrayList<String>();
		l.add("Todos");
		l.add(DINHEIRO);
		l.add(CARTAO_DE_DEBITO);
		l.add(CARTAO_DE_CREDITO);
		l.add(OUTRO);
		return l;

	}

	public String getFormaDePagamento() {
		return formaDePagamento;
	}

	public void setFormaDePagamento(String formaDePagamento) {
		this.formaDePagamento = formaDePagamento;
	}
	
	public static int getIndex(String formaDePagamento){
		if(formaDePagamento.equals(FormaPagamento.DINHEIRO)){
			return 0;
		}else if(formaDePagamento.equals(FormaPagamento.CARTAO_DE_DEBITO)){
			return 1;
		}else if(formaDePagamento.equals(FormaPagamento.CARTAO_DE_CREDITO)){
			return 2;
		}else if(formaDePagamento.equals(FormaPagamento.OUTRO)){
			return 3;
		}
		return 0;
		
	}
	
}
