/*
 * Drives a two-page pager, with expenses on the first page and incomes on the second. Both
 * fragments are built once in the constructor and returned unchanged by getItem. The readiness,
 * pending-work, selection and refresh queries are forwarded to the fragments that implement
 * TabPageCallbacks. Pages that don't implement it get false or are skipped.
 */
package app.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import br.com.galdator.controller.R;

import budget.ImportTransactionsFragment;
import budget.ImportIncomesFragment;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ExpenseIncomeTabsAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    /**
     * The titles are indexed by the same position as the fragments, so both must keep the
     * expense-then-income order.
     */
    private final int[] tabTitles = {R.string.despesas, R.string.receitas};
    private final Context context;

    public ExpenseIncomeTabsAdapter(Context context, FragmentManager manager){
        super(manager);
        this.context = context;
        this.fragments = new ArrayList<>();

        // Each fragment is created once, here. getItem returns these same instances rather than
        // new ones.
        fragments.add(ImportTransactionsFragment.newInstance());
        fragments.add(ImportIncomesFragment.newInstance());
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(@NotNull Object object) {
        // Force all old instances to be destroyed
        return POSITION_NONE;
    }

    /**
     * A fragment that doesn't implement TabPageCallbacks counts as not ready. hasPendingWorkAt
     * uses the same false default.
     */
    public boolean isFragmentReadyAt(int position){
        Fragment fragment = getItem(position);
        if(fragment instanceof TabPageCallbacks)
            return ((TabPageCallbacks) fragment).isReady();
        return false;
    }

    public boolean hasPendingWorkAt(int position){
        Fragment fragment = getItem(position);
        if(fragment instanceof TabPageCallbacks)
            return ((TabPageCallbacks) fragment).hasPendingWork();
        return false;
    }

    /**
     * Refreshes every page, not just the visible one, and skips fragments without the callbacks.
     */
    public void onPageRefreshAll(){
        TabPageCallbacks fragment;
        for(Fragment f : fragments){
            if(!(f instanceof TabPageCallbacks))
                continue;
            fragment = (TabPageCallbacks) f;
            fragment.onPageRefresh();
        }
    }

    public void onPageSelectedAt(int position) {
        Fragment fragment = getItem(position);
        if(fragment instanceof TabPageCallbacks)
            ((TabPageCallbacks) fragment).onPageSelected();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position must be 0 or 1. Any other value throws ArrayIndexOutOfBoundsException.
        return context.getString(tabTitles[position]);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public interface TabPageCallbacks{

        public boolean isReady();

        public boolean hasPendingWork();

        public void onPageSelected();

        public void onPageRefresh();

    }
}
