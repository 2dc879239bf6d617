/*
 * Declares the data-access contract for ExpenseSummary records, extending BaseDataAccess: lookups
 * by id, web id, name, tag and a list of Category values, a default record, bulk save, update and
 * remove.
 */
package app.repository;

import java.util.List;

import app.data.dao.BaseDataAccess;
import app.model.Category;
import br.com.lanvato.models.ExpenseSummary;

public interface AccountDao extends BaseDataAccess {

    List<ExpenseSummary> findByIds(List<Category> categorias);

    ExpenseSummary findDefault();

    void saveAll(List<ExpenseSummary> list);

    List<ExpenseSummary> findAll();

    ExpenseSummary findById(int id);

    ExpenseSummary findByIdWeb(int idWeb);

    boolean update(ExpenseSummary expense);

    ExpenseSummary findByName(String conta);

    List<ExpenseSummary> findByTag(String tag);

    boolean remove(ExpenseSummary conta);
}
