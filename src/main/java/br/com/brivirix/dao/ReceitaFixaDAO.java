/*
 * Persistence contract for ReceitaFixa records that also yields plain Receita values. Its
 * getListaReceitasFixas and getReceitasData overloads return Receita lists or collections for a
 * month and year or a Date range, filtered by tipo, situacao and a set of users or accounts. That
 * set is given as a List<String> or a String[], depending on the overload. BigDecimal and double
 * sums, pending counts and an AlertaItem cover similar filters.
 */
package br.com.brivirix.dao;

import br.com.brivirix.model.AlertaItem;
import br.com.brivirix.model.ItemExtrato;
import br.com.brivirix.model.Receita;
import br.com.brivirix.model.ReceitaFixa;
import br.com.brivirix.model.TipoReceita;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface ReceitaFixaDAO extends BaseDAO {

	public void adicionar(ReceitaFixa receitaFixa);

	public void adicionarSemSync(ReceitaFixa receitaFixa);

	public void alterar(ReceitaFixa receitaFixa);

	public void alterarSemSync(ReceitaFixa receitaFixa);

	/**
	 * deletar has two forms: this one takes an int, and the next takes the ReceitaFixa itself.
	 */
	public void deletar(int parseInt);

	public void deletar(ReceitaFixa receitaFixa);

	public ReceitaFixa getPorId(int id);

	public ReceitaFixa getReceitaFixaPorIdWeb(int id);

	//
	// Métodos Listar
	//

	public List<ReceitaFixa> getLista(int idConta);

	public List<ReceitaFixa> getLista(TipoReceita tipoReceita);

	public List<ReceitaFixa> getListaParaSincronizar();

	public List<Receita> getListaReceitasFixas(int mes, int ano, String tipo,
			String situacao, List<String> usuarios);
	
	public List<Receita> getListaReceitasFixas(int mesAtual, int anoAtual, String nome,
			String key, String[] contas);
	
	/**
	 * Returns Collection<? extends Receita>, so callers can read elements as Receita but cannot
	 * add to the result.
	 */
	public Collection<? extends Receita> getListaReceitasFixas(int mes, int ano, String tipo,
			String situacao, String[] contas, List<Integer> idsFixas);
	
	public Collection<Receita> getListaReceitasFixas(Date dataInicio, Date dataFim, String tipo,
			String situacao, String[] contas);

	public Collection<? extends Receita> getListaReceitasFixas(List<Integer> ids);

	public List<Receita> getReceitasData(Calendar calendar, String nome, String tipo,
			String conta, List<String> usuarios);

	//
	// Métodos BigDecimal
	//

	public BigDecimal getSaldoTotal(int mes, int ano, String nome, List<String> usuarios);

	public BigDecimal getSaldoTotal(int mes, int ano, List<String> usarios);

	public BigDecimal getValorData(Calendar calendar, String nome, String tipo,
			String conta, List<String> usuarios);

	public BigDecimal getValorPendentes(int dia, int mes, String tipo, List<String> usuarios);

	//
	// Métodos Utilitários
	//
	public void sincronizarReceitaFixa(ReceitaFixa receitaFixa,
			boolean comId);

	public ReceitaFixa getUltimoAdd();

	public void close();

	public void lougout();

	public boolean temReceita(Calendar calendar, String other, String nome);

	public boolean temReceitaPendenteHoje();

	/**
	 * Like getUltimoAdd, takes no arguments and returns a single ReceitaFixa.
	 */
	public ReceitaFixa getUltimaReceitaFixaAdd();

	public List<ItemExtrato> getReceitasPorConta(int idConta, int mes, String tipo,
			String situacao, List<String> contas);

	public List<ItemExtrato> getReceitasPorTipo(int idTipo, int mes, String tipo,
			String situacao, List<String> contas);

	public int getNumPendentesAlerta(int dia, int mes, List<String> contas);

	public AlertaItem getListaPendentesAlerta(int dia, int mes, List<String> contas);

	/**
	 * These two sums return double, while getSaldoTotal returns BigDecimal, so callers that
	 * combine them with BigDecimal totals must convert.
	 */
	public double getSomaFixasUnicoMes(int mes, int ano, String nome);

	public double getSomaFixas(int mesAtual, int anoAtual, int idConta);

}
