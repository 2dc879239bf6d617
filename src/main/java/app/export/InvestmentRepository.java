/*
 * Stores the current user's investments in "investments" and builds a full Portfolio by chaining
 * the other repositories. loadPortfolio runs in a fixed order: user, then categories, types,
 * brokers and investments. After that it loads transactions for all investments at once, then
 * yields for all at once, and only then calls back. Each list step goes through the base dispatch
 * email check, so an unconfirmed user stops the chain without a callback. clearUserData and delete
 * pass removals on to transactions, yields and the user profile.
 */
package app.export;

import android.content.Context;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.settings.AppSettings;
import investment.Broker;
import investment.Investment;
import investment.InvestmentCategory;
import investment.InvestmentTransaction;
import investment.InvestmentType;
import investment.InvestmentYield;
import investment.Portfolio;
import investment.InvestorProfile;

public class InvestmentRepository extends BaseRepository<Investment> {

    public InvestmentRepository(Context context) {
        super(context);
    }

    @Override
    protected void write(Investment investment) {
        // An existing id is kept so saving overwrites that document; otherwise a random id is
        // generated locally.
        String id = investment.getId() != null ? investment.getId() : firestore.collection("investments").document().getId();
        // The owner is always set to the current AppSettings.userId, whatever the object held
        // before.
        investment.setUser_id(AppSettings.userId);

        Map<String, Object> data = new HashMap<>();
        data.put("user_id", investment.getUser_id());
        data.put("name", investment.getName());
        data.put("value", investment.getValue());
        data.put("type_id", investment.getType_id());
        data.put("category_id", investment.getCategory_id());
        data.put("anniversary", investment.getAnniversary());
        data.put("initial_date", investment.getInitial_date());
        data.put("final_date", investment.getFinal_date());
        data.put("risk", investment.getRisk());
        data.put("variation", investment.getVariation());
        data.put("variation_index", investment.getVariation_index());
        data.put("broker_id", investment.getBroker_id());
        // created_at survives rewrites when the object carries it, while updated_at is refreshed
        // on every write.
        data.put("created_at", investment.getCreated_at() != null ? investment.getCreated_at() : FieldValue.serverTimestamp());
        data.put("updated_at", FieldValue.serverTimestamp());

        // set without merge replaces the stored document with exactly this map.
        firestore.collection("investments").document(id).set(data);
    }

    @Override
    protected void findById(String id, Callback2<Investment> callback) {
        firestore.collection("investments").document(id).addSnapshotListener((value, error) -> onInvestmentLoaded(value, error));
    }

    @Override
    protected void fetchAll(Callback2<List<Investment>> callback) {
        // Only the current user's investments are read. A failed query passes null, which turns
        // into an empty list.
        firestore.collection("investments").whereEqualTo("user_id", AppSettings.userId).get().addOnCompleteListener(task -> onInvestmentsLoaded(callback, task.isSuccessful() ? task.getResult() : null, null));
    }

    /**
     * Uses the same filter as fetchAll, returned as a Query so deleteAll can page through it.
     */
    public Query userInvestmentsQuery() {
        return firestore.collection("investments")
                .whereEqualTo("user_id", AppSettings.userId);
    }

    public void clearUserData() {
        // A new repository builds the same query this instance would, because only
        // AppSettings.userId affects it.
        InvestmentRepository repository = new InvestmentRepository(context);
        Query query = repository.userInvestmentsQuery();
        query.get().addOnSuccessListener(value -> cascadeDelete((QuerySnapshot) value));
    }

    /**
     * Each deleteAll returns without waiting and queues its own background task. So transactions,
     * yields, investments and the user removal are all requested together, not in order. Child
     * records go in pages of 50 and investments in pages of 10. The user removal goes through
     * remove and so through the email check.
     */
    private void cascadeDelete(com.google.firebase.firestore.QuerySnapshot value) {
        for (com.google.firebase.firestore.DocumentSnapshot doc : value.getDocuments()) {
            deleteAll(new InvestmentTransactionRepository(context).queryByInvestmentId(doc.getId()),
                    50);
            deleteAll(new InvestmentYieldRepository(context).queryByInvestmentId(doc.getId()),
                    50);
        }
        deleteAll(userInvestmentsQuery(), 10);
        BaseRepository<InvestorProfile> userRepository = new UserRepository(context);
        InvestorProfile user = new InvestorProfile();
        user.setId(AppSettings.userId);
        userRepository.remove(user);
    }

    @Override
    protected void delete(Investment investment) {
        // Without an id nothing is deleted, child records included.
        if (investment.getId() != null) {
            firestore.collection("investments").document(investment.getId()).delete();
            BaseRepository<InvestmentTransaction> transactionRepository = new InvestmentTransactionRepository(context);
            // Only the transactions and yields already attached to this object are removed. Each
            // one goes through remove, so each waits for its own email check.
            for (InvestmentTransaction x : investment.getInvestmentTransactions()) {
                transactionRepository.remove(x);
            }
            BaseRepository<InvestmentYield> yieldRepository = new InvestmentYieldRepository(context);
            for (InvestmentYield x : investment.getInvestmentYields()) {
                yieldRepository.remove(x);
            }
        }
    }

    // Full portfolio load chaining
    public void loadPortfolio(Callback2<Portfolio> callback) {
        // If there is no user id, or the email is not confirmed, loadCurrentUser passes null and
        // the portfolio is still built with a null user.
        UserRepository userRepo = new UserRepository(context);
        userRepo.loadCurrentUser(user -> buildPortfolio(callback, user));
    }

    private void buildPortfolio(Callback2<Portfolio> callback, InvestorProfile user) {
        Portfolio portfolio = new Portfolio();
        portfolio.setUser(user);

        loadInvestmentCategories(portfolio, callback);
    }

