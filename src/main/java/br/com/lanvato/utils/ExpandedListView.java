/*
 * List view that, whenever its item count changes, resizes its own layout height to fit all its
 * rows.
 */
package br.com.lanvato.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandedListView extends ListView {
	private ViewGroup.LayoutParams lp;
    private int lastCount = 0;

    public ExpandedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	try{
	    	if (getCount() != lastCount) {
				lp = getLayoutParams();
				lp.height = 10000;
				setLayoutParams(lp);
	    		int actualHeight = 0;
	        for (int i = 0; i < getCount(); i++) {
	          actualHeight += getChildAt(i).getHeight() + 1;
	        }
	        // Keeps the larger of the summed child heights and the first row's height times the
	        // count, with one added per row; three 50-pixel rows give 153. A missing child throws
	        // and is swallowed, and lastCount stays unchanged, so the next draw tries again.
	        int provavelHeight = (getChildAt(0).getHeight() + 1) * getCount();
	        int newHeight = 0;
	        if (provavelHeight > actualHeight)
	        	newHeight = provavelHeight;
	        else
	        	newHeight = actualHeight;
	        lastCount= getCount();
			lp = getLayoutParams();
			lp.height = newHeight;
			setLayoutParams(lp);
	      }
    	}catch(Exception e){}
    	super.onDraw(canvas);
    }
}
