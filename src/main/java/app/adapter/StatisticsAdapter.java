/*
 * Shows balance-trend cards, one per BalanceTrend. Each card has the current text, an optional
 * amount, an optional comparison amount shown as an absolute value, an optional status image, a
 * percentage and an optional comparison text. A positive auxiliary value colours the comparison
 * amount and percentage with the expense colour. A zero, negative or missing one uses the income
 * colour. Each optional view is set to VISIBLE or GONE on every bind, so a recycled card never
 * keeps the visibility of an earlier item.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import app.settings.AppSettings;
import br.com.galdator.controller.R;
import br.com.lanvato.models.BalanceTrend;
import app.util2.StringUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class StatisticsAdapter extends ArrayAdapter<BalanceTrend> {

  private final List<BalanceTrend> items;
  private final LayoutInflater inflater;
  private final Context context;
  /**
   * Changed on every bind: decremented for a positive auxiliary value and incremented otherwise.
   * getView can run many times for one position, so the total counts binds, not distinct items.
   */
  private int balance;

  private class StatisticsHolder {

    TextView currentText;
    TextView comparisonValueView;
    TextView valueView;
    TextView percentView;
    ImageView statusImage;
    TextView comparisonTextView;
  }

  public StatisticsAdapter(
      Context context,
      int resource,
      List<BalanceTrend> objects) {
    // getView inflates card_estatisticas itself, so it does not use this resource.
    super(context, resource, objects);
    this.context = context;
    items = objects;
    inflater = LayoutInflater.from(context);
  }

  @NotNull
  @Override
  public View getView(final int position, View convertView, @NotNull ViewGroup parent) {
    StatisticsHolder holder;

    if (convertView == null) {
      convertView = inflater.inflate(R.layout.card_estatisticas, parent, false);
      holder = new StatisticsHolder();
      holder.currentText = convertView.findViewById(R.id.textAtual);
      holder.valueView = convertView.findViewById(R.id.valor);
      holder.comparisonValueView = convertView.findViewById(R.id.valorComparativo);
      holder.percentView = convertView.findViewById(R.id.textPorcentagem);
      holder.comparisonTextView = convertView.findViewById(R.id.textComparacao);
      holder.statusImage = convertView.findViewById(R.id.imageStatus);
      convertView.setTag(holder);
    } else {
      holder = (StatisticsHolder) convertView.getTag();
    }

    BalanceTrend balanceTrend = items.get(position);

    holder.currentText.setText(balanceTrend.getTextAtual());

    // Example: an auxiliary value of 12.50 gives the expense colour and balance minus one. A value
    // of -3, 0 or null gives the income colour and balance plus one.
    if (balanceTrend.getValorAuxiliar() != null && balanceTrend.getValorAuxiliar().doubleValue() > 0) {
      holder.comparisonValueView.setTextColor(ContextCompat.getColor(context, R.color.color_primary_expense));
      holder.percentView.setTextColor(ContextCompat.getColor(context, R.color.color_primary_expense));
      --balance;
    } else {
      holder.comparisonValueView.setTextColor(ContextCompat.getColor(context, R.color.color_primary_income));
      holder.percentView.setTextColor(ContextCompat.getColor(context, R.color.color_primary_income));
      ++balance;
    }

    if (balanceTrend.getValor() != null) {
      holder.valueView.setVisibility(View.VISIBLE);
      holder.valueView.setText(AppSettings.getCurrency() + StringUtils.formatAmount(balanceTrend.getValor()));
    } else {
      holder.valueView.setVisibility(View.GONE);
    }

    if (balanceTrend.getValorAuxiliar() != null) {
      holder.comparisonValueView.setVisibility(View.VISIBLE);
      // abs drops the sign, so an auxiliary value of -3 and one of 3 show the same amount text,
      // and only the colour tells them apart.
      holder.comparisonValueView
          .setText(AppSettings.getCurrency() + StringUtils.formatAmount(balanceTrend.getValorAuxiliar().abs()));
    } else {
      holder.comparisonValueView.setVisibility(View.GONE);
    }

    // The status is a drawable resource id, and 0 means there is no image.
    if (balanceTrend.getImageStatus() != 0) {
      holder.statusImage.setVisibility(View.VISIBLE);
      holder.statusImage.setImageResource(balanceTrend.getImageStatus());
    } else {
      holder.statusImage.setVisibility(View.GONE);
    }

    if (balanceTrend.getPorcentagem() != null) {
      holder.percentView.setVisibility(View.VISIBLE);

      // Values above 100 show as "(+100%)". Others are truncated toward zero by intValue: 100
      // gives "(100%)", 42.7 gives "(42%)" and -5.9 gives "(-5%)".
      if (balanceTrend.getPorcentagem().doubleValue() > 100) {
        holder.percentView.setText("(+100%)");
      } else {
        holder.percentView.setText("(" + balanceTrend.getPorcentagem().intValue() + "%)");
      }
    } else {
      holder.percentView.setVisibility(View.GONE);
    }

    if (balanceTrend.getTextAuxiliar() != null) {
      holder.comparisonTextView.setVisibility(View.VISIBLE);
      holder.comparisonTextView.setText(balanceTrend.getTextAuxiliar());
    } else {
      holder.comparisonTextView.setVisibility(View.GONE);
    }

    return convertView;
  }

  @Override
  public int getCount() {
    return items.size();
  }
}
