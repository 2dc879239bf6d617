/*
 * Declares no methods and, unlike most DAO interfaces here, does not extend BaseDAO.
 */
package br.com.brivirix.dao;

public interface TransacaoDAO {
}
