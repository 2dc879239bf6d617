/*
 * Shows the fixed card expenses with a card spinner, an empty-state label and a button to add one.
 * onCreate injects the views and wires the button and the label to open
 * DespesaFixaCartaoAtividade. onResume then refills the spinner from CartaoCreditoDao and starts
 * LoadExpensesTask, which reads the list from listAll off the main thread and hands it to
 * ExpenseListAdapter. Tapping a row opens the same editor with that row's id, and returning to
 * this screen reloads everything.
 */
package br.com.lanvato.views.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.ExpenseListAdapter;
import br.com.lanvato.dao.CartaoCreditoDao;
import br.com.lanvato.dao.ConfiguracaoDao;
import br.com.lanvato.model.CartaoCredito;
import br.com.lanvato.model.DespesaCartaoFixa;
import br.com.lanvato.utils.SessionTracker;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ListaDespesasFixasCartaoAtividade extends LegacyBaseActivity {
    @InjectView(R.id.list)
    ObservableListView mListView;
    @InjectView(R.id.nova_despesa)
    FloatingActionButton mNovaDespesa;
    @InjectView(R.id.spinnerCartao)
    Spinner cartaoSpinner;
    @InjectView(R.id.semDados)
    TextView semDados;
    ExpenseListAdapter expenseAdapter;
    /**
     * Last list loaded by LoadExpensesTask; row clicks index into it by position, so it has to
     * match what the adapter shows.
     */
    List<DespesaCartaoFixa> expenses;
    List<String> cardNames;
    ConfiguracaoDao expenseDao;
    CartaoCreditoDao cardDao;
    /**
     * Only when non-zero does loadCards move the spinner to the card with this id.
     */
    int cardId;
    CartaoCredito selectedCard;

    @Override
    public void initViews() {
        expenseDao = ConfiguracaoDao.getInstance(this);
        cardDao = CartaoCreditoDao.getInstance(this);
        // The button and the empty-state label open the editor with no extras, unlike row clicks,
        // which pass idUpdate.
        mNovaDespesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListaDespesasFixasCartaoAtividade.this, DespesaFixaCartaoAtividade.class);
                startActivity(intent);
            }
        });
        semDados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListaDespesasFixasCartaoAtividade.this, DespesaFixaCartaoAtividade.class);
                startActivity(intent);
            }
        });
    }

    public void loadExpenses() {
        new LoadExpensesTask().execute();
    }

    public void loadCards() {
        try {
            cardNames = cardDao.listNames();
            SpinnerCardAdapter spinnerAdapter = new SpinnerCardAdapter();
            ArrayList<String> items = new ArrayList<>();
            items.add(getString(R.string.todos));
            items.addAll(cardNames);
            spinnerAdapter.addItems(items);
            cartaoSpinner.setAdapter(spinnerAdapter);
            selectedCard = cardDao.findByName(cartaoSpinner.getSelectedItem().toString());
            cartaoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    selectedCard = cardDao.findByName(cartaoSpinner.getSelectedItem().toString());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // A non-zero cardId overrides the default selection, and selectedCard is then taken
            // from findById.
            if (cardId != 0) {
                cartaoSpinner.setSelection(cardNames.indexOf(cardDao.findById(cardId).getNome()));
                selectedCard = cardDao.findById(cardId);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lista_despesas_fixas_cartao;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, then ButterKnife.inject fills the @InjectView fields;
        // initViews must follow both because it sets listeners on mNovaDespesa and semDados.
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        SessionTracker.track(this);
        getSupportActionBar().setTitle(getString(R.string.despesas_fixas_cartao));
        getSupportActionBar().setHomeButtonEnabled(true);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, and every item, handled or not, is still passed to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCards();
        loadExpenses();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> ad, View view, int position, long id) {
                DespesaCartaoFixa despesa = expenses.get(position);
                Intent intent = new Intent(ListaDespesasFixasCartaoAtividade.this, DespesaFixaCartaoAtividade.class);
                intent.putExtra("idUpdate", despesa.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Spinner adapter with one layout for the collapsed view and another for dropdown rows; a
     * string tag on each view tells recycled views of the two kinds apart.
     */
    private class SpinnerCardAdapter extends BaseAdapter {
        private List<String> items = new ArrayList<>();

        /**
         * Out-of-range positions render as an empty string instead of throwing.
         */
        private String getItemText(int position) {
            if (position >= 0 && position < items.size())
                return items.get(position);
            else
                return "";
        }

        /**
         * Appends rather than replaces; loadCards builds a new adapter each time, so old names
         * never linger.
         */
        public void addItems(List<String> categories) {
            items.addAll(categories);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if it was inflated as a dropdown row; otherwise the
            // dropdown layout is inflated and tagged so it can be recognised later.
            if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
                convertView = getLayoutInflater().inflate(R.layout.toolbar_spinner_item_dropdown, parent, false);
                convertView.setTag("DROPDOWN");
            }

            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(getItemText(position));
            // Removes all four compound drawables from the row text, leaving only the name.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            return convertView;
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Same recycling rule as getDropDownView, with its own tag and the action-bar layout.
            if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
                convertView = getLayoutInflater().inflate(R.layout.toolbar_spinner_item_actionbar, parent, false);
                convertView.setTag("NON_DROPDOWN");
            }
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(getItemText(position));
            return convertView;
        }
    }

    /**
     * doInBackground only loads the list. The field is set and all view work done in onPostExecute
     * on the main thread.
     */
    private class LoadExpensesTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return expenseDao.listAll();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            expenses = (List<DespesaCartaoFixa>) o;
            // The adapter is built once with the first list; later loads pass the new list to
            // setItems and notify the view.
            if (expenseAdapter == null) {
                expenseAdapter = new ExpenseListAdapter(ListaDespesasFixasCartaoAtividade.this, R.layout.despesafixacartao_item, expenses);
                mListView.setAdapter(expenseAdapter);
            } else {
                expenseAdapter.setItems(expenses);
                expenseAdapter.notifyDataSetChanged();
            }
            // A null or empty list shows the empty-state label, which is clickable and so also
            // offers a way to add the first expense.
            if (expenses != null && !expenses.isEmpty()) {
                semDados.setVisibility(View.GONE);
            } else {
                semDados.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
