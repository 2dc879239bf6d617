package app.repository;

import java.util.List;

import app.data.dao.BaseDataAccess;
import app.model.Category;
import br.com.lanvato.models.CreditCardExpense;

/**
 * Every method here reads or writes CreditCardExpense records. The lookups by card, subcategory,
 * category name and category without subcategory all return lists.
 */
public interface CategoryDao extends BaseDataAccess {

    void insert(CreditCardExpense cartao);

    boolean exists(CreditCardExpense cartao);

    CreditCardExpense findById(int id);

    void saveAll(List<CreditCardExpense> list);

    List<CreditCardExpense> findAll();

    List<CreditCardExpense> findByCard(int idCreditCard);

    List<CreditCardExpense> findBySubcategory(Category subtype);

    List<CreditCardExpense> findByCategoryName(Category type);

    List<CreditCardExpense> findByCategoryWithoutSubcategory(Category type);

    void update(CreditCardExpense cartao);
}
