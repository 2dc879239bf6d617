package jobs;

import android.content.Context;
import app.export.BrokerRepository;
import app.export.InvestmentCategoryRepository;
import app.export.InvestmentTypeRepository;
import app.user.UserManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import investment.Broker;
import investment.InvestmentCategory;
import investment.InvestmentType;
import java.util.List;
import standin.server.Store;

/**
 * A user of the investments screens: signed in to the stand-in server and to Firebase (the investment repositories
 * wait for a Firebase user), with none of an earlier test's investments, and with the reference collections that the
 * maker's Firestore holds (investment categories, types, brokers) written through the app's own repositories, as the
 * Firestore stand-in starts without them.
 */
final class Investor {

    private Investor() {
    }

    static Store.User signIn(Context context) {
        // As LanvatoApp starts it: the portfolio's analytics log through the Facebook SDK.
        com.facebook.FacebookSdk.sdkInitialize(context);
        Store.User user = StandInUser.signIn(context, AppKoin.server(), "investidor@example.com");
        FirebaseAuth.getInstance().signInWithCustomToken(user.customToken);
        // As LanvatoApp starts it: the app's user follows the Firebase sign-in.
        UserManager.INSTANCE.startListening();
        for (String collection : new String[]{"investments", "investment_transactions", "investment_yields", "brokers"}) {
            for (DocumentSnapshot doc : documents(collection)) {
                doc.getReference().delete();
            }
        }
        String[] categories = {"Renda fixa", "Renda variável", "Multimercado"};
        for (int i = 0; i < categories.length; i++) {
            InvestmentCategory category = new InvestmentCategory();
            category.setId(String.valueOf(i + 1));
            category.setName(categories[i]);
            category.setColor_id(i + 1);
            new InvestmentCategoryRepository(context).save(category, false);
        }
        String[] types = {"CDB", "Tesouro Direto", "Ações"};
        for (int i = 0; i < types.length; i++) {
            InvestmentType type = new InvestmentType();
            type.setId(String.valueOf(i + 1));
            type.setName(types[i]);
            new InvestmentTypeRepository(context).save(type, false);
        }
        for (String name : new String[]{"Corretora Alfa", "Banco Beta"}) {
            Broker broker = new Broker();
            broker.setName(name);
            new BrokerRepository(context).save(broker, false);
        }
        AppKoin.settle(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
        return user;
    }

    /** The documents that a collection of the Firestore stand-in holds now. */
    static List<DocumentSnapshot> documents(String collection) {
        return FirebaseFirestore.getInstance().collection(collection).get().getResult().getDocuments();
    }

    static void signOut() {
        FirebaseAuth.getInstance().signOut();
        StandInUser.signOut();
        forgetListeners();
    }

    /**
     * The app's repositories never remove their snapshot listeners, and the Firestore stand-in lives as long as the
     * JVM: the screens of a test that has ended would keep hearing every later test's writes.
     */
    private static void forgetListeners() {
        try {
            java.lang.reflect.Field storeField = FirebaseFirestore.class.getDeclaredField("store");
            storeField.setAccessible(true);
            Object store = storeField.get(FirebaseFirestore.getInstance());
            java.lang.reflect.Field watchers = store.getClass().getDeclaredField("watchers");
            watchers.setAccessible(true);
            ((List<?>) watchers.get(store)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
