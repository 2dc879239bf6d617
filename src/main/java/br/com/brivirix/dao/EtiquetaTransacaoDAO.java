/*
 * Persistence contract for EtiquetaTransacao records, which tie an Etiqueta to a transaction id.
 * It covers lookup by local or web id, add, update and delete, sync bookkeeping, and queries that
 * return either whole records or bare Integer ids.
 */
package br.com.brivirix.dao;

import br.com.brivirix.model.Etiqueta;
import br.com.brivirix.model.EtiquetaTransacao;

import java.util.Date;
import java.util.List;

public interface EtiquetaTransacaoDAO extends BaseDAO {
	
	public List<EtiquetaTransacao> getLista();
	public EtiquetaTransacao getPorId(int id);
	/**
	 * Returns an int rather than a record, unlike getEtiquetaTransacaoPorIdWeb, which takes the
	 * same web id and returns the EtiquetaTransacao.
	 */
	public int getPorIdWeb(int id);
	public EtiquetaTransacao getEtiquetaTransacaoPorIdWeb(int id);
	public boolean deletar(EtiquetaTransacao etiquetaTransacao);

	public void deleteAll();

	public void adicionar(EtiquetaTransacao etiqueta);

	public void alterar(EtiquetaTransacao etiqueta);

	public void close();

	public void lougout();

	public List<EtiquetaTransacao> getListaParaSincronizar();

	public void atualizarSincronizacao(EtiquetaTransacao etiquetaTransacao);

	public List<EtiquetaTransacao> getLista(int idTransacao);

	public List<EtiquetaTransacao> getLista(int idTransacao, int idEtiqueta);

	/**
	 * The two getListaIds overloads filter the same label list and account and differ only in
	 * period: month plus year here, a Date range in the next one.
	 */
	public List<Integer> getListaIds(List<Etiqueta> etiquetas, int mes, int ano, int idConta);

	public List<Integer> getListaIds(List<Etiqueta> etiquetas, int idConta, Date dataInicio, Date dataFim);

	public List<Integer> getLista(Etiqueta etiqueta);
}
