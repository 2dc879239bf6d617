/*
 * Builds the premium purchase screen: a purchase fragment in contentFragment, carousels of
 * advantages and feedbacks, a features list and a FAQ list. onCreate sets up the toolbar and
 * passes an optional product id from the launching intent to the fragment. It then fills the three
 * lists from enum values and binds each RecyclerView to its lazily built adapter. A Timer started
 * in setupRecyclers and cancelled in onDestroy drives the advantages carousel, with currentPage
 * shared with the helper classes through static accessors. The FAQ is fetched through
 * SessionLoader, and the listener callbacks fill its adapter and show or hide the FAQ block.
 */
package br.com.lanvato.premium;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import br.com.lanvato.adapters.FaqRecyclerAdapter;
import br.com.lanvato.premium.adapters.PremiumAdvantagesAdapter;
import br.com.lanvato.premium.adapters.PremiumFeaturesAdapter;
import br.com.lanvato.premium.adapters.PremiumFeedbacksAdapter;
import br.com.lanvato.premium.fragments.PremiumFragment;
import br.com.lanvato.services.SessionLoader;
import br.com.lanvato.utils.ActivityUtils;
import br.com.lanvato.utils.PrefUtils;
import br.com.lanvato.views.activities.BaseActivity;

import faq2.FaqQuestion;
import faq2.FaqSession;
import app.core.common.premium.Advantage;
import app.core.common.premium.AnswerCheckListener;
import app.core.common.premium.Feature;
import app.core.common.ui.ViewVisibility;
import app.core.res.ids.ViewIds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

import me.relex.circleindicator.CircleIndicator2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tela de Compra de Premium
 */
public final class PremiumActivity extends BaseActivity implements SessionLoader.Listener {
    /**
     * Filled by populateLists; the helper classes read it through getAdvantages.
     */
    private final List<Advantage> advantages;
    /**
     * Each adapter is created on its first getter call, which happens in setupRecyclers after
     * populateLists has run.
     */
    private final Lazy advantagesAdapter;

    /**
     * Lista com cada Feature do Enum para popular o RecyclerView de recursos
     */
    private final List<Feature> features;
    private final Lazy featuresAdapter;

    /**
     * Lista com cada item do Enum de feedbacks para popular o RecyclerView de feedbacks
     */
    private final List<AnswerCheckListener> feedbacks;
    private final Lazy feedbacksAdapter;

    /**
     * One loader for the activity, used by each loadFaq call with this activity as listener.
     */
    private final SessionLoader sessionLoader;
    /**
     * Non-null from setupRecyclers until onDestroy cancels it and clears the field.
     */
    private Timer autoScrollTimer;

    /**
     * Changed only through the static accessors.
     */
    private int currentPage;
    private final Lazy faqAdapter;
    private HashMap viewCache;

    public PremiumActivity() {
        this.advantages = new ArrayList<>();
        this.advantagesAdapter = LazyKt.lazy(new AdvantagesLazyInitializer(this));
        this.features = new ArrayList<>();
        this.featuresAdapter = LazyKt.lazy(new FeaturesLazyInitializer(this));
        this.feedbacks = new ArrayList<>();
        this.feedbacksAdapter = LazyKt.lazy(new DetailsClickListener(this));
        this.sessionLoader = new SessionLoader();
        this.faqAdapter = LazyKt.lazy(new FinishClickListener(this));
    }

    private final PremiumAdvantagesAdapter getAdvantagesAdapter() {
        return (PremiumAdvantagesAdapter) this.advantagesAdapter.getValue();
    }

    private final PremiumFeaturesAdapter getFeaturesAdapter() {
        return (PremiumFeaturesAdapter) this.featuresAdapter.getValue();
    }

    private final PremiumFeedbacksAdapter getFeedbacksAdapter() {
        return (PremiumFeedbacksAdapter) this.feedbacksAdapter.getValue();
    }

    private final FaqRecyclerAdapter getFaqAdapter() {
        return (FaqRecyclerAdapter) this.faqAdapter.getValue();
    }

    // Acessores usados pelas classes auxiliares da tela
    public static final int getCurrentPage(PremiumActivity $this) {
        return $this.currentPage;
    }

    public static final void setCurrentPage(PremiumActivity $this, int i) {
        $this.currentPage = i;
    }

    public static final List getAdvantages(PremiumActivity $this) {
        return $this.advantages;
    }

    public static final List getFeatures(PremiumActivity $this) {
        return $this.features;
    }

    public static final List getFeedbacks(PremiumActivity $this) {
        return $this.feedbacks;
    }

