/*
 * Shows one month of financial movements in a scrolling list, with a balance bar and a header that
 * slides with the scroll. onCreate builds the DAOs and the balance service off the UI thread and
 * then adds the list padding, reads the filters from the intent, sets today's month, wires the
 * listeners and runs the first load. The month arrows change mes/ano, atualizarMes recomputes the
 * current/past/future flags, and carregarMovimentacoes fetches the list in the background and
 * picks the balance to show from those flags. The filter dialog and onResume also reload through
 * carregarMovimentacoes. A tap on a row opens the edit screen for that row's type.
 */
package br.com.lanvato.views.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.adapter.MovimentacaoAdapter;
import br.com.lanvato.dao.AccountDao;
import br.com.lanvato.dao.CreditCardDao;
import br.com.lanvato.dao.DespesaDao;
import br.com.lanvato.dao.ExpenseDao;
import br.com.lanvato.dao.ReceitaDao;
import br.com.lanvato.dao.TransferDao;
import br.com.lanvato.dao.impl.AccountCache;
import br.com.lanvato.dao.impl.CreditCardCache;
import br.com.lanvato.dao.impl.DespesaRepositoryFactory;
import br.com.lanvato.dao.impl.ExpenseCache;
import br.com.lanvato.model.CartaoCredito;
import br.com.lanvato.model.Despesa2;
import br.com.lanvato.model.DespesaCartao;
import br.com.lanvato.model.Movimentacao;
import br.com.lanvato.model.Receita;
import br.com.lanvato.model.Transferencia;
import br.com.lanvato.services.MovimentacaoService;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.Formatador;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.utils.UserSession;

