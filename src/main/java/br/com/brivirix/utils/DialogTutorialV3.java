package br.com.brivirix.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.galdator.controller.R;

public class DialogTutorialV3 {
	
	/**
	 * Moves both texts to the summed top of the view's ancestors, which is its root-relative top
	 * minus its own top. Example: top 20 inside a parent at 100 gives 120 − 20 = 100.
	 */
	public static void mostrarDialog(final Context context,View view) {
		final Dialog dialog = new Dialog(context,R.style.CustomDialogTheme3);
        dialog.setContentView(R.layout.dialog_tutorial_v3);
        TextView indicator = (TextView)dialog.findViewById(R.id.textView);
        TextView text = (TextView)dialog.findViewById(br.com.galdator.controller.R.id.textView1);
        indicator.setY(getRelativeTop(view) - view.getTop());
        text.setY(getRelativeTop(view) - view.getTop());
        indicator.setX(view.getX());
	    dialog.show();
	}
	
	// Sums the left offsets of the view and its parents up to the root view
	private static int getRelativeLeft(View myView) {
	    if (myView.getParent() == myView.getRootView())
	        return myView.getLeft();
	    else
	        return myView.getLeft() + getRelativeLeft((View) myView.getParent());
	}

	// Sums the top offsets of the view and its parents up to the root view
	private static int getRelativeTop(View myView) {
	    // Recursion stops at the root's direct child. Every parent below it is cast to View.
	    if (myView.getParent() == myView.getRootView())
	        return myView.getTop();
	    else
	        return myView.getTop() + getRelativeTop((View) myView.getParent());
	}
}
