/*
 * Declares the storage contract for Capital records on top of BaseDAO. It covers adicionar and
 * alterar alongside their SemSync variants, lookups by id, web id, name and account number, list
 * queries, and BigDecimal sums. Some of the sums are filtered by an order string, a month and a
 * year.
 */
package br.com.brivirix.dao;

import br.com.brivirix.model.Capital;
import br.com.brivirix.model.ItemExtrato;

import java.math.BigDecimal;
import java.util.List;

public interface CapitalDAO extends BaseDAO {

	void adicionar(Capital conta);

	void alterar(Capital conta);

	void sincronizarCapital(Capital despesa, boolean sincronizar);

	void adicionarSemSync(Capital capital);

	void alterarSemSync(Capital capital);

	boolean deletar(Capital conta);

	List<Capital> getListaParaSincronizar();

	List<Capital> getLista();

	List<Capital> getListaSemCalculo();

	List<Capital> getLista(String order, int mes, int ano, boolean previsto);

	/**
	 * Returns ItemExtrato rather than Capital, which is the same element type that the DespesaDAO
	 * getDespesasPor queries return.
	 */
	List<ItemExtrato> getContas(int flagVisao, int mes);

	List<Capital> getListaComPrevisto();

	List<Capital> getListaBase();

	Capital getCapital(int id);

	Capital getCapitalPorIdWeb(int idWeb);

	Capital getPorId(int id);

	Capital getPorNome(String nome);

	Capital getPorNumeroDaConta(int numeroConta);

	void carregarCarteira();

	List<String> getListNome();

	List<Integer> getListaId();

	boolean temMaisDeUmaConta();

	BigDecimal getSomaContas();

	BigDecimal getSaltoTotal();

	BigDecimal getSomaContas(String order);

	BigDecimal getSaldoTotal(String order);

	Capital getUltimoAdd();

	void close();

	BigDecimal getSomaContasFinalMes(String order, int mes, int ano);

	BigDecimal getSomaTelasInicial();

	BigDecimal getSomaContasPrevisto(String order, int mes, int ano);

	/**
	 * Redeclares BaseDAO.deleteAll with an identical signature, so one implementation satisfies
	 * both.
	 */
	void deleteAll();

}
