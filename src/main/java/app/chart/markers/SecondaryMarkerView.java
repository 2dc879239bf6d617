/*
 * Chart marker popup that shows the highlighted value, with the currency prefix, above a detail
 * line taken from the entry's attached data, positioned centered above the point.
 */
package app.chart.markers;

import android.content.Context;
import android.widget.TextView;

import br.com.galdator.controller.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import app.settings.AppSettings;
import app.util2.StringUtils;

public class SecondaryMarkerView extends MarkerView {

    private final TextView contentView;
    private final TextView detailView;
    private int markerY;

    public SecondaryMarkerView(Context context, int resource) {
        super(context, resource);
        contentView = (TextView) this.findViewById(R.id.tvContent);
        detailView = (TextView) this.findViewById(R.id.detalhe);
    }

    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        StringBuilder triggerText = new StringBuilder();
        triggerText.append(AppSettings.getCurrency());
        // The float y is widened to double before formatting.
        triggerText.append(StringUtils.formatNumber((double) entry.getY()));
        this.contentView.setText(triggerText.toString());
        // Any data object works through toString, but an entry with no data throws
        // NullPointerException here.
        this.detailView.setText(entry.getData().toString());
        this.markerY = (int) highlight.getDrawY();
    }

    @Override
    public MPPointF getOffset() {
        // An offset of (-width/2, -height) centers the popup horizontally and puts its bottom edge
        // on the point.
        return new MPPointF((float) (-(getWidth() / 2)), (float) (-getHeight()));
    }
}
