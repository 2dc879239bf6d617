/*
 * Chart marker popup that shows the highlighted value, with the currency prefix, and a detail line
 * from the entry's data, centered above the point. It matches SecondaryMarkerView, except that the
 * float y goes to formatNumber without an explicit double cast.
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

public class ValueMarkerView extends MarkerView {

    private final TextView contentView;
    private final TextView detailView;
    private int markerY;

    public ValueMarkerView(Context context, int resource) {
        super(context, resource);
        contentView = (TextView) this.findViewById(R.id.tvContent);
        detailView = (TextView) this.findViewById(R.id.detalhe);
    }

    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        StringBuilder triggerText = new StringBuilder();
        triggerText.append(AppSettings.getCurrency());
        triggerText.append(StringUtils.formatNumber(entry.getY()));
        this.contentView.setText(triggerText.toString());
        // Entry data is shown through toString, so any type is accepted, but null data throws
        // NullPointerException.
        this.detailView.setText(entry.getData().toString());
        this.markerY = (int) highlight.getDrawY();
    }

    @Override
    public MPPointF getOffset() {
        // For a marker 100 by 40 pixels this returns (-50, -40), so the popup sits just above the
        // highlighted point.
        return new MPPointF((float) (-(getWidth() / 2)), (float) (-getHeight()));
    }
}
