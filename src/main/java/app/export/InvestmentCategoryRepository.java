package app.export;

import android.content.Context;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

import investment.InvestmentCategory;

/**
 * Repository over the "investment_categories" collection. Its list results form the first data
 * step of loadPortfolio.
 */
public class InvestmentCategoryRepository extends BaseRepository<InvestmentCategory> {

    public InvestmentCategoryRepository(Context context) {
        super(context);
    }

    @Override
    protected void write(InvestmentCategory category) {
        // The category's own getId() is passed with no fallback. The investment, transaction and
        // yield writes generate an id when it is null; this one does not.
        firestore.b("investment_categories").G(category.getId()).v(category);
    }

    @Override
    protected void findById(String id, Callback2<InvestmentCategory> callback) {
        firestore.b("investment_categories").G(id).d(new EventListener<DocumentSnapshot>() {
            @Override
            public void a(com.google.firebase.firestore.DocumentSnapshot value, FirebaseFirestoreException error) {
                InvestmentCategory categories = value.h(InvestmentCategory.class);
                // setId replaces any id the mapped object held with the one from the snapshot.
                categories.setId(value.e());
                if (callback != null) callback.onComplete(categories);
            }
        });
    }

    @Override
    protected void fetchAll(Callback2<List<InvestmentCategory>> callback) {
        firestore.b("investment_categories").d(new EventListener<QuerySnapshot>() {
            @Override
            public void a(QuerySnapshot snapshot, FirebaseFirestoreException error) {
                // A null snapshot still reaches the callback, with an empty list, so the portfolio
                // chain continues.
                List<InvestmentCategory> categories = new ArrayList<>();
                if (snapshot != null) {
                    for (DocumentSnapshot doc : snapshot.g()) {
                        InvestmentCategory category = doc.h(InvestmentCategory.class);
                        category.setId(doc.e());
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