    private void loadInvestmentCategories(Portfolio portfolio, Callback2<Portfolio> callback) {
        InvestmentCategoryRepository repository = new InvestmentCategoryRepository(context);
        repository.list(investmentCategories -> attachInvestmentCategories(portfolio, callback, investmentCategories));
    }

    private void attachInvestmentCategories(Portfolio portfolio, Callback2<Portfolio> callback, List<InvestmentCategory> categories) {
        portfolio.setInvestmentCategories(categories);
        loadInvestmentTypes(portfolio, callback);
    }

    private void loadInvestmentTypes(Portfolio portfolio, Callback2<Portfolio> callback) {
        InvestmentTypeRepository repository = new InvestmentTypeRepository(context);
        repository.list(investmentTypes -> attachInvestmentTypes(portfolio, callback, investmentTypes));
    }

    private void attachInvestmentTypes(Portfolio portfolio, Callback2<Portfolio> callback, List<InvestmentType> types) {
        portfolio.setInvestmentTypes(types);
        loadBrokers(portfolio, callback);
    }

    private void loadBrokers(Portfolio portfolio, Callback2<Portfolio> callback) {
        BrokerRepository repository = new BrokerRepository(context);
        repository.list(brokers -> attachBrokers(portfolio, callback, brokers));
    }

    private void attachBrokers(Portfolio portfolio, Callback2<Portfolio> callback, List<Broker> brokers) {
        portfolio.setBrokers(brokers);
        loadInvestments(portfolio, callback);
    }

    private void loadInvestments(Portfolio portfolio, Callback2<Portfolio> callback) {
        InvestmentRepository repository = new InvestmentRepository(context);
        // list() on a new repository applies both the user filter and the email check before
        // loading.
        repository.list(investments -> loadInvestmentDetails(callback, portfolio, investments));
    }

    private void loadInvestmentDetails(Callback2<Portfolio> callback, Portfolio portfolio, List<Investment> investments) {
        // With no investments the portfolio is returned at once, holding only its user and
        // reference lists.
        if (investments.isEmpty()) {
            if (callback != null) callback.onComplete(portfolio);
            return;
        }

        List<Investment> loaded = new ArrayList<>();
        // All transaction queries start at once. They share the loaded list, and the step moves on
        // only when its size reaches the number of investments. Firestore listeners registered
        // without an executor run on the main thread, so appends to this plain list do not
        // interleave.
        for (Investment i : investments) {
            loadTransactions(i.getId(), transactions -> attachTransactions(i, loaded, investments, portfolio, callback, transactions));
        }
    }

    private void attachTransactions(Investment i, List<Investment> loaded, List<Investment> investments, Portfolio portfolio, Callback2<Portfolio> callback, List<InvestmentTransaction> transactions) {
        i.setInvestmentTransactions(transactions);
        loaded.add(i);
        // Example: three investments finishing in the order B, A, C give loaded = [B, A, C], and
        // the third callback moves on. The portfolio keeps this completion order.
        if (loaded.size() == investments.size()) {

            portfolio.setInvestments(loaded);
            loadYieldsForInvestments(portfolio, callback);
        }
    }

    private void loadTransactions(String investmentId, Callback2<List<InvestmentTransaction>> callback) {
        InvestmentTransactionRepository repository = new InvestmentTransactionRepository(context);
        repository.fetchByInvestmentId(investmentId, callback);
    }

    private void loadYieldsForInvestments(Portfolio portfolio, Callback2<Portfolio> callback) {
        // A new counter list, separate from the transaction one, so the yield step counts from
        // zero against the same investment count.
        List<Investment> loaded = new ArrayList<>();
        for (Investment i : portfolio.getInvestments()) {
            loadYields(i.getId(), yields -> attachYields(i, loaded, portfolio, callback, yields));
        }
    }

    private void loadYields(String investmentId, Callback2<List<InvestmentYield>> callback) {
        InvestmentYieldRepository repository = new InvestmentYieldRepository(context);
        repository.fetchByInvestmentId(investmentId, callback);
    }

    private static void attachYields(Investment i, List<Investment> loaded, Portfolio portfolio, Callback2<Portfolio> callback, List<InvestmentYield> yields) {
        i.setInvestmentYields(yields);
        loaded.add(i);
        // Fires once, on the last yield callback, and the final order is again the order in which
        // the yields completed.
        if (loaded.size() == portfolio.getInvestments().size()) {

            portfolio.setInvestments(loaded);
            callback.onComplete(portfolio);
        }
    }

    private static void onInvestmentLoaded(com.google.firebase.firestore.DocumentSnapshot value, FirebaseFirestoreException error) {
        if (value != null) {
            Investment investment = value.toObject(Investment.class);
            if (investment != null) investment.setId(value.getId());
        }
    }

    private static void onInvestmentsLoaded(Callback2<List<Investment>> callback, QuerySnapshot snapshot, FirebaseFirestoreException error) {
        List<Investment> investments = new ArrayList<>();
        // An empty or failed result is answered at once with an empty list.
        if (snapshot == null || snapshot.getDocuments().isEmpty()) {
            if (callback != null) callback.onComplete(investments);
            return;
        }
        for (DocumentSnapshot doc : snapshot.getDocuments()) {
            Investment investment = doc.toObject(Investment.class);
            if (investment != null) {
                investment.setId(doc.getId());
                investments.add(investment);
                // The list is passed to the callback from inside the loop, at the moment its size
                // equals the document count.
                if (investments.size() == snapshot.getDocuments().size() && callback != null) {
                    callback.onComplete(investments);
                }
            }
        }
    }


}
