/*
 * Persistence contract for Receita records and the largest one shown. It pairs add and update with
 * SemSync variants and offers many getLista overloads whose parameters grow from account and month
 * through tipo and up to three key strings, then a list of ids. BigDecimal totals cover similar
 * filters, and ItemExtrato queries group by account or by type. Periods come in two shapes, month
 * plus year ints or a Date range, and each overload accepts only one of them.
 */
package br.com.brivirix.dao;

import br.com.brivirix.model.ItemExtrato;
import br.com.brivirix.model.Receita;
import br.com.brivirix.model.ReceitaForm;
import br.com.brivirix.model.TipoReceita;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public interface ReceitaDAO extends BaseDAO {
	public void adicionar(Receita receita);
	public void adicionarSemSync(Receita receita);
	public void alterar(Receita receita);
	public void alterarSemSync(Receita receita);
	public void deletar(Receita receita);
	public Receita getPorId(int id);
	public Receita getReceitaPorIdWeb(int id);
	/**
	 * Returns an int, while getUltimoAdd returns the Receita itself.
	 */
	public int getUltimoId();
	public boolean temReceita(Calendar calendar, String nome, String tipo);
	
	//
	// Métodos Listar
	//
	
	public List<Receita> getLista();
	public List<Receita> getLista(int idConta);
	public List<Receita> getLista(int mes, int ano, String tipo);
	/**
	 * The overloads at 160, 161, 164 and 165 share the prefix idConta, mes, tipo, key, and Java
	 * picks among them by argument count alone. None of them takes a year.
	 */
	public List<Receita> getLista(int idConta, int mes, String tipo, String key);
	public List<Receita> getLista(int idConta, int mes, String tipo, String key, String key2);
	public List<Receita> getLista(TipoReceita tipoReceita);
	public List<Receita> getListaParaSincronizar();
	public List<Receita> getLista(int idConta, int mes, String tipo, String key, String key2, String key3);
	public List<Receita> getLista(int idConta, int mes, String tipo, String key, String key2, String key3, List<Integer> idsReceitasFixas);
	
	/**
	 * Lista as receitas com tipo = tipo, mes = mes e ano = ano
	 * @param tipo
	 * @param mes
	 * @param ano
	 * @return Lista de Receitas
	 */
	public List<Receita> getListaPorTipo(String tipo, int mes, int ano, String key, String key2);
	/**
	 * Lista as receitas com idConta = idConta e mes = mes
	 * @param idConta
	 * @param mes
	 * @return Lista de Receitas
	 */
	public List<Receita> getListaPorConta(int idConta, int mes, String key, String key2);
	/**
	 * Takes the account as a String named conta, unlike the int idConta used by most methods here.
	 */
	public List<Receita> getReceitasData(Calendar calendar, String tipo, String conta, String key);
	public List<Receita> getListaPendentesHoje();
	
	//
	// Métodos BigDecimal
	//
	
	public BigDecimal getSaldoTotal();
	public BigDecimal getSaldoTotalNoMes();
	public BigDecimal getSaldoTotal(int mes, int ano);
	public BigDecimal getSaldoTotalAnterior(int mes, int ano, int idConta);
	public BigDecimal getSaldoTotal(int mes, int ano, int idConta);
	public BigDecimal getSaldoTotal(int mes, int ano, String tipo, String definicao);
	public BigDecimal getSaldoTotal(int mes, int ano, String other, String definicao,
			String category);
	public BigDecimal getValorData(Calendar calendar, String nome, String tipo, String conta);
	
	public BigDecimal getTotalPorConta(int idConta, int mes, Calendar calendar);
	/**
	 * The first overload takes an account and one int, and the second takes account, month, year
	 * and day.
	 */
	public BigDecimal getTotalPorContaSemDataAtualizacao(int conta, int num);
	public BigDecimal getTotalPorContaSemDataAtualizacao(int conta, int mes, int ano, int day);
	public BigDecimal getValorPendentes(int mes, int ano, String tipo);
	
	//
	// Métodos Utilitários
	//
	
	public void deleteAll();

	public void close();

	public boolean temReceitaPendenteHoje();

	public boolean existeReceitaFixa(int id, int mes, int ano);

	public void deletarFisicamenteDeletadas();

	public void deletarFisicamente(Receita receita);

	public Receita getUltimoAdd();

	/**
	 * Takes year before month, the reverse of the mes, ano order used elsewhere in this interface.
	 * It returns ids as Strings, while the getLista overload at 165 takes them as Integers, so
	 * callers convert between the two.
	 */
	public List<String> getIdsReceitasFixas(int year, int month);

	public List<Receita> getLista(Date dataInicio, Date dataFim, String situacao, String tipo);

	public List<Receita> getFavoritas();

	public List<Receita> getLista(List<Integer> ids);

	public Date getDataUltimaReceita();

	List<ReceitaForm> getListaPendentes(int mes, int ano);

	public int getNumPendentesAlerta(int dia, int mes);

	public List<ItemExtrato> getReceitasPorConta(Date dataInicio, Date dataFim, String situacao, String tipo);

	public List<ItemExtrato> getReceitasPorTipo(Date dataInicio, Date dataFim, String situacao, String tipo);

	public List<ItemExtrato> getReceitasPorConta(int idConta, int mes, String tipo, String situacao);

	public List<ItemExtrato> getReceitasPorTipo(int idTipo, int mes, String tipo, String situacao);

	public BigDecimal getValor(Date dataInicio, Date dataFim, String situacao);
}
