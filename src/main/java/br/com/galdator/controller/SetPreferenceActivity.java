/*
 * Shows the settings screen as a list of sections next to a content pane, or forwards to
 * ListaConfiguracoesAtividade when the layout has no list. onCreate injects the views, then
 * branches on whether listView was found. In the list branch, a click on an item moves the
 * highlight in ConfiguracoesItemAdapter and replaces the fragment in R.id.content. The category
 * entry is the exception and opens its own activity.
 */
package br.com.galdator.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.galdator.cards.ConfiguracoesItemAdapter;
import br.com.brivirix.utils.AssinaturaUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import java.util.ArrayList;
import java.util.List;

public class SetPreferenceActivity extends BaseAtividadeCompat {

    /**
     * Optional so that injection also succeeds on layouts without content1. A null value is what
     * onCreate uses to choose the forwarding path.
     */
    @InjectView(R.id.content1)
    @Optional
    ListView listView;

    ConfiguracoesItemAdapter configuracoesItemAdapter;

    List<String> configuracoesList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the null check below, which reads listView straight after injection.
        ButterKnife.inject(this);
        AssinaturaUtils.verificarAssinante(this);

        if (listView == null) {
            // With no list, this activity only forwards: it opens the settings list screen and
            // finishes, so the back button does not return here.
            startActivity(new Intent(SetPreferenceActivity.this, ListaConfiguracoesAtividade.class));
            finish();
        } else {
            getSupportActionBar().setTitle(R.string.configuracoes);
            // The order of entries is the contract for the click switch: 0 cards, 1 sync, 2
            // general, 3 alerts, 4 categories, 5 about. Adding or reordering an entry requires
            // moving the matching case.
            configuracoesList = new ArrayList<String>();
            configuracoesList.add(getString(R.string.config_cards));
            configuracoesList.add(getString(R.string.config_sincronizacao_titulo));
            configuracoesList.add(getString(R.string.config_geral));
            configuracoesList.add(getString(R.string.config_alerta));
            configuracoesList.add(getString(R.string.minhas_categorias));
            configuracoesList.add(getString(R.string.config_sobre));
            configuracoesItemAdapter = new ConfiguracoesItemAdapter(this, R.layout.configuracoes_item, configuracoesList);
            listView.setAdapter(configuracoesItemAdapter);
            configuracoesItemAdapter.selectView(0, true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clearing before selecting keeps exactly one highlighted row.
                    configuracoesItemAdapter.removeSelection();
                    configuracoesItemAdapter.selectView(position, true);
                    switch (position) {
                        case 0:
                            getFragmentManager().beginTransaction().replace(R.id.content, new ConfiguracoesCardFragment()).commit();
                            break;
                        case 1:
                            getFragmentManager().beginTransaction().replace(R.id.content, new ConfiguracoesSincronizacaoFragments()).commit();
                            break;
                        case 2:
                            getFragmentManager().beginTransaction().replace(R.id.content, new ConfiguracoesFragments()).commit();
                            break;
                        case 3:
                            getFragmentManager().beginTransaction().replace(R.id.content, new ConfiguracoesAlertasFragment()).commit();
                            break;
                        case 4:
                            // Categories open a separate activity instead of replacing the content
                            // pane.
                            startActivity(new Intent(SetPreferenceActivity.this, ListaCategoriasAtividade.class));
                            break;
                        case 5:
                            getFragmentManager().beginTransaction().replace(R.id.content, new ConfiguracoesSobreFragments()).commit();
                            break;
                    }
                }
            });
            // Fills the content pane on first display with the general settings fragment, the same
            // one case 2 shows.
            getFragmentManager().beginTransaction().replace(R.id.content, new ConfiguracoesFragments()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow closes the screen; the call to super still runs afterwards for every
            // item.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.settings;
    }

}