    @Override
    protected int getLayoutResId() {
        return br.com.galdator.controller.R.layout.activity_premium;
    }

    /**
     * Popula as listas com os Enums de Feature, Feedbacks e Advantages
     */
    @Override
    public void populateLists() {
        // Appends, so each call adds every enum value again.
        CollectionsKt.addAll((Collection) this.advantages, Advantage.values());
        CollectionsKt.addAll((Collection) this.features, Feature.values());
        CollectionsKt.addAll((Collection) this.feedbacks, AnswerCheckListener.values());
    }

    /**
     * Define LayoutManagers e CircleIndicator2 para cada RecyclerView
     * Carrega a Faq
     */
    @Override
    public void setupRecyclers() {
        ((NestedScrollView) this.findCachedView(ViewIds.nestedScroll)).setOverScrollMode(2);
        // 0 is HORIZONTAL, not reversed; this same instance is also passed to the runnable below.
        final LinearLayoutManager advantagesLayoutManager = new LinearLayoutManager(this, 0, false);
        RecyclerView advantagesList = (RecyclerView) this.findCachedView(ViewIds.rvAdvantages);
        advantagesList.setAdapter(this.getAdvantagesAdapter());
        advantagesList = (RecyclerView) this.findCachedView(ViewIds.rvAdvantages);
        advantagesList.setLayoutManager(advantagesLayoutManager);
        ((RecyclerView) this.findCachedView(ViewIds.rvAdvantages)).setHasFixedSize(true);
        // Snaps one item per page; the indicator uses it to find which page is current.
        final PagerSnapHelper advantagesSnapHelper = new PagerSnapHelper();
        advantagesSnapHelper.attachToRecyclerView((RecyclerView) this.findCachedView(ViewIds.rvAdvantages));
        ((CircleIndicator2) this.findCachedView(ViewIds.indicatorAdvantages)).attachToRecyclerView((RecyclerView) this.findCachedView(ViewIds.rvAdvantages), advantagesSnapHelper);
        // Handler() binds to the calling thread's Looper, the main thread here since this runs
        // from onCreate.
        final Handler handler = new Handler();
        final AppBarOffsetListener scrollRunnable = new AppBarOffsetListener(this, advantagesSnapHelper, advantagesLayoutManager);
        this.autoScrollTimer = new Timer();
        Timer timer = this.autoScrollTimer;
        if (timer != null) {
            // The first run is after 5000 ms, then every 5000 ms on the Timer's own thread, until
            // onDestroy cancels it.
            timer.schedule(new ChartSelectionListener(handler, scrollRunnable), 5000L, 5000L);
        }

        RecyclerView featuresList = (RecyclerView) this.findCachedView(ViewIds.rvFeatures);
        featuresList.setAdapter(this.getFeaturesAdapter());
        featuresList = (RecyclerView) this.findCachedView(ViewIds.rvFeatures);
        featuresList.setLayoutManager(new LinearLayoutManager(this));
        featuresList = (RecyclerView) this.findCachedView(ViewIds.rvFeatures);
        // 2 is OVER_SCROLL_NEVER.
        featuresList.setOverScrollMode(2);
        featuresList = (RecyclerView) this.findCachedView(ViewIds.rvFeatures);
        // With nested scrolling off, the list moves with the outer NestedScrollView instead of
        // scrolling on its own.
        featuresList.setNestedScrollingEnabled(false);
        ((RecyclerView) this.findCachedView(ViewIds.rvFeatures)).setHasFixedSize(true);
        RecyclerView feedbacksList = (RecyclerView) this.findCachedView(ViewIds.rvFeedbacks);
        feedbacksList.setAdapter(this.getFeedbacksAdapter());
        feedbacksList = (RecyclerView) this.findCachedView(ViewIds.rvFeedbacks);
        // Horizontal like the advantages carousel, but no timer is set for it.
        feedbacksList.setLayoutManager(new LinearLayoutManager(this, 0, false));
        ((RecyclerView) this.findCachedView(ViewIds.rvFeedbacks)).setHasFixedSize(true);
        final SnapHelper feedbacksSnapHelper = new PagerSnapHelper();
        feedbacksSnapHelper.attachToRecyclerView((RecyclerView) this.findCachedView(ViewIds.rvFeedbacks));
        ((CircleIndicator2) this.findCachedView(ViewIds.indicatorFeedbacks)).attachToRecyclerView((RecyclerView) this.findCachedView(ViewIds.rvFeedbacks), feedbacksSnapHelper);
        RecyclerView faqList = (RecyclerView) this.findCachedView(ViewIds.rvFaq);
        faqList.setAdapter(this.getFaqAdapter());
        faqList = (RecyclerView) this.findCachedView(ViewIds.rvFaq);
        faqList.setLayoutManager(new LinearLayoutManager(this));
        faqList = (RecyclerView) this.findCachedView(ViewIds.rvFaq);
        faqList.setOverScrollMode(2);
        faqList = (RecyclerView) this.findCachedView(ViewIds.rvFaq);
        faqList.setNestedScrollingEnabled(false);
        ((RecyclerView) this.findCachedView(ViewIds.rvFaq)).setHasFixedSize(true);
        // Called last, once the FAQ list already has its adapter and layout manager.
        this.loadFaq();
    }

