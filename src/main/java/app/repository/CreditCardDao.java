/*
 * Declares the data-access contract for IncomeCategory records, extending BaseDataAccess. It
 * covers lookups by id, name, key, tag and RevenueType, and lists by type, sync flag, visibility
 * and year. It also covers writes such as add, update, updateIcon, remove and transfer, and checks
 * such as isDefault, isActive and hasSubcategories. Two default methods give older names to
 * findByIdOrNull and findUnsynced.
 */
package app.repository;

import java.util.List;

import app.data.dao.BaseDataAccess;
import app.domain2.RevenueType;
import app.result.MessageError;
import br.com.lanvato.models.IncomeCategory;

public interface CreditCardDao extends BaseDataAccess {

    List<IncomeCategory> findByType(int situacao);

    void updateIcon(IncomeCategory conta);

    boolean remove(IncomeCategory conta);

    void transfer(IncomeCategory origem, IncomeCategory destino, final boolean cancelado);

    IncomeCategory findById(int conta);

    List<IncomeCategory> findAll();

    IncomeCategory findByName(final String name);

    void add(IncomeCategory conta);

    void update(IncomeCategory incomeType);

    void saveAll(List<IncomeCategory> list);

    List<IncomeCategory> findBySync(boolean ativa);

    IncomeCategory findByIdentifier(RevenueType entidade);

    IncomeCategory findByIdOrNull(int id);

    List<IncomeCategory> findAllSorted();

    List<IncomeCategory> findUnsynced(boolean paga);

    IncomeCategory findDefault();

    IncomeCategory findByTag(String capital);

    int getCount();

    IncomeCategory findByKey(final String key);

    List<IncomeCategory> findVisible();

    IncomeCategory findOrDefault(String capital, IncomeCategory categoria);

    List<String> findNames(final boolean show_system_accounts);

    boolean hasSubcategories(final String name);

    boolean isDefault(IncomeCategory type);

    IncomeCategory updateOrDefault(final String conta, IncomeCategory categoria);

    List<IncomeCategory> findUnarchivedSubtypes(final int ano);

    boolean isActive(IncomeCategory type);

    List<Integer> findIds();

    List<IncomeCategory> findByFilter(MessageError response);

    IncomeCategory findFirstByState(boolean paga);

    /** By local id (the name the older callers use). */
    default IncomeCategory getPorId(int id) {
        // Returns findByIdOrNull's result for the same id, with no further checks.
        return findByIdOrNull(id);
    }

    /** The rows not yet synced, subcategories or top-level ones (the name the sync callers use). */
    default List<IncomeCategory> getListaParaSincronizar(boolean subcategories) {
        // Forwards the flag to findUnsynced unchanged, so true and false mean exactly what they
        // mean there, and that list is returned as is.
        return findUnsynced(subcategories);
    }
}
