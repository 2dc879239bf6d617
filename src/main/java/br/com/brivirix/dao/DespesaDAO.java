/*
 * Declares the storage and query contract for Despesa records, extending BaseDAO. Writes come in
 * pairs of normal and SemSync methods, with two delete variants. Most reads are overloads of
 * getLista, getSaldoTotal and getValorPorTipo that filter by account id, flagVisao, month, year or
 * a date range. Order, limit and grouping usually arrive as plain strings. Results are Despesa
 * lists, BigDecimal totals, or ItemExtrato rows for statement-style views.
 */
package br.com.brivirix.dao;

import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.DespesaAutoComplete;
import br.com.brivirix.model.DespesaCartao;
import br.com.brivirix.model.DespesaForm;
import br.com.brivirix.model.ItemExtrato;
import br.com.brivirix.model.TipoDespesa;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public interface DespesaDAO extends BaseDAO {

	void adicionar(Despesa despesa);

	void sincronizarDespesa(Despesa despesa, boolean sincronizar);

	void alterar(Despesa despesa);

	void adicionarDespesaCartao(Despesa despesa);

	void deletar(Despesa despesa);

	void deletarFisicamente(Despesa despesa);

	void adicionarSemSync(Despesa despesa);

	void alterarSemSync(Despesa despesa);

	/**
	 * Redeclares BaseDAO.deleteAll with the same signature, so a single implementation serves both
	 * declarations.
	 */
	void deleteAll();

	Despesa getDespesa(DespesaCartao despesaCartao);

	Despesa getDespesaPorIdWeb(int idWeb);

	List<Despesa> getDespesasCartao();

	List<Despesa> getLista();

	List<Despesa> getLista(TipoDespesa TipoDespesa);

	List<Despesa> getListaParaSincronizar();

	List<Despesa> getLista(List<Integer> ids);

	List<Despesa> getLista(int idConta);

	List<Despesa> getLista(int idConta, int flagVisao, String order);
	
	String[] getDistincDescricoes();
	
	/**
	 * Order and limit are passed as String here, as in the other list queries below, so callers
	 * hand them over as text rather than as numbers.
	 */
	List<Despesa> getLista(
			String descricao, String categoria, String order,
			String limit, int idConta, String order2);
	
	List<Despesa> getLista(
			int typeAdapter, int periodo, String q, String order, String groupBy,
			String limit, List<Integer> lista);
	
	/**
	 * Has exactly the same parameter types as getListaAgrupar below. Java cannot overload on
	 * identical parameter lists, so the two queries need distinct names.
	 */
	List<Despesa> getLista(
			int idConta, int mesAtual, String order,
			String groupBy, String badge, String limit);
	
	List<Despesa> getListaAgrupar(
			int idConta, int mesAtual, String order,
			String groupBy, String badge, String limit);

	List<Despesa> getListaPendentesDia();

	List<Despesa> getListaPendentesHoje();

	List<Despesa> getLista(int idConta, int flagVisao, String order,
			String groupBy, String badge);
	
	/**
	 * Takes its range as Calendar, while the later range overloads take java.util.Date, so callers
	 * must supply whichever type the chosen overload declares.
	 */
	List<Despesa> getLista(Calendar dataInicio, Calendar dataFim, String q, String order, String limit, int flagVisao, String situacao);

	Despesa getPorId(int id);

	void close();

	void deletarFisicamenteDeletadas();

	List<Despesa> getListaCartao();

	int getNumPendentesAlerta(int idConta, int mesAtual);

	BigDecimal getTotalPorConta(int idConta, int flagVisao, Calendar proximaData);

	BigDecimal getTotalPorContaSemDataAtualizacao(int idConta, int flagVisao);

	BigDecimal getTotalPorContaSemDataAtualizacao(int idConta, int flagVisao, int mes, int ano);

	BigDecimal getSaldoTotal(int idConta, int flagVisao);

	BigDecimal getSaldoTotal(int idConta, int flagVisao, int ano);

	/**
	 * Shares the (int, int, int) parameter list of the getSaldoTotal overload above, which is why
	 * it carries a separate name.
	 */
	BigDecimal getSaldoTotalAnterior(int idConta, int flagVisao, int ano);

	BigDecimal getMaiorValor(String q, int flagVisao, int ano);

	BigDecimal getMediaValor(String q, int flagVisao, int ano);

	List<Despesa> getListaPorTipo(String q, int flagVisao, int ano);
	
	BigDecimal getValorPorTipo(String q, int flagVisao, int ano);

	List<Despesa> getSugestaoDespesas();

	Despesa getUltimoAdd();

	/**
	 * Unlike the surrounding list queries, this one returns DespesaForm items rather than Despesa.
	 */
	List<DespesaForm> getListaPendentes(int idconta, int mes);

	BigDecimal getValorPendentes(int idconta, int mes, String geral);

	BigDecimal getSaldoTotal();

	BigDecimal getSaldoTotal(
			int idConta, int flagVisao, String q, String order, String categoria);

	Date getDataUltimaDespesa();

	BigDecimal getSaldoTotal(int idConta, int flagVisao, String periodo,
			String order);

	boolean temDespesa(Calendar data, String periodo, String tipoData);

	/**
	 * This overload's only input is an existing List<Despesa>, unlike the filter-based
	 * getSaldoTotal overloads.
	 */
	BigDecimal getSaldoTotal(List<Despesa> lista);

	BigDecimal getSaldoTotal(Date dataInicio, Date dataFim);

	boolean temDespesaPendenteHoje();

	Despesa getUltimaDespesaAdd();

	BigDecimal getValorData(Calendar data, String tipoData,
			String tipoDespesa, String categoria);

	List<Despesa> getDespesasData(Calendar data, String order,
			String filtroSituacao, String categoria);

	BigDecimal getValorPorTipo(String tipoData, Calendar data,
			String tipoDespesa);

	/**
	 * Same as the previous overload plus an extra ordem string, so callers can pick either arity.
	 */
	BigDecimal getValorPorTipo(String tipoData, Calendar data,
			String tipoDespesa, String ordem);

	boolean existeDespesaFixa(int idDespesaFixa, int month, int year);

	int getNumDespesas();

	/**
	 * Returns ids as List<String>, the same type that the listIDs parameters of DespesaFixaDAO
	 * expect.
	 */
	List<String> getIdsDespesasFixas(int month, int year);

	BigDecimal getValor(Date dataInicio, Date dataFim, String tipoDespesa);

	List<Despesa> getFavoritas();

	List<Despesa> getLista(Date dataInicio, Date dataFim, String order,
			String tipoDespesa, String categoria, String filtroFixo);

	List<Despesa> getLista(Date dataInicio, Date dataFim, String periodo,
			String tipoDespesa, String order, String categoria,
			List<Integer> listIds);

	BigDecimal getValorMedia(String categoria);

	int getUltimoId();

	List<DespesaAutoComplete> getListaParaAutoComplete();

	List<ItemExtrato> getDespesasPorTipo(int flagVisao,
			int flagTipo, String order, String filtroSituacao);

	/**
	 * Takes exactly the same parameters as getDespesasPorTipo(int, int, String, String), so it
	 * cannot be an overload and needs its own name.
	 */
	List<ItemExtrato> getDespesasPorTipoCrescente(int flagVisao,
			int flagTipo, String order, String filtroSituacao);

	List<ItemExtrato> getDespesasPorTipo(Date dataInicio, Date dataFim,
			String order, String filtroSituacao);

	List<ItemExtrato> getDespesasPorConta(int flagVisao,
			int flagTipo, String order, String filtroSituacao);

	List<ItemExtrato> getDespesasPorConta(Date dataInicio, Date dataFim,
			String order, String filtroSituacao);

	Despesa getDespesaPagamentoParcial(int idDespesa);

	BigDecimal getValorTotalEfetividas();

	List<ItemExtrato> getDespesasPorSituacao(int flagVisao, int flagMes);

	BigDecimal getValorTotalEfetividas(String q);

	BigDecimal getSaldoTotalNoMes();

}
