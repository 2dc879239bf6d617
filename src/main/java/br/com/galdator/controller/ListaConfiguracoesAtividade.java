/*
 * Settings hub screen that lists preference entries from an XML resource, each one opening its own
 * settings screen when tapped. The setContentView override wraps whatever layout the activity sets
 * inside a layout that carries a Toolbar, and it also assigns mActionBar. onCreate sets the
 * toolbar title only after super.onCreate, relying on PreferenceActivity.onCreate having already
 * called setContentView. It also opens the "App" preference file and the default shared
 * preferences.
 */
package br.com.galdator.controller;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.galdator.controller.R;

/**
 * 
 *
 * Class que lista as preferencias do usuario
 * @see {@link br.com.galdator.controller.ConfiguracoesAtividade}
 */
@SuppressLint("DefaultLocale")
public class ListaConfiguracoesAtividade extends PreferenceActivity  {

	
	/**
	 * Private preference file named by CONFIGURACAO.
	 */
	SharedPreferences pref;
	Toolbar mActionBar;
	
	// nome das preferencias do app
	public static final String CONFIGURACAO = "App";
	/**
	 * Default shared preferences of the app, separate from the "App" file held in pref.
	 */
	SharedPreferences prefsGlobal;
	
	/*
	 * chaves para preferences. 
	 * */
	Preference geral;
	Preference alerta;
	Preference cards;
	Preference sincronizacao;
	Preference sobre;
	Preference categorias;
	
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
   
        super.onCreate(savedInstanceState);
        
        // A transparent divider with zero height removes the visible lines between entries.
        ColorDrawable sage = new ColorDrawable(this.getResources().getColor(R.color.transparent));
        getListView().setDivider(sage);
        getListView().setDividerHeight(0);
        addPreferencesFromResource(R.xml.lista_configuracoes);

        // Works only because super.onCreate above has gone through setContentView, where
        // mActionBar is assigned.
        mActionBar.setTitle(R.string.configuracoes);

        pref = getSharedPreferences(CONFIGURACAO, MODE_PRIVATE);
		prefsGlobal = PreferenceManager.getDefaultSharedPreferences(this);

		// Each key must exist in R.xml.lista_configuracoes, because the results are used below
		// without a null check.
		geral = findPreference("geral");
	    alerta= findPreference("alerta");
	    cards = findPreference("cards");
	    sincronizacao = findPreference("sincronizacao");
	    sobre = findPreference("sobre");
	    categorias = findPreference("categorias");
	   
	    geral.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(ListaConfiguracoesAtividade.this,ConfiguracoesAtividade.class));
				// Returning true marks the click as handled.
				return true;
			}
		});
	    
	    alerta.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(ListaConfiguracoesAtividade.this,ConfiguracoesAlertas.class));
				return true;
			}
		});
	    
	    categorias.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(ListaConfiguracoesAtividade.this,ListaCategoriasAtividade.class));
				return true;
			}
		});
	    
	    cards.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(ListaConfiguracoesAtividade.this,ConfiguracoesCardAtividade.class));
				return true;
			}
		});
	    
	    sincronizacao.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(ListaConfiguracoesAtividade.this,ConfiguracoesSincronizacao.class));
				return true;
			}
		});
	    
	    sobre.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(ListaConfiguracoesAtividade.this,ConfiguracoesSobreAtividade.class));
				return true;
			}
		});

    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
           
        case android.R.id.home:
        	finish();
            break;
           
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Inflates settings_activity with a throwaway LinearLayout as parent so its root gets layout
     * params without being attached. It wires the Toolbar's back icon to finish, inflates the
     * requested layout into content_wrapper, and installs the result on the window directly.
     */
    @Override
    public void setContentView(int layoutResID) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.settings_activity, new LinearLayout(this), false);
        mActionBar = (Toolbar) contentView.findViewById(R.id.toolbar);
        mActionBar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mActionBar.setNavigationOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
    	});
        mActionBar.setTitleTextColor(getResources().getColor(R.color.branco));
        ViewGroup contentWrapper = (ViewGroup) contentView.findViewById(R.id.content_wrapper);
        LayoutInflater.from(this).inflate(layoutResID, contentWrapper, true);
        getWindow().setContentView(contentView);
    }
}
