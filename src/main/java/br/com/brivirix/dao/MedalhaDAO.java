/*
 * Exposes one read operation, getLista, returning Medalha records as a List.
 */
package br.com.brivirix.dao;

import br.com.brivirix.model.Medalha;

import java.util.List;

public interface MedalhaDAO {
	
	public List<Medalha> getLista();
}
