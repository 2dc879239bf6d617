/*
 * Shows a dismissible notice card with the given text and three tap targets: one records the
 * notice as seen, one opens the URL held in the url_googleplay string resource, and one opens a
 * Facebook page in the app or in the browser. Dismissing writes a flag under the caller-chosen key
 * in the "App" preferences and then asks the host to rebuild its cards, so the Context passed in
 * must be the hosting activity for that refresh to happen.
 */
package br.com.galdator.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cardsui.objects.RecyclableCard;
import br.com.galdator.controller.ListaCartaoAtividade;
import br.com.galdator.controller.PrincipalAtividade;
import br.com.galdator.controller.R;

@SuppressLint({ "NewApi" })
public class CardNovidades extends RecyclableCard {
	String novidades;
	Context context;
	String prefNovidades;

	public CardNovidades(String novidades,String prefNovidades,Context context) {
		this.novidades = novidades;
		this.context = context;
		this.prefNovidades = prefNovidades;
	}

	// Rebinds this card object to new data for reuse; the new values appear only on the next
	// applyTo.
	public void setCardNovidades(String novidades,String prefNovidades,Context context) {
		this.novidades = novidades;
		this.context = context;
		this.prefNovidades = prefNovidades;
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.card_novidades;
	}

	@Override
	protected void applyTo(View convertView) {
		TextView novidadesTexto = (TextView) convertView.findViewById(R.id.novidades);
		novidadesTexto.setText(novidades);
		
		TextView entendi = (TextView) convertView.findViewById(R.id.entendi);
		entendi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				salvarAviso();
			}
		});
		
		RelativeLayout layoutAvaliar = (RelativeLayout) convertView.findViewById(R.id.layoutAvaliar);
		layoutAvaliar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse(context.getString(R.string.url_googleplay)));
				context.startActivity(intent1);
			}
		});
		RelativeLayout layoutCurtir = (RelativeLayout) convertView.findViewById(R.id.layoutCurtir);
		layoutCurtir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the Facebook app if installed, otherwise the web page
				try{
					// getPackageInfo throws when the package is absent, which sends control to the
					// browser branch; any other exception here, including a failed startActivity,
					// also ends up in that fallback.
					context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
					Intent intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("fb://profile/000000000000000"));
					context.startActivity(intent1);
				}catch (Exception e) {
					Intent intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.facebook.com/exampleapp"));
					context.startActivity(intent1);
				}
				
			}
		});
		
	}
	
	public void salvarAviso(){
		SharedPreferences pref = this.context.getSharedPreferences("App", 0);
		SharedPreferences.Editor editor = pref.edit();
		// Stores false under the key given at construction; commit writes synchronously, so the
		// rebuild below already sees the new value.
		editor.putBoolean(this.prefNovidades, false);
		editor.commit();
		// Only these two activity types are refreshed; with any other Context the flag is saved
		// but no rebuild is requested.
		if(this.context instanceof PrincipalAtividade){
			((PrincipalAtividade)this.context).preencherCards(true, false);
		}
		if(this.context instanceof ListaCartaoAtividade){
			((ListaCartaoAtividade)this.context).preencherCartoes();
		}
	}
	
}
