/*
 * Builds the settings screen from the lista_configuracoes preference resource and turns six of its
 * entries into launchers. Each entry is looked up by key, and its click listener starts its own
 * settings activity. The fragment also opens two SharedPreferences handles: the private "App" file
 * and the default preferences. Those handles are kept in fields for the fragment's lifetime.
 */
package br.com.galdator.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

/**
 * Lista de configuracoes.
 */
@SuppressLint("DefaultLocale")
public class ListaConfiguracoesFragment extends PreferenceFragment{

	SharedPreferences pref, prefsGlobal;
	/**
	 * Name of the private preferences file; ListaDespesaWidgetAtividade opens the same "App" file
	 * by literal to read temSenha and senha, so the two names must stay identical.
	 */
	public static final String CONFIGURACAO = "App";
	Preference alerta;
	Preference geral;
    Preference cards;
    Preference sincronizacao;
    Preference sobre;
    Preference categorias;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.transparent));

		// Must run before the findPreference calls below, because they search only the hierarchy
		// this inflates; a key absent from the XML makes findPreference return null and the
		// following setter or listener call throws.
		addPreferencesFromResource(R.xml.lista_configuracoes);

		// MODE_PRIVATE keeps the file readable only by this app; the default preferences handle is
		// a separate file from "App".
		pref = getActivity().getSharedPreferences(CONFIGURACAO, Context.MODE_PRIVATE);
		prefsGlobal = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		geral = findPreference("geral");
		alerta = findPreference("alerta");
        cards = findPreference("cards");
        sincronizacao = findPreference("sincronizacao");
        sobre = findPreference("sobre");
        categorias = findPreference("categorias");

		geral.setSelectable(true);

		// Every listener here returns true, telling the preference framework the click was
		// consumed so no further default handling runs for that entry.
		geral.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent i = new Intent(getActivity(), SetPreferenceActivity.class);
				startActivity(i);
				return true;
			}
		});
		
		alerta.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent i = new Intent(getActivity(), ConfiguracoesAlertas.class);
				startActivity(i);
				return true;
			}
		});

        // The six listeners differ only in the activity class they start; a new entry needs its
        // key in the XML, a findPreference lookup and a listener like these.
        categorias.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(getActivity(), ListaCategoriasAtividade.class);
                startActivity(i);
                return true;
            }
        });

        cards.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(getActivity(), ConfiguracoesCardAtividade.class);
                startActivity(i);
                return true;
            }
        });

        sincronizacao.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(getActivity(), ConfiguracoesSincronizacao.class);
                startActivity(i);
                return true;
            }
        });

        sobre.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(getActivity(), ConfiguracoesSobreAtividade.class);
                startActivity(i);
                return true;
            }
        });
	}
}
