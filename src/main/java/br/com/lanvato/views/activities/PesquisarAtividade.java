/*
 * Searches the user's movements. loadTransactions fetches the movements for the chosen period on a
 * background thread and wraps them in a TransactionSearchAdapter. filterResults passes a trimmed,
 * lowercased term to that adapter's filter. showLoading, showResultList and showEmptyState switch
 * between three screen states and lock or unlock the search box, while refreshContent picks one of
 * the last two from the adapter's filtered items and fills the expense and income totals. Changing
 * the period reloads the data, and when text is typed the pendingFilter flag refilters it.
 */
package br.com.lanvato.views.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.adapter.TransactionSearchAdapter;
import app.affiliate.MovementListBuilder;
import app.database2.ExpenseSqliteRepository;
import app.promo.FeatureFlags;
import app.repository.MovementDao;
import app.util2.StringUtils;

import br.com.galdator.controller.R;
import br.com.lanvato.models.Expense;
import br.com.lanvato.models.Movement;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PesquisarAtividade extends BaseDetailActivity
{
	/**
	 * Index into R.array.periodo_pesquisa, which periodToMonths turns into a month offset.
	 */
	public int selectedPeriod;
	ProgressDialog progressDialog;
	String[] periodOptions;
	/**
	 * Set when a reload must reapply the typed term; onPostExecute clears it and then filters.
	 */
	boolean pendingFilter;
	MenuItem cancelItem;
	MenuItem searchItem;
	MovementDao expenseRepository;
	MovementListBuilder transactionRepository;
	/**
	 * results is what the adapter shows and what item clicks read, and allResults is a separate
	 * copy taken after each load.
	 */
	List<Movement> results;
	List<Movement> allResults;
	TransactionSearchAdapter resultAdapter;
	private ListView listView;
	private EditText searchEditText;
	private TextView expenseTotalView;
	private TextView incomeTotalView;
	private View totalsView;
	private ProgressBar progressBar;
	private TextView periodText;
	private LinearLayout emptyContent;
	private TextView emptyMessage;

	private void onPeriodSelected(DialogInterface dialogInterface, int periodIndex)
	{
		selectedPeriod = periodIndex;
		periodText.setText(periodOptions[periodIndex]);

		if(!StringUtils.isEmpty(searchEditText))
		{
			// With text present, the new period's data is filtered as soon as it arrives.
			pendingFilter = true;
			loadTransactions();
		}
		else
		{
			// With an empty box, the search hint shows while the period's data loads in the
			// background.
			showEmptyState();
			emptyMessage.setText(R.string.tutorial_pesquisar);
			loadTransactions();
		}
	}

	private void showPeriodDialog(View v)
	{
		AlertDialog.Builder periodDialog = new MaterialAlertDialogBuilder(this).setTitle(R.string.periodo).setItems(R.array.periodo_pesquisa, (dialog, item) -> {
			onPeriodSelected(dialog, item);
		});

		try
		{
			periodDialog.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private boolean onSearchKey(View view, int keyCode, KeyEvent keyEvent)
	{
		// Only key-down Enter triggers a search, so one press filters once, and returning true
		// consumes the key. For example, "  Mercado " becomes "mercado".
		if(keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
		{
			filterResults(searchEditText.getText().toString().trim().toLowerCase(Locale.getDefault()));
			return true;
		}

		return false;
	}

	private void onResultClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Types 3 and 4 open the transfer form, 1 the expense form, 5 the card expense form and 2
		// the income form; any other type does nothing.
		Movement transaction = results.get(position);

		if(transaction.getTipo() == 3 || transaction.getTipo() == 4)
		{
			Intent i = new Intent(PesquisarAtividade.this, FormTransferActivity.class);
			i.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", transaction.getId());
			startActivity(i);
		}
		else if(transaction.getTipo() == 1)
		{
			Intent i = new Intent(PesquisarAtividade.this, FormExpenseActivity.class);
			i.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", transaction.getId());
			startActivity(i);
		}
		else if(transaction.getTipo() == 5)
		{
			// For type 5 the form needs the card expense id, so the expense row with the
			// movement's id is looked up first.
			Expense expense = expenseRepository.findById(transaction.getId());
			Intent i = new Intent(PesquisarAtividade.this, FormExpenseCardActivity.class);
			i.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", expense.getIdDespesaCartao());
			startActivity(i);
		}
		else if(transaction.getTipo() == 2)
		{
			Intent i = new Intent(PesquisarAtividade.this, FormIncomeActivity.class);
			i.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", transaction.getId());
			startActivity(i);
		}
	}

	public void clearSearch()
	{
		// Clearing the text also resets the adapter filter, and filterResults first switches to
		// the loading state.
		searchEditText.setText("");
		filterResults("");
	}

	public void loadTransactions()
	{

		new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				// The repositories are fetched off the main thread and kept in fields that
				// onResultClick also uses.
				expenseRepository = ExpenseSqliteRepository.getInstance(PesquisarAtividade.this);
				transactionRepository = MovementListBuilder.getInstance(PesquisarAtividade.this);

				// The offset is negative, so the calendar moves back. Period 1 gives -6, which
				// means a date six months before today. An offset of 0 passes null instead of a
				// date.
				int months = periodToMonths(selectedPeriod);
				if(months != 0)
				{
					Calendar calendar = Calendar.getInstance();
					calendar.add(Calendar.MONTH, months);
					results = transactionRepository.getMovements(PesquisarAtividade.this, calendar);
				}
				else
				{
					results = transactionRepository.getMovements(PesquisarAtividade.this, null);
				}

				allResults = new ArrayList<Movement>();
				allResults.addAll(results);

				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				super.onPostExecute(result);

				// Each load builds a new adapter, so the previous filter state is dropped.
				resultAdapter = new TransactionSearchAdapter(PesquisarAtividade.this, results);
				resultAdapter.setExpanded(true);
				listView.setAdapter(resultAdapter);
				// The list stays hidden until filtering and refreshContent decide what to show.
				listView.setVisibility(View.GONE);

				if(progressDialog != null && progressDialog.isShowing())
				{
					try
					{
						progressDialog.dismiss();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}

				if(pendingFilter)
				{
					pendingFilter = false;
					String searchTerm = searchEditText.getText().toString().trim().toLowerCase(Locale.getDefault());
					filterResults(searchTerm);
				}
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();

				// The dialog is indeterminate and cancelable, so back dismisses it while the load
				// keeps running.
				progressDialog = ProgressDialog.show(PesquisarAtividade.this, null,
						getString(R.string.carregando), true, true);
			}
		}.execute();
	}

	public void filterResults(String term)
	{
		showLoading();
		// If the adapter does not exist yet or the term is null, no filter runs and the loading
		// state stays on screen.
		if(resultAdapter != null)
		{
			if(term != null)
			{
				resultAdapter.filter(term);
			}
		}
	}

	public void refreshContent(String searchTerm)
	{
		if(listView.getAdapter() == null)
		{
			listView.setAdapter(resultAdapter);
		}

		// Each total shows only when the adapter supplies a summary; a null summary hides its
		// view.
		if(resultAdapter.getExpenseSummary() != null)
		{
			expenseTotalView.setText(resultAdapter.getExpenseSummary());
			expenseTotalView.setVisibility(View.VISIBLE);
		}
		else
		{
			expenseTotalView.setVisibility(View.GONE);
		}

		if(resultAdapter.getIncomeSummary() != null)
		{
			incomeTotalView.setText(resultAdapter.getIncomeSummary());
			incomeTotalView.setVisibility(View.VISIBLE);
		}
		else
		{
			incomeTotalView.setVisibility(View.GONE);
		}

		if((resultAdapter.getFilteredItems() != null) && !resultAdapter.getFilteredItems().isEmpty())
		{
			showResultList();
		}
		else
		{
			showEmptyState();
		}

		// The cancel action is offered only for a non-empty term. With an empty term, the empty
		// state shows the search hint instead of the no-results message.
		cancelItem.setVisible(true);

		if(searchTerm != null && !searchTerm.equals(""))
		{
			emptyMessage.setText(R.string.nenhum_resultado);
		}
		else
		{
			emptyMessage.setText(R.string.tutorial_pesquisar);
			cancelItem.setVisible(false);
		}
	}

	public void showLoading()
	{
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		totalsView.setVisibility(View.GONE);
		emptyContent.setVisibility(View.GONE);

		// The box is locked while loading, so the term cannot change while a filter is running.
		searchEditText.setEnabled(false);
		searchEditText.setFocusableInTouchMode(false);
		searchEditText.setFocusable(false);
	}

	public void showResultList()
	{
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		totalsView.setVisibility(View.VISIBLE);
		emptyContent.setVisibility(View.GONE);

		searchEditText.setEnabled(true);
		searchEditText.setFocusableInTouchMode(true);
		searchEditText.setFocusable(true);

		// Both display states hide the search action, and the text watcher shows it again when
		// text is typed.
		searchItem.setVisible(false);
	}

	public void showEmptyState()
	{
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		totalsView.setVisibility(View.GONE);
		emptyContent.setVisibility(View.VISIBLE);

		searchEditText.setEnabled(true);
		searchEditText.setFocusableInTouchMode(true);
		searchEditText.setFocusable(true);

		searchItem.setVisible(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		FeatureFlags.apply(this);

		listView = findViewById(app.res.ViewIds.mListView);
		searchEditText = findViewById(app.res.ViewIds.editSearch);

		expenseTotalView = findViewById(app.res.ViewIds.totalDespesa);
		incomeTotalView = findViewById(app.res.ViewIds.totalReceita);
		totalsView = findViewById(app.res.ViewIds.totais);
		progressBar = findViewById(app.res.ViewIds.progressBar);
		periodText = findViewById(app.res.ViewIds.textPeriodo);
		emptyContent = findViewById(app.res.ViewIds.contentEmpty);
		emptyMessage = findViewById(app.res.ViewIds.tvEmptyMessage);

		getToolbar().setNavigationIcon(R.drawable.ic_arrow_left_outlined);
		if(getSupportActionBar() != null)
		{
			getSupportActionBar().setHomeButtonEnabled(true);
		}

		periodOptions = getResources().getStringArray(R.array.periodo_pesquisa);
		selectedPeriod = 0;
		// Starts on the first option, matching selectedPeriod 0, which is three months back.
		periodText.setText(periodOptions[0]);

		findViewById(app.res.ViewIds.contentPeriodo).setOnClickListener(view -> showPeriodDialog(view));

		searchEditText.setOnKeyListener((view, keyCode, keyEvent) -> onSearchKey(view, keyCode, keyEvent));
		listView.setOnItemClickListener((parent, view, position, id) -> onResultClick(parent, view, position, id));

		searchEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				try
				{
					// The menu items exist only after onCreateOptionsMenu, which can run after the
					// first text change.
					if(cancelItem == null || searchItem == null)
					{
						return;
					}

					// Typed text offers search and hides cancel, and an empty box hides search.
					if(s.length() > 0)
					{
						searchItem.setVisible(true);
						cancelItem.setVisible(false);
					}
					else
					{
						searchItem.setVisible(false);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		// The first load uses period 0, before any term is typed.
		loadTransactions();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_cancel, menu);
		cancelItem = menu.findItem(app.res.ViewIds.action_cancel);
		searchItem = menu.findItem(app.res.ViewIds.action_search);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// ViewIds values serve as case labels, so they must be compile-time constants.
		switch(item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
			case app.res.ViewIds.action_cancel:
				clearSearch();
				break;

			case app.res.ViewIds.action_search:
				filterResults(searchEditText.getText().toString().trim().toLowerCase(Locale.getDefault()));
				break;
		}

		// Every item, including home, is still passed on to super.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Returning from an edit form with results on screen clears the box and refilters with an
		// empty term.
		if(resultAdapter != null && !resultAdapter.getFilteredItems().isEmpty())
		{
			clearSearch();
		}
	}

	@Override
	protected int getLayoutResource()
	{
		return R.layout.activity_pesquisar;
	}

	/**
	 * Maps the period index to a negative month offset: 0 gives -3, 1 gives -6, 2 gives -12 and 3
	 * gives -24. Any other index gives 0, which loadTransactions treats as no start date and
	 * passes null.
	 */
	public int periodToMonths(int period)
	{
		switch(period)
		{
			case 0:
				return -3;
			case 1:
				return -6;
			case 2:
				return -12;
			case 3:
				return -24;
		}
		return 0;
	}
}
