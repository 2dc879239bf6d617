/*
 * Shows the same kind of tutorial dialog as DialogTutorial, but from the dialog_tutorial_v2 layout
 * and without a surrounding try, so a missing view or a bad resource throws to the caller. Text
 * and icon are optional, the entendi button closes the dialog, and the dismiss listener saves the
 * preference flag and starts PrincipalAtividade's sync.
 */
package br.com.brivirix.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.galdator.controller.PrincipalAtividade;
import br.com.galdator.controller.R;

public class DialogTutorialV2 {
	
	public static void mostrarDialog(final Context context,final String textDialog,
			int drawable1,final Class<?> activity,final String pref,final boolean finish) {
		final Dialog dialog = new Dialog(context,R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_tutorial_v2);
        
        Button entendi = (Button)dialog.findViewById(R.id.entendi);
        TextView textDescricao = (TextView)dialog.findViewById(br.com.galdator.controller.R.id.textView1);
        ImageView imageIcon = (ImageView)dialog.findViewById(br.com.galdator.controller.R.id.imageView1);
        
        // 0 hides the icon; any other value must be a drawable resource id.
        if(drawable1 != 0){
        	imageIcon.setImageResource(drawable1);
        }else{
        	imageIcon.setVisibility(View.GONE);
        }
        
        if(textDialog != null){
        	textDescricao.setText(textDialog);
        }else{
        	textDescricao.setVisibility(View.GONE);
        }
        
        entendi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        
	   dialog.show();
	   
	   dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				// A null pref skips the preference write but still allows the sync below.
				if(pref != null){
					salvarPref(pref,context);
				}
				// Only a PrincipalAtividade host syncs after the tutorial; other contexts just
				// close.
				if(context instanceof PrincipalAtividade){
					((PrincipalAtividade)context).sincronizarDados();
				}
			}
		});
	}
	
	public static void salvarPref(String texto,Context context) {
		SharedPreferences pref = context.getSharedPreferences("App",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(texto, false);
		editor.commit();
	}

}
