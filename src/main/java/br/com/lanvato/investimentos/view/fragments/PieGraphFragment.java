/*
 * Draws the PieData handed over through setData as a ring chart that animates in and cannot be
 * rotated, and registers a ChartSelectionListener on it. Tapping the details layout opens a
 * ProfileDetailsDialog, but only once both details and selectedDetails are non-null. The data is
 * applied only in onCreateView, so setData must be called before the view is created.
 */
package br.com.lanvato.investimentos.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.features.investor.ui.dialog.ProfileDetailsDialog;

import br.com.galdator.controller.R;
import br.com.lanvato.investimentos.view.activities.InvestorProfileActivity;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;

import javax.annotation.Nullable;

public class    PieGraphFragment extends Fragment {

    @InjectView(R.id.graph)
    PieChart mPieChart;
    @InjectView(R.id.total_category)
    TextView mTotal;
    @InjectView(R.id.layoutDetails)
    LinearLayout mLayoutDetails;

    /**
     * The data is held only in this field and not in the arguments bundle, so a recreated fragment
     * starts with null data.
     */
    private PieData data;
    /**
     * These fields are package-private, so ChartSelectionListener, which is given this fragment,
     * can reach them. Both start as null, which keeps showDetails inactive.
     */
    String details = null;
    InvestorProfileActivity.ProfileDetails selectedDetails = null;

    public static PieGraphFragment newInstance() {
        Bundle args = new Bundle();
        PieGraphFragment myFragment = new PieGraphFragment();
        myFragment.setArguments(args);
        return myFragment;
    }

    public void setData(PieData data) {
        this.data = data;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because the layout is inflated with a null parent, layout parameters from the container
        // are not applied to the root.
        View view = inflater.inflate(R.layout.fragment_pie_graph, null);
        ButterKnife.inject(this, view);


        mPieChart.getLegend().setEnabled(false);
        mPieChart.setRotationEnabled(false);
        mPieChart.setDescription(null);
        mPieChart.setData(data);
        mPieChart.setHoleRadius(60f);
        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        // The hole is drawn at 60 percent of the radius, leaving a ring.
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setOnChartValueSelectedListener(new ChartSelectionListener(this));
        mPieChart.invalidate(); // refresh
        mPieChart.animateY(1000);

        return view;
    }


    @OnClick(R.id.layoutDetails)
    void showDetails() {

        // Both values must be set, otherwise the tap is ignored and no dialog opens.
        if (details != null && selectedDetails != null) {
            ProfileDetailsDialog.newInstance(selectedDetails).show(getActivity().getSupportFragmentManager(), "tete");
        }
    }
}
