/*
 * Shows the card preferences from R.xml.preferences_cards and lets only subscribers change them.
 * When AssinaturaUtils.ASSINANTE is true, the four card entries are enabled and given a default of
 * true. Otherwise they are disabled and keep the default that the XML declares.
 */
package br.com.galdator.controller;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import br.com.brivirix.utils.AssinaturaUtils;

public class ConfiguracoesCardFragment extends PreferenceFragment {
	/**
	 * Handles to the four card entries, looked up by key in onCreate and used only there.
	 */
	Preference cardLinha, cardMeusCartoes, cardFavoritas, cardBarra;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		addPreferencesFromResource(R.xml.preferences_cards);		
		
		cardLinha = findPreference("card_grafico_linha");
		cardMeusCartoes = findPreference("card_lista_cartao");
		cardFavoritas = findPreference("card_favoritas");
		cardBarra = findPreference("card_grafico_barra");
			
		
			//cardsPremium
			if(AssinaturaUtils.ASSINANTE) {
				
				cardLinha.setEnabled(true);
				cardMeusCartoes.setEnabled(true);
				cardFavoritas.setEnabled(true);
				cardBarra.setEnabled(true);
				
				cardLinha.setDefaultValue(true);
				cardMeusCartoes.setDefaultValue(true);
				cardFavoritas.setDefaultValue(true);
				cardBarra.setDefaultValue(true);
			}else{
				cardLinha.setEnabled(false);
				cardMeusCartoes.setEnabled(false);
				cardFavoritas.setEnabled(false);
				cardBarra.setEnabled(false);
			}
	}

}
