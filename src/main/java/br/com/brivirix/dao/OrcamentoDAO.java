/*
 * Persistence contract for Orcamento records. Add and update come in pairs with and without a
 * SemSync suffix, and web-id lookup and sync methods sit beside them. List queries are narrowed by
 * month, year, tipo, account or a compensadas flag.
 */
package br.com.brivirix.dao;

import br.com.brivirix.model.Orcamento;

import java.util.List;

public interface OrcamentoDAO extends BaseDAO {
	public void adicionar(Orcamento orcamento);
	public void adicionarSemSync(Orcamento orcamento);
	public void alterar(Orcamento orcamento);
	public void alterarSemSync(Orcamento orcamento);
	public void sincronizarOrcamento(Orcamento orcamento, boolean comId);
	public void atualizarSincronizacao(Orcamento orcamento);
	public List<Orcamento> getLista();
	public List<Orcamento> getLista(String tipo);
	public Orcamento getPorId(int id);
	public Orcamento getOrcamentoPorIdWeb(int id);
	public boolean deletar(Orcamento orcamento);
	public List<Orcamento> getListaParaSincronizar();
	public void deleteAll();
	public void lougout();
	public List<Orcamento> getLista(int mes, int ano, String tipo);
	public List<Orcamento> getLista(int mes, int ano, String tipo, boolean compensadas);
	public List<Orcamento> getLista(int mes, int ano, String tipo, int idConta);
	public Orcamento getUltimoAdd();
	/**
	 * Takes the same month, year and account as the getLista overload above it, but returns a
	 * single Orcamento rather than a list.
	 */
	public Orcamento gerarOrcamento(int mes, int ano, int idConta);
	public Orcamento getOrcamentoTotal(int mes, int i);
}
