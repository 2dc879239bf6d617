package app.export;

import android.content.Context;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

import investment.Broker;

/**
 * Repository over the "brokers" collection. Its list results form the brokers step of
 * loadPortfolio.
 */
public class BrokerRepository extends BaseRepository<Broker> {

    public BrokerRepository(Context context) {
        super(context);
    }

    @Override
    protected void write(Broker broker) {
        // The broker's own id is not passed here, while the category and type repositories pass
        // getId().
        firestore.b("brokers").F().v(broker);
    }

    @Override
    protected void findById(String id, Callback2<Broker> callback) {
        firestore.b("brokers").G(id).d(new EventListener<DocumentSnapshot>() {
            @Override
            public void a(com.google.firebase.firestore.DocumentSnapshot value, FirebaseFirestoreException error) {
                Broker brokers = value.h(Broker.class);
                // The id is set from the snapshot after mapping, so each returned broker carries
                // its document id.
                brokers.setId(value.e());
                if (callback != null) callback.onComplete(brokers);
            }
        });
    }

    @Override
    protected void fetchAll(Callback2<List<Broker>> callback) {
        firestore.b("brokers").d(new EventListener<QuerySnapshot>() {
            @Override
            public void a(QuerySnapshot snapshot, FirebaseFirestoreException error) {
                // A null snapshot still completes, with an empty list.
                List<Broker> brokerList = new ArrayList<>();
                if (snapshot != null) {
                    for (DocumentSnapshot doc : snapshot.g()) {
                        Broker brokers = doc.h(Broker.class);
                        brokers.setId(doc.e());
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
