/*
 * Stores expense categories in the SQLite table TipoDespesa and keeps records in other
 * repositories pointing at the right category. A row whose tipoDespesaPaiId is 0 is a top-level
 * category, and a row with a positive tipoDespesaPaiId is a subcategory of the row with that id.
 * Most queries keep only ativo = 0, because remove flags a row with ativo 1 instead of deleting
 * it, while archive and unarchive toggle arquivado and carry the change to subcategories. Renames,
 * reparenting, transfers and removals walk six lazily injected repositories and rewrite each
 * linked record before or instead of changing the category row. Read failures go to Crashlytics
 * and produce an empty list, an empty Category or null, depending on the method.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.Category;
import app.repository.AccountBalanceDao;
import app.repository.AccountDao;
import app.repository.BudgetDao;
import app.repository.CategoryDao;
import app.repository.MovementDao;
import app.repository.TransactionDao;
import app.data.SqliteColumnHelper;
import app.data.dao.BillDataAccess;
import app.domain2.CategoryType;
import app.extensions.ContextUtilsKt;
import app.result.MessageError;
import app.state.ColorPalette;
import app.mapper4.ExpenseTypeMapper;
import app.ui3.TextExtensionsKt;

import br.com.lanvato.models.Budget;
import br.com.lanvato.models.CreditCardExpense;
import br.com.lanvato.models.Expense;
import br.com.lanvato.models.ExpenseSummary;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Supplies the table name, column list, schema and upgrade steps to SyncSQLiteHelper, and
 * implements the AccountBalanceDao contract on the one table.
 */
public class ExpenseTypeDao extends SyncSQLiteHelper implements AccountBalanceDao {

    // instância única
    private static AccountBalanceDao instance;

    // injeção via lazy()
    private final Lazy<Context> contextProvider = KoinJavaComponent.inject(Context.class);
    /**
     * Each Lazy resolves through Koin on its first getValue, so a repository is looked up only
     * when a cascade or transfer needs it.
     */
    private final Lazy<MovementDao> expenseRepository = KoinJavaComponent.inject(MovementDao.class);
    private final Lazy<BudgetDao> installmentRepository = KoinJavaComponent.inject(BudgetDao.class);
    private final Lazy<TransactionDao> budgetRepository = KoinJavaComponent.inject(TransactionDao.class);
    private final Lazy<AccountDao> reminderRepository = KoinJavaComponent.inject(AccountDao.class);
    private final Lazy<BillDataAccess> billRepository = KoinJavaComponent.inject(BillDataAccess.class);
    private final Lazy<CategoryDao> recurringRepository = KoinJavaComponent.inject(CategoryDao.class);

    /**
     * Version 12 is the schema level that onUpgrade steps up to; its last block runs for any
     * oldVersion below 12.
     */
    private ExpenseTypeDao(Context context) {
        super(context, "TipoDespesa", null, 12);
    }

    /**
     * Builds the column values for a new row; "id" is left out so the AUTOINCREMENT key assigns
     * it.
     */
    private ContentValues toInsertValues(final Category entity) {
        ContentValues values = new ContentValues();
        // Only inserts trim the name; toUpdateValues and updateWithCascade write getNome() as
        // given.
        values.put("tipoDespesa", entity.getNome().trim());
        values.put("cor", entity.getCor());
        values.put("sigla", entity.getSigla());
        values.put("sincronizado", entity.getSincronizado());
        values.put("idWeb", entity.getIdWeb());
        values.put("ativo", entity.getAtivo());
        values.put("mostrarOrcamento", entity.getParentId());
        values.put("idNubank", entity.getGroupId());
        values.put("icon", entity.getIcon());
        values.put("tokenSincronizacao", entity.getTokenSincronizacao());
        values.put("arquivado", entity.getArquivado());
        values.put("tipoDespesaPaiId", entity.getSubcategoryId());
        values.put("tipoDaDespesa", entity.getVirtualFlag());
        // A row inserted without a uniqueId gets a fresh random UUID, so each new row carries a
        // distinct value for the index_unique_id index.
        if (entity.getUniqueId() != null) {
            values.put("uniqueId", entity.getUniqueId());
        } else {
            values.put("uniqueId", UUID.randomUUID().toString());
        }
        return values;
    }

    /**
     * Same columns as toInsertValues, but the name is not trimmed and uniqueId is written as it
     * stands, even when null.
     */
    private ContentValues toUpdateValues(final Category entity) {
        ContentValues values = new ContentValues();
        values.put("tipoDespesa", entity.getNome());
        values.put("cor", entity.getCor());
        values.put("sigla", entity.getSigla());
        values.put("sincronizado", entity.getSincronizado());
        values.put("idWeb", entity.getIdWeb());
        values.put("ativo", entity.getAtivo());
        values.put("mostrarOrcamento", entity.getParentId());
        values.put("idNubank", entity.getGroupId());
        values.put("icon", entity.getIcon());
        // tokenSincronizacao is written here but getColumns does not select it, so the reads in
        // this class never fetch it back.
        values.put("tokenSincronizacao", entity.getTokenSincronizacao());
        values.put("uniqueId", entity.getUniqueId());
        values.put("arquivado", entity.getArquivado());
        values.put("tipoDespesaPaiId", entity.getSubcategoryId());
        values.put("tipoDaDespesa", entity.getVirtualFlag());
        return values;
    }

