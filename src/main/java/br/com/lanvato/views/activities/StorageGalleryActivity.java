/*
 * Gallery screen with a toolbar spinner of two entries, a tab layout and a view pager. onCreate
 * turns the "tipo" extra into a zero-based spinner index. It registers a page change listener and
 * an event callback through AuthManager.EventBusDispatcher.a. That callback builds the spinner
 * each time a FolderSelected event arrives. animateToolbarColor paints the app bar red for index 0
 * or green for index 1. It uses a circular reveal when N() holds and the brand is not samsung.
 */
package br.com.lanvato.views.activities;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.GalleryPagerAdapter;
import br.com.lanvato.utils.AppConfig;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import core.app.data.storage.StorageEvent;
import core.app.data.storage.GalleryListener;
import core.app.data.storage.AuthManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class StorageGalleryActivity extends BaseActivity implements GalleryListener {


    private Spinner toolbarSpinner;
    /**
     * Zero-based: the "tipo" extra minus one, so tipo 1 selects entry 0 and tipo 2 entry 1; used
     * as the spinner's first selection.
     */
    private int selectedType;

    AppBarLayout appBar;
    LinearLayout tipLayout;
    ProgressBar progressBar;
    GalleryPagerAdapter pagerAdapter;
    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * Uses separate layouts for the closed spinner and its dropdown rows, telling them apart by
     * view tag so a recycled view of the other kind is inflated anew.
     */
    private class ToolbarSpinnerAdapter extends BaseAdapter {

        private List<String> items = new ArrayList<>();

        /**
         * Out-of-range positions give an empty string instead of throwing.
         */
        private String getItemText(int index) {
            if (index >= 0 && index < items.size()) {
                return items.get(index);
            }
            return "";
        }

        public void addItems(List<String> newItems) {
            items.addAll(newItems);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            // Unlike getItemText, this throws for an index outside the list.
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Every view inflated by this adapter carries a tag, so the check only has to tell the
            // two kinds apart.
            if ((view == null) || (!(view.getTag().toString().equals("NON_DROPDOWN")))) {
                view = getLayoutInflater().inflate(R.layout.toolbar_spinner_item_actionbar, parent, false);
                view.setTag("NON_DROPDOWN");
            }
            ((TextView) view.findViewById(android.R.id.text1)).setText(getItemText(position));
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if ((view == null) || (!(view.getTag().toString().equals("DROPDOWN")))) {
                view = getLayoutInflater().inflate(R.layout.toolbar_spinner_item_dropdown, parent, false);
                view.setTag("DROPDOWN");
            }

            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setText(getItemText(position));

            // Only positions 0 and 1 get a leading icon, one each.
            if (position == 0) {
                ((TextView) textView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_round_despesa, 0, 0, 0);
            } else if (position == 1) {
                ((TextView) textView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_round_receita, 0, 0, 0);
            }

            return view;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_storage_gallery;
    }

    /**
     * Runs on every FolderSelected event, so each event installs a new adapter and listener and
     * reselects selectedType.
     */
    private void setupSpinner() {
        ToolbarSpinnerAdapter adapter = new ToolbarSpinnerAdapter();
        List<String> items = new ArrayList<>();

        items.add(getString(R.string.menu_despesa));
        items.add(getString(R.string.menu_receita));
        adapter.addItems(items);

        toolbarSpinner.setAdapter(adapter);
        toolbarSpinner.setSelection(selectedType);

        toolbarSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
    }

    /**
     * On the reveal path the color is set first, then a 500 ms reveal grows from radius 0 at the
     * app bar centre to the larger of width and height. Otherwise the color changes at once. For a
     * 1080 by 168 bar at left 0 and top 0, the centre is (540, 84) and the final radius 1080. An
     * index other than 0 or 1 changes no color but can still animate.
     */
    @TargetApi(21)
    final void animateToolbarColor(int i) {
        if (N() && !Build.BRAND.equals("samsung")) {
            if (i == 0) {
                appBar.setBackgroundColor(getResources().getColor(R.color.vermelho500));
            } else if (i == 1) {
                appBar.setBackgroundColor(getResources().getColor(R.color.verde500));
            }

            int cx = (appBar.getLeft() + appBar.getRight()) / 2;
            int cy = (appBar.getTop() + appBar.getBottom()) / 2;
            int finalRadius = Math.max(appBar.getWidth(), appBar.getHeight());

            Animator anim = ViewAnimationUtils.createCircularReveal(appBar, cx, cy, 0, finalRadius);
            anim.setDuration(500);
            appBar.setVisibility(View.VISIBLE);

            anim.addListener(new RevealAnimatorListener(this, i));
            anim.start();
        } else if (i == 0) {
            appBar.setBackgroundColor(getResources().getColor(R.color.vermelho500));
        } else if (i == 1) {
            appBar.setBackgroundColor(getResources().getColor(R.color.verde500));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        appBar = findViewById(R.id.appBar);
        viewPager = findViewById(R.id.fragment);
        progressBar = findViewById(R.id.progressBar);
        tabLayout = findViewById(R.id.tabLayout);
        toolbarSpinner = findViewById(R.id.toolbar_spinner);
        tipLayout = findViewById(R.id.layoutTip);

        Bundle bundle = getIntent().getExtras();
        // getInt gives 0 for a missing "tipo", which becomes -1 after the decrement.
        selectedType = bundle.getInt("tipo");
        selectedType--;

        viewPager.addOnPageChangeListener(new PageChangeListener(this));

        // Events other than FolderSelected are ignored; the lambda returns Unit.INSTANCE as the
        // Kotlin callback expects.
        AuthManager.EventBusDispatcher.a(AppConfig.K, AppConfig.F, event -> {
            if (event instanceof StorageEvent.FolderSelected) {
                setupSpinner();
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; the item still goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
