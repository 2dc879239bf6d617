/*
 * Holds one budget entry: a name, an amount, a category and subcategory, and a month and year.
 * Equality and hashing both use only nome, tipo and mes, so the two stay consistent with each
 * other.
 */
package app.model;

import java.math.BigDecimal;
import java.util.Objects;

public class Budget {

	private String nome;
	private BigDecimal valor;
	private Category tipo;
	private Category subtipo;
	private int mes;
	private int ano;

	@Override
	public boolean equals(Object o) {

		boolean result = false;

		if(o == null) {
			return false;
		}

		try {

			if(o.getClass() != getClass()) {
				return false;
			}

			Budget objeto = (Budget) o;

			// ano, valor and subtipo play no part here; a null nome or tipo throws on this line
			// and the catch returns false.
			if(nome.equals(objeto.nome) && tipo.equals(objeto.tipo) && mes == objeto.mes) {
				return true;
			}

		} catch(Exception e) {
			result = false;
		}

		return result;
	}

	public String getNome() {
		return nome;
	}

	public int getMes() {
		return mes;
	}

	public int getAno() {
		return ano;
	}

	public Category getSubtipo() {
		return subtipo;
	}

	public Category getTipo() {
		return tipo;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public void setMes(int mes) {
		this.mes = mes;
	}

	public void setSubtipo(Category subtipo) {
		this.subtipo = subtipo;
	}

	public void setTipo(Category tipo) {
		this.tipo = tipo;
	}


	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields equals compares, so equal budgets always hash alike.
		return Objects.hash(nome, tipo, mes);
	}

	@Override
	public String toString() {
		return nome;
	}
}
