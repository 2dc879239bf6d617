/*
 * Persistence contract for Transferencia records: add, update, delete and sync methods, plus list
 * queries by month and year, by account, or by tipo. The tipo lists come split into entrada and
 * saida. BigDecimal totals of entrada and saida are given per month and tipo de conta, per
 * account, per Calendar date and account, and per Date range.
 */
package br.com.brivirix.dao;

import br.com.brivirix.model.Transferencia;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public interface TransferenciaDAO extends BaseDAO {
	public void adicionar(Transferencia transferencia);
	public void adicionarSemSync(Transferencia transferencia);
	public void alterar(Transferencia transferencia);
	public void sincronizarTransferencia(Transferencia transferencia, boolean comId);
	public void atualizarSincronizacao(Transferencia transferencia);
	public List<Transferencia> getLista();
	public List<Transferencia> getLista(int mes, int ano);
	public List<Transferencia> getLista(int idConta);
	public List<Transferencia> getLista(int mes, int ano, String tipo);
	public List<Transferencia> getListaEntrada(int mes, int ano, String tipo);
	public List<Transferencia> getListaSaida(int mes, int ano, String tipo);
	public Transferencia getPorId(int id);
	public Transferencia getTransferenciaPorIdWeb(int id);
	public boolean deletar(Transferencia transferencia);
	public List<Transferencia> getListaParaSincronizar();
	public void deleteAll();
	public void close();
	public void lougout();
	public BigDecimal getValorTransferenciaEntrada(int mes, int ano, String tipoConta);
	public BigDecimal getValorTransferenciaSaida(int mes, int ano, String tipoConta);
	/**
	 * getValorSaida and getValorEntrada each come in three overloads: account only, Calendar plus
	 * account, and two Dates plus a String. A caller needing both directions for an account calls
	 * both methods.
	 */
	public BigDecimal getValorSaida(int idConta);
	public BigDecimal getValorEntrada(int idConta);
	public BigDecimal getValorSaida(Calendar calendar, int idConta);
	public BigDecimal getValorEntrada(Calendar calendar, int idConta);
	public Transferencia getUltimoAdd();
	
	public BigDecimal getValorEntrada(Date ultimoDiaSemanaAtual, Date ultimoDiaSemanaAtual2, String all);
	public BigDecimal getValorSaida(Date ultimoDiaSemanaAtual, Date ultimoDiaSemanaAtual2, String all);
	/**
	 * Returns a single Date, like ReceitaDAO.getDataUltimaReceita.
	 */
	public Date getDataUltimaTransferencia();
}
