/*
 * Gives a ViewPager one pie chart fragment per PieData entry, in list order.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.chart.CategoryPieFragment;

import com.github.mikephil.charting.data.PieData;

import java.util.List;

public class PieChartPagerAdapter extends FragmentPagerAdapter {

    private final List<PieData> pieDataList;

    public PieChartPagerAdapter(FragmentManager fm, List<PieData> pieDataList) {
        super(fm);
        this.pieDataList = pieDataList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position; the
        // data is handed over by setter right after creation.
        PieData pieData = pieDataList.get(position);
        CategoryPieFragment fragment = CategoryPieFragment.newInstance();
        fragment.setPieData(pieData);
        return fragment;
    }

    @Override
    public int getCount() {
        return pieDataList.size();
    }
}
