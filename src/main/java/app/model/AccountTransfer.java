/*
 * Plain data holder for a transfer of an amount between two accounts, kept both as account ids and
 * as Account objects. The setters never sync an id with its object, so callers must set each pair
 * themselves. A positive group sequence marks the transfer as integrated.
 */
package app.model;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

public class AccountTransfer extends SyncEntity {

	private int fromCapitalId;
	private int toCapitalId;
	/**
	 * Written by both setDate(Calendar) and setData(Date), and read by getData.
	 */
	private Date date;
	private String note;
	private int sequence;
	private int groupSequence;
	private BigDecimal amount;
	private Account fromCapital;
	private Account toCapital;

	public int getSequence() {
		return sequence;
	}

	public int getGroupSequence() {
		return groupSequence;
	}

	public void setDate(Calendar date) {
		// Keeps only the instant from the Calendar; a null argument throws NullPointerException.
		this.date = date.getTime();
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setGroupSequence(int groupSequence) {
		this.groupSequence = groupSequence;
	}

	public Date getData() {
		return date;
	}

	public Account getDeCapital() {
		return fromCapital;
	}

	public int getIdDeCapital() {
		return fromCapitalId;
	}

	public int getIdParaCapital() {
		return toCapitalId;
	}

	public String getObservacao() {
		return note;
	}

	public Account getParaCapital() {
		return toCapital;
	}

	public BigDecimal getValor() {
		return amount;
	}

	/**
	 * Verifica se a transferência é integrada, ou seja, se possui
	 * uma sequência de grupo.
	 *  
	 * @return Retornar com true ou false
	 */
	public boolean isIntegrated() {
		// Zero, which is the field's default, and negative values count as not integrated; e.g. 3
		// gives true and 0 gives false.
		return getGroupSequence() > 0;
	}

	public void setData(Date data) {
		this.date = data;
	}

	public void setDeCapital(Account deCapital) {
		this.fromCapital = deCapital;
	}

	public void setIdDeCapital(int idDeCapital) {
		this.fromCapitalId = idDeCapital;
	}

	public void setIdParaCapital(int idParaCapital) {
		this.toCapitalId = idParaCapital;
	}

	public void setObservacao(String observacao) {
		this.note = observacao;
	}

	public void setParaCapital(Account paraCapital) {
		this.toCapital = paraCapital;
	}

	public void setValor(BigDecimal valor) {
		this.amount = valor;
	}

}
