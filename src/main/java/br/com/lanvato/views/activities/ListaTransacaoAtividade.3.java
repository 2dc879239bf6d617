package br.com.lanvato.views.activities;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import br.com.galdator.controller.R;
import br.com.lanvato.dto.budget.CategoryEnableDTO;
import br.com.lanvato.models.IncomeCategory;
import br.com.lanvato.models.Receita;
import br.com.lanvato.models.Expense;
import br.com.lanvato.views.bottomsheet.CategoriesSingleSelectBottomSheetFragment;
import app.util2.DateUtils;
import app.util2.StringUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import app.adapter.TransactionSelectionAdapter;
import app.adapter.TransactionListAdapter;

import transaction.details.TransactionDetailsBottomSheet;

import app.affiliate.MovementListBuilder;

import pelveren.PelverenTransactionBottomSheet;

import org.jetbrains.annotations.NotNull;
import org.koin.java.KoinJavaComponent;

import app.extensions.ContextUtilsKt;
import app.settings.AppSettings;
import app.config.SettingsStore;
import app.calendarapi.BillSource;
import app.finance.IsNewCreditCardStructEnabledUseCase;
import app.repository.ReportDao;
import app.repository.BudgetItemDao;
import app.repository.CreditCardDao;
import app.data.dao.CardDataSource;
import app.data.dao.BudgetDataSource;
import app.data.dao.GoalDataSource;
import transaction.click.TransactionClickUseCase;
import app.dialog.LottieDialog;
import intro.DefaultIconImage;
import kotlin.Lazy;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;

