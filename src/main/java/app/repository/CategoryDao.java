package app.repository;

import java.util.List;

import app.data.dao.BaseDataAccess;
import app.model.Category;
import br.com.lanvato.models.CreditBriraVio;

/**
 * Every method here reads or writes CreditBriraVio records. The lookups by month, kind, status
 * and filter all return lists.
 */
public interface CategoryDao extends BaseDataAccess {

    void insert(CreditBriraVio cartao);

    boolean exists(CreditBriraVio cartao);

    CreditBriraVio findById(int id);

    void saveAll(List<CreditBriraVio> list);

    List<CreditBriraVio> findAll();

    List<CreditBriraVio> findByMonth(int mes);

    List<CreditBriraVio> findByKind(Category cat);

    List<CreditBriraVio> findByStatus(Category category);

    List<CreditBriraVio> findByFilter(Category dateType);

    void update(CreditBriraVio cartao);
}
