/*
 * Declares seven operations that the Capital, Despesa, DespesaFixa and Etiqueta DAO interfaces all
 * inherit.
 */
package br.com.brivirix.dao;

import br.com.brivirix.model.ErroSincronizacao;

public interface BaseDAO {

	void desincronizar();

	void atualizarByToken(ErroSincronizacao erro);

	int getPorIdWeb(int idWeb);

	void deleteAll();

	String getDB();

	int getIdWeb(int id);
	
	int getNumSincronizacao();
}
