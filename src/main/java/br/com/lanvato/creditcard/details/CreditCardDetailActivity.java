/*
 * Sets up a credit card detail screen: onCreate configures the activity, records an analytics
 * event, clears the action bar title, enables the up arrow, then calls initViews and
 * initListeners, and initListeners in turn calls loadData. Seven data-access objects are held as
 * kotlin.Lazy values, each created by its initializer on the first read of its value, alongside a
 * static array of property references describing those fields.
 */
package br.com.lanvato.creditcard.details;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import br.com.galdator.controller.R;
import br.com.lanvato.utils.ActivityUtils;
import app.util2.AnalyticsTracker;
import br.com.lanvato.views.activities.BaseActivity;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.Nullable;

public final class CreditCardDetailActivity extends BaseActivity {

    /**
     * Each DAO field is built through kotlin.LazyKt.lazy with an initializer that receives this activity.
     */
    private final kotlin.Lazy capitalDAO = kotlin.LazyKt.lazy(new CapitalDaoInitializer(this));

    private final kotlin.Lazy despesaCartaoDAO = kotlin.LazyKt.lazy(new DespesaCartaoDaoInitializer(this));

    private final kotlin.Lazy tipoDespesaDAO = kotlin.LazyKt.lazy(new TipoDespesaDaoInitializer(this));

    private final kotlin.Lazy cartaoCreditoDAO = kotlin.LazyKt.lazy(new CartaoCreditoDaoInitializer(this));

    private final kotlin.Lazy faturaDAO = kotlin.LazyKt.lazy(new FaturaDaoInitializer(this));

    private final kotlin.Lazy despesaDAO = kotlin.LazyKt.lazy(new DespesaDaoInitializer(this));

    private final kotlin.Lazy controleRepeticaoDAO = kotlin.LazyKt.lazy(new ControleRepeticaoDaoInitializer(this));
    /**
     * One KProperty per lazy DAO field, stored at indexes 0 to 6 in the same order the fields are
     * declared, so adding or reordering a DAO field means changing this array and its size
     * together.
     */
    static final kotlin.reflect.KProperty[] delegatedProperties;

    // Property references for the lazily created DAOs, in field order
    static {
        // Size 7 matches the seven Lazy fields declared above.
        kotlin.reflect.KProperty[] properties = new kotlin.reflect.KProperty[7];
        // Each entry pairs a property name with its JVM getter signature and is passed through
        // Reflection.property1 before being stored in the array.
        PropertyReference1Impl capitalRef = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CreditCardDetailActivity.class), "capitalDAO", "getCapitalDAO()Lbr/com/lanvato/dao/CapitalDAO;");
        Reflection.property1(capitalRef);
        properties[0] = capitalRef;
        PropertyReference1Impl despesaCartaoRef = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CreditCardDetailActivity.class), "despesaCartaoDAO", "getDespesaCartaoDAO()Lbr/com/lanvato/dao/DespesaCartaoDAO;");
        Reflection.property1(despesaCartaoRef);
        properties[1] = despesaCartaoRef;
        PropertyReference1Impl tipoDespesaRef = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CreditCardDetailActivity.class), "tipoDespesaDAO", "getTipoDespesaDAO()Lbr/com/lanvato/dao/TipoDespesaDAO;");
        Reflection.property1(tipoDespesaRef);
        properties[2] = tipoDespesaRef;
        PropertyReference1Impl cartaoCreditoRef = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CreditCardDetailActivity.class), "cartaoCreditoDAO", "getCartaoCreditoDAO()Lbr/com/lanvato/dao/CartaoCreditoDAO;");
        Reflection.property1(cartaoCreditoRef);
        properties[3] = cartaoCreditoRef;
        PropertyReference1Impl faturaRef = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CreditCardDetailActivity.class), "faturaDAO", "getFaturaDAO()Lbr/com/lanvato/dao/FaturaDAO;");
        Reflection.property1(faturaRef);
        properties[4] = faturaRef;
        PropertyReference1Impl despesaRef = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CreditCardDetailActivity.class), "despesaDAO", "getDespesaDAO()Lbr/com/lanvato/dao/DespesaDAO;");
        Reflection.property1(despesaRef);
        properties[5] = despesaRef;
        PropertyReference1Impl controleRepeticaoRef = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CreditCardDetailActivity.class), "controleRepeticaoDespesaCartaoDAO", "getControleRepeticaoDespesaCartaoDAO()Lbr/com/lanvato/dao/ControleRepeticaoDespesaCartaoDAO;");
        Reflection.property1(controleRepeticaoRef);
        properties[6] = controleRepeticaoRef;
        delegatedProperties = properties;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {
        // loadData is reached only through this method, which onCreate calls after initViews, so
        // loading happens once the views are set up.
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
        // Runs after super.onCreate, so it acts on an activity whose base setup is done; the
        // analytics event below is sent on each creation, including recreation after a
        // configuration change.
        ActivityUtils.configure(this);
        AnalyticsTracker.getInstance(this).track("LISTARDESPESASCARTAO");
        // getSupportActionBar may return null, so each setting is guarded; an empty title keeps
        // any text title off the bar.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle("");
        }

        ActionBar supportActionBarHomeUp = getSupportActionBar();
        if (supportActionBarHomeUp != null) {
            supportActionBarHomeUp.setDisplayHomeAsUpEnabled(true);
        }

        // initViews runs before initListeners, and therefore before loadData.
        this.initViews();
        this.initListeners();
    }
}
