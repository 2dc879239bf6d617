/*
 * Shows a donut pie chart built from the PieData handed in through setPieData. Tapping a slice
 * reads the CategoryEntry attached to its entry, shows that category's total in its palette color
 * inside a details panel, and stores the slice. Tapping the panel opens a dialog that lists the
 * slice's investments. Clearing the selection hides the panel and resets both selection fields, so
 * the dialog opens only while a slice is selected.
 */
package app.chart;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.settings.AppSettings;
import app.state.ColorPalette;
import app.ui.InvestmentListAdapter;
import app.util2.StringUtils;

import br.com.galdator.controller.R;
import br.com.lanvato.investimentos.view.activities.InvestorProfileActivity;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import investment.Investment;
import investment.InvestmentCategory;

import javax.annotation.Nullable;

/**
 * Fragmento responsável pelo gráfico de pizza, processo de seleção da categoria e exibição dos investimentos da categoria selecionada.
 */
public class CategoryPieFragment extends Fragment {

    /**
     * Valores plotado no gráfico de pizza
     */
    private PieData pieData;
    /**
     * Id da categoria selecionada
     */
    private String selectedCategoryId = null;
    /**
     * Valores correspondente a categoria selecionada
     */
    private InvestorProfileActivity.CategoryEntry selectedSlice = null;

    /**
     * Does nothing unless both selection fields were set by onValueSelected; the dialog header
     * reuses the category name and a circle bitmap drawn in the category's palette color.
     */
    private void showCategoryDialog(LayoutInflater inflater, View v) {
        if (selectedCategoryId != null) {
            if (selectedSlice != null) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
                View view = inflater.inflate(R.layout.dialog_category_investiments, null);
                ListView lv = view.findViewById(R.id.investiments);
                TextView name = view.findViewById(R.id.category_name);
                ImageView tipo = view.findViewById(R.id.tipo);
                Bitmap bmp = ColorPalette.createCircleBitmap(ColorPalette.getPaletteColor(selectedSlice.category.getColor_id(), getActivity()));
                BitmapDrawable drawable = new BitmapDrawable(bmp);
                name.setText(selectedSlice.category.getName());
                tipo.setBackgroundDrawable(drawable);
                // The list shows the investments carried by the selected CategoryEntry, the same
                // list whose patrimony sum is shown in the details panel.
                lv.setAdapter(new InvestmentListAdapter(getActivity(), selectedSlice.investments));
                builder.setView(view);
                builder.show();
            }
        }
    }

    /**
     * Cria uma nova instância do fragmento.
     *
     * @return Fragmento
     */
    public static CategoryPieFragment newInstance() {
        // The arguments bundle stays empty; the chart data is not part of it and must be passed
        // through setPieData.
        Bundle extras = new Bundle();

        CategoryPieFragment graphPanelPieFragment = new CategoryPieFragment();
        graphPanelPieFragment.setArguments(extras);
        return graphPanelPieFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_pie_graph, null);
        PieChart chart = v.findViewById(R.id.graph);
        TextView total = v.findViewById(R.id.total_category);
        final LinearLayout fundo = v.findViewById(R.id.layoutDetails);
        chart.getLegend().setEnabled(false);
        chart.setRotationEnabled(false);
        chart.setDescription(null);
        // pieData is read only here, so setPieData must be called before the view is created for
        // the slices to appear.
        chart.setData(pieData);
        chart.setHoleColor(ContextCompat.getColor(getContext(), R.color.transparent));
        // The hole radius is a percentage of the pie radius, so 60 leaves a ring 40 percent thick;
        // the transparent hole color lets the background show through the middle.
        chart.setHoleRadius(60f);
        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Each entry's data object is expected to be a CategoryEntry, and the cast throws
                // ClassCastException for any other type; when the data is null, selectedSlice
                // becomes null while selectedCategoryId and the panel keep their earlier state.
                selectedSlice = (InvestorProfileActivity.CategoryEntry) e.getData();
                if (selectedSlice != null) {
                    InvestmentCategory c = selectedSlice.category;
                    // The shown total is the patrimony sum of the slice's investments, prefixed
                    // with the configured currency and formatted by StringUtils.
                    double valor = Investment.patrimony(selectedSlice.investments);
                    selectedCategoryId = c.getId();
                    fundo.setVisibility(View.VISIBLE);
                    int color = ColorPalette.getPaletteColor(c.getColor_id(), getActivity());
                    String tot = AppSettings.getCurrency() + StringUtils.formatNumber(valor);
                    total.setTextColor(color);
                    total.setText(tot);
                }
            }

            @Override
            public void onNothingSelected() {
                fundo.setVisibility(View.GONE);
                selectedCategoryId = null;
                selectedSlice = null;
            }
        });
        chart.invalidate();
        chart.animateY(1000);
        // Clicking the details panel opens the dialog for the slice stored at that moment, reusing
        // the inflater captured here to inflate the dialog layout.
        fundo.setOnClickListener(fundoV -> showCategoryDialog(inflater, fundoV));
        return v;
    }

    public void setPieData(PieData pieData) {
        this.pieData = pieData;
    }
}
