/*
 * Chart marker popup that shows the highlighted entry's value, with the currency prefix, above a
 * detail line, and colors the value by the entry's MarkerData type. The chart library calls
 * refreshContent for the selected entry, then getOffset to place the popup centered above that
 * point.
 */
package app.chart.markers;

import android.content.Context;
import android.widget.TextView;

import br.com.galdator.controller.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import androidx.core.content.ContextCompat;
import app.settings.AppSettings;
import app.util2.StringUtils;

public class DetailMarkerView extends MarkerView {

    private final TextView contentView;
    private final TextView detailView;
    private int markerY;

    public DetailMarkerView(Context context, int resource) {
        super(context, resource);
        contentView = (TextView) this.findViewById(R.id.tvContent);
        detailView = (TextView) this.findViewById(R.id.detalhe);
    }

    @Override
    public void refreshContent(Entry entry, Highlight highlight) {

        // Each entry's data must be a MarkerData: any other type throws ClassCastException, and
        // null data throws NullPointerException at getType.
        MarkerData markerData = (MarkerData) entry.getData();
        double value = (double) entry.getY();

        // Type 0 always uses vermelho500 and type 1 uses verde500. Any other type outside 0 to 2
        // skips coloring, so the view keeps the color from the previous refresh.
        if (markerData.getType() == 0) {
            this.contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.vermelho500));
        } else if (markerData.getType() == 1) {
            this.contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.verde500));
        } else if (markerData.getType() == 2) {
            // Type 2 colors by sign: 0.0 gives black_87, 12.5 gives verde500 and -3 gives
            // vermelho500.
            if (value == 0.0d) {
                this.contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_87));
            } else if (value > 0.0d) {
                this.contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.verde500));
            } else {
                this.contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.vermelho500));
            }
        }

        this.contentView.setText(AppSettings.getCurrency() + StringUtils.formatNumber(value));
        this.detailView.setText(markerData.getDetail());
        this.markerY = (int) highlight.getDrawY();
    }

    @Override
    public MPPointF getOffset() {
        // Shifts left by half the width and up by the full height. Integer halving means a
        // 121-pixel-wide marker moves 60 pixels left.
        return new MPPointF((float) (-(getWidth() / 2)), (float) (-getHeight()));
    }

    public static class MarkerData {
        private final String detail;
        private final int type;
        private final int tally;
        private final int weight;

        public MarkerData(int type, String detail, int tally, int weight) {
            this.type = type;
            this.detail = detail;
            this.tally = tally;
            this.weight = weight;
        }

        public String getDetail() {
            return this.detail;
        }

        public int getType() {
            return this.type;
        }
    }
}
