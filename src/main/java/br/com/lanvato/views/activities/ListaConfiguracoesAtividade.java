/*
 * Settings menu screen that lists six sections and opens the matching settings activity when one
 * is tapped. The overridden setContentView wraps any layout inside settings_activity, whose
 * toolbar gets a back arrow that finishes the screen and white title text. onCreate fills the list
 * through a MenuAdapter that keeps one row highlighted. The position of each label in menuItems is
 * what the click switch maps to a destination, so the two must stay in the same order.
 */
package br.com.lanvato.views.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.galdator.controller.R;

import br.com.lanvato.adapters.MenuAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class ListaConfiguracoesAtividade extends PreferenceActivity {

	ListView listView;
	List<String> menuItems;
	MenuAdapter menuAdapter;
	/**
	 * Assigned only in the setContentView override, from the wrapper layout.
	 */
	Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A transparent divider with zero height removes the visible lines between rows.
		ColorDrawable dr = new ColorDrawable(getResources().getColor(R.color.transparent));
		getListView().setDivider(dr);
		getListView().setDividerHeight(0);
		
		this.listView = getListView();

        toolbar.setTitle(R.string.configuracoes);
		
		//Cria uma lista com os nomes dos items do menu.
		this.menuItems = new ArrayList<String>();
		// Positions 0 to 5 here must match the cases in the click switch below.
		this.menuItems.add(getString(R.string.config_cards));
		this.menuItems.add(getString(R.string.config_sincronizacao_titulo));
		this.menuItems.add(getString(R.string.config_geral));
		this.menuItems.add(getString(R.string.config_alerta));
		this.menuItems.add(getString(R.string.minhas_categorias));
		this.menuItems.add(getString(R.string.config_sobre));
		
		//Cria um adapter para a lista de itens.
		this.menuAdapter = new MenuAdapter(this, R.layout.configuracoes_item, this.menuItems);
		
		this.menuAdapter.setSelectionEnabled(true);
		
		this.listView.setAdapter(this.menuAdapter);
		
		// The first row starts highlighted before any tap.
		this.menuAdapter.setItemSelected(0,true);
		
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int pos, long id) {
                // Clearing first keeps only the tapped row highlighted.
                menuAdapter.clearSelection();
                //Seleciona o item atual.
                menuAdapter.setItemSelected(pos, true);

                switch (pos) {
                    case 0:
                        startActivity(new Intent(ListaConfiguracoesAtividade.this, ConfiguracoesDashboard.class));
                        break;
                    case 1:
                        startActivity(new Intent(ListaConfiguracoesAtividade.this, ConfiguracoesSincronizacao.class));
                        break;
                    case 2:
                        startActivity(new Intent(ListaConfiguracoesAtividade.this, ConfiguracoesAtividade.class));
                        // Gives ConfiguracoesAtividade a static reference to this screen;
                        // startActivity only queues the launch, so the field is set before the new
                        // activity's onCreate runs.
                        ConfiguracoesAtividade.listaAtividade = ListaConfiguracoesAtividade.this;
                        break;
                    case 3:
                        startActivity(new Intent(ListaConfiguracoesAtividade.this, ConfiguracoesAlertas.class));
                        break;
                    case 4:
                        startActivity(new Intent(ListaConfiguracoesAtividade.this, ListaCategoriasAtividade.class));
                        break;
                    case 5:
                        startActivity(new Intent(ListaConfiguracoesAtividade.this, ConfiguracoesSobreAtividade.class));
                        break;
                }
            }
        });
		

	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home button finishes the screen, and the item is still passed on to super.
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
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating against a throwaway LinearLayout with attach false gives the root its layout
        // params without attaching it anywhere.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.settings_activity, new LinearLayout(this), false);
        this.toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.setTitleTextColor(getResources().getColor(R.color.branco));

        ViewGroup content = (ViewGroup) root.findViewById(R.id.content_wrapper);
        // The caller's layout goes inside content_wrapper and the whole wrapper becomes the window
        // content, so the toolbar sits above every page this activity shows.
        inflater.inflate(layoutResID, content, true);
        getWindow().setContentView(root);
    }
}
