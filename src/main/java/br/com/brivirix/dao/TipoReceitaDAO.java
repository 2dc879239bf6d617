/*
 * Declares the same operations for TipoReceita as TipoDespesaDAO does for TipoDespesa, without
 * getPorIdWeb and getCoresNaoUdadas.
 */
package br.com.brivirix.dao;

import br.com.brivirix.model.TipoReceita;

import java.util.List;

public interface TipoReceitaDAO extends BaseDAO {
	public void adicionar(TipoReceita tipoReceita);
	public void adicionarSemSync(TipoReceita tipoReceita);
	public void alterar(TipoReceita tipoReceita);
	public void alterarSemSync(TipoReceita tipoReceita);
	public void sincronizarTipoReceita(TipoReceita tipoReceita, boolean comId);
	public void atualizarSincronizacao(TipoReceita tipoReceita);
	public List<TipoReceita> getLista();
	public TipoReceita getPorNome(String nome);
	public TipoReceita getPorNomeInativo(String nome);
	public TipoReceita getPorId(int id);
	public TipoReceita getTipoReceitaPorIdWeb(int id);
	public boolean deletar(TipoReceita tipoReceita);
	/**
	 * Like deletar, returns a boolean for the caller to check.
	 */
	public boolean deletarSozinho(TipoReceita tipoReceita);
	public List<TipoReceita> getListaParaSincronizar();
	public void deleteAll();
	public void close();
	public void lougout();
	public List<String> getListaString();
	public void carregarTiposReceitas();
}
