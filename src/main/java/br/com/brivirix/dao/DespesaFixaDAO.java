/*
 * Declares the storage and query contract for DespesaFixa records, extending BaseDAO. It provides
 * add, alter and delete operations with SemSync variants, and per-account and per-month queries.
 * Many of those queries take a List<String> of ids and return Despesa collections or BigDecimal
 * and double totals.
 */
package br.com.brivirix.dao;

import br.com.brivirix.model.AlertaItem;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.DespesaFixa;
import br.com.brivirix.model.ItemExtrato;
import br.com.brivirix.model.TipoDespesa;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface DespesaFixaDAO extends BaseDAO {

	void adicionar(DespesaFixa despesaFixa);

	void sincronizarDespesaFixa(DespesaFixa despesaFixa, boolean sincronizar);

	void alterar(DespesaFixa despesaFixa);

	void adicionarSemSync(DespesaFixa despesaFixa);

	void alterarSemSync(DespesaFixa despesaFixa);

	void deletar(DespesaFixa despesaFixa);

	DespesaFixa getDespesaFixaPorIdWeb(int idWeb);

	List<DespesaFixa> getListaParaSincronizar();

	/**
	 * Id lists here are List<String>, matching the type returned by
	 * DespesaDAO.getIdsDespesasFixas.
	 */
	int getNumPendentesAlerta(int idConta, int mes, List<String> listIDs);

	AlertaItem getListaPendentesAlerta(int idConta, int mes, List<String> listIDs);

	List<DespesaFixa> getLista(int idConta);

	List<Despesa> getListaDespesasFixas(int idconta, int mes,
			String filtroSituacao, String order, String[] categorias);

	List<Despesa> getListaDespesasFixas(int idconta, int mes,
			String filtroSituacao, String order, List<String> listIDs);

	Collection<Despesa> getListaDespesasFixas(Date dataInicio, Date dataFim,
			String filtroSituacao, String order, String[] categorias);

	void lougout();

	/**
	 * The wildcard return type lets callers read the elements as Despesa, but the compiler blocks
	 * adding elements to the returned collection.
	 */
	Collection<? extends Despesa> getListaDespesasFixas(int idConta, int mes,
			String filtroSituacao, String order, String[] categorias,
			List<Integer> listIds);

	Collection<? extends Despesa> getListaDespesasFixas(Date dataInicio,
			Date dataFim, String filtroSituacao, String order, String[] categorias,
			List<Integer> listIds);

	DespesaFixa getPorId(int idDespesaFixa);

	/**
	 * Overloads deletar by id, alongside the version above that takes the whole DespesaFixa.
	 */
	void deletar(int id);

	List<DespesaFixa> getLista(TipoDespesa item);

	Collection<? extends Despesa> getListaDespesasFixas(List<Integer> listid);

	void close();

	List<ItemExtrato> getDespesasPorTipo(int idconta, int mes,
			String filtroSituacao, String order, List<String> listIDs);

	List<ItemExtrato> getDespesasPorConta(int idconta, int mes,
			String filtroSituacao, String order, List<String> listIDs);

	List<Despesa> getDespesasData(Calendar data, String order,
			String filtroSituacao, String categoria, List<String> listIDs);

	BigDecimal getSaldoTotal(int idconta, int mes, String filtroSituacao,
			List<String> listIDs);

	BigDecimal getSaldoTotal(int idconta, int mes, List<String> listIDs);

	BigDecimal getValorPendentes(int idconta, int mes, String filtroSituacao,
			List<String> listIDs);

	/**
	 * ignorarDespesas takes a List<String>, the same id-list type used by the other queries in
	 * this interface.
	 */
	BigDecimal getValorData(Calendar data,
			String filtroSituacao, String order, String categoria,
			List<String> ignorarDespesas);

	boolean temDespesaPendenteHoje();

	boolean temDespesa(Calendar data, String order, String categoria);

	DespesaFixa getUltimoAdd();

	/**
	 * Both sums return double, while the other totals in these DAO interfaces use BigDecimal.
	 */
	double getSomaFixas(int idconta, int mes, int ano);

	double getSomaFixasUnicoMes(int idconta, int mes, String order);

	DespesaFixa getUltimaDespesaFixaAdd();
}
