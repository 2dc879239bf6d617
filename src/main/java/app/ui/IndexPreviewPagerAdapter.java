/*
 * Supplies ViewPager pages, one per market index entry, each a small preview card showing a name
 * and a value. createPreview picks the layout and text by the entry's concrete type.
 * instantiateItem builds the page, wires a tap to the single click listener, adds it to the
 * pager's container and returns the view itself as the page key. isViewFromObject and destroyItem
 * rely on that key being the same view.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import br.com.galdator.controller.R;

import com.google.android.material.textview.MaterialTextView;

import java.util.List;

import economy.ExchangeItem;
import economy.FeedPost;
import marketindex.IndexBuy;
import marketindex.IndexDetails;
import marketindex.IndexFunds;
import marketindex.IndexVariation;
import marketindex.MarketIndex;

public class IndexPreviewPagerAdapter extends PagerAdapter {

    /**
     * Receives taps on any page; neither the page position nor the entry is passed.
     */
    public interface OnPreviewClickListener {
        void onPreviewClick();
    }

    private final List<MarketIndex> views;
    private final Context context;
    private final LayoutInflater inflater;
    private final OnPreviewClickListener listener;

    public IndexPreviewPagerAdapter(final Context context, final List<MarketIndex> views, OnPreviewClickListener listener) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.views = views;
        this.listener = listener;
    }

    /**
     * Checks run in a fixed order and the last branch assumes an IndexBuy, so an entry of any
     * other unhandled type makes the cast throw ClassCastException.
     */
    private View createPreview(MarketIndex obj){
        View v;
        TextView name, value, detail;
        // Plain layout by default, kept unless a sign-based branch below picks a colored one.
        int value_position = R.layout.simple_index_preview_layout;
        if (obj instanceof ExchangeItem) {
            ExchangeItem item = (ExchangeItem) obj;
            v = inflater.inflate(R.layout.simple_index_preview_layout, null);
            name = (MaterialTextView) v.findViewById(R.id.name);
            value = (MaterialTextView) v.findViewById(R.id.value);
            name.setText(item.getName());
            // The sell value is shown as given, with any signs left in.
            value.setText(item.getSellValue());
        } else if (obj instanceof FeedPost) {
            FeedPost item = (FeedPost) obj;
            // layout color follows the sign of the value
            if (item.getValue().contains("+")) {
                value_position = R.layout.simple_index_green_preview_layout;
            } else if (item.getValue().contains("-")) {
                value_position = R.layout.simple_index_red_preview_layout;
            }
            v = inflater.inflate(value_position, null);
            name = (MaterialTextView) v.findViewById(R.id.name);
            value = (MaterialTextView) v.findViewById(R.id.value);
            name.setText(item.getName());
            // Both signs are removed because the layout color already shows them: "+1.25%" appears
            // as "1.25%" on the green layout and "-0.40%" as "0.40%" on the red one. A value with
            // neither sign keeps the plain layout. '+' is tested first, so a value containing both
            // counts as green.
            String value_txt = item.getValue().replace("-","");
            value_txt = value_txt.replace("+", "");
            value.setText(value_txt);
        } else if (obj instanceof IndexFunds) {
            IndexFunds item = (IndexFunds) obj;
            // Same sign-to-layout rule as the feed post branch, applied to the variation text.
            if (item.getVariation().contains("+")) {
                value_position = R.layout.simple_index_green_preview_layout;
            } else if (item.getVariation().contains("-")) {
                value_position = R.layout.simple_index_red_preview_layout;
            }
            v = inflater.inflate(value_position, null);
            name = (MaterialTextView) v.findViewById(R.id.name);
            value = (MaterialTextView) v.findViewById(R.id.value);
            name.setText(item.getName());
            String value_txt = item.getVariation().replace("-","");
            value_txt = value_txt.replace("+", "");
            value.setText(value_txt);
        } else if (obj instanceof IndexVariation) {
            IndexVariation item = (IndexVariation) obj;
            // Same rule again, using this type's variation text.
            if (item.getVariation().contains("+")) {
                value_position = R.layout.simple_index_green_preview_layout;
            } else if (item.getVariation().contains("-")) {
                value_position = R.layout.simple_index_red_preview_layout;
            }
            v = inflater.inflate(value_position, null);
            name = (MaterialTextView) v.findViewById(R.id.name);
            value = (MaterialTextView) v.findViewById(R.id.value);
            name.setText(item.getName());
            String value_txt = item.getVariation().replace("-","");
            value_txt = value_txt.replace("+", "");
            value.setText(value_txt);
        } else if (obj instanceof IndexDetails) {
            IndexDetails item = (IndexDetails) obj;
            // The details layout adds a measure line. No color is chosen from the sign, so a '-'
            // is kept in the text and only a '+' is stripped.
            v = inflater.inflate(R.layout.simple_index_preview_details_layout, null);
            name = (MaterialTextView) v.findViewById(R.id.name);
            value = (MaterialTextView) v.findViewById(R.id.value);
            detail = (MaterialTextView) v.findViewById(R.id.detail);
            name.setText(item.getName());
            String value_txt = item.getValue();
            value_txt = value_txt.replace("+", "");
            value.setText(value_txt);
            detail.setText(item.getMeasure());
        } else {
            // Reached for any entry not matched above; buy values have both signs stripped but
            // always use the plain layout.
            IndexBuy item = (IndexBuy) obj;
            v = inflater.inflate(R.layout.simple_index_preview_layout, null);
            name = (MaterialTextView) v.findViewById(R.id.name);
            value = (MaterialTextView) v.findViewById(R.id.value);
            name.setText(item.getName());
            String value_txt = item.getBuyValue().replace("-","");
            value_txt = value_txt.replace("+", "");
            value.setText(value_txt);
        }
        return v;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each call builds a fresh view; nothing is cached between pages.
        View v = createPreview(views.get(position));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be non-null by the time a page is tapped, since it is called
                // without a check.
                listener.onPreviewClick();
            }
        });
        // Adding the view and returning that same view is what lets isViewFromObject match it by
        // identity.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of every preview layout to be a LinearLayout; otherwise
        // ClassCastException is thrown when a page is discarded.
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        // The adapter keeps a reference to the caller's list, so changes to it need
        // notifyDataSetChanged from the caller.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == o;
    }
}
