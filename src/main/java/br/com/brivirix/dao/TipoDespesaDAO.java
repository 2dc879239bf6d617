/*
 * Persistence contract for TipoDespesa records: add and update with SemSync variants, sync
 * helpers, delete, and lookups by name, inactive name, id and web id. It also has getListaString
 * and carregarTiposDespesas.
 */
package br.com.brivirix.dao;

import br.com.brivirix.model.TipoDespesa;

import java.util.List;

public interface TipoDespesaDAO extends BaseDAO {
	public void adicionar(TipoDespesa tipoDespesa);
	public void adicionarSemSync(TipoDespesa tipoDespesa);
	public void alterar(TipoDespesa tipoDespesa);
	public void alterarSemSync(TipoDespesa tipoDespesa);
	public void sincronizarTipoDespesa(TipoDespesa tipoDespesa, boolean comId);
	public void atualizarSincronizacao(TipoDespesa tipoDespesa);
	public List<TipoDespesa> getLista();
	public TipoDespesa getPorNome(String nome);
	public TipoDespesa getPorNomeInativo(String nome);
	public TipoDespesa getPorId(int id);
	public TipoDespesa getTipoDespesaPorIdWeb(int id);
	public boolean deletar(TipoDespesa tipoDespesa);
	public boolean deletarSozinha(TipoDespesa tipoDespesa);
	public List<TipoDespesa> getListaParaSincronizar();
	public void deleteAll();
	public void close();
	public void lougout();
	public List<String> getListaString();
	/**
	 * Returns an int, whereas getTipoDespesaPorIdWeb returns the TipoDespesa record.
	 */
	public int getPorIdWeb(int idTipo);
	public List<Integer> getCoresNaoUdadas();
	public void carregarTiposDespesas();
}
