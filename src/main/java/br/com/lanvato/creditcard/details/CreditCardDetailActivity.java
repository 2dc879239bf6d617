package br.com.lanvato.creditcard.details;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import br.com.galdator.controller.R;
import br.com.lanvato.utils.ActivityUtils;
import br.com.lanvato.utils.AnalyticsTracker;
import br.com.lanvato.views.activities.BaseActivity;

import k.f.b.r;
import k.f.b.y;

import org.jetbrains.annotations.Nullable;

public final class CreditCardDetailActivity extends BaseActivity {

    /**
     * Each DAO field is built through k.g_2.a with an initializer that receives this activity.
     */
    private final k.f_2 capitalDAO = k.g_2.a(new CapitalDaoInitializer(this));

    private final k.f_2 despesaCartaoDAO = k.g_2.a(new DespesaCartaoDaoInitializer(this));

    private final k.f_2 tipoDespesaDAO = k.g_2.a(new TipoDespesaDaoInitializer(this));

    private final k.f_2 cartaoCreditoDAO = k.g_2.a(new CartaoCreditoDaoInitializer(this));

    private final k.f_2 faturaDAO = k.g_2.a(new FaturaDaoInitializer(this));

    private final k.f_2 despesaDAO = k.g_2.a(new DespesaDaoInitializer(this));

    private final k.f_2 controleRepeticaoDAO = k.g_2.a(new ControleRepeticaoDaoInitializer(this));
    /**
     * Indices 0 to 6 follow the declaration order of the seven DAO fields above.
     */
    static final k.i.g_2[] delegatedProperties;

    // Property references for the lazily created DAOs, in field order
    static {
        k.i.g_2[] properties = new k.i.g_2[7];
        // Each reference carries the owning class, a property name and that getter's JVM
        // signature.
        r capitalRef = new r(y.a(CreditCardDetailActivity.class), "capitalDAO", "getCapitalDAO()Lbr/com/lanvato/dao/CapitalDAO;");
        y.a(capitalRef);
        properties[0] = capitalRef;
        r despesaCartaoRef = new r(y.a(CreditCardDetailActivity.class), "despesaCartaoDAO", "getDespesaCartaoDAO()Lbr/com/lanvato/dao/DespesaCartaoDAO;");
        y.a(despesaCartaoRef);
        properties[1] = despesaCartaoRef;
        r tipoDespesaRef = new r(y.a(CreditCardDetailActivity.class), "tipoDespesaDAO", "getTipoDespesaDAO()Lbr/com/lanvato/dao/TipoDespesaDAO;");
        y.a(tipoDespesaRef);
        properties[2] = tipoDespesaRef;
        r cartaoCreditoRef = new r(y.a(CreditCardDetailActivity.class), "cartaoCreditoDAO", "getCartaoCreditoDAO()Lbr/com/lanvato/dao/CartaoCreditoDAO;");
        y.a(cartaoCreditoRef);
        properties[3] = cartaoCreditoRef;
        r faturaRef = new r(y.a(CreditCardDetailActivity.class), "faturaDAO", "getFaturaDAO()Lbr/com/lanvato/dao/FaturaDAO;");
        y.a(faturaRef);
        properties[4] = faturaRef;
        r despesaRef = new r(y.a(CreditCardDetailActivity.class), "despesaDAO", "getDespesaDAO()Lbr/com/lanvato/dao/DespesaDAO;");
        y.a(despesaRef);
        properties[5] = despesaRef;
        r controleRepeticaoRef = new r(y.a(CreditCardDetailActivity.class), "controleRepeticaoDespesaCartaoDAO", "getControleRepeticaoDespesaCartaoDAO()Lbr/com/lanvato/dao/ControleRepeticaoDespesaCartaoDAO;");
        y.a(controleRepeticaoRef);
        properties[6] = controleRepeticaoRef;
        delegatedProperties = properties;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {
        // Data loading starts here, so it runs after initViews in onCreate.
        loadData();
    }

    @Override
    public void loadData() {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_credit_card_details;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.configure(this);
        // onCreate runs again whenever the activity is recreated, for instance on rotation. This
        // event is therefore tracked once per creation.
        AnalyticsTracker.getInstance(this).track("LISTARDESPESASCARTAO");
        // getSupportActionBar returns null when the theme provides no action bar, hence both null
        // checks.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.b("");
        }

        ActionBar supportActionBarHomeUp = getSupportActionBar();
        if (supportActionBarHomeUp != null) {
            supportActionBarHomeUp.g(true);
        }

        // Views are set up before listeners because initListeners also triggers loadData.
        this.initViews();
        this.initListeners();
    }
}
