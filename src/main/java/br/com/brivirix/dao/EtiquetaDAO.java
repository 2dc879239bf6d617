/*
 * Declares storage, lookup, validation and sync-listing operations for Etiqueta records, extending
 * BaseDAO.
 */
package br.com.brivirix.dao;

import br.com.brivirix.model.Etiqueta;

import java.util.List;

public interface EtiquetaDAO extends BaseDAO {

	void adicionar(Etiqueta tipoDespesa);

	void alterar(Etiqueta tipoDespesa);


	void atualizarSincronizacao(Etiqueta tipoDespesa);

	void adicionarSemSync(Etiqueta tipoDespesa);

	void alterarSemSync(Etiqueta tipoDespesa);

	boolean deletar(Etiqueta tipoDespesa);

	Etiqueta getEtiquetaPorIdWeb(int idWeb);

	List<Etiqueta> getListaParaSincronizar();

	List<Etiqueta> getLista();

	boolean validar(String descricao);

	List<String> getListaString();

	Etiqueta getUltimoAdd();

	/**
	 * Redeclares BaseDAO.getPorIdWeb, and deleteAll below likewise, with identical signatures, so
	 * each needs only one implementation.
	 */
	int getPorIdWeb(int idWeb);

	Etiqueta getPorId(int idEtiqueta);

	Etiqueta getPorNome(String etiqueta);

	/**
	 * Takes a whole Etiqueta, while validar takes only a description string.
	 */
	boolean etiquetaJaExiste(Etiqueta tipoDespesa);

	void deleteAll();

	void close();

	void lougout();

}
