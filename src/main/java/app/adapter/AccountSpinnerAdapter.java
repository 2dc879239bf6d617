/*
 * Shows accounts in a spinner, one row per account: its name, plus an icon picked by its type and
 * tinted with its palette color. Three special type codes turn a row into an action row with its
 * own label and icon instead. getView and getDropDownView both call buildView, so the closed
 * spinner and its open list draw rows the same way. Each row caches its child views in a holder
 * kept as the view tag. The public constructor passes resource 0, which row building never reads
 * because buildView inflates its own layout.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.model.Account;
import app.state.ColorPalette;

import br.com.galdator.controller.R;

import java.util.List;

public class AccountSpinnerAdapter extends ArrayAdapter<Account> {
    /**
     * The list kept here is the same reference given to ArrayAdapter, so accounts.get(position)
     * lines up with the adapter's count.
     */
    private final Context context;
    private final LayoutInflater inflater;
    private final List<Account> accounts;

    public AccountSpinnerAdapter(Context context, List<Account> accounts) {
        this(context, 0, accounts);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    private View buildView(int position, View convertView, ViewGroup parent) {
        View root = convertView;
        SpinnerHolder holder;
        // A fresh row is inflated with attachToRoot false, because the spinner attaches it, and
        // its two child views are cached once. A recycled row reuses that cache from its tag, so
        // findViewById does not run again.
        if (root == null) {
            root = inflater.inflate(R.layout.capital_spinner, parent, false);
            holder = new SpinnerHolder();
            holder.labelView = root.findViewById(R.id.descricao);
            holder.iconView = root.findViewById(R.id.icone);
            root.setTag(holder);
        } else {
            holder = (SpinnerHolder) root.getTag();
        }
        // Name and content description are set only when the name is non-null. A recycled row
        // whose account has no name keeps the text of the account shown there before.
        Account account = accounts.get(position);
        String title = account.getNome();
        if (title != null) {
            String description = String.format("%s, %s: %s", context.getString(R.string.conta), context.getString(R.string.selecionado), title);
            holder.labelView.setContentDescription(description);
            holder.labelView.setText(title);
        }
        // The palette tint is applied before the type switches so the action rows further down can
        // clear it.
        holder.iconView.setColorFilter(ColorPalette.getPaletteColor(account.getCor(), context));

        // Only types 1 to 5 pick an icon. Any other type leaves the view's current icon, which on
        // a recycled row is the previous account's icon.
        switch (account.getTipo()) {
            case 1:
                holder.iconView.setImageResource(R.drawable.ic_bank_outlined);
                break;
            case 2:
                holder.iconView.setImageResource(R.drawable.ic_cash_outlined);
                break;
            case 3:
                holder.iconView.setImageResource(R.drawable.ic_archive_outlined);
                break;
            case 4:
                holder.iconView.setImageResource(R.drawable.ic_trending_up_outlined);
                break;
            case 5:
                holder.iconView.setImageResource(R.drawable.ic_dots_horizontal_outlined);
                break;
            default:
                break;
        }
        // Entries that stand for account actions instead of real accounts
        switch (account.getTipo()) {
            // This switch runs after the icon switch, so types 70, 71 and 72 overwrite the label
            // and icon set above. Clearing the color filter drops the account tint, so these icons
            // keep their own colors.
            case 70:
                holder.labelView.setText(R.string.criar_nova_conta);
                holder.iconView.setImageResource(R.drawable.ic_add_outlined);
                holder.iconView.setColorFilter(null);
                break;
            case 71:
                holder.labelView.setText(R.string.gerenciar_contas);
                holder.iconView.setImageResource(R.drawable.ic_settings_outlined);
                holder.iconView.setColorFilter(null);
                break;
            case 72:
                holder.labelView.setText(R.string.todas_contas);
                holder.iconView.setImageResource(R.drawable.ic_checkbox_blank_circle_grey600_24dp);
                holder.iconView.setColorFilter(null);
                break;
            default:
                break;
        }
        return root;
    }

    /**
     * The inflater is created once here and shared by every row that buildView inflates.
     */
    private AccountSpinnerAdapter(Context context, int resource, List<Account> accounts) {
        super(context, resource, accounts);
        this.context = context;
        this.accounts = accounts;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Attached to each row with setTag, so child lookups happen only when the row is first
     * inflated.
     */
    static class SpinnerHolder {
        AppCompatTextView labelView;
        AppCompatImageView iconView;
    }
}
