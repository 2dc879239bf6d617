/*
 * Shows the user's notifications in a list, either only the unread ones or all of them, and opens
 * the screen a notification refers to when it is tapped. onCreate binds the views and installs the
 * click handler through init. onResume reloads the list, so returning from an opened screen shows
 * the read state just saved. The mostrarTodas flag is shared by the reload and the menu handlers
 * and picks which DAO query runs. The menu items captured in onCreateOptionsMenu are shown, hidden
 * or retitled to match that flag and the list's contents.
 */
package br.com.galdator.controller;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import br.com.calleza.adapter.NotificacaoListAdapter;
import br.com.brivirix.dao.NotificacaoDAO;
import br.com.brivirix.dao.impl.NotificacaoDAOImpl;
import br.com.brivirix.model.Notificacao;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.DialogCompra;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ListaNotificacoesAtividade extends BaseAtividadeCompat {

    @InjectView(R.id.list)
    ObservableListView mListView;

    @InjectView(R.id.layoutSemNotificacao)
    LinearLayout layoutSemNotificacao;

    private NotificacaoListAdapter notificacaoListAdapter;
    private List<Notificacao> notificacaoList;

    private NotificacaoDAO notificacaoDAO;

    /**
     * False lists only unread notifications and true lists all of them; both init and the clear
     * action set it back to false.
     */
    boolean mostrarTodas;

    /**
     * Stays null until onCreateOptionsMenu runs, which is why preencherNotificacoes checks it
     * before changing its visibility.
     */
    MenuItem menuLimpar;
    MenuItem menuTodas;

    Menu menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        AssinaturaUtils.verificarAssinante(this);
        getSupportActionBar().setHomeButtonEnabled(true);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        preencherNotificacoes();
    }

    @Override
    public void init() {
        notificacaoDAO = NotificacaoDAOImpl.getInstancia(this);
        mostrarTodas = false;

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {

                // position indexes notificacaoList, the list the current adapter was built from
                // whenever that list was non-empty.
                Notificacao n = notificacaoList.get(position);
                // The notification is marked read and saved before navigating; the list is not
                // redrawn here, but onResume reloads it on return.
                n.setLida(Notificacao.LIDA);
                notificacaoDAO.alterar(n);

                if(n.getTipo() == Notificacao.TIPO_DESPESA_PENDENTE){
                    Intent i = new Intent(ListaNotificacoesAtividade.this, DespesaAtividade.class);
                    // getParam holds the record id as text, and parseInt throws
                    // NumberFormatException if it is not a plain integer.
                    i.putExtra("idUpdate", Integer.parseInt(n.getParam()));
                    startActivity(i);
                }else if(n.getTipo() == Notificacao.TIPO_RECEITA_PENDENTE){
                    Intent i = new Intent(ListaNotificacoesAtividade.this, ReceitaAtividade.class);
                    i.putExtra("idUpdate", Integer.parseInt(n.getParam()));
                    startActivity(i);
                }else if(n.getTipo() == Notificacao.TIPO_PAGAR_CARTAO){
                    Intent i = new Intent(ListaNotificacoesAtividade.this, ListaDespesaCartaoAtividade.class);
                    i.putExtra("idCartao", Integer.parseInt(n.getParam()));
                    startActivity(i);
                }else if(n.getTipo() == Notificacao.TIPO_DESPESA_AGRUPADAS_PENDENTES
                        || n.getTipo() == Notificacao.TIPO_RECEITA_AGRUPADAS_PENDENTES
                        || n.getTipo() == Notificacao.TIPO_SMS_PENDENTE){
                    // The three grouped-pending types open one shared screen and pass no id.
                    Intent i = new Intent(ListaNotificacoesAtividade.this, PendenciasAtividade.class);
                    startActivity(i);
                } else if(n.getTipo() == Notificacao.TIPO_METAS_ORCAMENTOS){
                    // ASSINANTE is read at tap time: subscribers get the budget screen, and
                    // everyone else gets the purchase dialog.
                    if(AssinaturaUtils.ASSINANTE) {
                        Intent i = new Intent(ListaNotificacoesAtividade.this, ListaOrcamentoAtividade.class);
                        startActivity(i);
                    }else {
                        DialogCompra.showPremium(ListaNotificacoesAtividade.this, 2);
                    }
                }
            }
        });
    }

    public void preencherNotificacoes(){
        if(mostrarTodas)
            notificacaoList = this.notificacaoDAO.getLista();
        else
            notificacaoList = notificacaoDAO.getListaNaoLidas();

        // A null list and an empty list both show the empty-state layout and hide the clear item;
        // the old adapter is kept, but the list view is hidden.
        if(notificacaoList == null || notificacaoList.size() == 0){
            layoutSemNotificacao.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            if(menuLimpar != null)
                menuLimpar.setVisible(false);
        }else{
            layoutSemNotificacao.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            if(menuLimpar != null)
                menuLimpar.setVisible(true);
            // A new adapter is built on every non-empty reload instead of updating the old one.
            notificacaoListAdapter = new NotificacaoListAdapter(this, R.layout.notificacao_item, notificacaoList);
            mListView.setAdapter(notificacaoListAdapter);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.lista_notificacoes;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notificacao, menu);

        this.menu = menu;
        // Items are taken by position, with index 0 as clear and index 1 as the all/unread toggle,
        // so the order in the menu resource must match this.
        menuTodas = menu.getItem(1);
        menuLimpar = menu.getItem(0);

        // The list usually loads in onResume before the menu exists, and at that point
        // preencherNotificacoes skipped the still-null menuLimpar, so the item is hidden here
        // instead.
        if(notificacaoList == null || notificacaoList.size() == 0){
            menuLimpar.setVisible(false);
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

                // Clearing also returns to unread-only mode. For example, with 3 unread items, all
                // 3 are marked read and the reload then runs the unread query.
                if(mostrarTodas){
                    mostrarTodas = false;
                    menuTodas.setTitle(R.string.mostrar_anteriores);
                }

                if(notificacaoList != null && notificacaoList.size() > 0){
                    for (Notificacao n : notificacaoList){
                        // In all-mode notificacaoList still holds the full list, so this check
                        // writes only the items that were unread.
                        if(n.getLida() == Notificacao.NAO_LIDA) {
                            n.setLida(Notificacao.LIDA);
                            notificacaoDAO.alterar(n);
                        }
                    }
                }

                preencherNotificacoes();

                break;

            case R.id.menu_todas:

                // Flips the mode and retitles the item to name the other mode, then reloads with
                // the matching query.
                if(mostrarTodas) {
                    mostrarTodas = false;
                    menuTodas.setTitle(R.string.mostrar_anteriores);
                }else {
                    mostrarTodas = true;
                    menuTodas.setTitle(R.string.mostrar_nao_lidas);
                }

                preencherNotificacoes();

                break;
        }
        // Handled items also reach the superclass, and its return value is passed back.
        return super.onOptionsItemSelected(item);
    }

}
