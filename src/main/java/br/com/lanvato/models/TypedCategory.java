/*
 * Wraps either an expense Category or an IncomeCategory in one Serializable type, with tipo 1 or 2
 * telling which side is set, so lists can mix both kinds. The converters tag each item with the
 * matching tipo, toListIds picks the side to read by tipo, and equals compares the local ids of
 * that side.
 */
package br.com.lanvato.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.model.Category;

public class TypedCategory implements Serializable{

    /**
     * The converters and toListIds use the literals 1 and 2, which match these constants.
     */
    public static final int TIPO_DESPESA = 1;
    public static final int TIPO_RECEITA = 2;

    private int tipo;
    private Category tipoDespesa;
    private IncomeCategory tipoReceita;
	
	public TypedCategory() {
	}

    /**
     * Builds one wrapper per category in input order, each with tipo 1 and the income side left
     * null.
     */
    public static List<TypedCategory> convertTipoDespesaToList(List<Category> items){
		
		List<TypedCategory> list = new ArrayList<TypedCategory>();
		
		for (Category tipoDespesa : items) {
			TypedCategory typedTipoDespesa = new TypedCategory();
			
			typedTipoDespesa.setTipo(1);
			typedTipoDespesa.setTipoDespesa(tipoDespesa);
			
			list.add(typedTipoDespesa);
		}
		
		return list;
		
	}
	
	public static List<TypedCategory> convertTipoReceitaToList(List<IncomeCategory> items){
		
		List<TypedCategory> list = new ArrayList<TypedCategory>();
		
		for (IncomeCategory tipoReceita : items) {
			TypedCategory typedTipoDespesa = new TypedCategory();
			
			typedTipoDespesa.setTipo(2);
			typedTipoDespesa.setTipoReceita(tipoReceita);
			
			list.add(typedTipoDespesa);
		}
		
		return list;
		
	}
	
	/**
	 * Items whose tipo is neither 1 nor 2 are skipped; a tipo whose side is null throws
	 * NullPointerException. Web ids are collected here, whereas equals compares getId.
	 */
	public static List<Integer> toListIds(List<TypedCategory> items){
		
		List<Integer> list = new ArrayList<Integer>();
		
		for (TypedCategory item : items) {
			if(item.getTipo() == 1){
				list.add(item.getTipoDespesa().getIdWeb());
			}else{
				if(item.getTipo() == 2)
					list.add(item.getTipoReceita().getIdWeb());
			}
		}
		
		return list;
		
	}

    /**
     * tipo must match first; then expense-side ids are compared if both are set, else income-side
     * ids if both are set. When neither side is set on both objects the result is false, so a
     * wrapper with no category is not equal even to itself.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEquals = false;

        if(o instanceof TypedCategory){
            TypedCategory obj = (TypedCategory) o;

            if(getTipo() == obj.getTipo()) {
                if ((getTipoDespesa() != null) && (obj.getTipoDespesa() != null)) {
                    isEquals = getTipoDespesa().getId() == obj.getTipoDespesa().getId();
                } else if ((getTipoReceita() != null) && (obj.getTipoReceita() != null)) {
                    isEquals = getTipoReceita().getId() == obj.getTipoReceita().getId();
                }
            }
        }

        return isEquals;
    }

    /**
     * Equal objects always share tipo, which keeps the hash consistent; every wrapper of one kind
     * shares a bucket.
     */
    @Override
    public int hashCode() {
        // equals can match through either category side, so only tipo is hashed.
        return getTipo();
    }

    public int getTipo() {
		return tipo;
	}
	
	public Category getTipoDespesa() {
		return tipoDespesa;
	}
	
	public IncomeCategory getTipoReceita() {
		return tipoReceita;
	}
	
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	
	public void setTipoDespesa(Category tipoDespesa) {
		this.tipoDespesa = tipoDespesa;
	}
	
	public void setTipoReceita(IncomeCategory tipoReceita) {
		this.tipoReceita = tipoReceita;
	}
	
}