public class ListaTransacaoAtividade extends BaseDetailActivity
	implements TransactionClickUseCase.TransactionClickCallback, TransactionDetailsBottomSheet.Listener, PelverenTransactionBottomSheet.PelverenListener {

	public List<Expense> expenses;
	public List<Receita> incomeList;
	TextView balanceLabel;
	private ActionMode actionMode;
	private TransactionListAdapter expenseAdapter;
	private TransactionSelectionAdapter incomeAdapter;
	private MovementListBuilder movementListBuilder;
	ListView listView;

	private View headerView;
	private boolean navigatingNext;
	LinearLayout monthLayout;

	private final Lazy<SettingsStore> introStore = KoinJavaComponent.inject(SettingsStore.class);
	private final Lazy<BillSource> configuracao = KoinJavaComponent.inject(BillSource.class);
	private final Lazy<IsNewCreditCardStructEnabledUseCase> featureUseCase = KoinJavaComponent.inject(IsNewCreditCardStructEnabledUseCase.class);

	public int transactionType;

	private boolean filtroAtivo;
	public boolean customPeriod;
	public int anoInicio;
	public int situation;
	public int defaultFilter;
	private boolean groupByCategory;
	private boolean dueFilter;

	private boolean isPaused;
	ImageView cancelIcon;
	ViewGroup chipContainer;
	ImageView emptyImage;
	private final Lazy<ReportDao> incomeRepository;
	private final Lazy<BudgetItemDao> fixedIncomeRecurrenceRepository;
	private final Lazy<CreditCardDao> budgetRepository;
	public int month;
	public int year;
	public int currentMonth;
	public int currentYear;
	private boolean isFirstDisplay;
	private boolean isCurrentPeriod;
	private boolean isDataChanged;
	ImageView previousMonthIcon;
	public static boolean cameFromOutside;
	private final Lazy<CardDataSource> categoryRepository2;
	private final Lazy<BudgetDataSource> fixedExpenseRepository;
	private final Lazy<GoalDataSource> cardRepository;

	private void setupListeners() {
		chipContainer.setOnClickListener(this::onFilterClicked);
		headerView.setOnClickListener(this::onSettingsClicked);
		cancelIcon.setOnClickListener(this::onReloadClick);
		emptyImage.setOnClickListener(this::onNextClicked);
		previousMonthIcon.setOnClickListener(this::onPreviousClicked);
		listView.setOnItemClickListener(this::onTransactionItemClick);

		// Type 0 allows single choice only, so no multi-select action mode is ever started for it.
		if (transactionType == 0) {
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		} else {
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		}

		listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
			private boolean fixedItemSelected = false;

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
				// Every handled item ends the action mode. Unknown ids return false so other
				// handlers still get them.
				switch (menuItem.getItemId()) {
					case R.id.menu_conta:
						showAccountPicker();
						mode.finish();
						return true;

					case R.id.menu_categoria:
						showCategoryPicker();
						mode.finish();
						return true;

					case R.id.menu_delete:
						if (transactionType == 1) {
							SparseBooleanArray selected = expenseAdapter.getSelected();
							List<Expense> selectedExpenses = new ArrayList<>();
							// Walking from the last entry to the first yields the selected items
							// in descending position order. Only entries whose value is true
							// count, since unchecked positions can stay in the array as false.
							for (int i = selected.size() - 1; i >= 0; i--) {
								if (selected.valueAt(i)) {
									selectedExpenses.add(expenses.get(selected.keyAt(i)));
								}
							}
							confirmDeleteExpenses(selectedExpenses);
						} else if (transactionType == 2) {
							SparseBooleanArray selected = incomeAdapter.getSelectedItems();
							List<Receita> selectedIncomes = new ArrayList<>();
							for (int i = selected.size() - 1; i >= 0; i--) {
								if (selected.valueAt(i)) {
									selectedIncomes.add(incomeList.get(selected.keyAt(i)));
								}
							}
							// An empty income selection skips the delete confirmation.
							if (!selectedIncomes.isEmpty()) {
								confirmDeleteIncomes(selectedIncomes);
							}
						}
						mode.finish();
						return true;

					case R.id.menu_etiquetas:
						showTagPicker();
						mode.finish();
						return true;

					case R.id.menu_efetivar:
						if (transactionType == 1) {
							SparseBooleanArray selected = expenseAdapter.getSelected();
							List<Expense> selectedExpenses = new ArrayList<>();
							for (int i = selected.size() - 1; i >= 0; i--) {
								if (selected.valueAt(i)) {
									Expense expense = expenses.get(selected.keyAt(i));
									// Only statuses 1 and 3 can be effected. A single match opens
									// its edit flow; several go to the bulk reset.
									if (expense.getPago() == 1
										|| expense.getPago() == 3) {
										selectedExpenses.add(expense);
									}
								}
							}
							if (selectedExpenses.isEmpty()) {
								showToastResId(ListaTransacaoAtividade.this, R.string.nenhuma_efetivar);
							} else if (selectedExpenses.size() == 1) {
								editExpense2(selectedExpenses.get(0));
							} else {
								resetExpensePayment(selectedExpenses);
							}
						} else if (transactionType == 2) {
							SparseBooleanArray selected = incomeAdapter.getSelectedItems();
							List<Receita> selectedIncomes = new ArrayList<>();
							for (int i = selected.size() - 1; i >= 0; i--) {
								if (selected.valueAt(i)) {
									Receita income = incomeList.get(selected.keyAt(i));
									if (income.getSituacao() == 1
										|| income.getSituacao() == 3) {
										selectedIncomes.add(income);
									}
								}
							}
							if (selectedIncomes.isEmpty()) {
								showToastResId(ListaTransacaoAtividade.this, R.string.nenhuma_efetivar);
							} else if (selectedIncomes.size() == 1) {
								editIncome2(selectedIncomes.get(0));
							} else {
								resetIncomeStatus(selectedIncomes);
							}
						}
						mode.finish();
						return true;

					default:
						return false;
				}
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				ListaTransacaoAtividade.this.actionMode = mode;
				mode.getMenuInflater().inflate(R.menu.menu_multi_transacao, menu);
				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				// Clearing the field stops the month navigation from finishing a mode that has
				// already ended.
				actionMode = null;
				if (mode != null) {
					mode.finish();
				}
				// The selection and its running total are reset so the next action mode starts at
				// zero.
				if (transactionType == 1) {
					if (expenseAdapter != null) {
						expenseAdapter.clearSelection();
						expenseAdapter.setSelectedTotal(0.0);
					}
				} else if (transactionType == 2) {
					if (incomeAdapter != null) {
						incomeAdapter.clearSelection();
						incomeAdapter.setTotalValue(0.0);
					}
				}
				// The type theme is applied again after the action mode ends.
				applyTypeTheme();
				fixedItemSelected = false;
			}

			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean isChecked) {
				if (transactionType == 1) {
					// The first and the last list positions are not transactions
					if (position == 0 || position == (expenses.size() + 1)) {
						if (expenseAdapter != null) {
							expenseAdapter.clearSelection();
						}
						if (mode != null) {
							mode.finish();
						}
						return;
					}

					if (expenseAdapter != null && mode != null) {
						// The list has a header row at position 0, so list position 4 maps to
						// entry 3 of expenses and the adapter.
						int adapterPosition = position - 1;
						Expense expense;
						// A position past the end of the list, for example while it is being
						// reloaded, ends the action mode instead of crashing.
						try {
							expense = expenses.get(adapterPosition);
						} catch (Exception e) {
							fixedItemSelected = false;
							mode.finish();
							return;
						}

						boolean isFixedTransaction = expense.getIdDespesaFixa() > 0;
						boolean currentlySelected = expenseAdapter.isSelected(adapterPosition);

						// A second tap on a fixed expense that is already selected only deselects
						// it and clears the flag, so another fixed expense can be picked next.
						if (isFixedTransaction && currentlySelected) {
							fixedItemSelected = false;
							expenseAdapter.toggleSelected(adapterPosition);
							return;
						}

						// A fixed transaction can only be selected alone
						if (isFixedTransaction && fixedItemSelected) {
							showToastResId(ListaTransacaoAtividade.this, R.string.despesa_fixa_multi_selecao);
							return;
						}

						expenseAdapter.toggleSelected(adapterPosition);
						if (expenseAdapter.getSelectedCount() == 0) {
							fixedItemSelected = false;
							mode.finish();
							return;
						}

						// The title shows count and total, for example "2 -  $15.50" when the
						// currency is "$" and the selected total is 15.5.
						mode.setTitle(expenseAdapter.getSelectedCount() + " -  " + AppSettings.getCurrency()
									  + StringUtils.formatNumber(expenseAdapter.getSelectedTotal()));

						// fixedItemSelected is set only after the toggle has succeeded, so a fixed
						// item refused by the check above never blocks later picks.
						if (isFixedTransaction) {
							fixedItemSelected = true;
						} else if (expense.isFaturaAgrupada()
								   || (expense.getIdDespesaCartao() > 0 && expense.getPago() != 0)
								   || (expense.getIdDespesaCartao() > 0 && expense.getIdSourceIntegration() > 0)) {
							showToastResId(ListaTransacaoAtividade.this, R.string.cartao_multi_selecao);
							expenseAdapter.clearSelection();
							mode.finish();
						} else if (expense.getIdSourceIntegration() > 0) {
							expenseAdapter.clearSelection();
							mode.finish();
						}
					} else {
						fixedItemSelected = false;
						if (mode != null) {
							mode.finish();
						}
					}
				} else if (transactionType == 2) {
					if (position == 0 || position == (incomeList.size() + 1)) {
						if (incomeAdapter != null) {
							incomeAdapter.clearSelection();
						}
						if (mode != null) {
							mode.finish();
						}
						return;
					}

					if (incomeAdapter == null || mode == null) {
						fixedItemSelected = false;
						if (mode != null) {
							mode.finish();
						}
						return;
					}

					int adapterPosition = position - 1;
					Receita income;
					try {
						income = incomeList.get(adapterPosition);
					} catch (Exception e) {
						fixedItemSelected = false;
						mode.finish();
						return;
					}

					boolean isFixedIncome = income.getIdReceitaFixa() > 0;
					boolean currentlySelected = incomeAdapter.isItemSelected(adapterPosition);

					if (isFixedIncome && currentlySelected) {
						fixedItemSelected = false;
						incomeAdapter.toggleItem(adapterPosition);
						return;
					}

					if (isFixedIncome && fixedItemSelected) {
						showToastResId(ListaTransacaoAtividade.this, R.string.receita_fixa_multi_selecao);
						return;
					}

					incomeAdapter.toggleItem(adapterPosition);
					if (incomeAdapter.getSelectedCount() == 0) {
						fixedItemSelected = false;
						mode.finish();
						return;
					}

					if (isFixedIncome) {
						fixedItemSelected = true;
					}

					mode.setTitle(incomeAdapter.getSelectedCount() + " -  " + AppSettings.getCurrency()
								  + StringUtils.formatNumber(incomeAdapter.getTotalValue()));

					// An integrated income drops the whole selection as soon as it is picked.
					if (income.isIntegrated()) {
						incomeAdapter.clearSelection();
						mode.finish();
					}
				}
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				int iconColor = ContextCompat.getColor(ListaTransacaoAtividade.this, R.color.color_on_surface);
				MenuItem effectMenuItem = menu.findItem(R.id.menu_efetivar);
				MenuItem overflowMenuItem = menu.findItem(R.id.menu_overflow);

				Drawable effectIcon = DrawableCompat.wrap(effectMenuItem.getIcon());
				Drawable overflowIcon = DrawableCompat.wrap(overflowMenuItem.getIcon());

				DrawableCompat.setTint(effectIcon, iconColor);
				DrawableCompat.setTint(overflowIcon, iconColor);

				// The icons are tinted in place on every prepare; the menu itself stays unchanged.
				return false;
			}
		});

		balanceLabel.setOnClickListener(this::showMonthPicker);
	}

	private void assignIncomeCategory(final Receita income) {
		// The picker opens only when the income has no category or its category type is 0.
		if (income.getTipoReceita() == null || income.getTipoReceita().getTipoDaReceita() == 0) {
			CategoriesSingleSelectBottomSheetFragment categoryBottomSheet = new CategoriesSingleSelectBottomSheetFragment();
			categoryBottomSheet.setSelectedIncome(income.getTipoReceita());
			categoryBottomSheet.setDividersVisible(false);
			categoryBottomSheet.setCategoryType(0);
			categoryBottomSheet.setListener(new CategoriesSingleSelectBottomSheetFragment.SelectionListener() {
				@Override
				public void onCategorySelected(@NotNull CategoryEnableDTO category) {
					IncomeCategory selectedCategory = category.getTipoReceita();
					IncomeCategory parentCategory;
					IncomeCategory subcategory = null;

					// For a subcategory, the income stores the parent as its type and the chosen
					// entry as its subtype. Otherwise the subtype is cleared.
					if (selectedCategory != null && selectedCategory.isSubCategoria()) {
						subcategory = selectedCategory;
						parentCategory = budgetRepository.getValue().findByIdOrNull(selectedCategory.getTipoReceitaPaiId());
					} else {
						parentCategory = selectedCategory;
					}

					income.setTipoReceita(parentCategory);
					income.setSubtipoReceita(subcategory);
					// Zero marks the income as not yet synced after the category change.
					income.setSincronizado(0);

					// Fixed incomes ask which occurrences to change. An income found by getAt, or
					// a legacy recurring one, gets the recurring dialog; any other is saved at
					// once.
					if (income.getIdReceitaFixa() > 0) {
						showFixedIncomeDialog(income);
					} else if (cardRepository.getValue().getAt(income.getId()) == null && !income.isRecurringLegacy()) {
						incomeRepository.getValue().exists(income);
						reloadTransactions();
					} else {
						showRecurringDialog(income);
					}
				}

				@Override
				public void onSelectionConfirmed(CategoryEnableDTO category) {
				}

				@Override
				public void onSelectionCancelled() {
				}

				@Override
				public void onSelectionCleared() {
				}
			});
			// Showing a fragment can throw once the activity has saved its state; the error is
			// only logged and no sheet appears.
			try {
				categoryBottomSheet.show(getSupportFragmentManager(), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initializeMonth() {
		Calendar calendar = Calendar.getInstance();
		month = calendar.get(Calendar.MONTH);
		year = calendar.get(Calendar.YEAR);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Bundle.getInt returns 0 for a missing key, so a passed month of 0 cannot be told
			// apart from no month, and the current month is kept. month follows Calendar.MONTH, 0
			// to 11.
			if (extras.getInt("mes") > 0) {
				month = extras.getInt("mes");
			}
			if (extras.getInt("ano") > 0) {
				year = extras.getInt("ano");
			}
		}

		currentMonth = calendar.get(Calendar.MONTH);
		currentYear = calendar.get(Calendar.YEAR);
		isFirstDisplay = false;
		isCurrentPeriod = true;
		isDataChanged = false;
		balanceLabel.setText(DateUtils.getMonthName(month, this));
		monthLayout.setVisibility(View.VISIBLE);

		// The fade-in only plays when the activity has been paused, not on the first display.
		if (isPaused) {
			monthLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		}
	}

	/**
	 * Only the first element of list is used. Choice 0 reactivates and saves that income, 1 and 2
	 * go to the recurrence repository, and any other value does nothing.
	 */
	private void onIncomeChoiceClick(final List list, DialogInterface dialogInterface, int which) {
		if (which != 0) {
			if (which != 1) {
				if (which != 2) {
					return;
				}
				fixedIncomeRecurrenceRepository.getValue().insertMovement(((Receita) list.get(0)));
				// Dropping the adapter makes the reload rebuild it against the fresh list.
				incomeAdapter = null;
				reloadTransactions();
			} else {
				fixedIncomeRecurrenceRepository.getValue().updateMovement(((Receita) list.get(0)));
				incomeAdapter = null;
				reloadTransactions();
			}
		} else {
			Receita selectedIncome = (Receita) list.get(0);
			selectedIncome.setAtivo(1);
			selectedIncome.setSincronizado(0);
			// Incomes that already have an id go through exists; new ones go through isPaid.
			if (selectedIncome.getId() > 0) {
				incomeRepository.getValue().exists(selectedIncome);
			} else {
				incomeRepository.getValue().isPaid(selectedIncome);
			}
			incomeAdapter = null;
			reloadTransactions();
		}
	}

	private void moveToPreviousMonth() {
		// The open selection refers to positions in the old month's list, so it must end before
		// the month changes.
		ActionMode mode = this.actionMode;
		if (mode != null) {
			mode.finish();
		}
		// January (0) wraps to December (11) of the previous year.
		if (month > 0) {
			month--;
		} else {
			month = 11;
			year--;
		}
		navigatingNext = false;
		updateMonthTitle();
		customPeriod = false;
		// Loaders are checked in a fixed order: category grouping, then due filter, then active
		// filter, then the plain reload.
		if (groupByCategory) {
			loadRecurringTransactions();
		} else if (dueFilter) {
			loadFilteredTransactions();
		} else if (filtroAtivo) {
			loadSummaryTransactions();
		} else {
			reloadTransactions();
		}
	}

	/**
	 * Choice 0 removes only this income; 1 and 2 delete the chain with the flag set to true or
	 * false. Other values are ignored.
	 */
	private void onIncomeDeleteChoice(final Receita income, DialogInterface dialogInterface, int which) {
		if (which != 0) {
			if (which != 1) {
				if (which != 2) {
					return;
				}
				deleteIncomeChain(income, false);
				reloadTransactions();
			} else {
				deleteIncomeChain(income, true);
				reloadTransactions();
			}
		} else {
			incomeRepository.getValue().remove(income);
			reloadTransactions();
		}
	}

	private void showNeutralInvoiceDialog() {
		new LottieDialog().setTitle(R.string.fatura_neutra)
			.setTheme(R.style.Lanvato_DayNight_Card_Alert)
			.setDescription(R.string.fatura_neutra_message)
			.setImage(R.drawable.img_credit_card_payment)
			.setPositiveButton(R.string.ok, DialogFragment::dismiss)
			.show(getSupportFragmentManager(), null);
	}

	private void moveToNextMonth() {
		ActionMode mode = this.actionMode;
		if (mode != null) {
			mode.finish();
		}
		// December (11) wraps to January (0) of the next year.
		if (month < 11) {
			month++;
		} else {
			month = 0;
			year++;
		}
		navigatingNext = true;
		updateMonthTitle();
		customPeriod = false;
		if (groupByCategory) {
			loadRecurringTransactions();
		} else if (dueFilter) {
			loadFilteredTransactions();
		} else if (filtroAtivo) {
			loadSummaryTransactions();
		} else {
			reloadTransactions();
		}
	}

	private void onBulkIncomeChoice(final List list, DialogInterface dialogInterface, int i) {
		// Integrated incomes are never touched by the bulk action.
		for (Receita receita : (List<Receita>) list) {
			if (receita.isIntegrated()) {
				continue;
			}
			// A missing web id is looked up before the income is changed or removed.
			if (receita.getIdWeb() == 0) {
				receita.setIdWeb(incomeRepository.getValue().findIdWeb(receita.getId()));
			}
			if (receita.getSituacao() == 1) {
				incomeRepository.getValue().remove(receita);
				reloadTransactions();
			} else if (receita.getSituacao() == 3) {
				receita.setAtivo(1);
				incomeRepository.getValue().isPaid(receita);
			} else {
				incomeRepository.getValue().remove(receita);
			}
		}
		reloadTransactions();
	}

	private void showIntroSequence(View filterButton, final SettingsStore store, final String introKey) {
		// An alpha of 230 out of 255 gives about 90 percent opacity to the overlay and circle
		// colors.
		int overlayColor = ColorUtils.setAlphaComponent(
			ContextCompat.getColor(activityContext, R.color.color_primary),
			230
		);
		int circleColor = ColorUtils.setAlphaComponent(
			ContextCompat.getColor(activityContext, R.color.color_surface),
			230
		);

		// Both icon sizes are 24dp converted to pixels for the current screen density.
		uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal closeSpec = new uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal();
		closeSpec.setCornerRadius(ContextUtilsKt.dpToPx(getResources(), 24.0F), ContextUtilsKt.dpToPx(getResources(), 24.0F));

		uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground closeIcon = new DefaultIconImage();
		closeIcon.setCornerRadius(ContextUtilsKt.dpToPx(getResources(), 24.0F), ContextUtilsKt.dpToPx(getResources(), 24.0F));

		View transactionIcon = filterButton.findViewById(R.id.ivTransactionIcon);
		((uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.Builder) ((uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.Builder) ((uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.Builder) ((uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.Builder) ((uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.Builder) ((uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.Builder) ((uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.Builder) ((uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.Builder) new uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.Builder(this)
			.setTarget(transactionIcon)
			.setPrimaryText(R.string.intro_title_edit_category)
			.setSecondaryText(R.string.intro_subtitle_edit_category)
			.setTextGravity(Gravity.START)
			.setCaptureTouchEventOnFocal(true))
			.setCaptureTouchEventOutsidePrompt(true))
			.setAutoDismiss(false))
			.setAutoFinish(true))
			.setBackgroundColour(overlayColor))
			.setFocalColour(circleColor))
			.setPromptBackground(closeIcon))
			.setPromptFocal(closeSpec))
			.setPromptStateChangeListener((source, position) -> handleIntroStep(store, introKey, transactionIcon, source, position))
			.show();
	}

}
