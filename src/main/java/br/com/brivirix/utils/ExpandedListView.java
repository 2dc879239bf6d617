/*
 * A ListView that, on the first draw after its item count changes, sets its own height to fit all
 * rows, so the whole list shows at full length inside its parent.
 */
package br.com.brivirix.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandedListView extends ListView {

    private ViewGroup.LayoutParams params;
    private int oldCount = 0;

    public ExpandedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onDraw(Canvas canvas) {
        try {

            if (getCount() != oldCount) {
                params = getLayoutParams();
                // The height is first opened to 10000 pixels so the rows can be laid out before
                // they are measured.
                params.height = 10000;
                setLayoutParams(params);

                int temp = 0;
                for (int i = 0; i < getCount(); i++) {
                    temp += getChildAt(i).getHeight() + 1;
                }

                // Estimate from the first row. Rows of 40, 60 and 50 sum to 153 against (40+1)*3 =
                // 123, so 153 is kept.
                int total = (getChildAt(0).getHeight() + 1) * getCount();

                if (total > temp) {
                    temp = total;
                }

                // If anything above throws, the catch skips this line, so oldCount stays unchanged
                // and the next draw tries again.
                oldCount = getCount();

                params = getLayoutParams();
                params.height = temp;
                setLayoutParams(params);
            }
        }catch (Exception e){

        }

        super.onDraw(canvas);
    }

}
