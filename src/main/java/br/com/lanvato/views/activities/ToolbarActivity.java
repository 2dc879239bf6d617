package br.com.lanvato.views.activities;

import android.app.SearchManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.galdator.controller.R;

/**
 * Base of the older search screens: a toolbar over a list of results, searched for the query that
 * started the screen. Results come a page at a time: reaching the end of the list asks the screen
 * for the next page while none is loading.
 */
public abstract class ToolbarActivity extends AppCompatActivity {

    private ListView listView;
    private View progress;
    private int currentPage = 1;
    private boolean loading;

    /** Starts the first search; called at the end of onCreate. */
    protected abstract void init();

    protected abstract void onItemClick(AdapterView adapterView, int position);

    /** Loads the current page of results for query. */
    protected abstract void search(String query);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        progress = findViewById(R.id.progress);
        listView = findViewById(R.id.list);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, position));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    setCurrentPage(currentPage + 1);
                    showLoading();
                    search(getQuery());
                }
            }
        });
        init();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /** The query of the search that started the screen, or null for none. */
    protected String getQuery() {
        return getIntent().getStringExtra(SearchManager.QUERY);
    }

    protected int getCurrentPage() {
        return currentPage;
    }

    protected void setCurrentPage(int page) {
        currentPage = page;
    }

    protected ListView getListView() {
        return listView;
    }

    protected void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    protected void showLoading() {
        loading = true;
        progress.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        loading = false;
        progress.setVisibility(View.GONE);
    }
}