import com.messages.style.ErrorMessages;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nineoldandroids.view.ViewHelper;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The class implements the scroll callbacks so the list's scrolling drives the header translation
 * and the total bar.
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ListaMovimentacaoAtividade extends LegacyBaseActivity implements  ObservableScrollViewCallbacks {

    // mes follows Calendar.MONTH and so runs from 0 to 11. mesHoje and anoHoje are fixed to today
    // in inicializarData, and every past/future check compares against them.
    private int mes = 0,ano = 0,mesHoje = 0,anoHoje = 0;
    @InjectView(R.id.mesNome) TextView mesNome;
    @InjectView(R.id.imageView1) ImageView mesAnterior;
    @InjectView(R.id.imageView2) ImageView mesSeguinte;
    @InjectView(R.id.valorTotal) TextView saldoContas;
    @InjectView(R.id.textDescricaoTotal) TextView textTotal;
    @InjectView(R.id.layoutTotal) RelativeLayout layoutTotal;
    @InjectView(R.id.list) ObservableListView mListView;
    @InjectView(br.com.galdator.controller.R.id.toolbar) View mToolbarView;
    @InjectView(R.id.header) View mHeaderView;
    @InjectView(R.id.progress) TextView progress;
    @InjectView(R.id.semDados) TextView semDados;
    private MovimentacaoAdapter adapter;
    private DespesaDao despesaDao;
    private ReceitaDao receitaDao;
    private TransferDao transferenciaDao;
    private CreditCardDao cartaoDao;
    private AccountDao contaDao;
    private String filtroSituacao, filtroConta;
    private BigDecimal saldo;
    private List<Movimentacao> movimentacoes;
    private MovimentacaoService saldoService;
    // Once inicializarData or atualizarMes has run, exactly one of mesFuturo, mesPassado and
    // mesAtual is true. avancando only picks the animation direction. primeiraExecucao makes the
    // first onResume skip its reload.
    private boolean mesFuturo, mesPassado, mesAtual, avancando, primeiraExecucao;
    // Scroll position from which the current drag starts moving the header.
    // onUpOrCancelMotionEvent sets it back to 0.
    private int scrollOffset;

    // Writes to mesNome, so it has to run after ButterKnife.inject. The displayed month starts as
    // the current month, so the flags start as the current month.
    private void inicializarData() {

        Calendar dataAtual = Calendar.getInstance();

        this.mes = dataAtual.get(Calendar.MONTH);
        this.ano = dataAtual.get(Calendar.YEAR);
        this.mesHoje = dataAtual.get(Calendar.MONTH);
        this.anoHoje = dataAtual.get(Calendar.YEAR);

        mesFuturo = false;
        mesAtual = true;
        mesPassado = false;

        String nome = DateUtils.nomeMes(mes, this);

        mesNome.setText(nome);
    }

    @Override
    public void reiniciar(){
        super.reiniciar();
    }

    private void setListeners(){

        mesSeguinte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avancarMes();
            }
        });

        mesAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voltarMes();
            }
        });

        semDados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ListaMovimentacaoAtividade.this, DespesaAtividade.class));
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // a posição 0 da lista é o cabeçalho
                    Movimentacao mov = movimentacoes.get(position - 1);

                    // tipo 1: despesa, 2: receita, 3 e 4: transferência
                    if (mov.getTipo() == 1) {

                        // A movement with id 0 is never looked up; the tap only shows the
                        // fixed-expense error.
                        if (mov.getId() == 0) {
                            mostrarErro(ListaMovimentacaoAtividade.this, R.string.erro_movimentacao_despesa_fixa);
                        } else {
                            Despesa2 despesa = despesaDao.buscarDespesa(mov.getId());

                            // The card path is taken only when the expense is linked to a card
                            // expense and pago is 1. Every other expense goes to the ordinary
                            // expense screen.
                            if (despesa.getIdDespesaCartao() != 0 && despesa.getPago() == 1) {
                                DespesaCartao despesaCartao = cartaoDao.buscarDespesaCartao(despesa.getIdDespesaCartao());
                                if (despesaCartao != null) {
                                    CartaoCredito cartaoCredito = despesaCartao.getCartaoCredito();
                                    // The invoice state is looked up for the card and the
                                    // month/year stored on the card expense, not for the month
                                    // shown in the list.
                                    int situacaoFatura = ExpenseDao.criar(contexto).situacaoFatura(
                                            cartaoCredito, despesaCartao.getMes(), despesaCartao.getAno());
                                    // só a situação 2 da fatura permite alterar a despesa do cartão
                                    if (situacaoFatura != 2) {
                                        mostrarErro(ListaMovimentacaoAtividade.this,
                                                getString(R.string.erro_altera_fatura_paga), ErrorMessages.erroFaturaPaga);
                                    } else {
                                        Intent dialog = new Intent(ListaMovimentacaoAtividade.this,
                                                DespesaCartaoAtividade.class);
                                        dialog.putExtra("idUpdate", despesaCartao.getId());
                                        startActivity(dialog);
                                        // This activity closes after it opens the card expense
                                        // editor. The other branches keep it open and rely on
                                        // onResume to reload once the user comes back.
                                        finish();
                                    }
                                } else {
                                    // When the linked card expense cannot be found, the tap offers
                                    // to delete the expense instead of opening an editor.
                                    confirmarExclusao(despesa);
                                }

                            } else {
                                Intent dialog = new Intent(ListaMovimentacaoAtividade.this, DespesaAtividade.class);
                                // pago 3: despesa fixa
                                if (despesa.getPago() != 3) {
                                    dialog.putExtra("idUpdate", mov.getId());
                                } else {
                                    // A fixed expense gets its fixed id plus the displayed mes/ano
                                    // in place of the movement id.
                                    dialog.putExtra("idUpdateFixa", despesa.getIdDespesaFixa());
                                    dialog.putExtra("mesFixa", mes);
                                    dialog.putExtra("anoFixa", ano);
                                }

                                startActivity(dialog);
                            }
                        }
                    } else if (mov.getTipo() == 2) {
                        Receita receita = receitaDao.buscarReceita(mov.getId());
                        Intent dialog = new Intent(ListaMovimentacaoAtividade.this, ReceitaAtividade.class);
                        // situação 3: receita fixa
                        if (receita.getSituacao() != 3) {
                            dialog.putExtra("idUpdate", receita.getId());
                        } else {
                            // A fixed income is handled the same way as a fixed expense: the fixed
                            // id goes out together with the displayed mes and ano.
                            dialog.putExtra("idUpdateFixa", receita.getIdReceitaFixa());
                            dialog.putExtra("mesFixa", mes);
                            dialog.putExtra("anoFixa", ano);
                        }
                        startActivity(dialog);

                    } else if (mov.getTipo() == 3 || mov.getTipo() == 4) {
                        // Types 3 and 4 both open the same transfer screen with the transfer's own
                        // id.
                        Transferencia transferencia = transferenciaDao.buscarTransferencia(mov.getId());
                        Intent dialog = new Intent(ListaMovimentacaoAtividade.this, TransferenciaAtividade.class);
                        dialog.putExtra("idUpdate", transferencia.getId());
                        startActivity(dialog);

                    }
                } catch (Exception ignored) {

                }

            }
        });
    }

    // Refreshes the label and the flags after mes or ano has changed. Example: if today is month 5
    // and the user steps back to month 4 of the same year, mesPassado becomes true. The year is
    // added after two spaces only when it differs from the calendar year at the moment of the
    // call.
    private void atualizarMes() {

        String nome = DateUtils.nomeMes(mes, this);

        Calendar dataAtual = Calendar.getInstance();
        int anoAtual = dataAtual.get(Calendar.YEAR);

        if (ano == anoAtual) {
            mesNome.setText(nome);
        } else {
            mesNome.setText(nome + "  " + ano);
        }

        if (mesHoje == mes && anoHoje == ano) {
            saldoContas.setVisibility(View.VISIBLE);
            mesAtual = true;
            mesFuturo = false;
            mesPassado = false;
        } else {

            // Example: with month 3 of anoHoje as today, month 11 of the previous year counts as
            // past, and month 4 of anoHoje counts as future.
            if (ano < anoHoje || (ano == anoHoje && mes < mesHoje)) {
                mesAtual = false;
                mesFuturo = false;
                mesPassado = true;
            } else {
                mesAtual = false;
                mesFuturo = true;
                mesPassado = false;
            }
        }

        // The label slides in from the side that matches the direction of navigation.
        if (avancando) {
            mesNome.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.push_left_in_fast));

        } else {
            mesNome.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.push_right_in_fast));

        }
    }

    // Each call captures the current mes, ano and filters when its background step runs. The list
    // field, the adapter and the balance are all updated on the UI thread in onPostExecute.
    private void carregarMovimentacoes() {

        new AsyncTask<Void, Void, Void>() {

            private List<Movimentacao> lista;

            @Override
            protected Void doInBackground(Void... params) {
                // The list is built on the background thread; the field is replaced only in onPostExecute.
                lista = saldoService.buscarMovimentacoes(mes, ano, filtroSituacao, filtroConta, false);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                movimentacoes = lista;

                // For a null or empty result the prompt becomes visible, and tapping it opens the
                // new-expense screen.
                if (movimentacoes != null && !movimentacoes.isEmpty()) {
                    semDados.setText("");
                    semDados.setVisibility(View.GONE);
                } else {
                    semDados.setText(R.string.adicionar_nova_despesa);
                    semDados.setVisibility(View.VISIBLE);
                }

                mostrarHeader();

                // The first load creates the adapter around the list. Later loads pass the new
                // list to the same adapter and tell it to redraw.
                if (adapter == null) {
                    adapter = new MovimentacaoAdapter(ListaMovimentacaoAtividade.this, R.layout.movimentacao_item, movimentacoes);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.atualizarLista(movimentacoes);
                    adapter.notifyDataSetChanged();
                }

                // The balance depends on the flags atualizarMes set: the current month shows the
                // present balance for the account, a future month shows the forecast for mes/ano,
                // and a past month shows the closing balance of that month.
                if (mesAtual) {
                    saldo = saldoService.buscarSaldoAtual(filtroConta);
                    saldoContas.setText(UserSession.getSimboloMoeda() + Formatador.formatar(saldo));
                    textTotal.setText(R.string.saldo_atual);
                } else if (mesFuturo) {
                    saldo = saldoService.buscarSaldoPrevisto(filtroConta, mes, ano);
                    saldoContas.setText(UserSession.getSimboloMoeda() + Formatador.formatar(saldo));
                    textTotal.setText(R.string.saldo_previsto);
                } else if (mesPassado) {
                    saldo = saldoService.buscarSaldoMes(filtroConta, mes, ano);
                    saldoContas.setText(UserSession.getSimboloMoeda() + Formatador.formatar(saldo));
                    textTotal.setText(R.string.saldo_final_mes);
                }

                // progress is made visible only in the onPreExecute of onCreate's task, so hiding
                // it here after every load mainly affects the first load.
                progress.setVisibility(View.GONE);

            }

        }.execute();

    }

    private void mostrarFiltro() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();

        builder.setTitle(R.string.filtro);
        View view = inflater.inflate(R.layout.filtro_calendario, null);

        final Spinner situacao = (Spinner) view
                .findViewById(R.id.situacao);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter
                .createFromResource(this,
                        R.array.filtro_situacao_despesa,
                        android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        situacao.setAdapter(adapter);

        final Spinner conta = (Spinner) view.findViewById(R.id.conta);

        List<String> contas = contaDao.listarNomes();
        List<String> listaContas = new ArrayList<>();
        listaContas.add(getString(R.string.todos));
        for (String item: contas){
            listaContas.add(item);
        }

        ArrayAdapter<String> adaptador = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listaContas);
        adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        conta.setAdapter(adaptador);

        builder.setView(view)
                .setPositiveButton(R.string.filtrar,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                // The filters store the visible text of the chosen items, and that
                                // text goes straight to the service. The reload starts before the
                                // title is changed.
                                filtroSituacao = situacao.getSelectedItem().toString();
                                filtroConta = conta.getSelectedItem().toString();
                                carregarMovimentacoes();

                                if (!filtroConta.equals(getString(R.string.todos))) {
                                    getSupportActionBar().setTitle(filtroConta);
                                } else {
                                    getSupportActionBar().setTitle(R.string.menu_movimentacoes);
                                }
                            }
                        })

                .setNegativeButton(R.string.cancelar,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
        builder.create().show();

    }

    // A translation of 0 means the header is fully shown.
    private boolean headerNoTopo() {
        float header = ViewHelper.getTranslationY(mHeaderView);
        return header == 0;
    }

    // Fully hidden means the translation is exactly minus the toolbar height. Because the float
    // comparison is exact, a header that has only partly moved counts as neither shown nor hidden.
    private boolean headerOculto() {
        float header = ViewHelper.getTranslationY(mHeaderView);
        int height = mToolbarView.getHeight();
        return header == -height;
    }

    // Any running header animation is cancelled first, so a new one does not fight it, and then
    // the header slides back to 0 over 300 ms.
    private void mostrarHeader() {

        if (ViewHelper.getTranslationY(mHeaderView) != 0) {
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewPropertyAnimator.animate(mHeaderView).translationY(0).setDuration(300)
                    .start();
        }
    }

    // Slides the header up by the toolbar height over 300 ms, unless it is already there.
    private void esconderHeader() {

        float translationY = ViewHelper.getTranslationY(mHeaderView);
        int height = mToolbarView.getHeight();

        if (translationY != -height) {
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewPropertyAnimator.animate(mHeaderView).translationY(-height)
                    .setDuration(300).start();
        }
    }

    // While the user drags, the header follows the finger. Example: with a toolbar of 100 and a
    // drag that starts at scrollY 40 with the header shown, scrollOffset becomes 40. At scrollY 90
    // the translation is -50, at 200 it is clamped to -100, and at 20 it would be +20, clamped to
    // 0.
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (dragging) {
            int toolbarHeight = mToolbarView.getHeight();

            if (firstScroll) {
                float currentHeaderTranslationY = ViewHelper.getTranslationY(mHeaderView);

                // If the header is already fully hidden, the offset is left alone (0 after the
                // last release). It then stays hidden until scrollY drops below the toolbar
                // height.
                if (-toolbarHeight < currentHeaderTranslationY) {
                    scrollOffset = scrollY;
                }
            }

            float headerTranslationY = ScrollUtils.getFloat(-(scrollY - scrollOffset), -toolbarHeight, 0);
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewHelper.setTranslationY(mHeaderView, headerTranslationY);
        }
    }


    @Override
    public void onDownMotionEvent() {

    }

    // Yes deletes the expense and reloads the list; No only closes the dialog.
    public void confirmarExclusao(final Despesa2 despesa) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.excluir_registro));

        builder.setPositiveButton(getString(R.string.sim),
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        despesaDao.excluir(despesa);
                        carregarMovimentacoes();
                    }
                });

        builder.setNegativeButton(getString(R.string.nao),
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        builder.show();
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // The visibility checks stop the total bar from playing its animation again when it is
        // already in the target state.
        if (scrollState == ScrollState.UP) {
            if (layoutTotal.getVisibility() == View.VISIBLE) {
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_down);
                layoutTotal.startAnimation(anim);
                layoutTotal.setVisibility(View.INVISIBLE);
            }
        } else if (scrollState == ScrollState.DOWN) {
            if (layoutTotal.getVisibility() != View.VISIBLE) {
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_up);
                layoutTotal.startAnimation(anim);
                layoutTotal.setVisibility(View.VISIBLE);
            }
        }

        // Setting this to 0 makes the next drag compute its offset again.
        scrollOffset = 0;

        if (scrollState == ScrollState.DOWN) {
            mostrarHeader();
        } else if (scrollState == ScrollState.UP) {
            // After a scroll up, the header hides only once the list has scrolled at least one
            // toolbar height. Nearer the top it is shown again.
            if (mToolbarView.getHeight() <= mListView.getCurrentScrollY()) {
                esconderHeader();
            } else {
                mostrarHeader();
            }
        } else {
            // For any other state, a header left partly moved is snapped back to fully shown.
            if (!headerNoTopo() && !headerOculto()) {
                mostrarHeader();
            }
        }
    }

    // Going back from month 0 gives month 11 of the previous year. atualizarMes runs before the
    // load so the balance kind matches the new month.
    protected void voltarMes() {

        if (mes > 0) {
            mes--;
        } else {
            mes = 11;
            ano--;
        }

        avancando = false;

        atualizarMes();
        carregarMovimentacoes();

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.lista_movimentacao;
    }

    // Going forward from month 11 gives month 0 of the next year. The flags are set before the
    // reload, in the same order as in voltarMes.
    protected void avancarMes() {

        if (mes < 11) {
            mes++;
        } else {
            mes = 0;
            ano++;
        }

        avancando = true;

        atualizarMes();
        carregarMovimentacoes();

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields have to be injected before any code below touches a view.
        ButterKnife.inject(this);
        SessionTracker.registrar(this);

        getSupportActionBar().setTitle(R.string.menu_movimentacoes);
        primeiraExecucao = true;

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                // The DAOs and the service are assigned on the worker thread. Listeners and the
                // first load are set up only in onPostExecute, so no tap or load can reach them
                // while they are still null.
                despesaDao = DespesaRepositoryFactory.criar(ListaMovimentacaoAtividade.this);
                cartaoDao = CreditCardDao.criar(ListaMovimentacaoAtividade.this);
                receitaDao = ExpenseCache.criar(ListaMovimentacaoAtividade.this);
                contaDao = AccountCache.criar(ListaMovimentacaoAtividade.this);
                transferenciaDao = CreditCardCache.criar(ListaMovimentacaoAtividade.this);
                saldoService = MovimentacaoService.criar(ListaMovimentacaoAtividade.this);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                mListView.setScrollViewCallbacks(ListaMovimentacaoAtividade.this);
                final View paddingDoubleActionBar = inflater.inflate(R.layout.padding_double_actionbar, mListView, false);
                // This padding header sits at list position 0, which is why the item click handler
                // subtracts one.
                mListView.addHeaderView(paddingDoubleActionBar);

                final View paddingFooter = inflater.inflate(R.layout.padding_footer, mListView, false);
                mListView.addFooterView(paddingFooter);
                layoutTotal.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                if (isTranslucente()) {
                    layoutTotal.setAlpha(0.9f);
                }

                Bundle extras = getIntent().getExtras();
                if(extras != null){
                    filtroSituacao = extras.getString("situacao");
                    filtroConta = extras.getString("capital");
                }
                if (!filtroConta.equals(getString(R.string.todos))) {
                    getSupportActionBar().setTitle(filtroConta);
                }

                getSupportActionBar().setHomeButtonEnabled(true);

                // The date is set before the listeners and the load because carregarMovimentacoes
                // reads mes, ano and the flags.
                inicializarData();
                setListeners();
                carregarMovimentacoes();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                semDados.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
            }
        }.execute();

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.filtro, menu);
        return true;
    }

    // The filter item opens the dialog and Home closes the screen; both cases still pass to the
    // superclass.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.config:
                mostrarFiltro();
                break;
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume comes right after onCreate, whose own task already loads the list, so
        // only later resumes reload it, for example on returning from an edit screen.
        if(!primeiraExecucao){
            carregarMovimentacoes();
        }else{
            primeiraExecucao = false;
        }

    }
}
