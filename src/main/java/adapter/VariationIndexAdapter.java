package adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import risk.RiskOption;

/**
 * The investment form's variation-index dialog: one row an index (RiskOption); a tap hands the
 * option to the listener.
 */
public class VariationIndexAdapter extends RecyclerView.Adapter<VariationIndexAdapter.OptionViewHolder> {

    public interface OnOptionClickListener {
        void onOptionClick(RiskOption option);
    }

    private final OnOptionClickListener listener;

    public VariationIndexAdapter(OnOptionClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        return new OptionViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
        RiskOption option = RiskOption.values()[position];
        holder.label.setText(option.getLabel());
        holder.label.setOnClickListener(view -> listener.onOptionClick(option));
    }

    @Override
    public int getItemCount() {
        return RiskOption.values().length;
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        final TextView label;

        OptionViewHolder(TextView label) {
            super(label);
            this.label = label;
        }
    }
}
