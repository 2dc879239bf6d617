/*
 * Declares a data-access contract over Category records, extending BaseDataAccess. It covers
 * single-record lookups by id, name, key, tag and CategoryType, and list queries by type, state,
 * month and year. It also covers writes such as insert, update, archive, unarchive, remove and
 * transfer, and two balance sums that take an Android Context. Implementations supply every
 * abstract method. The two default methods only forward to abstract ones, so they behave exactly
 * as the implementation makes those behave.
 */
package app.repository;

import android.content.Context;

import java.util.List;

import app.data.dao.BaseDataAccess;
import app.model.Category;
import app.domain2.CategoryType;
import app.result.MessageError;

public interface AccountBalanceDao extends BaseDataAccess {

    List<Category> findByType( int tipo );

    Category findByIdentifier(CategoryType entidade);

    List<Category> findAllWithContext(Context context, int situacao);

    Category findOne( CategoryType type );

    List<Category> findActive(boolean ativa);

    boolean unarchive( Category category );

    List<Category> findAll();

    List<Category> findByMonth( int ano );

    void insert( Category category );

    Category findByName(String name);

    Category findByNameNoCase(String name);

    Category findById(int idConta);

    boolean archive( Category conta );

    void saveAll( List<Category> list );

    List<Category> findBySync(boolean ativa);

    Category findByIdOrNull(int id);

    void transfer( Category origem, Category destino, boolean ignorar_ativa );

    List<Category> findAllSorted();

    boolean add( Category conta );

    List<Category> findByPaidState( boolean paga );

    Category findOrDefault( String capital, Category categoria );

    Category findDefault();

    Category findByTag( String capital );

    Category sumBalance(Context context, int situacao, int total_conta, int capital);

    int getCount();

    Category findByKey(final String key);

    List<Category> findVisible();

    List<String> findNames(final boolean show_system_accounts);

    Category sumBalanceByState(final Context context, final int situacao, final boolean show_system_accounts);

    boolean hasSubcategories( final String name );

    void update(final Category category);

    Category findWithContext(Context context, CategoryType type);

    boolean remove( Category conta );

    List<Category> findByYear(final int ano);

    List<Integer> findIds();

    Category updateOrDefault(final String conta, Category categoria);

    List<Category> findByFilter(MessageError response);

    Category findFirstByState(boolean paga);

    /** By local id (the name the older callers use). */
    default Category getPorId(int id) {
        // Forwards the id unchanged to findByIdOrNull, so an unknown id yields whatever that
        // method returns for a missing row.
        return findByIdOrNull(id);
    }

    /** The rows not yet synced, subcategories or top-level ones (the name the sync callers use). */
    default List<Category> getListaParaSincronizar(boolean subcategories) {
        // Passes the flag straight to findByPaidState, so true and false select exactly as they do
        // there, and that method's list is returned as is.
        return findByPaidState(subcategories);
    }
}
