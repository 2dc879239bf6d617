/*
 * Pages a caller-supplied list of fragments, with optional title resources. The list is held by
 * reference, and every page is reported as changed so the pager rebuilds the pages on each notify.
 */
package app.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    private int[] titles;
    private final List<Fragment> fragments;
    private final Context context;

    public TabsPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList, int[] titles) {
        // With this behavior only the current page's fragment reaches RESUMED. The others stay at
        // most STARTED.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.fragments = fragmentList;
        this.titles = titles;
   }

    public TabsPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        // No titles are set here, so getPageTitle returns an empty string.
        this.fragments = fragmentList;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NotNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When present, titles needs an entry for every fragment position.
        return titles != null ? context.getString(titles[position]) : "";
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager treat every page as removed on notifyDataSetChanged, so
        // each page is rebuilt.
        return POSITION_NONE;
    }

}
