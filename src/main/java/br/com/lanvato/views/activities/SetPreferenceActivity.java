/*
 * Opens the settings screen in one of two ways, depending on whether the inflated layout contains
 * the content1 list. If the list is missing, it hands off to ListaConfiguracoesAtividade and
 * closes. Otherwise it shows a six-entry menu whose clicks swap settings fragments into
 * R.id.content, with one entry opening the categories activity instead. The cards fragment is
 * shown first.
 */
package br.com.lanvato.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.MenuAdapter;
import br.com.lanvato.utils.SessionTracker;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import java.util.ArrayList;
import java.util.List;

public class SetPreferenceActivity extends LegacyBaseActivity {

    List<String> menuTitles;
    MenuAdapter menuAdapter;
    @InjectView(R.id.content1)
    @Optional
    ListView listView;

    @Override
    protected int getContentLayout() {
        return R.layout.settings;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the null check on listView, because the field is only filled here.
        ButterKnife.inject(this);
        SessionTracker.track(this);
        if (listView == null) {
            startActivity(new Intent(SetPreferenceActivity.this, ListaConfiguracoesAtividade.class));
            finish();
        } else {

            getSupportActionBar().setTitle(R.string.configuracoes);
            // The list order must match the switch cases in onItemClick: card settings 0, sync 1,
            // general 2, alerts 3, categories 4, about 5. Inserting a title shifts every later
            // case.
            menuTitles = new ArrayList<String>();
            menuTitles.add(getString(R.string.config_cards));
            menuTitles.add(getString(R.string.config_sincronizacao_titulo));
            menuTitles.add(getString(R.string.config_geral));
            menuTitles.add(getString(R.string.config_alerta));
            menuTitles.add(getString(R.string.minhas_categorias));
            menuTitles.add(getString(R.string.config_sobre));
            menuAdapter = new MenuAdapter(this, R.layout.configuracoes_item, menuTitles);
            listView.setAdapter(menuAdapter);
            // Highlights the first entry to match the cards fragment loaded at the end of this
            // method.
            menuAdapter.setSelecionado(0, true);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clearing first means only the clicked entry stays highlighted.
                    menuAdapter.limparSelecao();
                    menuAdapter.setSelecionado(position, true);
                    switch (position) {
                        case 0:
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.content, new CartoesFragment()).commit();
                            break;
                        case 1:
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.content, new SincronizacaoFragment()).commit();
                            break;
                        case 2:
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.content, new GeralFragment()).commit();
                            break;
                        case 3:
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.content, new AlertaFragment()).commit();
                            break;
                        // Categories open as a separate activity, so the highlight moves to this
                        // entry while the fragment shown in R.id.content stays as it was.
                        case 4:

                            startActivity(new Intent(SetPreferenceActivity.this, ListaCategoriasAtividade.class));
                            break;
                        case 5:
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.content, new SobreFragment()).commit();
                            break;

                    }
                }
            });

            // Shows the cards fragment at start, matching the entry highlighted above.
            getFragmentManager().beginTransaction()
                    .replace(R.id.content, new CartoesFragment()).commit();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button closes the screen. The item is still passed on to the superclass
            // afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
