/*
 * Saves and reads InvestmentYield records in "investment_yields", tied to an investment through
 * "investments_id". fetchByInvestmentId feeds the portfolio loader, and queryByInvestmentId gives
 * deleteAll the filter that InvestmentRepository uses when clearing a user's data.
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

import investment.InvestmentYield;

public class InvestmentYieldRepository extends BaseRepository<InvestmentYield> {

    public InvestmentYieldRepository(Context context) {
        super(context);
    }

    @Override
    protected void write(InvestmentYield yield) {
        // An existing id is kept so a save overwrites that document; otherwise a random id is
        // generated locally before the write.
        String id = yield.getId() != null ? yield.getId() : firestore.collection("investment_yields").document().getId();
        Map<String, Object> data = new HashMap<>();
        data.put("value", yield.getValue());
        data.put("date", yield.getDate());
        data.put("investments_id", yield.getInvestments_id());
        // Stamped with server time on every write, so rewriting an existing yield resets its
        // creation time.
        data.put("created_at", FieldValue.serverTimestamp());
        // set without merge replaces the document with only these four fields.
        firestore.collection("investment_yields").document(id).set(data);
    }

    @Override
    protected void findById(String id, Callback2<InvestmentYield> callback) {
    }

    @Override
    protected void fetchAll(Callback2<List<InvestmentYield>> callback) {
    }

    public void fetchByInvestmentId(String investmentId, Callback2<List<InvestmentYield>> callback) {
        // Matches by the "investments_id" field. A failed task gives an empty list, and the
        // callback still runs once.
        firestore.collection("investment_yields").whereEqualTo("investments_id", investmentId).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                QuerySnapshot snapshot = task.isSuccessful() ? task.getResult() : null;
                List<InvestmentYield> yields = new ArrayList<>();
                if (snapshot != null) {
                    for (DocumentSnapshot doc : snapshot.getDocuments()) {
                        InvestmentYield yy = doc.toObject(InvestmentYield.class);
                        yy.setId(doc.getId());
                        yields.add(yy);
                    }
                }
                if (callback != null) callback.onComplete(yields);
            }
        });
    }

    /**
     * Has no limit of its own. deleteAll adds one when it pages past the first round.
     */
    public Query queryByInvestmentId(String investmentId) {
        return firestore.collection("investment_yields").whereEqualTo("investments_id", investmentId);
    }

    @Override
    protected void delete(InvestmentYield yield) {
        // A yield without an id is skipped, since there is no document to address.
        if (yield.getId() != null) {
            firestore.collection("investment_yields").document(yield.getId()).delete();
        }
    }

}
