/*
 * Pairs an expense, given as either an Expense or an SmsTransaction, with a checked flag.
 */
package br.com.lanvato.models;

public class CheckableExpense {

	private boolean checked;
	private Expense despesa;
	private SmsTransaction despesaSMS;

	/**
	 * Prefers despesa; when only the SMS record is set, builds a new Expense from it on every
	 * call, so edits to that result are not kept; both null gives null.
	 */
	public Expense getDespesa() {
		if (despesa == null && despesaSMS != null) {
			return new Expense(despesaSMS);
		}

		return despesa;
	}

	public SmsTransaction getDespesaSMS() {
		return despesaSMS;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setDespesa(Expense despesa) {
		this.despesa = despesa;
	}

	public void setDespesaSMS(SmsTransaction despesaSMS) {
		this.despesaSMS = despesaSMS;
	}
}
