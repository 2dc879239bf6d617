package app.marker;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import br.com.galdator.controller.R;

/**
 * Marker of the yield chart: an entry's data is "label@percent"; the percent shows on top and the
 * label under it.
 */
public class PercentMarkerView extends MarkerView {

    private final TextView contentView;
    private final TextView detailView;

    public PercentMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView = findViewById(R.id.tvContent);
        detailView = findViewById(R.id.detalhe);
    }

    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        String[] parts = String.valueOf(entry.getData()).split("@", 2);
        detailView.setText(parts[0]);
        contentView.setText(parts.length > 1 ? parts[1] + "%" : "");
        super.refreshContent(entry, highlight);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
