/*
 * Lists fixed transfers from a repository. Every onResume loads them on the AsyncTask thread pool
 * and shows them in a list with an adapter that is created once and refreshed afterwards, and an
 * empty-state view is toggled on the result. The add button and item clicks are handed to separate
 * listener classes that receive this activity.
 */
package br.com.lanvato.views.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.TransferenciaFixaAdapter;
import br.com.lanvato.utils.ActivityUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;

import app.data.local.dao.TransferenciaFixaRepository;
import app.data.local.dao.impl.TransferenciaFixaRepositoryImpl;
import app.data.local.model.Transferencia;

import java.util.List;
import java.util.concurrent.Executor;

public class ListaTransferenciaFixaAtividade extends BaseActivity {

    @InjectView(R.id.list)
    ObservableListView mListView;

    @InjectView(R.id.nova_despesa)
    FloatingActionButton mNovaDespesa;

    @InjectView(R.id.semDados)
    View semDados;

    /**
     * Created on the first completed load and reused by later ones.
     */
    TransferenciaFixaAdapter adapter;
    TransferenciaFixaRepository repository;

    /**
     * Written by the background task and read in onPostExecute on the main thread.
     */
    List<Transferencia> transferencias;

    @Override
    protected int getLayoutResource() {
        return R.layout.lista_transferencia_fixas;
    }

    @Override
    public void initComponents() {
        repository = TransferenciaFixaRepositoryImpl.getInstance(this);

        mNovaDespesa.setOnClickListener(new NovaDespesaClickListener(this));
    }

    public void loadTransferencias(){

        LoadTransferenciasTask task = new LoadTransferenciasTask();
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the serial default queue.
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        task.executeOnExecutor(executor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen before initComponents, which uses mNovaDespesa.
        ButterKnife.inject(this);
        ActivityUtils.setupActivity(this);

        getSupportActionBar().setTitle(getString(R.string.transferencia_fixa) + "(Beta)");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initComponents();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume brings in transfers changed on other screens.
        loadTransferencias();
        mListView.setOnItemClickListener(new TransferenciaItemClickListener(this));
    }

    private class LoadTransferenciasTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            transferencias = repository.getAll();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // The first load creates and attaches the adapter; later loads swap the item list and
            // notify the list.
            if(adapter == null) {
                adapter = new TransferenciaFixaAdapter(ListaTransferenciaFixaAtividade.this, R.layout.transferenciafixa_item, transferencias);
                mListView.setAdapter(adapter);
            } else {
                adapter.setItems(transferencias);
                adapter.notifyDataSetChanged();
            }

            // Both a null list and an empty one show the semDados placeholder.
            semDados.setVisibility(transferencias == null || transferencias.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
