/*
 * Builds and shows a dialog from the dialog_ganha_lanvato layout that displays an optional value
 * and closes on the entendi button, the cancel icon or a tap on the surrounding area. salvarPref
 * is a separate helper that stores a false flag in the "App" preferences.
 */
package br.com.brivirix.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;

public class DialogGanhaLanvato {
	
	public static void mostrarDialog(Context context, final String lanvato) {
		final Dialog dialog = new Dialog(context,R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_ganha_lanvato);
        
        Button button = (Button) dialog.findViewById(R.id.entendi);
        button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        TextView textValor = (TextView) dialog.findViewById(R.id.textValor);
        ImageView imageCancel = (ImageView) dialog.findViewById(R.id.imageCancel);
        RelativeLayout layoutGeral = (RelativeLayout) dialog.findViewById(R.id.layoutGeral);
        LinearLayout layoutDialog = (LinearLayout) dialog.findViewById(R.id.layoutDialog);
        
        // A null value hides textValor entirely; an empty string still shows the view, just blank.
        if(lanvato != null){
        	textValor.setText(lanvato);
        }else{
        	textValor.setVisibility(View.GONE);
        }
        
        imageCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        
        // layoutGeral is the area around the dialog body, so tapping it closes the dialog just as
        // the cancel icon does.
        layoutGeral.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        
        // Swallows clicks on the dialog body so they don't reach layoutGeral
        layoutDialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
        
	   dialog.show();
	}
	
	/**
	 * Writes false under the given key in the private "App" preferences; commit writes
	 * synchronously before returning.
	 */
	public static void salvarPref(String texto,Context context) {
		SharedPreferences pref = context.getSharedPreferences("App",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(texto, false);
		editor.commit();
	}

}
