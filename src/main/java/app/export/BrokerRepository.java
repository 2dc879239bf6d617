/*
 * Maps Broker objects to the "brokers" Firestore collection, copying each document id into the
 * object's id when reading.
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

import investment.Broker;

public class BrokerRepository extends BaseRepository<Broker> {

    public BrokerRepository(Context context) {
        super(context);
    }

    @Override
    protected void write(Broker broker) {
        // document() with no path makes a new random id on each call, so each save adds a new
        // broker document instead of updating one.
        firestore.collection("brokers").document().set(broker);
    }

    @Override
    protected void findById(String id, Callback2<Broker> callback) {
        // The snapshot listener stays registered, so the callback may run again each time the
        // document changes. Errors, missing documents and failed conversions are skipped without
        // calling back.
        firestore.collection("brokers").document(id).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(com.google.firebase.firestore.DocumentSnapshot value, FirebaseFirestoreException error) {
                if (error != null || value == null || !value.exists()) return;
                Broker brokers = value.toObject(Broker.class);
                if (brokers == null) return;
                brokers.setId(value.getId());
                if (callback != null) callback.onComplete(brokers);
            }
        });
    }

    @Override
    protected void fetchAll(Callback2<List<Broker>> callback) {
        // A one-time read of the whole collection. A failed task gives an empty list, so a failure
        // looks the same to the caller as having no brokers.
        firestore.collection("brokers").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                QuerySnapshot snapshot = task.isSuccessful() ? task.getResult() : null;
                List<Broker> brokerList = new ArrayList<>();
                if (snapshot != null) {
                    for (DocumentSnapshot doc : snapshot.getDocuments()) {
                        Broker brokers = doc.toObject(Broker.class);
                        brokers.setId(doc.getId());
                        brokerList.add(brokers);
                    }
                }
                if (callback != null) callback.onComplete(brokerList);
            }
        });
    }

    @Override
    protected void delete(Broker broker) {
    }

}
