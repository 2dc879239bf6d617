/*
 * Persistence contract for Notificacao records: add, update, delete and lookup by id. Alongside
 * the full getLista sits a second List query, getListaNaoLidas.
 */
package br.com.brivirix.dao;

import br.com.brivirix.model.Notificacao;

import java.util.List;

public interface NotificacaoDAO extends BaseDAO {


	void adicionar(Notificacao notificacao);

	List<Notificacao> getLista();
	Notificacao getPorId(int id);
	int getPorIdWeb(int id);
	boolean deletar(Notificacao notificacao);

	void alterar(Notificacao notificacao);
	void deleteAll();

	Notificacao getUltimoAdd();

	void close();

	void lougout();

	List<Notificacao> getListaNaoLidas();

}