    /**
     * Carrega a Faq no idioma do app; usa inglês quando o idioma não é suportado
     */
    @Override
    public void loadFaq() {
        // The base behaviour runs first, then the session request below.
        super.loadFaq();
        Locale locale = PrefUtils.getLocale(this);
        String language;
        // A missing locale falls back to English.
        if (locale == null || (language = locale.getLanguage()) == null) {
            language = "en";
        }

        // Only en, pt and es are requested as they are; e.g. a saved locale of fr loads the en
        // session.
        if (language.equals("en") || language.equals("pt") || language.equals("es")) {
            sessionLoader.loadSession("premium-android", language, this);
        } else {
            sessionLoader.loadSession("premium-android", "en", this);
        }
    }

    @Override
    public void onSessionLoaded(@NotNull FaqSession session) {
        // Results that arrive after finish are dropped.
        if (!this.isFinishing()) {
            FaqRecyclerAdapter faq = this.getFaqAdapter();
            List<FaqQuestion> questions = session.getQuestions();
            // Null questions become an empty list, which leaves the count at 0 and hides the FAQ
            // block.
            if (questions == null) {
                questions = CollectionsKt.emptyList();
            }

            faq.setItems(questions);
            this.getFaqAdapter().notifyDataSetChanged();
            LinearLayout contentFaq = (LinearLayout) this.findCachedView(ViewIds.contentFaq);
            // Shown only when at least one question was loaded.
            ViewVisibility.setVisible(contentFaq, this.getFaqAdapter().getItemCount() > 0);
        }

    }

    @Override
    public void onSessionError(@NotNull Exception e) {
        if (!this.isFinishing()) {
            LinearLayout contentFaq = (LinearLayout) this.findCachedView(ViewIds.contentFaq);
            // On error the adapter keeps its items, so the block stays visible only if an earlier
            // load filled it.
            ViewVisibility.setVisible(contentFaq, this.getFaqAdapter().getItemCount() > 0);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        ActivityUtils.setupWindow(this);
        this.setSupportActionBar(this.getToolbar());
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(br.com.galdator.controller.R.drawable.ic_arrow_left_outlined);
        }

        PremiumFragment purchaseFragment = new PremiumFragment();
        Intent intent = this.getIntent();
        String productIdToPagePremium = null;
        Bundle bundle2 = intent.getExtras();
        // Extras may be absent; the key is read only when they exist.
        if (bundle2 != null) productIdToPagePremium = bundle2.getString("produto_id");
        if (productIdToPagePremium != null) {
            boolean hasProductId;
            // An empty id counts as absent, so setProductId is never called with an empty string.
            if (productIdToPagePremium.length() > 0) {
                hasProductId = true;
            } else {
                hasProductId = false;
            }

            if (hasProductId) {
                purchaseFragment.setProductId(productIdToPagePremium);
            }
        }

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in contentFragment before adding this one.
        transaction.replace(br.com.galdator.controller.R.id.contentFragment, purchaseFragment);
        transaction.commit();
        // The lists are filled before setupRecyclers first asks for the adapters that show them.
        this.populateLists();
        this.setupRecyclers();
    }

    @Override
    public boolean onOptionsItemSelected(@Nullable MenuItem menuItem) {
        if (menuItem != null && menuItem.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further scheduled runs; clearing the field marks the timer as gone.
        Timer timer = this.autoScrollTimer;
        if (timer != null) {
            timer.cancel();
            this.autoScrollTimer = null;
        }

        super.onDestroy();
    }

    // Busca a view pelo id e guarda em cache
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // As in the settings screen, a null result is cached but looked up again on each call.
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = this.findViewById(i);
            this.viewCache.put(i, view);
        }

        return view;
    }
}
