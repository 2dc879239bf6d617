/*
 * An income category synced through SyncEntity, with name, two-letter abbreviation, color, icon,
 * archive flag, parent id and a revenue type id. Equality and ordering both compare getNome
 * uppercased under Locale.US, so names that differ only in case are equal. A positive
 * tipoDaReceita marks the category virtual, and getNome then adds a trailing "*".
 */
package br.com.lanvato.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.domain2.RevenueType;
import app.model.SyncEntity;

public class IncomeCategory extends SyncEntity implements Comparable<IncomeCategory> {
	
	private int icon;
	private int arquivado;
	private int cor;
	private int tipoReceitaPaiId;
	private int tipoDaReceita;
	private String nome;
	private String sigla;

	public IncomeCategory() {

	}

	/**
	 * Collects getIdWeb in input order; a null list throws NullPointerException.
	 */
	public static List<Integer> toListIds(List<IncomeCategory> items){
		
		List<Integer> list = new ArrayList<Integer>();
		
		for (IncomeCategory item : items) {
			list.add(item.getIdWeb());
		}
		
		return list;
		
	}

	/**
	 * Any failure, such as a non-IncomeCategory argument or a null name, returns false. Because
	 * getNome adds "*", a virtual "Salary" ("Salary*") never equals a manual "Salary".
	 */
	@Override
	public boolean equals(Object o) {
		try{
			IncomeCategory obj = (IncomeCategory) o;
			return (obj.getNome().toUpperCase(Locale.US).equals(getNome().toUpperCase(Locale.US)));
		}catch(Exception ex){
			return false;
		}
	}

    /**
     * Null or empty input keeps the current sigla. Longer input is cut to two uppercase letters,
     * so "salary" gives "SA", while input of two characters or fewer is kept as is, so "ab" stays
     * lowercase.
     */
    public void setSigla(String sigla) {
        if (sigla != null && !sigla.isEmpty()) {
            if (sigla.length() > 2) {
                this.sigla = sigla.substring(0, 2).toUpperCase(Locale.US);
            } else {
                this.sigla = sigla;
            }
        }
    }

    public void setTipoDaReceita(RevenueType type) {
        tipoDaReceita = type.getId();
    }

    /**
     * The abbreviation is derived from the name through setSigla's rules.
     */
    public IncomeCategory(String nomeCategoria) {
        nome = nomeCategoria;
        setSigla(nomeCategoria);
    }

    /**
     * Uses getNome, so the "*" of virtual categories takes part in the order; a null name throws.
     */
    @Override
    public int compareTo(IncomeCategory obj) {
        return getNome().toUpperCase(Locale.US).compareTo(obj.getNome().toUpperCase(Locale.US));
    }

    public void setTipoDaReceita(int tipoDaReceita) {
        this.tipoDaReceita = tipoDaReceita;
    }

    public boolean isManual() {
        return !isVirtual();
    }

    /**
     * Any positive parent id makes this a subcategory.
     */
    public boolean isSubCategoria() {
        return getTipoReceitaPaiId() > 0;
    }

	public int getArquivado() {
		return arquivado;
	}
	public int getCor() {
		return cor;
	}
	public int getIcon() {
		return icon;
	}

    /**
     * The "*" is added only when missing, so it is never doubled; a virtual category with a null
     * nome throws NullPointerException.
     */
    public String getNome() {
        if (isVirtual() && !nome.contains("*")) {
            return nome + "*";
        } else {
            return nome;
        }
    }

    public String getSigla() {
        return sigla;
    }

    public int getTipoDaReceita() {
        return tipoDaReceita;
    }

    public int getTipoReceitaPaiId() {
        return tipoReceitaPaiId;
    }

    /**
     * Only 1 counts as archived.
     */
    public boolean isArchived() {
        return arquivado == 1;
    }

    public boolean isVirtual() {
        return tipoDaReceita > 0;
    }

    public void setArquivado(int arquivado) {
        this.arquivado = arquivado;
    }

    public void setCor(int cor) {
        this.cor = cor;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setTipoReceitaPaiId(int tipoReceitaPaiId) {
        this.tipoReceitaPaiId = tipoReceitaPaiId;
    }

}
