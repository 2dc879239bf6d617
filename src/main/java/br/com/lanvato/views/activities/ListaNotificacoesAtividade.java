/*
 * Lists stored notifications, showing either only unread ones or all of them depending on
 * mostrarTodas, and swaps in an empty-state layout when there are none. onCreate binds the views
 * and creates the DAO through setupListeners. onResume then calls loadNotifications, which queries
 * the DAO and rebuilds the adapter from notificacoes. Tapping an item marks it read, saves it and
 * opens a screen chosen by its type. The options menu either marks the loaded items read or
 * toggles the listing mode, and reloads after each.
 */
package br.com.lanvato.views.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.NotificacaoAdapter;
import br.com.lanvato.dao.NotificacaoDao;
import br.com.lanvato.dao.factory.NotificacaoDaoFactory;
import br.com.lanvato.models.Notificacao;
import br.com.lanvato.utils.DialogUtils;
import br.com.lanvato.utils.SessionTracker;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ListaNotificacoesAtividade extends LegacyBaseActivity {

    @InjectView(R.id.list)
    ObservableListView mListView;

    @InjectView(R.id.layoutSemNotificacao)
    LinearLayout layoutSemNotificacao;

    private NotificacaoAdapter adapter;
    private NotificacaoDao dao;
    /**
     * Backing list for the adapter; item click positions index straight into it, so it must be the
     * same list the adapter was built from.
     */
    private List<Notificacao> notificacoes;
    private List<Notificacao> naoLidas;
    MenuItem menuItemTodas,menuItemLimpar;
    Menu menu;
    /**
     * False shows only unread notifications and true shows all; setupListeners resets it to false.
     */
    boolean mostrarTodas;


    @Override
    protected int getLayoutId(){
        return R.layout.lista_notificacoes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before setupListeners, which attaches the click listener to
        // mListView.
        ButterKnife.inject(this);
        SessionTracker.track(this);
        getSupportActionBar().setHomeButtonEnabled(true);
        setupListeners();
    }

    @Override
    public void setupListeners() {
        // The DAO is created here, so loadNotifications and the menu callbacks depend on
        // setupListeners having run first.
        dao = NotificacaoDaoFactory.criar(this);
        mostrarTodas = false;
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {

                Notificacao notificacao = notificacoes.get(position);

                // Saving the read state before leaving means the onResume reload drops this item
                // from the unread view.
                notificacao.setLida(Notificacao.LIDA);
                dao.atualizar(notificacao);

                // Types are matched in order; a type that matches none of the branches is still
                // marked read but opens nothing.
                if(notificacao.getTipo() == Notificacao.TIPO_DESPESA_PENDENTE){
                    Intent it = new Intent(ListaNotificacoesAtividade.this,DespesaAtividade.class);
                    // The param carries the record id as decimal text; a non-numeric param makes
                    // parseInt throw NumberFormatException.
                    it.putExtra("idUpdate",Integer.parseInt(notificacao.getParam()));
                    startActivity(it);
                }else
                if(notificacao.getTipo() == Notificacao.TIPO_RECEITA_PENDENTE){
                    Intent it = new Intent(ListaNotificacoesAtividade.this,ReceitaAtividade.class);
                    it.putExtra("idUpdate",Integer.parseInt(notificacao.getParam()));
                    startActivity(it);
                }else
                if(notificacao.getTipo() == Notificacao.TIPO_PAGAR_CARTAO){
                    Intent it = new Intent(ListaNotificacoesAtividade.this,ListaDespesaCartaoAtividade.class);
                    it.putExtra("idCartao",Integer.parseInt(notificacao.getParam()));
                    startActivity(it);
                }else
                if(notificacao.getTipo() == Notificacao.TIPO_DESPESA_AGRUPADAS_PENDENTES
                        || notificacao.getTipo() == Notificacao.TIPO_RECEITA_AGRUPADAS_PENDENTES
                        || notificacao.getTipo() == Notificacao.TIPO_SMS_PENDENTE){

                    // All three grouped types open the same pending-items screen with no extras.
                    Intent it = new Intent(ListaNotificacoesAtividade.this,PendenciasAtividade.class);
                    startActivity(it);

                }else
                if(notificacao.getTipo() == Notificacao.TIPO_METAS_ORCAMENTOS){
                    // Budget goals open only while SessionTracker.ativo is set; otherwise dialog 2
                    // is shown and no screen starts.
                    if (SessionTracker.ativo) {
                        Intent it = new Intent(ListaNotificacoesAtividade.this, ListaOrcamentoAtividade.class);
                        startActivity(it);
                    } else
                        DialogUtils.mostrarDialogo(ListaNotificacoesAtividade.this, 2);

                }

            }
        });
    }

    public void loadNotifications() {

        if (mostrarTodas) {
            notificacoes = dao.listarTodas();
        } else {
            notificacoes = dao.listarNaoLidas();
        }

        // A null or empty result shows the empty-state layout and hides the clear action; the
        // previous adapter stays attached, but the list is hidden.
        if(notificacoes == null || notificacoes.size() == 0){
            layoutSemNotificacao.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            // menuItemLimpar stays null until onCreateOptionsMenu runs, hence the guards.
            if(menuItemLimpar!=null)menuItemLimpar.setVisible(false);
        }else{
            layoutSemNotificacao.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            if(menuItemLimpar!=null)menuItemLimpar.setVisible(true);

            // A fresh adapter is built on every non-empty load instead of updating the existing
            // one.
            adapter = new NotificacaoAdapter(ListaNotificacoesAtividade.this, R.layout.notificacao_item, notificacoes);
            mListView.setAdapter(adapter);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        this.getMenuInflater().inflate(R.menu.menu_notificacao, menu);
        this.menu = menu;

        // Relies on the menu_notificacao order: clear at index 0 and the all/unread toggle at
        // index 1.
        menuItemTodas = menu.getItem(1);
        menuItemLimpar = menu.getItem(0);

        if(notificacoes == null || notificacoes.size() == 0){
            menuItemLimpar.setVisible(false);
        }

        // A separate unread query decides the toggle's visibility, independent of the current
        // mode.
        naoLidas = dao.listarNaoLidas();

        // Only a non-null empty list hides the toggle; a null result leaves it visible.
        if(naoLidas != null && naoLidas.isEmpty()){
            if(menuItemTodas != null)menuItemTodas.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_clear:
                // Clearing always returns to unread mode, so the reload after marking finds
                // nothing unread and shows the empty layout. For example, with 3 items in all mode
                // and 1 of them unread, only that one is updated, and then the list empties.
                if(mostrarTodas){
                    mostrarTodas = false;
                    menuItemTodas.setTitle(R.string.mostrar_anteriores);
                }
                if(notificacoes != null && notificacoes.size() > 0) {
                    for (Notificacao no : notificacoes) {
                        if (no.getLida() == Notificacao.NAO_LIDA) {
                            no.setLida(Notificacao.LIDA);
                            dao.atualizar(no);
                        }
                    }
                }
                loadNotifications();
                break;
            case R.id.menu_todas:
                if(mostrarTodas){
                    mostrarTodas = false;
                    menuItemTodas.setTitle(R.string.mostrar_anteriores);
                }else{
                    mostrarTodas = true;
                    menuItemTodas.setTitle(R.string.mostrar_nao_lidas);
                    // Once switched to all notifications, the toggle stays visible, so the menu
                    // offers a way back to unread mode.
                    menuItemTodas.setVisible(true);
                }
                loadNotifications();
                break;
        }


        // Every item, including the ones handled above, is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here refreshes the list after returning from any screen opened by a tap.
        loadNotifications();
    }
}
