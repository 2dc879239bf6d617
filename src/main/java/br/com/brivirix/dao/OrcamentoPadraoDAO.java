/*
 * Persistence contract for OrcamentoPadrao records, keyed by local id, web id or a tipo string. It
 * offers insert and update but no delete, and getListaParaSincronizar is its only list query.
 */
package br.com.brivirix.dao;

import br.com.brivirix.model.OrcamentoPadrao;

import java.util.List;

public interface OrcamentoPadraoDAO extends BaseDAO {
	public void inserir(OrcamentoPadrao orcamentoPadrao);
	public void alterar(OrcamentoPadrao orcamentoPadrao);
	public void sincronizarOrcamentoPadrao(OrcamentoPadrao orcamentoPadrao, boolean comId);
	public void atualizarSincronizacao(OrcamentoPadrao orcamentoPadrao);
	public OrcamentoPadrao getPorTipo(String tipo);
	public OrcamentoPadrao getPorId(int id);
	public OrcamentoPadrao getOrcamentoPadraoPorIdWeb(int id);
	public List<OrcamentoPadrao> getListaParaSincronizar();
	public OrcamentoPadrao getUltimoAdd();
}
