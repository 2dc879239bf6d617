package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * Um {@link PagerAdapter} que trabalha com {@link View} ou {@link ViewGroup} em vez de Fragment.
 */
public class LayoutPagerAdapter extends PagerAdapter {


    private final LayoutInflater inflater;
    private final int[] layoutIds;

    /**
     * Este pager recebe uma lista de <code>R.layout.*</code> e exibe como paginas.
     *
     * @param context este contexto será utilizado durante a operação de inflate das views
     * @param layoutIds cada item deste array será exibido em uma pagina no ViewPager
     */
    public LayoutPagerAdapter(Context context, int[] layoutIds) {
        this.inflater = LayoutInflater.from(context);
        this.layoutIds = layoutIds;
    }

    @Override @NotNull
    public Object instantiateItem(@NotNull ViewGroup container, int position) {
        // The page is inflated without attaching and then added by hand, so the inflated view
        // itself can be returned.
        ViewGroup layout = (ViewGroup) inflater.inflate(layoutIds[position], container, false);
        container.addView(layout);
        // The page view is its own key object, which is why isViewFromObject compares identity.
        return layout;
    }

    @Override
    public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        // Removes the page view that instantiateItem returned as the key.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // There is one page per layout id, in array order.
        return layoutIds.length;
    }

    @Override
    public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
        return view == object;
    }
}
