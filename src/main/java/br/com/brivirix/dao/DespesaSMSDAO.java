/*
 * Declares storage operations for DespesaSMS records. It does not extend BaseDAO, so it has no
 * web-id or sync methods and declares its own deleteAll.
 */
package br.com.brivirix.dao;

import br.com.brivirix.model.DespesaSMS;

import java.util.List;

public interface DespesaSMSDAO {

	void adicionar(DespesaSMS despesaSms);

	void alterar(DespesaSMS despesaSms);

	boolean deletar(DespesaSMS despesaSms);

	List<DespesaSMS> getLista();

	List<DespesaSMS> getLista(int idConta, int mes);

	DespesaSMS getUltimoAdd();

	int getNumPendenteSms(int idConta, int mes);

	DespesaSMS getPorId(int idDespesaSMS);

	void close();

	void deleteAll();

	boolean deletar(int id);
}
