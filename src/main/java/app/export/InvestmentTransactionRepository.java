/*
 * Saves and reads InvestmentTransaction records in "investment_transactions", linked to an
 * investment through the "investments_id" field. fetchByInvestmentId feeds the portfolio loader,
 * and queryByInvestmentId gives deleteAll its filter for the deletes that InvestmentRepository
 * passes on.
 */
package app.export;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import investment.InvestmentTransaction;

public class InvestmentTransactionRepository extends BaseRepository<InvestmentTransaction> {

    public InvestmentTransactionRepository(Context context) {
        super(context);
    }

    @Override
    protected void write(InvestmentTransaction tx) {
        // An existing id is kept so a save overwrites that document; otherwise a fresh random id
        // is generated locally.
        String id = tx.getId() != null ? tx.getId() : firestore.collection("investment_transactions").document().getId();
        Map<String, Object> data = new HashMap<>();
        data.put("value", tx.getValue());
        data.put("date", tx.getDate());
        // Set on every write, so rewriting an existing transaction replaces its creation time with
        // the current server time.
        data.put("created_at", FieldValue.serverTimestamp());
        data.put("investments_id", tx.getInvestments_id());
        // set without merge replaces the whole document with just these four fields.
        firestore.collection("investment_transactions").document(id).set(data);
    }

    @Override
    protected void findById(String id, Callback2<InvestmentTransaction> callback) {
    }

    @Override
    protected void fetchAll(Callback2<List<InvestmentTransaction>> callback) {
    }

    public void fetchByInvestmentId(String investmentId, Callback2<List<InvestmentTransaction>> callback) {
        // A failed task gives an empty list rather than an error, and the callback runs once the
        // task completes either way.
        firestore.collection("investment_transactions").whereEqualTo("investments_id", investmentId).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                QuerySnapshot snapshot = task.isSuccessful() ? task.getResult() : null;
                List<InvestmentTransaction> transactions = new ArrayList<>();
                if (snapshot != null) {
                    for (DocumentSnapshot doc : snapshot.getDocuments()) {
                        InvestmentTransaction tx = doc.toObject(InvestmentTransaction.class);
                        tx.setId(doc.getId());
                        transactions.add(tx);
                    }
                }
                if (callback != null) callback.onComplete(transactions);
            }
        });
    }

    /**
     * A filter with no limit. deleteAll adds limit(batchSize) only from its second round on.
     */
    public Query queryByInvestmentId(String investmentId) {
        return firestore.collection("investment_transactions").whereEqualTo("investments_id", investmentId);
    }

    @Override
    protected void delete(InvestmentTransaction tx) {
        // Without an id there is no document to address, so nothing is deleted.
        if (tx.getId() != null) {
            firestore.collection("investment_transactions").document(tx.getId()).delete();
        }
    }

}
