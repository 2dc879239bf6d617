/*
 * Maps InvestmentType objects to the "investment_types" collection, copying each document id into
 * the object when reading. InvestmentRepository lists these as a portfolio's type list.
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

import investment.InvestmentType;

public class InvestmentTypeRepository extends BaseRepository<InvestmentType> {

    public InvestmentTypeRepository(Context context) {
        super(context);
    }

    @Override
    protected void write(InvestmentType type) {
        // The type's own id names the document, so it must be set before saving, and saving again
        // overwrites the full object.
        firestore.collection("investment_types").document(type.getId()).set(type);
    }

    @Override
    protected void findById(String id, Callback2<InvestmentType> callback) {
        // The listener stays registered and may call back again on each change. Errors, missing
        // documents and null conversions end without a callback.
        firestore.collection("investment_types").document(id).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(com.google.firebase.firestore.DocumentSnapshot value, FirebaseFirestoreException error) {
                if (error != null || value == null || !value.exists()) return;
                InvestmentType types = value.toObject(InvestmentType.class);
                if (types == null) return;
                types.setId(value.getId());
                if (callback != null) callback.onComplete(types);
            }
        });
    }

    @Override
    protected void fetchAll(Callback2<List<InvestmentType>> callback) {
        // Reads the whole collection once, with no user filter. A failed task passes an empty
        // list, so callers cannot tell it apart from having no types.
        firestore.collection("investment_types").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                QuerySnapshot snapshot = task.isSuccessful() ? task.getResult() : null;
                List<InvestmentType> types = new ArrayList<>();
                if (snapshot != null) {
                    for (DocumentSnapshot doc : snapshot.getDocuments()) {
                        InvestmentType type = doc.toObject(InvestmentType.class);
                        type.setId(doc.getId());
                        types.add(type);
                    }
                }
                if (callback != null) callback.onComplete(types);
            }
        });
    }

    @Override
    protected void delete(InvestmentType type) {
    }

}
