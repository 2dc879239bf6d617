/*
 * Widget entry point that first runs InicioAtividade's onCreate, including its routing and finish,
 * then guards the transaction list with the stored password. Without temSenha in "App" it opens
 * ListaTransacaoAtividade with tipo 1 at once. Otherwise it compares the senha field with the
 * stored senha on every text change and opens the same list on an exact match.
 */
package br.com.lanvato.views.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import br.com.galdator.controller.R;

public class ListaDespesaWidgetAtividade extends InicioAtividade {
	
	SharedPreferences widgetPreferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.inicio);
		
		widgetPreferences = getSharedPreferences("App", Context.MODE_PRIVATE);
		boolean temSenha = widgetPreferences.getBoolean("temSenha", false);
		
		if(!temSenha){
			// appContext is inherited and set by InicioAtividade.onCreate on its non-first-run
			// branch.
			Intent intent = new Intent(appContext, ListaTransacaoAtividade.class);
			
			intent.putExtra("tipo", 1);
			
			startActivity(intent);
			
			finish();
		} 
		else {
			TextView senha;
			
			senha = (TextView) findViewById(R.id.senha);
			
			senha.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					String senhaValor = widgetPreferences.getString("senha", null);
					
					// Checked on each keystroke, so the list opens as soon as the full typed text
					// equals the stored value.
					if(senhaValor.equals(((TextView) findViewById(R.id.senha)).getEditableText().toString())) {
						Intent intent = new Intent(appContext, ListaTransacaoAtividade.class);
						
						intent.putExtra("tipo", 1);
						
						startActivity(intent);
						
						finish();
					}
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {}
			});
			
		}
	}

}
