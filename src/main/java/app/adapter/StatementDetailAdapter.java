/*
 * Lists either expenses or revenues for a statement. The row layout depends on whether the host
 * context is the transaction list activity. Count and items come from the expense list when it is
 * non-null and from the revenue list otherwise. getView binds a row through a holder that sets the
 * status, amount, date and description. The holder adds a late marker when DateUtils.isAfter holds
 * for the current time against the item's date and the item's status flag is 1. The holder reads
 * the adapter's context for colours and strings.
 */
package app.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import app.settings.AppSettings;
import br.com.galdator.controller.R;
import br.com.lanvato.models.Expense;
import br.com.lanvato.models.Receita;
import br.com.lanvato.views.activities.ListaTransacaoAtividade;
import app.util2.DateUtils;
import app.util2.StringUtils;

import java.util.Calendar;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class StatementDetailAdapter extends BaseAdapter {

  private final LayoutInflater inflater;
  private final List<Expense> expenses;
  private final List<Receita> revenues;
  private final Context context;
  /**
   * Fixed in the constructor. getLayoutResId reads it to choose the row layout.
   */
  private boolean inActivity = false;

  public StatementDetailAdapter(Context context, List<Expense> expenses,
      List<Receita> revenues ) {
    this.context = context;
    this.expenses = expenses;
    this.revenues = revenues;
    inflater = LayoutInflater.from(context);
    
    inActivity = context instanceof ListaTransacaoAtividade;
  }

  /**
   * A non-null expense list wins even when it is empty. If both lists are null, the revenue call
   * throws a NullPointerException.
   */
  @Override
  public int getCount() {
    if (expenses != null) {
      return expenses.size();
    }
    return revenues.size();
  }

  @Override
  public Object getItem(int i) {
    if (expenses != null) {
      return expenses.get(i);
    }

    return revenues.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    TransactionHolder holder;

    if (view == null) {
      // With a null root, the layout_* attributes on the layout's root view get no parent to apply
      // to.
      view = inflater
          .inflate(getLayoutResId(),  null);

      holder = new TransactionHolder(view);
      view.setTag(holder);
    } else {
      holder = (TransactionHolder) view.getTag();
    }

    // Each non-null list is bound in turn. When both are given, the revenue at the same index is
    // bound last and its texts replace the expense's.
    if (expenses != null) {
      holder.bindExpense(expenses.get(i));
    }

    if (revenues != null) {
      holder.bindRevenue(revenues.get(i));
    }

    return view;
  }

  /**
   * Android's Observable throws IllegalArgumentException for a null observer, so a null is ignored
   * here instead.
   */
  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {
    if (observer != null) {
      super.unregisterDataSetObserver(observer);
    }
  }

  /**
   * Builds both calendars on every call. The expense date sets one, and the other keeps the
   * current time. Both parts must hold, for example an expense whose date passes the isAfter check
   * with a pago flag of 1.
   */
  private boolean isExpenseDueToday(Expense expense) {
    final Calendar currentCal = Calendar.getInstance();
    final Calendar expenseCal = Calendar.getInstance();

    expenseCal.setTime(expense.getDataDaDespesa());

    return DateUtils.isAfter(currentCal, expenseCal)
        && expense.getPago() == 1;
  }

  private boolean isRevenueDueToday(Receita revenue) {
    final Calendar currentCal = Calendar.getInstance();
    final Calendar expenseCal = Calendar.getInstance();

    expenseCal.setTime(revenue.getDataReceita());

    return DateUtils.isAfter(currentCal, expenseCal)
        && revenue.getSituacao() == 1;
  }

  class TransactionHolder {
    TextView valueView;
    TextView timeView;
    TextView descriptionView;
    TextView statusView;

    TransactionHolder(
        @NotNull View itemView) {
      valueView = itemView.findViewById(R.id.valor);
      timeView = itemView.findViewById(R.id.hora);
      descriptionView = itemView.findViewById(R.id.descricao);
      statusView = itemView.findViewById(R.id.textStatus);
    }

    /**
     * A pago value of 0 selects the pago string, and any other value selects nao_foi_pago. When
     * the late check passes, the description becomes the plain description followed by the late
     * string, dropping the instalment text set just above it.
     */
    void bindExpense(Expense expense) {
      if (expense.getPago() == 0) {
        statusView.setText(R.string.pago);
      } else {
        statusView.setText(R.string.nao_foi_pago);
      }

      // Expense dates use formatDateOrFallback, while revenue dates use formatShortDate.
      final String date = DateUtils.formatDateOrFallback(expense.getDataDaDespesa());

      valueView.setText(AppSettings.getCurrency() + StringUtils.formatAmount(expense.getValor()));
      timeView.setText(date);
      valueView.setTextColor(
          ContextCompat.getColor(context, R.color.color_primary_expense));

      if (expense.getDescricaoParcela() != null) {
        descriptionView.setText(expense.getDescricao() + " " + expense.getDescricaoParcela());
      } else {
        descriptionView.setText(expense.getDescricao());
      }

      if (isExpenseDueToday(expense)) {
        descriptionView.setText(expense.getDescricao() + context.getString(R.string.atrasado));
      }
    }

    /**
     * Mirrors bindExpense with the revenue's situacao flag, the received strings and the income
     * colour.
     */
    void bindRevenue(Receita revenue) {
      if (revenue.getSituacao() == 0) {
        statusView.setText(R.string.recebido);
      } else {
        statusView.setText(R.string.nao_foi_recebido);
      }

      final String date = DateUtils.formatShortDate(revenue.getDataReceita());
      valueView.setText(AppSettings.getCurrency() + StringUtils.formatAmount(revenue.getValor()));
      timeView.setText(date);
      valueView.setTextColor(
          ContextCompat.getColor(context, R.color.color_primary_income));

      if (revenue.getDescricaoParcela() != null) {
        descriptionView.setText(revenue.getDescricao() + " " + revenue.getDescricaoParcela());
      } else {
        descriptionView.setText(revenue.getDescricao());
      }

      if (isRevenueDueToday(revenue)) {
        descriptionView.setText(revenue.getDescricao() + context.getString(R.string.atrasado));
      }
    }
  }

  /**
   * The transaction list activity gets list_item_extrato. Every other context gets item_extrato.
   */
  private int getLayoutResId() {
    if (inActivity) {
      return R.layout.list_item_extrato;
    }
    
    return R.layout.item_extrato;
  }
}