    /**
     * Writes the same two columns as unarchiveOne but ignores the number of changed rows, so
     * unarchive cannot tell whether the row existed.
     */
    private void clearArchivedFlag(Category type) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("arquivado", 0);
        updateValues.put("sincronizado", 0);
        this.getWritableDatabase().update(
                this.getTableName(),
                updateValues,
                "id=?",
                new String[]{""+type.getId()}
        );
    }

    /**
     * Passes the application context on, so the shared instance keeps no reference to a
     * shorter-lived context such as an Activity.
     */
    public static AccountBalanceDao getInstance(Context context) {
        if(instance == null) instance = new ExpenseTypeDao(context.getApplicationContext());
        return instance;
    }

    /**
     * Returns the archived children of parentId, as restored by unarchive.
     */
    private List<Category> getArchivedSubtypes(int parentId){
        List<Category> archivedSubtypes = new ArrayList<>();
        // parentId is an int concatenated into the clause, so no quoting is needed; only children
        // that are archived and not removed match.
        String whereClause = "ativo = 0 AND arquivado = 1 AND tipoDespesaPaiId = " + parentId;
        String orderBy = "tipoDespesa";
        try {
            // Same read pattern as the other finders: the cursor closes in finally, and any
            // exception is logged and the list built so far is returned.
            Cursor cursor = this.getReadableDatabase().query(this.getTableName(), this.getColumns(), whereClause,
                    null, null, null, orderBy);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        archivedSubtypes.add(ExpenseTypeMapper.INSTANCE.map(cursor));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }catch (Exception e){
            logError(e);
        }
        return archivedSubtypes;
    }

    @Override
    public List<Category> findByType(int tipoDaDespesa){
        List<Category> result = new ArrayList<>();
        String whereClause = "ativo = 0 and tipoDespesaPaiId = " + tipoDaDespesa;
        String orderBy = "tipoDespesa";
        try {
            Cursor cursor = this.getReadableDatabase().query(this.getTableName(), this.getColumns(), whereClause,
                    null, null, null, orderBy);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        result.add(ExpenseTypeMapper.INSTANCE.map(cursor));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }catch (Exception e){
            logError(e);
        }
        return result;
    }

    @Override
    public Category findByIdentifier(CategoryType key) {
        Category existing = this.findOne(key);
        if (existing.getNome() == null || existing.getNome().isEmpty()) {
            existing = key.createCategory(this.contextProvider.getValue());
            add(existing);
            existing.setId(this.findDefault().getId());
        }
        return existing;
    }

    @Override
    public List<Category> findAllWithContext(Context context, int resId) {
        List<Category> result = new ArrayList<>();
        List<String> translations = ContextUtilsKt.getStringsInAllLocales(context, resId);
        StringBuilder search = new StringBuilder();
        for (int i = 0; i < translations.size(); i++) {
            // Quotes each translation and doubles embedded single quotes. For translations
            // ["Food", "Comida"] the text becomes " AND tipoDespesa COLLATE NOCASE
            // IN('Food','Comida')". With no translations search stays empty and every non-removed
            // row matches.
            search.append(i == 0 ? (" AND tipoDespesa COLLATE NOCASE IN(") : ("")).append("'").append(translations.get(i).replace("'", "''")).append("'").append(i < translations.size() - 1 ? ("," ) : (")"));
        }
        String whereClause = "ativo = 0 " + search;
        try {
            Cursor cursor = this.getReadableDatabase().query(this.getTableName(), this.getColumns(), whereClause, null, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        result.add(ExpenseTypeMapper.INSTANCE.map(cursor));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }catch (Exception e){
            logError(e);
        }
        return result;
    }

    @Override
    public Category findOne(CategoryType key){
        String whereClause = "ativo = 0 and tipoDaDespesa = " + key.getId();
        try {
            Cursor cursor = this.getReadableDatabase().query(this.getTableName(), this.getColumns(),
                    whereClause, null, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    return ExpenseTypeMapper.INSTANCE.map(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }catch (Exception e){
            logError(e);
        }
        return new Category();
    }

    @Override
    public List<Category> findActive(boolean subcategory) {
        List<Category> entities = new ArrayList<>();
        String rawQuery = "ativo = 0 and arquivado = 0 and tipoDespesaPaiId = 0" + (subcategory ? "" : getActiveFilter());
        try {
            Cursor cursor = this.getReadableDatabase().query(this.getTableName(), this.getColumns(), rawQuery, null, null, null, "tipoDespesa");
            try {
                if (cursor.moveToFirst()) {
                    do {
                        entities.add(ExpenseTypeMapper.INSTANCE.map(cursor));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }catch (Exception e){
            logError(e);
        }
        return entities;
    }

    @Override
    public boolean unarchive(Category type){
        if(!type.isSubCategoria()) {
            List<Category> subtypes = getArchivedSubtypes(type.getId());
            for (Category subtype : subtypes) {
                unarchiveOne(subtype);
            }
        } else {
            Category parentType = findByIdOrNull(type.getSubcategoryId());
            clearArchivedFlag(parentType);
        }
        clearArchivedFlag(type);
        return true;
    }

    @Override
    public List<Category> findByMonth(int id){
        return findByFilter(TextExtensionsKt.toStringProvider(String.format(Locale.US, "SELECT * FROM %s WHERE ativo = 0 AND (id = %d OR tipoDespesaPaiId = %d)", this.getTableName(), id, id)));
    }

    @Override
    public void update(final Category entity) {
        Category existing = this.findByIdOrNull(entity.getId());
        // Equal names skip the whole cascade; only a changed name makes the six repositories look
        // up records by the stored category or its stored name.
        if(!existing.getNome().equals(entity.getNome())){
            List<Expense> expenses = expenseRepository.getValue().findByFilter(existing);
            for (Expense expense : expenses) {
                expense.setTipoDespesa(entity);
                expenseRepository.getValue().remove(expense);
            }
            List<app.model.Expense> bills = billRepository.getValue().searchBills(existing.getNome());
            for (app.model.Expense bill : bills) {
                bill.setTipoDespesa(entity);
                billRepository.getValue().updateBill(bill);
            }
            List<br.com.lanvato.models.FixedExpense> fixedExpenses = installmentRepository.getValue().findByFilter(existing);
            for (br.com.lanvato.models.FixedExpense installment : fixedExpenses) {
                installment.setTipoDespesa(entity);
                installmentRepository.getValue().update(installment);
            }
            List<Budget> budgets = budgetRepository.getValue().findByTag(existing.getNome());
            for (Budget budget : budgets) {
                budget.setTipoDespesa(entity);
                budgetRepository.getValue().update(budget);
            }
            List<ExpenseSummary> reminders = reminderRepository.getValue().findByTag(existing.getNome());
            for (ExpenseSummary reminder : reminders) {
                // Reminders hold the category by name only, so they get the new name string rather
                // than the Category.
                reminder.setTipoDespesa(entity.getNome());
                reminderRepository.getValue().update(reminder);
            }
            List<CreditCardExpense> recurringExpenses = recurringRepository.getValue().findByCategoryWithoutSubcategory(existing);
            for (CreditCardExpense recurringExpense : recurringExpenses) {
                recurringExpense.setTipoDespesa(entity);
                recurringRepository.getValue().update(recurringExpense);
            }
        }
        // A top-level category passes its icon and colour to its non-archived children. Each child
        // goes through updateWithCascade, and because the child's parent id matches its stored
        // one, that method's reparenting branch does not run.
        if(!entity.isSubCategoria()){
            List<Category> existingSubtypes = findByYear(entity.getId());
            for (Category subtype : existingSubtypes) {
                subtype.setIcon(entity.getIcon());
                subtype.setCor(entity.getCor());
                updateWithCascade(subtype);
            }
        }
        ContentValues values = toUpdateValues(entity);
        // Update arguments are strings, so the int id is turned into text by concatenating it with
        // "".
        this.getWritableDatabase().update(this.getTableName(), values,"id=?", new String[] { "" + entity.getId()});
    }

    @Override
    public Category findByName(String name){
        if(name == null || name.isEmpty()){
            return new Category();
        }
        try {
            Cursor cursor = this.getReadableDatabase().query(this.getTableName(), this.getColumns(), "tipoDespesa=?", new String[]{name.trim()}, null, null, "id DESC");
            try {
                if (cursor.moveToFirst()) {
                    return ExpenseTypeMapper.INSTANCE.map(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }catch (Exception e){
            logError(e);
        }
        return new Category();
    }

    @Override
    public Category findById(int idWeb){
        try {
            Cursor cursor = this.getReadableDatabase().query(this.getTableName(), this.getColumns(), "idWeb=?", new String[]{"" + idWeb}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    return ExpenseTypeMapper.INSTANCE.map(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }catch (Exception e){
            logError(e);
        }
        return null;
    }

    /**
     * Writes every column of a row, and first moves linked records to the new parent when the
     * row's parent has changed. The stored row is loaded so the old parent and old name can be
     * compared and searched.
     */
    public void updateWithCascade(Category entity) {

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        Category category = this.findByIdOrNull(entity.getId());
        // Reparenting case, for example child 12 moved from parent 3 to parent 4: the stored value
        // 3 differs from the new 4, so records found by the stored child are pointed at row 4.
        if(entity.getSubcategoryId() != category.getSubcategoryId()) {
            Category mainType = this.findByIdOrNull(entity.getSubcategoryId());
            List<Expense> expenses = expenseRepository.getValue().findByStatus(category);
            for (Expense expense : expenses) {
                expense.setTipoDespesa(mainType);
                expenseRepository.getValue().remove(expense);
            }
            List<app.model.Expense> bills = billRepository.getValue().searchBills(category.getNome());
            for (app.model.Expense bill : bills) {
                bill.setTipoDespesa(mainType);
                billRepository.getValue().updateBill(bill);
            }
            List<br.com.lanvato.models.FixedExpense> fixedExpenses = installmentRepository.getValue().findByStatus(category);
            for (br.com.lanvato.models.FixedExpense installment : fixedExpenses) {
                installment.setTipoDespesa(mainType);
                installmentRepository.getValue().update(installment);
            }
            List<Budget> budgets = budgetRepository.getValue().findByTag(category.getNome());
            for (Budget budget : budgets) {
                budget.setTipoDespesa(mainType);
                budgetRepository.getValue().update(budget);
            }
            List<ExpenseSummary> reminders = reminderRepository.getValue().findByTag(category.getNome());
            for (ExpenseSummary reminder : reminders) {
                // As in update, reminders store only a name, so they take the new parent's name.
                reminder.setTipoDespesa(mainType.getNome());
                reminderRepository.getValue().update(reminder);
            }
            List<CreditCardExpense> recurringExpenses = recurringRepository.getValue().findByCategoryWithoutSubcategory(category);
            for (CreditCardExpense recurringExpense : recurringExpenses) {
                recurringExpense.setTipoDespesa(mainType);
                recurringRepository.getValue().update(recurringExpense);
            }
        }
        // Same column set as toUpdateValues, built inline; a column added to one of them has to be
        // added to the other too.
        values.put("tipoDespesa", entity.getNome());
        values.put("cor", entity.getCor());
        values.put("sigla", entity.getSigla());
        values.put("sincronizado", entity.getSincronizado());
        values.put("idWeb", entity.getIdWeb());
        values.put("ativo", entity.getAtivo());
        values.put("mostrarOrcamento", entity.getParentId());
        values.put("idNubank", entity.getGroupId());
        values.put("icon", entity.getIcon());
        values.put("tokenSincronizacao", entity.getTokenSincronizacao());
        values.put("uniqueId", entity.getUniqueId());
        values.put("arquivado", entity.getArquivado());
        values.put("tipoDespesaPaiId", entity.getSubcategoryId());
        values.put("tipoDaDespesa", entity.getVirtualFlag());
        String whereClause = "id=?";
        database.update(this.getTableName(), values, whereClause, new String[]{"" + entity.getId()});
    }

    /**
     * Flags only this row as archived and unsynced, without touching children. It returns true
     * when a row changed.
     */
    public boolean archiveOne(Category type) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("arquivado", 1);
        updateValues.put("sincronizado", 0);
        return this.getWritableDatabase().update(
                this.getTableName(),
                updateValues,
                "id=?",
                new String[]{"" + type.getId()}
        ) > 0;
    }

    /**
     * Counterpart of archiveOne: clears arquivado on one row, marks it unsynced, and reports
     * whether a row changed.
     */
    public boolean unarchiveOne(Category type) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("arquivado", 0);
        updateValues.put("sincronizado", 0);
        return this.getWritableDatabase().update(
                this.getTableName(),
                updateValues,
                "id=?",
                new String[]{"" + type.getId()}
        ) > 0;
    }

    @Override
    public boolean archive(Category type){
        if(!type.isSubCategoria()) {
            List<Category> existingSubtypes = findByYear(type.getId());
            for (Category subtype : existingSubtypes) {
                archiveOne(subtype);
            }
        }
        ContentValues values = new ContentValues();
        values.put("arquivado", 1);
        values.put("sincronizado", 0);
        return this.getWritableDatabase().update(this.getTableName(),
                values,"id=?", new String[] { "" + type.getId()}) > 0;
    }

    @Override
    public void saveAll(List<Category> types){
        SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();
        for (Category type : types) {
            // The try is per row, so a row that throws is logged and skipped while the rest are
            // still written and committed. SQLiteDatabase.insert reports a unique-index conflict
            // by returning -1 rather than throwing, so such a row is left out without reaching the
            // catch.
            try {
                type.setSincronizado(1);
                if (type.getId() > 0) {
                    ContentValues values = toUpdateValues(type);
                    database.update(this.getTableName(), values, "id=?", new String[]{"" + type.getId()});
                } else {
                    ContentValues values = toInsertValues(type);
                    database.insert(this.getTableName(), null, values);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // Marking the transaction successful before endTransaction is what commits it;
        // endTransaction without that mark rolls everything back.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    @Override
    public List<Category> findBySync(boolean subcategory) {
        List<Category> entities = new ArrayList<>();
        List<Category> categories = findActive(subcategory);
        Collections.sort(categories);
        for (final Category category : categories) {
            entities.add(category);
            entities.addAll(findByYear(category.getId()));
        }
        return entities;
    }

    @Override
    public Category findByIdOrNull(int id){
        try {
            Cursor cursor = this.getReadableDatabase().query(this.getTableName(), this.getColumns(), "id=?", new String[]{"" + id}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    return ExpenseTypeMapper.INSTANCE.map(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }catch (Exception e){
            logError(e);
        }
        return new Category();
    }

    @Override
    public void transfer(Category oldType, Category newType, boolean includeSubtypes){
        Category parentType = null;
        if(newType.getSubcategoryId() > 0){
            parentType = findByIdOrNull(newType.getSubcategoryId());
        }
        List<Expense> expenses;
        // The same three-way choice repeats for each repository. A top-level oldType with
        // includeSubtypes uses the first lookup, a top-level oldType without it uses the second,
        // and a subcategory oldType uses the third.
        if(oldType.getSubcategoryId() == 0 && includeSubtypes){
            expenses = expenseRepository.getValue().findByFilter(oldType);
        } else if(oldType.getSubcategoryId() == 0){
            expenses = expenseRepository.getValue().findByKind(oldType);
        } else {
            expenses = expenseRepository.getValue().findByStatus(oldType);
        }
        for (Expense expense : expenses) {
            if(newType.getSubcategoryId() > 0){
                // Fetches the parent again by id for each expense; it is the same row already held
                // in parentType.
                expense.setTipoDespesa(this.findByIdOrNull(newType.getSubcategoryId()));
                // A subcategory is carried as a bare Category holding only an id.
                Category subCategory = new Category();
                subCategory.setId(newType.getId());
                expense.setSubtipoDespesa(subCategory);
            } else {
                expense.setTipoDespesa(newType);
                Category subCategory = new Category(  );
                // Subcategory id 0 means the record has no subcategory.
                subCategory.setId(0);
                expense.setSubtipoDespesa(subCategory);
            }
            expense.setSincronizado(0);
            expenseRepository.getValue().remove(expense);
        }
        List<app.model.Expense> bills;
        if(oldType.getSubcategoryId() == 0 && includeSubtypes) {
            bills = billRepository.getValue().searchBills(oldType.getNome());
        } else if(oldType.getSubcategoryId() == 0) {
            bills = billRepository.getValue().findBillsByName(oldType.getNome());
        } else {
            bills = billRepository.getValue().getBillsBySubcategory(oldType.getId());
        }

        for (app.model.Expense bill : bills) {
            if(parentType != null){
                bill.setTipoDespesa(parentType);
                Category subCategory = new Category(  );
                subCategory.setId(newType.getId());
                bill.setSubtipoDespesa(subCategory);
            } else {
                bill.setTipoDespesa(newType);
                Category subCategory = new Category(  );
                subCategory.setId(0);
                bill.setSubtipoDespesa(subCategory);
            }
            bill.setSincronizado(0);
            billRepository.getValue().updateBill(bill);
        }
        List<br.com.lanvato.models.FixedExpense> fixedExpenses;
        if(oldType.getSubcategoryId() == 0 && includeSubtypes) {
            fixedExpenses = installmentRepository.getValue().findByFilter(oldType);
        } else if(oldType.getSubcategoryId() == 0) {
            fixedExpenses = installmentRepository.getValue().findByKind(oldType);
        } else {
            fixedExpenses = installmentRepository.getValue().findByStatus(oldType);
        }
        for (br.com.lanvato.models.FixedExpense installment : fixedExpenses) {
            installment.setTipoDespesa(newType);
            if(parentType != null){
                installment.setTipoDespesa(parentType);
                Category subCategory = new Category(  );
                subCategory.setId(newType.getId());
                installment.setSubtipoDespesa(subCategory);
            } else {
                installment.setTipoDespesa(newType);
                Category subCategory = new Category();
                subCategory.setId(0);
                installment.setSubtipoDespesa(subCategory);
            }
            installment.setSincronizado(0);
            installmentRepository.getValue().update(installment);
        }
        List<Budget> budgets = budgetRepository.getValue().findByTag(oldType.getNome());
        for (Budget budget : budgets) {
            // Budgets and reminders keep their old category when the target is a subcategory, but
            // each is still passed to update.
            if(newType.getSubcategoryId() == 0){
                budget.setTipoDespesa(newType);
            }
            budgetRepository.getValue().update(budget);
        }
        List<ExpenseSummary> reminders = reminderRepository.getValue().findByTag(oldType.getNome());
        for (ExpenseSummary reminder : reminders) {
            if(newType.getSubcategoryId() == 0){
                reminder.setTipoDespesa(newType.getNome());
            }
            reminderRepository.getValue().update(reminder);
        }
        List<CreditCardExpense> recurringExpenses;
        if(oldType.getSubcategoryId() == 0 && includeSubtypes) {
            recurringExpenses = recurringRepository.getValue().findByCategoryWithoutSubcategory(oldType);
        } else if(oldType.getSubcategoryId() == 0) {
            recurringExpenses = recurringRepository.getValue().findBySubcategory(oldType);
        } else {
            recurringExpenses = recurringRepository.getValue().findByCategoryName(oldType);
        }
        for (CreditCardExpense recurringExpense : recurringExpenses) {
            recurringExpense.setTipoDespesa(newType);
            if(parentType != null){
                recurringExpense.setTipoDespesa(parentType);
                Category subCategory = new Category(  );
                subCategory.setId(newType.getId());
                recurringExpense.setSubtipoDespesa(subCategory);
            } else {
                recurringExpense.setTipoDespesa(newType);
                Category subCategory = new Category();
                subCategory.setId(0);
                recurringExpense.setSubtipoDespesa(subCategory);
            }
            recurringExpense.setSincronizado(0);
            recurringRepository.getValue().update(recurringExpense);
        }
    }

    @Override
    public Category findByNameNoCase(String name){
        if(name == null || name.isEmpty()){
            return new Category();
        }
        try {
            Cursor cursor = this.getReadableDatabase().query(this.getTableName(), this.getColumns(), "ativo = 0 and arquivado = 0 and tipoDespesa = ? COLLATE NOCASE", new String[]{name.trim()}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    return ExpenseTypeMapper.INSTANCE.map(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }catch (Exception e){
            logError(e);
        }
        return new Category();
    }

    /**
     * Returns the first non-removed row, archived or not, whose name equals any translation of
     * resId ignoring case, or an empty Category if none does. With no translations the clause is
     * just "ativo = 0", so the first non-removed row is returned.
     */
    public Category findFirstNotIn(Context context, int resId) {
        List<String> translations = ContextUtilsKt.getStringsInAllLocales(context, resId);
        StringBuilder search = new StringBuilder();
        search.append("ativo = 0");
        for (int i = 0; i < translations.size(); i++) {
            search.append(i == 0 ? (" AND tipoDespesa COLLATE NOCASE IN(") : (""))
                    .append("'")
                    .append(translations.get(i).replace("'", "''"))
                    .append("'")
                    .append(i < translations.size() - 1 ? (",") : (")"));
        }
        try {
            Cursor cursor = this.getReadableDatabase().query(this.getTableName(), this.getColumns(), search.toString(), null, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    return ExpenseTypeMapper.INSTANCE.map(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }catch (Exception e){
            logError(e);
        }
        return new Category();
    }

    @Override
    public List<Category> findByPaidState(boolean paid){
        List<Category> entities = new ArrayList<>();
        try {
            Cursor cursor = this.getReadableDatabase().query(this.getTableName(), this.getColumns(), "sincronizado = 0 ", null, null, null, "tipoDespesa");
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Category category = ExpenseTypeMapper.INSTANCE.map(cursor);
                        if(paid && category.getSubcategoryId() > 0){
                            entities.add(category);
                        }
                        if(!paid && category.getSubcategoryId() == 0){
                            entities.add(category);
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }catch (Exception e){
            logError(e);
        }
        return entities;
    }

    @Override
    public Category findOrDefault(String name, Category parent){
        try {
            Cursor cursor = this.getReadableDatabase().query(this.getTableName(), this.getColumns(), "ativo = 0  AND tipoDespesa=? AND tipoDespesaPaiId = " + parent.getId(), new String[]{name.trim()}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    return ExpenseTypeMapper.INSTANCE.map(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }catch (Exception e){
            logError(e);
        }
        return new Category();
    }

    @Override
    public Category findDefault(){
        String orderBy = "id DESC";
        String limit = "1";
        try {
            Cursor cursor = this.getReadableDatabase().query(this.getTableName(), this.getColumns(), null, null, null, null, orderBy, limit);
            try {
                if (cursor.moveToFirst()) {
                    return ExpenseTypeMapper.INSTANCE.map(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }catch (Exception e){
            logError(e);
        }
        return null;
    }

    @Override
    public Category findByTag(String tag){
        try {
            Cursor cursor = this.getReadableDatabase().query(this.getTableName(), this.getColumns(), "ativo = 0 and tipoDespesa = ?", new String[]{tag.trim()}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    return ExpenseTypeMapper.INSTANCE.map(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }catch (Exception e){
            logError(e);
        }
        return new Category();
    }

    @Override
    public Category sumBalance(Context context, int key, int color, int icon) {
        Category existingCategory = this.findFirstNotIn(context, key);
        if (existingCategory.getNome() == null || existingCategory.getNome().isEmpty()) {
            existingCategory = new Category(context.getString(key));
            existingCategory.setCor(color);
            existingCategory.setIcon(icon);
            this.add(existingCategory);
            existingCategory.setId(this.findDefault().getId());
        }
        return existingCategory;
    }

    @Override
    public int getCount() {
        int count;
        String whereClause = "ativo = 0 and arquivado = 0 and tipoDespesaPaiId = 0" + getActiveFilter();
        try {
            Cursor cursor = this.getReadableDatabase().query(
                    getTableName(),
                    new String[]{"id"},
                    whereClause,
                    null,
                    null,
                    null,
                    null
            );
            try {
                count = cursor.getCount();
            } finally {
                cursor.close();
            }
            return count;
        } catch (Exception e) {
            logError(e);
            return this.findAllSorted().size();
        }
    }

    @Override
    public Category findByKey(String key) {
        if(key == null || key.isEmpty()){
            return new Category();
        }
        try {
            Cursor cursor = this.getReadableDatabase().query(
                    this.getTableName(),
                    this.getColumns(),
                    "ativo = 0 and tipoDespesa = ? COLLATE NOCASE", // Case-insensitive comparison
                    new String[]{key.trim()},
                    null,
                    null,
                    null
            );
            try {
                if (cursor.moveToFirst()) {
                    return ExpenseTypeMapper.INSTANCE.map(cursor);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            logError(e);
        }
        return new Category();
    }

    @Override
    public List<Category> findVisible(){
        List<Category> entities = new ArrayList<>();
        String rawQuery = "ativo = 0 AND arquivado = 1";
        try {
            Cursor cursor = this.getReadableDatabase().query(this.getTableName(), this.getColumns(), rawQuery, null, null, null, "tipoDespesa");
            try {
                if (cursor.moveToFirst()) {
                    do {
                        entities.add(ExpenseTypeMapper.INSTANCE.map(cursor));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }catch (Exception e){
            logError(e);
        }
        return entities;
    }

    @Override
    public List<String> findNames(boolean isAll) {
        List<String> names = new ArrayList<>();
        List<Category> categories;
        if(isAll) {
            categories = findAll();
        } else {
            categories = findAllSorted();
        }
        for (Category category : categories) {
            names.add(category.getNome());
        }
        return names;
    }

    @Override
    public Category sumBalanceByState(Context context, int resId, boolean includeArchived) {
        List<String> translations = ContextUtilsKt.getStringsInAllLocales(context, resId);
        StringBuilder search = new StringBuilder();
        search.append("ativo = 0");
        for (int i = 0; i < translations.size(); i++) {
            search.append(i == 0 ? (" AND tipoDespesa COLLATE NOCASE IN(") : (""))
                    .append("'")
                    .append(translations.get(i))
                    .append("'")
                    .append(i < translations.size() - 1 ? (",") : (")"));
        }
        if(!includeArchived) {
            search.append(" AND arquivado = 0");
        }
        try {
            Cursor cursor = this.getReadableDatabase().query(this.getTableName(), this.getColumns(), search.toString(), null, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    return ExpenseTypeMapper.INSTANCE.map(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }catch (Exception e){
            logError(e);
        }
        return null;
    }

    @Override
    public boolean hasSubcategories(String tag){
        try {
            int parentId = this.findByNameNoCase(tag).getId();
            if (parentId == 0) {
                return false;
            }
            Cursor cursor = this.getReadableDatabase().query(this.getTableName(),
                    new String[]{"id"}, "ativo = 0 and tipoDespesaPaiId = " + parentId, null, null, null, null);
            try {
                return cursor.moveToFirst();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }catch (Exception e){
            logError(e);
        }
        return false;
    }

    @Override
    public void insert(Category entity){
        ContentValues values = new ContentValues();
        values.put("icon", entity.getIcon());
        values.put("sincronizado", 0);
        SQLiteDatabase database = this.getWritableDatabase();
        database.update(this.getTableName(), values,"id=?", new String[] { "" + entity.getId()});
    }

    @Override
    public Category findWithContext(Context context, CategoryType key){
        Category existing = this.findOne(key);
        if (existing.getNome() == null || existing.getNome().isEmpty()) {
            existing = key.createCategory(context);
            this.add(existing);
            Category defaultCategory = this.findDefault();
            existing.setId(defaultCategory.getId());
        }
        return existing;
    }

    @Override
    protected String getTableName() {
        return "TipoDespesa";
    }

    /**
     * The column list every mapped query selects, in this order; tokenSincronizacao is not
     * included.
     */
    protected String[] getColumns() {
        return new String[]{"id", "tipoDespesa", "cor", "sigla", "sincronizado", "idWeb", "ativo", "mostrarOrcamento", "idNubank", "icon", "uniqueId", "arquivado", "tipoDespesaPaiId", "tipoDaDespesa"};
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // AUTOINCREMENT keeps ids from being reused after deletions, which is what lets
        // findDefault treat the highest id as the latest insert.
        String query = "CREATE TABLE " + this.getTableName() + " (" +
                "id INTEGER PRIMARY KEY autoincrement," +
                "tipoDespesa TEXT NOT NULL, " +
                "cor INTEGER, " +
                "sigla TEXT, " +
                "sincronizado INTEGER, " +
                "idWeb INTEGER, " +
                "ativo INTEGER, " +
                "mostrarOrcamento INTEGER, " +
                "idNubank INTEGER, " +
                "icon INTEGER, " +
                "uniqueId TEXT, " +
                "arquivado INTEGER, " +
                "tipoDespesaPaiId INTEGER, " +
                "tipoDaDespesa INTEGER, " +
                "tokenSincronizacao TEXT" +
                ");";
        database.execSQL(query);

        // A positive idWeb and uniqueId must be unique; SQLite lets several rows hold NULL under a
        // unique index.
        this.createUniqueIndex(database, "index_id_web", "idWeb) WHERE (idWeb > 0");
        this.createUniqueIndex(database, "index_unique_id", "uniqueId");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            SqliteColumnHelper.addColumn(database, getTableName(), "cor", "INTEGER");
            SqliteColumnHelper.addColumn(database, getTableName(), "sigla", "TEXT");
        }
        if (oldVersion < 4) {
            // DEFAULT 0 gives existing rows sincronizado, idWeb and ativo of 0. Those rows count
            // as unsynced and pass every ativo = 0 filter.
            SqliteColumnHelper.addColumn(database, getTableName(), "sincronizado", "INTEGER DEFAULT 0");
            SqliteColumnHelper.addColumn(database, getTableName(), "idWeb", "INTEGER DEFAULT 0");
            SqliteColumnHelper.addColumn(database, getTableName(), "ativo", "INTEGER DEFAULT 0");
        }
        if (oldVersion < 5) {
            SqliteColumnHelper.addColumn(database, getTableName(), "tokenSincronizacao", "TEXT");
        }
        if (oldVersion < 6) {
            SqliteColumnHelper.addColumn(database, getTableName(), "mostrarOrcamento", "INTEGER DEFAULT 0");
        }
        if (oldVersion < 7) {
            SqliteColumnHelper.addColumn(database, getTableName(), "idNubank", "INTEGER DEFAULT 0");
        }
        if (oldVersion < 8) {
            SqliteColumnHelper.addColumn(database, getTableName(), "icon", "INTEGER DEFAULT 0");
        }
        if (oldVersion < 9) {
            SqliteColumnHelper.addColumn(database, getTableName(), "uniqueId", "TEXT");
        }
        if (oldVersion < 10) {
            // Defaulting to 0 keeps older rows unarchived and top-level, so the arquivado = 0 and
            // tipoDespesaPaiId = 0 filters still return them.
            SqliteColumnHelper.addColumn(database, getTableName(), "arquivado", "INTEGER DEFAULT 0");
            SqliteColumnHelper.addColumn(database, getTableName(), "tipoDespesaPaiId", "INTEGER DEFAULT 0");
        }
        if (oldVersion < 11) {
            SqliteColumnHelper.addColumn(database, getTableName(), "tipoDaDespesa", "INTEGER DEFAULT 0");
        }
        // The indexes are created only after all earlier column additions have run, since both
        // rely on the uniqueId and idWeb columns existing.
        if (oldVersion < 12) {
            this.createUniqueIndex(database, "index_id_web", "idWeb) WHERE (idWeb > 0");
            this.createUniqueIndex(database, "index_unique_id", "uniqueId");
        }
    }

    /**
     * Starts with a space and AND so it can be appended directly to an existing where clause.
     */
    private String getActiveFilter() {
        return " AND tipoDaDespesa = 0";
    }

    @Override
    public boolean remove(Category type){
        List<Category> all = findAllSorted();
        // The count covers only non-archived top-level rows with tipoDaDespesa 0. With exactly one
        // such row, every call returns false, even one that targets a subcategory.
        if(all.size() > 1) {
            List<Expense> expenses;
            if (type.isSubCategoria()) {
                expenses = expenseRepository.getValue().findByStatus(type);
            } else {
                expenses = expenseRepository.getValue().findByFilter(type);
            }
            for (Expense expense : expenses) {
                expenseRepository.getValue().delete(expense);
            }
            List<app.model.Expense> bills;
            if (type.isSubCategoria()) {
                bills = billRepository.getValue().getBillsBySubcategory(type.getId());
            } else {
                bills = billRepository.getValue().searchBills(type.getNome());
            }
            for (app.model.Expense bill : bills) {
                billRepository.getValue().markBillRemovedWithMovements(bill);
            }
            List<br.com.lanvato.models.FixedExpense> fixedExpenses;
            if (type.isSubCategoria()) {
                fixedExpenses = installmentRepository.getValue().findByStatus(type);
            } else {
                fixedExpenses = installmentRepository.getValue().findByFilter(type);
            }
            for (br.com.lanvato.models.FixedExpense fixedExpense : fixedExpenses) {
                installmentRepository.getValue().save(fixedExpense);
            }
            List<Budget> budgets = budgetRepository.getValue().findByTag(type.getNome());
            for (Budget budget : budgets) {
                budgetRepository.getValue().delete(budget);
            }
            List<ExpenseSummary> reminders = reminderRepository.getValue().findByTag(type.getNome());
            for (ExpenseSummary reminder : reminders) {
                reminderRepository.getValue().remove(reminder);
            }
            List<CreditCardExpense> recurringExpenses;
            if (type.isSubCategoria()) {
                recurringExpenses = recurringRepository.getValue().findByCategoryName(type);
            } else {
                recurringExpenses = recurringRepository.getValue().findByCategoryWithoutSubcategory(type);
            }
            for (CreditCardExpense recurringExpense : recurringExpenses) {
                recurringRepository.getValue().exists(recurringExpense);
            }
            ContentValues values = new ContentValues();
            values.put("ativo", 1);
            values.put("sincronizado", 0);
            SQLiteDatabase database = this.getWritableDatabase();
            database.update(this.getTableName(), values, "id=?", new String[]{"" + type.getId()});
            return true;
        }
        return false;
    }

    @Override
    public List<Category> findByYear(int id){
        List<Category> entities = new ArrayList<>();
        String rawQuery = "ativo = 0 and arquivado = 0 and tipoDespesaPaiId = " + id;
        try {
            Cursor cursor = this.getReadableDatabase().query(this.getTableName(), this.getColumns(), rawQuery, null, null, null, "tipoDespesa");
            try {
                if (cursor.moveToFirst()) {
                    do {
                        entities.add(ExpenseTypeMapper.INSTANCE.map(cursor));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }catch (Exception e){
            logError(e);
        }
        return entities;
    }

    @Override
    public List<Integer> findIds(){
        List<Integer> emptyColors = new ArrayList<>(Arrays.asList(ColorPalette.indices));
        try {
            Cursor cursor = this.getReadableDatabase().query(
                    this.getTableName(),
                    new String[]{"distinct(cor)"},
                    "ativo = 0 ",
                    null,
                    null,
                    null,
                    null
            );
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // Boxing to Integer makes remove(Object) run, which deletes by value;
                        // remove(int) would delete by position instead.
                        Integer color = cursor.getInt(0);
                        emptyColors.remove(color);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }catch (Exception e){
            logError(e);
        }
        return emptyColors;
    }

    @Override
    public Category updateOrDefault(String name, Category parent){
        try {
            Cursor cursor = this.getReadableDatabase().query(
                    this.getTableName(),
                    this.getColumns(),
                    "ativo = 0  AND tipoDespesa=? COLLATE NOCASE AND tipoDespesaPaiId = " + parent.getId(),
                    new String[]{name.trim()},
                    null,
                    null,
                    null
            );
            try {
                if (cursor.moveToFirst()) {
                    return ExpenseTypeMapper.INSTANCE.map(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }catch (Exception e){
            logError(e);
        }
        return new Category();
    }

    @Override
    public boolean add(final Category entity) {
        ContentValues values = toInsertValues(entity);
        return this.getWritableDatabase().insert(this.getTableName(), null, values) > 0;
    }

    @Override
    public List<Category> findByFilter(final MessageError filter) {
        List<Category> entities = new ArrayList<>();
        try {
            Cursor cursor = this.getReadableDatabase().rawQuery(filter.getMessage(), new String[]{});
            try {
                if (cursor.moveToFirst()) {
                    do {
                        entities.add(ExpenseTypeMapper.INSTANCE.map(cursor));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }catch (Exception e){
            logError(e);
        }
        return entities;
    }

    @Override
    public List<Category> findAll(){
        return findBySync(false);
    }

    @Override
    public Category findFirstByState(boolean includeArchived){
        String rawQuery = "ativo = 0 and arquivado = 0 and tipoDespesaPaiId = 0" + (includeArchived ? "" : getActiveFilter()) + " ORDER BY tipoDespesa ASC LIMIT 1";
        try {
            Cursor cursor = this.getReadableDatabase().query(this.getTableName(), this.getColumns(), rawQuery, null, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    return ExpenseTypeMapper.INSTANCE.map(cursor);
                }
                // Returning inside the try still runs the finally, so the cursor is closed on both
                // paths.
                return new Category();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }catch (Exception e){
            logError(e);
        }
        return new Category();
    }

    @Override
    public List<Category> findAllSorted(){
        return findActive(false);
    }

    /**
     * Records the exception in Crashlytics; each caller then returns its own default value.
     */
    private void logError(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
