/*
 * Report line item carrying a value, a total, ids and display fields; its equality and hash depend
 * only on its name. mergeTransactions uses that equality to fold two lists into one, summing the
 * values of rows that share a name.
 */
package app.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ReportRow {

	private BigDecimal value;
	private BigDecimal total;
	private int id;
	private int position;
	private int parentId;
	private int groupId;
	private int order;
	private String name;
	private String description;
	private boolean archived;
	private boolean paid;

	/**
	 * Verifica se as transações contidas em other já estão em transactions. Se estiverem, então soma os valores.
	 * Quando elas não estão lá, adiciona.
	 */
	public static List<ReportRow> mergeTransactions(List<ReportRow> transactions, List<ReportRow> other) {
		// Rows from transactions go into result as the same objects, so their values change in
		// place. Matched rows are removed from the caller's other list, which holds only the
		// unmatched rows at the end. Example: transactions [A 10, B 5] and other [B 3, C 7] give
		// [A 10, B 8, C 7] and leave other as [C 7].
		List<ReportRow> result = new ArrayList<ReportRow>();
		for(ReportRow trans : transactions) {
			result.add(trans);

			if(other.contains(trans)) {
				// indexOf and remove act on the first row with the same name; a null value on
				// either row throws NullPointerException.
				trans.setValue(trans.getValue().add(other.get(other.indexOf(trans)).getValue()));
				other.remove(trans);
			}
		}
		result.addAll(other);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null) {
			return false;
		}

		if(obj instanceof ReportRow) {
			ReportRow other = (ReportRow) obj;
			// Two rows with null names are equal, and a null name never equals a set one.
			if(other.getName() != null && this.name != null) {
				return other.getName().equals(this.name);
			} else {
				return other.getName() == null && this.name == null;
			}
		}

		return false;
	}
	
	public int getOrder() {
		return order;
	}
	
	public int getGroupId() {
		return groupId;
	}

	public int getParentId() {
		return parentId;
	}

	public int getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public int hashCode() {
		return Objects.hash(name);
	}
	
	public BigDecimal getValue() {
		return value;
	}

	public boolean isPaid() {
		return paid;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String nome) {
		this.name = nome;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public void setPosition(int posicao) {
		this.position = posicao;
	}

	public void setValue(BigDecimal value) {
		this.value = value;

	}


}
