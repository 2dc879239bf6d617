/*
 * Lists suggested expenses. Each row shows a coloured circle with the expense type's abbreviation,
 * the amount in red, and the description with any instalment text. Tapping a row's save button
 * stores a copy of that expense, dated now, as a new unsynced record. It also copies the reminders
 * linked to the original onto the copy, then shows a toast in whichever of the two checked
 * activities hosts the list. The adapter keeps its own reference to the list it passes to the
 * superclass, and getView and getCount read from that reference.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.database2.ExpenseSqliteRepository;
import app.database2.TagTransactionDatabase;
import app.model.Reminder;
import app.settings.AppSettings;
import app.state.ColorPalette;
import br.com.galdator.controller.R;
import br.com.lanvato.models.Expense;
import br.com.lanvato.views.activities.ListaTransacaoAtividade;
import br.com.lanvato.views.activities.MainActivity;
import app.util2.StringUtils;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class ExpenseSuggestionAdapter extends ArrayAdapter<Expense> {

  /**
   * The same list handed to the superclass. Positions in getView index into it directly.
   */
  private List<Expense> items;
  private final LayoutInflater inflater;
  private final Context context;

  static class ExpenseSuggestionHolder {
    public int position;
    TextView valueView;
    TextView descriptionView;
    TextView typeView;
    ImageView saveButton;

  }

  public ExpenseSuggestionAdapter(Context context, List<Expense> items) {
    super(context, 0, items);
    this.context = context;
    this.items = items;
    inflater = LayoutInflater.from(context);
  }

  @NotNull
  @Override
  public View getView(final int position, View convertView, @NotNull ViewGroup parent) {
    ExpenseSuggestionHolder holder;

    //read layout
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.despesa_sugestao_item, parent, false);
      holder = new ExpenseSuggestionHolder();
      holder.valueView = convertView.findViewById(R.id.valor);
      holder.descriptionView = convertView.findViewById(R.id.descricao);
      holder.typeView = convertView.findViewById(R.id.tipo);
      holder.saveButton = convertView.findViewById(R.id.salvar);
      convertView.setTag(holder);
    } else {
      holder = (ExpenseSuggestionHolder) convertView.getTag();
    }

    final Expense expense = items.get(position);
    holder.position = position;


    // A new circle bitmap is built on every bind, filled with the palette colour for the expense
    // type's colour value.
    Bitmap mBitmap = ColorPalette.createCircleBitmap(
        ColorPalette.getPaletteColor(expense.getTipoDespesa().getCor(), context));
    Drawable d = new BitmapDrawable(context.getResources(), mBitmap);

    holder.typeView.setText(expense.getTipoDespesa().getSigla());
    holder.typeView.setBackground(d);

    holder.valueView.setText(AppSettings.getCurrency() + StringUtils.formatAmount(expense.getValor()));
    holder.valueView.setTextColor(
        convertView.getResources().getColor(R.color.vermelho));
    if (expense.getDescricaoParcela() != null) {
      holder.descriptionView.setText(expense.getDescricao() + " " + expense.getDescricaoParcela());
    } else {
      holder.descriptionView.setText(expense.getDescricao());
    }


    // Each bind sets a new listener that replaces the old one, so a recycled row's button acts on
    // the expense it currently shows.
    holder.saveButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The reminders are fetched with the original id before the id is cleared for the insert.
        final int originalId = expense.getId();
        final List<Reminder> lembretes =
            TagTransactionDatabase.getInstance(context)
                .findByTransaction(expense.getId(), 0);

        // The copy is stored with id 0, web id 0, not favourite, unsynced, dated now and with a
        // fresh random UUID.
        expense.setId(0);
        expense.setDataDaDespesa(new Date());
        expense.setFavorita(0);
        expense.setSincronizado(0);
        expense.setUniqueId(UUID.randomUUID().toString());
        expense.setIdWeb(0);
        ExpenseSqliteRepository.getInstance(context).insert(expense);
        // Only the id is restored. The date, favourite flag, sync flag, unique id and web id stay
        // changed on the list's expense object.
        expense.setId(originalId);

        int id = ExpenseSqliteRepository.getInstance(context).countAll();

        // Each copied reminder gets the new expense's id (countAll gives the highest id) and date,
        // and is added as a new, unsynced link.
        for (Reminder model : lembretes) {
          model.setMes(id);
          // This is the new Date set just before the insert, so every copied reminder carries the
          // copy's timestamp.
          model.setData(expense.getDataDaDespesa());
          model.setSincronizado(0);
          model.setIdWeb(0);
          model.setUniqueId(null);

          TagTransactionDatabase.getInstance(context).addItem(model);
        }

        // If the context is neither activity, the copy is still saved but nothing is shown or
        // reloaded.
        if (context instanceof MainActivity) {
          ((MainActivity) context)
              .showToastText(context,context.getString(R.string.despesa_cadastrada_sucesso));
        }
        if (context instanceof ListaTransacaoAtividade) {
          ListaTransacaoAtividade vc = ((ListaTransacaoAtividade) context);

          vc.showToastText(context, context.getString(R.string.despesa_cadastrada_sucesso));

          // The end drawer (gravity 5) is closed only when it exists and is open, and this happens
          // before the reload.
          if (vc.getDrawerLayout() != null && vc.getDrawerLayout().isDrawerOpen(5)) {
            vc.getDrawerLayout().closeDrawer(5);
          }
          vc.reloadTransactions();
        }
      }
    });

    return convertView;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public View getDropDownView(int position, View convertView, @NotNull ViewGroup parent) {
    return getView(position, convertView, parent);
  }


}
