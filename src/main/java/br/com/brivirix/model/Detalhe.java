/*
 * Pairs a name with an amount and merges two lists of these pairs by name.
 */
package br.com.brivirix.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Detalhe {
	
	private String nome;
	private BigDecimal valor;
	
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public BigDecimal getValor() {
		return valor;
	}
	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
	
	/**
	 * Keeps list1's order and adds into each item the amount of the list2 entry with the same
	 * name, removing that entry from list2; the rest of list2 follows. Both inputs are changed. [A
	 * 10] with [A 5, B 2] gives [A 15, B 2].
	 */
	public static List<Detalhe> mergeLists(List<Detalhe> list1,
			List<Detalhe> list2) {
		
		List<Detalhe> retorno = new ArrayList<Detalhe>();
		
		Iterator<Detalhe> iterator = list1.iterator();
	    while (iterator.hasNext()){
	    	Detalhe item1 = iterator.next();
	    	retorno.add(item1);
	    	if(list2.contains(item1)){
	    		item1.setValor(item1.getValor().add(list2.get(list2.indexOf(item1)).getValor()));
	    		list2.remove(list2.indexOf(item1));
	    	}
	    }
	    
	    iterator = list2.iterator();
	    while (iterator.hasNext()){
	    	Detalhe itemExtrato = iterator.next();
	    	retorno.add(itemExtrato);
	    }
		
		return retorno;
	}
	/**
	 * Compares nome only, which the contains and indexOf calls in mergeLists rely on.
	 */
	@Override
	public boolean equals(Object o) {
		return ((Detalhe) o).getNome().equals(nome);
	}
	
	
	

}
