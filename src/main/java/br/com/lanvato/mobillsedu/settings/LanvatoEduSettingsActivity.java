/*
 * Shows the app's settings items in a drag-to-reorder list and saves the new order. onCreate gets
 * the ids and titles from SettingsRepository and stores them as (id, title) pairs in items, the
 * same list the adapter receives. When a drag moves an item, onItemDragEnded reads that list's
 * order and saves it through the repository. The orderChanged flag, set by that move or through
 * the static setter, makes the up button finish with RESULT_OK so the caller can tell the order
 * was edited.
 */
package br.com.lanvato.mobillsedu.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.settings.LocaleContextWrapper;
import br.com.lanvato.utils.PrefUtils;

import com.google.android.material.appbar.MaterialToolbar;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.res.ids.ViewIds;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tela da lista de configurações do app
 */
public final class LanvatoEduSettingsActivity extends AppCompatActivity
    implements DragListView.DragListListener {

    /**
     * Built on first access, so preferences are read only after the activity has a context, not
     * while the constructor runs.
     */
    private final Lazy prefs;
    /**
     * Ids are widened to Long, e.g. id 7 becomes 7L; the order of this list is the order saved
     * after a drag.
     */
    private final List<Pair<Long, String>> items;
    private HashMap viewCache;

    public LanvatoEduSettingsActivity() {
        prefs = LazyKt.lazy(new PrefsInitializer(this));
        items = new ArrayList();
        
    }

    private final SharedPreferences getPrefs() {
        return (SharedPreferences) prefs.getValue();
    }

    /**
     * Set by a completed move or by the static setter; read only in onOptionsItemSelected.
     */
    private boolean orderChanged;

    // Acessores usados pelas classes auxiliares da tela
    public static final SharedPreferences getPrefsOf(LanvatoEduSettingsActivity $this) {
        return $this.getPrefs();
    }

    public static final void setOrderChanged(LanvatoEduSettingsActivity $this, boolean orderChanged) {
        $this.orderChanged = orderChanged;
    }

    @Override
    public void applyOverrideConfiguration(@Nullable Configuration configuration) {
        // Copies the whole base configuration into the override, then puts back only the incoming
        // uiMode, so the base locale and other values are kept but the requested UI mode wins.
        if (configuration != null) {
            int i = configuration.uiMode;
            Context baseContext = this.getBaseContext();
            Resources resources = baseContext.getResources();
            configuration.setTo(resources.getConfiguration());
            configuration.uiMode = i;
        }

        super.applyOverrideConfiguration(configuration);
    }

    @Override
    protected void attachBaseContext(@NotNull Context context) {
        // Wrapped before super so every resource this activity looks up uses the locale saved in
        // preferences.
        super.attachBaseContext(LocaleContextWrapper.wrap(context, PrefUtils.getLocale(context)));
    }

    // Busca a view pelo id e guarda em cache
    public View findCachedView(int i) {
        // The cache is created on the first lookup, not in the constructor.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(i);
        // A null result is stored too, but get returns null for it, so that id is looked up again
        // on every call.
        if (view == null) {
            view = this.findViewById(i);
            this.viewCache.put(i, view);
        }

        return view;
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(br.com.galdator.controller.R.layout.activity_lanvato_edu_settings);
        this.setSupportActionBar((MaterialToolbar) findCachedView(ViewIds.toolbar));
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(br.com.galdator.controller.R.string.configuracoes);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(br.com.galdator.controller.R.drawable.ic_arrow_left_outlined);
        }

        // Builds items in repository order, pairing each id with its title.
        List<Integer> ids = SettingsRepository.INSTANCE.getItemIds(this);

        String s;
        for(int i = 0; i < ids.size(); i++) {
            int id = ids.get(i).intValue();
            s = SettingsRepository.INSTANCE.getItemTitle(this, id);
            this.items.add(new Pair<>(Long.valueOf((long)id), s));
        }

        // The adapter gets the same items list that onItemDragEnded later reads to build the saved
        // order.
        SettingsItemsAdapter adapter = new SettingsItemsAdapter(this, this.items, new SettingsItemDragListener(this));
        DragListView dragList = (DragListView) findCachedView(ViewIds.rvDragList);
        dragList.setDragEnabled(true);
        dragList = (DragListView) findCachedView(ViewIds.rvDragList);
        ViewGroup recyclerView = dragList.getRecyclerView();
        recyclerView.setVerticalScrollBarEnabled(true);
        ((DragListView) findCachedView(ViewIds.rvDragList)).setDragListListener(this);
        ((DragListView) findCachedView(ViewIds.rvDragList)).setLayoutManager(new LinearLayoutManager(this));
        ((DragListView) findCachedView(ViewIds.rvDragList)).setCanDragHorizontally(false);
        ((DragListView) findCachedView(ViewIds.rvDragList)).setAdapter(adapter, true);
    }

    @Override
    public void onItemDragEnded(int i, int toId) {
        // A drop at the start position changes nothing, so the flag and the save are skipped, e.g.
        // a drag from 2 to 2 returns at once.
        if (i == toId) {
            return;
        }

        orderChanged = true;

        try {
            SettingsRepository repository = SettingsRepository.INSTANCE;
            List<Pair<Long, String>> currentItems = this.items;
            // Capacity is the list size; 10 is used only when the size cannot be known.
            ArrayList<Integer> order = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(currentItems, 10));

            for (Pair<Long, String> it : currentItems) {
                int id = ((Number) it.getFirst()).intValue();
                order.add(id);
            }

            // Any failure here is printed and swallowed, so orderChanged stays true even when the
            // save throws.
            repository.saveItemOrder(this, order);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemDragStarted(int i) {
    }

    @Override
    public void onItemDragging(int i, float v, float v1) {
    }

    @Override
    public boolean onOptionsItemSelected(@Nullable MenuItem menuItem) {
        if (menuItem != null && menuItem.getItemId() == android.R.id.home) {
            if (this.orderChanged) {
                // -1 is RESULT_OK; with no move the result is left unset and the caller gets the
                // default RESULT_CANCELED.
                this.setResult(-1);
            }

            this.finish();
        }

        // super still runs after finish for the home item.
        return super.onOptionsItemSelected(menuItem);
    }
}
