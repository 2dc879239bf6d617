/*
 * Settings screen for which home-screen cards are offered, built from the preferences_cards XML
 * inside the same toolbar frame as the main settings screen. Four cards are enabled, with a
 * default of true, only while SessionTracker.active holds; the articles card is enabled only when
 * LanguageHelper.getMode() is 0. The toolbar comes from setContentView, which super.onCreate must
 * reach before the title is set.
 */
package br.com.lanvato.views.activities;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.galdator.controller.R;
import br.com.lanvato.utils.LanguageHelper;
import br.com.lanvato.utils.SessionTracker;

public class ConfiguracoesCardAtividade extends PreferenceActivity {

   Preference cardGraficoLinha;
   Preference cardListaCartao;
   Preference cardFavoritas;
   Preference cardGraficoBarra;
   Preference cardArtigos;

    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        toolbar.setTitle(R.string.configuracoes);
        addPreferencesFromResource(R.xml.preferences_cards);
         cardGraficoLinha =  findPreference("card_grafico_linha");
         cardListaCartao =  findPreference("card_lista_cartao");
         cardFavoritas =  findPreference("card_favoritas");
         cardGraficoBarra =  findPreference("card_grafico_barra");
         cardArtigos =  findPreference("card_artigos");

        // This check runs before the session branch; when the session is active the same rule is
        // applied again, and otherwise this result stands.
        if (LanguageHelper.getMode() != 0) {
            cardArtigos.setEnabled(false);
        }

        if(SessionTracker.active) {

            cardGraficoLinha.setEnabled(true);

            cardListaCartao.setEnabled(true);

            cardFavoritas.setEnabled(true);

            cardGraficoBarra.setEnabled(true);

            cardArtigos.setEnabled(LanguageHelper.getMode() == 0);

            cardGraficoLinha.setDefaultValue(true);
            cardListaCartao.setDefaultValue(true);
            cardFavoritas.setDefaultValue(true);
            cardGraficoBarra.setDefaultValue(true);

        } else  {
            // Without an active session these four cannot be toggled, while the articles card
            // keeps whatever the language check set.
            cardGraficoLinha.setEnabled(false);
            cardListaCartao.setEnabled(false);
            cardFavoritas.setEnabled(false);
            cardGraficoBarra.setEnabled(false);
        }

        ListView listView = (ListView) findViewById(android.R.id.list);
        if(listView != null){
            listView.setDivider(null);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setContentView(int layoutResID) {

        ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.settings_activity, new LinearLayout(this), false);

        toolbar = (Toolbar) contentView.findViewById(br.com.galdator.controller.R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setTitleTextColor(getResources().getColor(R.color.branco));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewGroup parent = (ViewGroup) contentView
                .findViewById(R.id.content_wrapper);
        // The requested layout goes inside content_wrapper, under the toolbar from the same frame.
        LayoutInflater.from(this).inflate(layoutResID, parent, true);

        getWindow().setContentView(contentView);

    }


}
