/*
 * Maps InvestmentCategory objects to the "investment_categories" collection, copying each document
 * id into the object when reading. InvestmentRepository lists these to fill a portfolio.
 */
package app.export;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

import investment.InvestmentCategory;

public class InvestmentCategoryRepository extends BaseRepository<InvestmentCategory> {

    public InvestmentCategoryRepository(Context context) {
        super(context);
    }

    @Override
    protected void write(InvestmentCategory category) {
        // The document id is taken from the category, so the id must be set before saving. Saving
        // again overwrites that document with the whole object.
        firestore.collection("investment_categories").document(category.getId()).set(category);
    }

    @Override
    protected void findById(String id, Callback2<InvestmentCategory> callback) {
        // The snapshot listener stays registered and may call back again on each later change.
        // Errors, missing documents and null conversions end without a callback.
        firestore.collection("investment_categories").document(id).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(com.google.firebase.firestore.DocumentSnapshot value, FirebaseFirestoreException error) {
                if (error != null || value == null || !value.exists()) return;
                InvestmentCategory categories = value.toObject(InvestmentCategory.class);
                if (categories == null) return;
                categories.setId(value.getId());
                if (callback != null) callback.onComplete(categories);
            }
        });
    }

    @Override
    protected void fetchAll(Callback2<List<InvestmentCategory>> callback) {
        // Reads the whole collection once, with no user filter. A failed task passes an empty
        // list, and the callback still runs once.
        firestore.collection("investment_categories").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                QuerySnapshot snapshot = task.isSuccessful() ? task.getResult() : null;
                List<InvestmentCategory> categories = new ArrayList<>();
                if (snapshot != null) {
                    for (DocumentSnapshot doc : snapshot.getDocuments()) {
                        InvestmentCategory category = doc.toObject(InvestmentCategory.class);
                        category.setId(doc.getId());
                        categories.add(category);
                    }
                }
                if (callback != null) callback.onComplete(categories);
            }
        });
    }

    @Override
    protected void delete(InvestmentCategory category) {
    }

}
