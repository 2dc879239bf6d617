// Stand-in for the support library's PagerAdapter (android.support.v4, not served by the registry), the
// base of MaterialCalendarView 1.4.3's month adapter: the androidx PagerAdapter under the old name.
package android.support.v4.view;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
