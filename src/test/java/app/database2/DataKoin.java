package app.database2;

import android.content.Context;
import android.content.SharedPreferences;
import app.data.dao.AccountDataSource;
import app.data.dao.BillDataAccess;
import app.data.dao.BudgetDataSource;
import app.data.dao.CardDataSource;
import app.data.dao.GoalDataSource;
import app.data.dao.RecurrenceDataSource;
import app.data.dao.ReportDataSource;
import app.data.dao.SummaryDataSource;
import app.data.dao.TagDataSource;
import app.data.dao.TransactionDataAccess;
import app.database.BankingInstitutionDao;
import app.database.BankingInstitutionDbHelper;
import app.repository.AccountBalanceDao;
import app.repository.AccountDao;
import app.repository.BudgetDao;
import app.repository.BudgetItemDao;
import app.repository.CategoryDao;
import app.repository.CreditCardDao;
import app.repository.MovementDao;
import app.repository.RecordRepository;
import app.repository.ReportDao;
import app.repository.SettingsDao;
import app.repository.TransactionDao;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.util.Collections;
import kotlin.jvm.JvmClassMappingKt;
import org.koin.core.KoinApplication;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.context.GlobalContext;
import org.koin.core.definition.Definitions;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.scope.ScopeDefinition;

/** Binds each DAO interface to its SQLite helper, as the app's data module does, for the tests. */
final class DataKoin {

    private DataKoin() {
    }

    private static void bind(Module module, Class<?> type, Object instance, Qualifier qualifier) {
        ScopeDefinition root = module.getRootScope();
        root.save(Definitions.INSTANCE.createSingle(JvmClassMappingKt.getKotlinClass(type), qualifier,
                (scope, parameters) -> instance, root, new Options(false, false),
                Collections.<kotlin.reflect.KClass<?>>emptyList()), false);
    }

    private static void bind(Module module, Class<?> type, Object instance) {
        bind(module, type, instance, null);
    }

    static void start(Context context) {
        ContextFunctionsKt.stopKoin();
        // The app's FirebaseInitProvider starts the default app from its resources; the helpers' Crashlytics needs it.
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context);
        Module m = new Module(false, false);
        bind(m, Context.class, context);
        bind(m, SharedPreferences.class, context.getSharedPreferences("App", Context.MODE_PRIVATE), QualifierKt.named("App"));
        bind(m, SharedPreferences.class, context.getSharedPreferences("Global", Context.MODE_PRIVATE), QualifierKt.named("Global"));
        bind(m, FirebaseRemoteConfig.class, FirebaseRemoteConfig.getInstance());
        bind(m, BankingInstitutionDao.class, BankingInstitutionDbHelper.Companion.getInstance(context));
        bind(m, TransactionDataAccess.class, CapitalSqliteRepository.getInstance(context));
        bind(m, AccountDataSource.class, CreditCardDatabase.getInstance(context));
        bind(m, BillDataAccess.class, CardExpenseDao.getInstance(context));
        bind(m, SummaryDataSource.class, InvoiceDao.getInstance(context));
        bind(m, MovementDao.class, ExpenseSqliteRepository.getInstance(context));
        bind(m, ReportDao.class, IncomeDao.getInstance(context));
        bind(m, BudgetDao.class, FixedExpenseDatabase.getInstance(context));
        bind(m, BudgetItemDao.class, ReceitaFixaDatabase.getInstance(context));
        bind(m, CategoryDao.class, FixedCardExpenseDao.getInstance(context));
        bind(m, AccountBalanceDao.class, ExpenseTypeDao.getInstance(context));
        bind(m, CreditCardDao.class, RevenueTypeDao.getInstance(context));
        bind(m, ReportDataSource.class, TransferenciaDao.getInstance(context));
        bind(m, RecordRepository.class, FixedTransferDao.getInstance(context));
        bind(m, TransactionDao.class, BudgetDatabase.getInstance(context));
        bind(m, AccountDao.class, DefaultBudgetDatabase.getInstance(context));
        bind(m, BudgetDataSource.class, ExpenseRepeatStore.getInstance(context));
        bind(m, TagDataSource.class, CardExpenseRepeatStore.getInstance(context));
        bind(m, GoalDataSource.class, IncomeRepeatStore.getInstance(context));
        bind(m, CardDataSource.class, TagDatabase.getInstance(context));
        bind(m, RecurrenceDataSource.class, TagTransactionDatabase.getInstance(context));
        bind(m, SettingsDao.class, SmsExpenseDao.getInstance(context));
        KoinApplication app = KoinApplication.init();
        app.modules(m);
        ContextFunctionsKt.startKoin(new GlobalContext(), app);
    }

    static void stop() {
        ContextFunctionsKt.stopKoin();
    }
}
