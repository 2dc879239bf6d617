/*
 * Lists pending finance entries and lets the user act on them in bulk. tipo picks which repository
 * query and adapter fill the ListView, and periodo picks how many months back that query reaches;
 * both come from intent extras and from two header pickers, and each change reruns
 * carregarPendencias. Tapping a row toggles its check and updates a summary bar showing the
 * checked total. The bar's button confirms the checked rows or clears their reminders and alarms,
 * while on the SMS list (tipo 2) a tap opens a three-way choice instead. onCreate must bind views
 * and create the repositories before the first load, which onResume runs each time the screen
 * returns.
 */
package br.com.lanvato.views.activities;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.a.DespesaPendenciaAdapter;
import br.com.lanvato.a.ReceitaPendenciaAdapter;
import br.com.lanvato.a.TransacaoPendenciaAdapter;
import br.com.lanvato.c.ControleRepeticaoDao2;
import br.com.lanvato.c.DespesaDao;
import br.com.lanvato.c.AccountDao;
import br.com.lanvato.c.RegistroSmsRepository;
import br.com.lanvato.c.a.AccountCache;
import br.com.lanvato.c.a.DespesaRepositoryFactory;
import br.com.lanvato.c.a.ExpenseCache;
import br.com.lanvato.c.a.ReceiptCache;
import br.com.lanvato.d.Despesa2;
import br.com.lanvato.d.DespesaSelecao;
import br.com.lanvato.d.Receita;
import br.com.lanvato.d.ReceitaSelecao;
import br.com.lanvato.d.RegistroSmsParser;
import br.com.lanvato.notifications.NotificacaoTransacaoLembrete;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.DialogUtils;
import br.com.lanvato.utils.Formatador;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.utils.UserSession;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.Calendar;
import java.util.List;

/**
 * tipo works as a shared switch in every handler. Values 0 and 3 use the expense lists and
 * despesaDao, 1 and 4 use the income lists and receitaDao, and 2 uses the SMS records in
 * transacaoDao. Header colors follow the same split.
 */
public class PendenciasAtividade extends LegacyBaseActivity {
    /**
     * These views are filled by ButterKnife.inject in onCreate and are null before that call, so
     * nothing may touch them earlier.
     */
    @InjectView(R.id.textTipo)
    TextView textTipo;
    @InjectView(R.id.textPeriodo)
    TextView textPeriodo;
    @InjectView(R.id.valorEfetivar)
    TextView valorEfetivar;
    @InjectView(R.id.buttonEfetivar)
    TextView buttonEfetivar;
    @InjectView(R.id.list)
    ListView mListView;

    @InjectView(R.id.layoutEfetivar)
    RelativeLayout layoutEfetivar;
    @InjectView(R.id.layoutHeader)
    RelativeLayout layoutHeader;
    /**
     * Index into R.array.tipos_pendencias, with the same numbering that carregarPendencias, the
     * button, the row taps and atualizarCores switch on. An extra outside the array's range makes
     * the header lookup throw.
     */
    public int tipo;
    /**
     * Flipped by the menu_todas item. Only the tipo 2 branch of carregarPendencias reads it,
     * choosing listarTodas over listarPendentes for each month.
     */
    boolean mostrarTodas;
    /**
     * Index into R.array.periodo_pendencias. Case 0 loads one month, 1 only the previous month, 2
     * three months, 3 six months and 4 thirty-seven months, counting back from today.
     */
    public int periodo;
    DespesaDao despesaDao;
    ControleRepeticaoDao2 receitaDao;
    RegistroSmsRepository transacaoDao;
    AccountDao contaDao;
    /**
     * Scratch month and year for each repository call during a load. Calendar months are
     * zero-based, and after a load these hold the oldest month queried.
     */
    int mesAtual;
    int anoAtual;
    /**
     * despesas backs tipo 0 and despesasPendentes backs tipo 3. Keeping them apart lets the button
     * and row handlers pick the list matching the adapter on screen. Each load replaces the list
     * for the current tipo.
     */
    List<DespesaSelecao> despesas;
    List<DespesaSelecao> despesasPendentes;
    List<RegistroSmsParser> transacoes;
    /**
     * receitas backs tipo 1 and receitasPendentes backs tipo 4, replaced on each load in the same
     * way as the expense lists.
     */
    List<ReceitaSelecao> receitas;
    List<ReceitaSelecao> receitasPendentes;

    /**
     * adapterDespesas serves both tipo 0 and tipo 3, and adapterReceitas serves both 1 and 4. Each
     * load builds a new adapter over the list it just filled.
     */
    DespesaPendenciaAdapter adapterDespesas;
    ReceitaPendenciaAdapter adapterReceitas;
    TransacaoPendenciaAdapter adapterTransacoes;
    /**
     * First item of R.menu.menu_pendentes, stored in onCreateOptionsMenu. The tipo picker shows it
     * only for tipo 2, and the filter toggle swaps its icon.
     */
    MenuItem menuFiltro;

    /**
     * Month and year from the extras, where 0 stands for "not given". Only periodo 0 reads them;
     * every other period counts back from today.
     */
    int mes;
    int ano;
    /**
     * liberado is read from a stored boolean in initData. bloqueado is cleared there, and all four
     * of the later flags are cleared by resetarFlags.
     */
    boolean liberado;
    boolean bloqueado;
    boolean aguardandoDados;
    boolean exibindoDialogo;
    boolean atualizandoLista;

    /**
     * Copies the extras into tipo, periodo, mes and ano, then writes both header labels. It must
     * run after ButterKnife.inject, because it writes to textPeriodo and textTipo. A missing
     * bundle or missing key leaves the value at 0, which selects the first tipo and the first
     * period.
     */
    private void carregarArgumentos() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tipo = bundle.getInt("tipo");
            periodo = bundle.getInt("periodo");

            // Only positive values are taken. A January month extra (0) therefore leaves mes at
            // its default 0, which is the same value.
            if (bundle.getInt("mes") > 0) {
                mes = bundle.getInt("mes");
            }
            if (bundle.getInt("ano") > 0) {
                ano = bundle.getInt("ano");
            }
        }

        // With no month given, the header shows the period label. Otherwise it shows that month
        // and year, built on today's Calendar with the day set to 1 and month and year replaced.
        if (mes == 0 && ano == 0) {
            textPeriodo.setText(getResources().getStringArray(R.array.periodo_pendencias)[periodo]);
        } else {
            Calendar data = Calendar.getInstance();
            // Calendar is lenient, so the day is set to 1 before the month changes. On day 31,
            // setting a 30-day month such as April (3) would otherwise roll the date into May and
            // show the wrong month.
            data.set(Calendar.DAY_OF_MONTH, 1);
            data.set(Calendar.MONTH, mes);
            data.set(Calendar.YEAR, ano);
            textPeriodo.setText(DateUtils.formatarMesAno(data, this));
        }
        textTipo.setText(getResources().getStringArray(R.array.tipos_pendencias)[tipo]);
    }

    /**
     * Sets the four state flags back to false. efetivarReceitas calls it when the income list
     * comes back empty after saving.
     */
    private void resetarFlags() {
        bloqueado = false;
        aguardandoDados = false;
        exibindoDialogo = false;
        atualizandoLista = false;
    }

    /**
     * Wires the two header pickers, the summary button and row taps. Every handler reads tipo when
     * it fires, not when it is registered, so later picker changes take effect at once.
     */
    private void configurarListeners() {
        textTipo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PendenciasAtividade.this);
                builder.setTitle(R.string.tipo).setItems(R.array.tipos_pendencias, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // which is the tapped index in tipos_pendencias and becomes the new tipo
                        // directly, so this array's order must match the numbering in
                        // carregarPendencias.
                        tipo = which;

                        textTipo.setText(getResources().getStringArray(R.array.tipos_pendencias)[tipo]);
                        // The history filter only matters for the SMS list, the only branch that
                        // reads mostrarTodas. menuFiltro is assigned in onCreateOptionsMenu, so
                        // this relies on the menu having been created before the picker is used.
                        if(tipo == 2) {
                            menuFiltro.setVisible(true);
                        }else {
                            menuFiltro.setVisible(false);
                        }
                        // The list reloads before the recolor. carregarPendencias also hides the
                        // summary bar, so any total checked on the previous list disappears.
                        carregarPendencias();
                        atualizarCores();
                    }
                });

                builder.create().show();
            }
        });

        textPeriodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PendenciasAtividade.this);
                builder.setTitle(R.string.periodo).setItems(R.array.periodo_pendencias, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Only periodo changes here. mes and ano from the extras stay, so choosing
                        // the first period again reloads that given month while the header shows
                        // the period label.
                        periodo = which;

                        textPeriodo.setText(getResources().getStringArray(R.array.periodo_pendencias)[periodo]);
                        carregarPendencias();
                        atualizarCores();
                    }
                });

                builder.create().show();
            }
        });

        buttonEfetivar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tipo 0 and 1 ask for confirmation before saving. tipo 3 and 4 clear reminders at
                // once with no dialog. tipo 2 has no branch, because its rows are never checked.
                if (tipo == 0) {
                    efetivarDespesas(despesas);
                } else if (tipo == 1){
                    efetivarReceitas(receitas);
                } else if (tipo == 3){
                    removerLembreteDespesas(despesasPendentes);
                } else if (tipo == 4){
                    removerLembreteReceitas(receitasPendentes);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item at position is toggled in the list matching tipo. Position lines up
                // because the adapter on screen was built over that same list instance. The
                // summary is then recomputed from the whole list, and notifyDataSetChanged redraws
                // the check marks.
                if (tipo == 0) {
                    if (!despesas.get(position).isChecked()) {
                        despesas.get(position).setChecked(true);
                    } else {
                        despesas.get(position).setChecked(false);
                    }

                    atualizarResumoDespesas(despesas);
                    adapterDespesas.notifyDataSetChanged();
                } else if (tipo == 1){
                    if (!receitas.get(position).isChecked()) {
                        receitas.get(position).setChecked(true);
                    } else {
                        receitas.get(position).setChecked(false);
                    }

                    atualizarResumoReceitas(receitas);
                    adapterReceitas.notifyDataSetChanged();
                } else if (tipo == 3){
                    if (!despesasPendentes.get(position).isChecked()) {
                        despesasPendentes.get(position).setChecked(true);
                    } else {
                        despesasPendentes.get(position).setChecked(false);
                    }

                    atualizarResumoDespesas(despesasPendentes);
                    adapterDespesas.notifyDataSetChanged();
                } else if (tipo == 4){
                    if (!receitasPendentes.get(position).isChecked()) {
                        receitasPendentes.get(position).setChecked(true);
                    } else {
                        receitasPendentes.get(position).setChecked(false);
                    }

                    atualizarResumoReceitas(receitasPendentes);
                    adapterReceitas.notifyDataSetChanged();
                } else if (tipo == 2) {
                    mostrarOpcoesSms(position);
                }
            }
        });
    }

    /**
     * Offers the R.array.credito_ou_debito items for one SMS record. Index 0 opens
     * DespesaAtividade. Index 1 opens DespesaCartaoAtividade only while
     * SessionTracker.acessoLiberado is set, and otherwise shows the blocking dialog. Any other
     * index discards the record and reloads. posicao is read against transacoes when an item is
     * picked, not when the dialog opens.
     */
    public void mostrarOpcoesSms(final int posicao) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(R.array.credito_ou_debito, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Both screens receive the SMS text under "importarSms" and its id under "idSms".
                // This list refreshes through onResume when the started screen returns.
                if (which == 0) {
                    RegistroSmsParser transacao = transacoes.get(posicao);
                    Intent intent = new Intent(contexto, DespesaAtividade.class);
                    intent.putExtra("importarSms", transacao.getDescricaoSMS());
                    intent.putExtra("idSms", transacao.getId());
                    startActivity(intent);
                } else if (which == 1) {

                    if (SessionTracker.acessoLiberado) {
                        RegistroSmsParser transacao = transacoes.get(posicao);
                        Intent intent = new Intent(contexto, DespesaCartaoAtividade.class);
                        intent.putExtra("importarSms", transacao.getDescricaoSMS());
                        intent.putExtra("idSms", transacao.getId());
                        startActivity(intent);
                    } else {
                        DialogUtils.mostrarDialogoBloqueio(contexto, 3);
                    }

                } else {
                    RegistroSmsParser transacao = transacoes.get(posicao);

                    // The record is discarded by id, and the reload then rebuilds the list, so the
                    // row goes away if the current query no longer returns it.
                    ReceiptCache.getInstance(PendenciasAtividade.this).descartar(transacao.getId());

                    carregarPendencias();
                }
            }
        });

        builder.create().show();
    }

    /**
     * Saves the checked expenses only after the user confirms; choosing "no" writes nothing. Each
     * checked item gets pago 0 and sincronizado 0 before being saved, and unchecked items are not
     * touched. For example, with three rows and two checked, exactly two saves run. The reload
     * then rebuilds the list and hides the summary bar before the message shows.
     */
    public void efetivarDespesas(final List<DespesaSelecao> list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(getString(R.string.deseja_efetivar));
        builder.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                for (DespesaSelecao despesaSelecao : list) {
                    if (despesaSelecao.isChecked()) {
                        Despesa2 despesa = despesaSelecao.getDespesa();
                        despesa.setPago(0);
                        despesa.setSincronizado(0);
                        // An id of 0 goes to inserir and any other id to atualizar, so rows
                        // without a stored id are created here rather than updated.
                        if(despesa.getId() != 0) {
                            despesaDao.atualizar(despesa);
                        } else {
                            despesaDao.inserir(despesa);
                        }
                    }
                }
                carregarPendencias();
                showMessage(PendenciasAtividade.this, getString(R.string.registro_efetivados));
            }
        });
        builder.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });
        builder.show();
    }

    /**
     * Works like efetivarDespesas for incomes: each checked item gets situacao 0 and sincronizado
     * 0 and is saved through receitaDao, choosing inserir for id 0 and atualizar otherwise.
     */
    public void efetivarReceitas(final List<ReceitaSelecao> list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(getString(R.string.deseja_efetivar_receita));
        builder.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                for (ReceitaSelecao receitaSelecao : list) {
                    if (receitaSelecao.isChecked()) {
                        Receita receita = receitaSelecao.getReceita();
                        receita.setSituacao(0);
                        receita.setSincronizado(0);
                        if(receita.getId() != 0) {
                            receitaDao.atualizar(receita);
                        } else {
                            receitaDao.inserir(receita);
                        }
                    }
                }
                carregarPendencias();
                // By this point carregarPendencias has replaced receitas with the fresh query
                // result, so this tests the reloaded list rather than the one just saved.
                if(receitas.isEmpty()) {
                    resetarFlags();
                }
                showMessage(PendenciasAtividade.this, getString(R.string.registro_efetivados));
            }
        });
        builder.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });
        builder.show();
    }

    /**
     * Adds getValor of every checked row as a double. For example, checked rows of 10.50 and 4.25
     * give 14.75, shown after the session's currency symbol. The button reads efetivar for tipo 0
     * and the reminder-removal label otherwise, which here means tipo 3.
     */
    public void atualizarResumoDespesas(List<DespesaSelecao> list) {
        double total = 0;
        boolean selecionado = false;
        for (DespesaSelecao despesaSelecao : list) {
            if (despesaSelecao.isChecked()) {
                selecionado = true;
                total += despesaSelecao.getDespesa().getValor().doubleValue();
            }
        }
        // Visibility is compared before changing it. Further taps while rows stay checked, or stay
        // unchecked, then neither replay the slide animation nor toggle the bar.
        if (selecionado && layoutEfetivar.getVisibility() == View.GONE) {
            layoutEfetivar.setVisibility(View.VISIBLE);
            layoutEfetivar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up));
        } else if (!selecionado && layoutEfetivar.getVisibility() == View.VISIBLE) {
            layoutEfetivar.setVisibility(View.GONE);
            layoutEfetivar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_down));
        }

        valorEfetivar.setText(UserSession.getSimboloMoeda() + Formatador.formatarValor(total));
        if (tipo == 0){
            buttonEfetivar.setText(R.string.efetivar);
        } else {
            buttonEfetivar.setText(R.string.remover_lembrete);
        }
    }

    /**
     * Same summary for incomes. The button reads efetivar only for tipo 1 and the reminder-removal
     * label otherwise, which here means tipo 4.
     */
    public void atualizarResumoReceitas(List<ReceitaSelecao> list) {
        double total = 0;
        boolean selecionado = false;
        for (ReceitaSelecao receitaSelecao : list) {
            if (receitaSelecao.isChecked()) {
                selecionado = true;
                total += receitaSelecao.getReceita().getValor().doubleValue();
            }
        }
        if (selecionado && layoutEfetivar.getVisibility() == View.GONE) {
            layoutEfetivar.setVisibility(View.VISIBLE);
            layoutEfetivar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up));
        } else if (!selecionado && layoutEfetivar.getVisibility() == View.VISIBLE) {
            layoutEfetivar.setVisibility(View.GONE);
            layoutEfetivar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_down));
        }

        valorEfetivar.setText(UserSession.getSimboloMoeda() + Formatador.formatarValor(total));
        if (tipo == 1){
            buttonEfetivar.setText(R.string.efetivar);
        } else {
            buttonEfetivar.setText(R.string.remover_lembrete);
        }
    }

    /**
     * Colors the bar with the 700 shade and the header with the 500 shade: red for tipo 0 and 3,
     * green for 1 and 4, blue for 2 and any other value. The status bar takes the bar's color only
     * when deveAlterarStatusBar allows it.
     */
    public void atualizarCores() {
        if (tipo == 0 || tipo == 3) {
            layoutEfetivar.setBackgroundColor(ContextCompat.getColor(this, R.color.vermelho700));
            layoutHeader.setBackgroundColor(ContextCompat.getColor(this, R.color.vermelho500));

            if (deveAlterarStatusBar()) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.vermelho700));
            }
        } else if (tipo == 1 || tipo == 4) {
            layoutEfetivar.setBackgroundColor(ContextCompat.getColor(this, R.color.verde700));
            layoutHeader.setBackgroundColor(ContextCompat.getColor(this, R.color.verde500));

            if (deveAlterarStatusBar()) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.verde700));
            }
        } else {
            layoutEfetivar.setBackgroundColor(ContextCompat.getColor(this, R.color.azul700));
            layoutHeader.setBackgroundColor(ContextCompat.getColor(this, R.color.azul500));

            if (deveAlterarStatusBar()) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.azul700));
            }
        }
    }

    /**
     * Clears the reminder on each checked expense without asking. Stored rows are updated and then
     * have their alarm canceled. A row with id 0 is inserted with the reminder already cleared,
     * and no alarm is touched for it. The reload then drops rows the reminder query no longer
     * returns.
     */
    public void removerLembreteDespesas(final List<DespesaSelecao> list) {
        for (DespesaSelecao despesaSelecao : list) {
            if (despesaSelecao.isChecked()) {
                Despesa2 despesa = despesaSelecao.getDespesa();
                despesa.setLembrete(0L);
                if(despesa.getId() != 0) {
                    despesaDao.atualizar(despesa);


                    try {
                        // A PendingIntent is matched by action and request code while extras are
                        // ignored, so cancel removes an alarm scheduled with this action and the
                        // same code.
                        Intent lembrete = new Intent("NotificacaoTransacaoLembrete");
                        lembrete.putExtra("id", despesa.getId());
                        lembrete.putExtra("tipo", NotificacaoTransacaoLembrete.TIPO_DESPESA);

                        // Alarm request codes are prefixed with 1 for expenses
                        String idAlarme = "1" + despesa.getId();
                        // For example, id 42 becomes "142" and request code 142. An id long enough
                        // that the prefixed string passes the int range makes parseInt throw; the
                        // catch logs it after the update has already been saved.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, Integer.parseInt(idAlarme), lembrete, PendingIntent.FLAG_UPDATE_CURRENT);

                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        alarmManager.cancel(pendingIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    despesaDao.inserir(despesa);
                }
            }
        }
        carregarPendencias();
    }

    /**
     * Income counterpart of removerLembreteDespesas, using TIPO_RECEITA and the prefix 2, so id 42
     * gives code 242. For non-negative ids the first digit differs, so an expense and an income
     * never share a code.
     */
    public void removerLembreteReceitas(final List<ReceitaSelecao> list) {
        for (ReceitaSelecao receitaSelecao : list) {
            if (receitaSelecao.isChecked()) {
                Receita receita = receitaSelecao.getReceita();
                receita.setLembrete(0L);
                if(receita.getId() != 0) {
                    receitaDao.atualizar(receita);

                    try {
                        Intent lembrete = new Intent("NotificacaoTransacaoLembrete");
                        lembrete.putExtra("id", receita.getId());
                        lembrete.putExtra("tipo", NotificacaoTransacaoLembrete.TIPO_RECEITA);

                        // Alarm request codes are prefixed with 2 for incomes
                        String idAlarme = "2" + receita.getId();
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, Integer.parseInt(idAlarme), lembrete, PendingIntent.FLAG_UPDATE_CURRENT);

                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        alarmManager.cancel(pendingIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    receitaDao.inserir(receita);
                }
            }
        }
        carregarPendencias();
    }

    /**
     * Fills the list for the current tipo and periodo by querying one month at a time and joining
     * the results, newest month first. It then sets a new adapter, shows or hides the empty view
     * and hides the summary bar. Periods above 0 always count back from today, whatever mes and
     * ano hold. Each addAll needs the list returned by the first query to be mutable.
     */
    private void carregarPendencias() {
        if (tipo == 0) {
            switch (periodo) {
                case 0:
                    // The extras count as absent only when both are 0. If either one was given,
                    // both are used as they stand.
                    if (mes == 0 && ano == 0) {
                        Calendar data = Calendar.getInstance();
                        mesAtual = data.get(Calendar.MONTH);
                        anoAtual = data.get(Calendar.YEAR);
                    } else {
                        mesAtual = mes;
                        anoAtual = ano;
                    }

                    despesas = despesaDao.listarNaoPagas(mesAtual, anoAtual);
                    break;
                case 1:
                    // Calendar handles the year boundary. In January (month 0), adding -1 gives
                    // month 11 of the previous year, so both values are read back after the add.
                    Calendar dataAcumulados = Calendar.getInstance();
                    dataAcumulados.add(Calendar.MONTH, -1);

                    mesAtual = dataAcumulados.get(Calendar.MONTH);
                    anoAtual = dataAcumulados.get(Calendar.YEAR);

                    despesas = despesaDao.listarNaoPagas(mesAtual, anoAtual);
                    break;
                // The current month and the two before it make three queries. For example, in
                // February this covers February, January and December of the previous year.
                case 2:
                    Calendar dataAcumuladosDois = Calendar.getInstance();

                    mesAtual = dataAcumuladosDois.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosDois.get(Calendar.YEAR);
                    despesas = despesaDao.listarNaoPagas(mesAtual, anoAtual);

                    dataAcumuladosDois.add(Calendar.MONTH, -1);

                    mesAtual = dataAcumuladosDois.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosDois.get(Calendar.YEAR);
                    despesas.addAll(despesaDao.listarNaoPagas(mesAtual, anoAtual));

                    dataAcumuladosDois.add(Calendar.MONTH, -1);

                    mesAtual = dataAcumuladosDois.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosDois.get(Calendar.YEAR);
                    despesas.addAll(despesaDao.listarNaoPagas(mesAtual, anoAtual));
                    break;
                // The current month plus five earlier ones make six queries, each appended after
                // the last.
                case 3:
                    Calendar dataAcumuladosTres = Calendar.getInstance();
                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);
                    despesas = despesaDao.listarNaoPagas(mesAtual, anoAtual);

                    dataAcumuladosTres.add(Calendar.MONTH, -1);
                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);
                    despesas.addAll(despesaDao.listarNaoPagas(mesAtual, anoAtual));

                    dataAcumuladosTres.add(Calendar.MONTH, -1);
                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);
                    despesas.addAll(despesaDao.listarNaoPagas(mesAtual, anoAtual));

                    dataAcumuladosTres.add(Calendar.MONTH, -1);
                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);
                    despesas.addAll(despesaDao.listarNaoPagas(mesAtual, anoAtual));

                    dataAcumuladosTres.add(Calendar.MONTH, -1);
                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);
                    despesas.addAll(despesaDao.listarNaoPagas(mesAtual, anoAtual));

                    dataAcumuladosTres.add(Calendar.MONTH, -1);
                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);
                    despesas.addAll(despesaDao.listarNaoPagas(mesAtual, anoAtual));
                    break;
                // One query for the current month plus 36 loop passes gives 37 months.
                case 4:
                    Calendar dataAcumuladosTodos = Calendar.getInstance();
                    mesAtual = dataAcumuladosTodos.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTodos.get(Calendar.YEAR);
                    despesas = despesaDao.listarNaoPagas(mesAtual, anoAtual);

                    for (int i = 0; i < 36; i++) {
                        dataAcumuladosTodos.add(Calendar.MONTH, -1);
                        mesAtual = dataAcumuladosTodos.get(Calendar.MONTH);
                        anoAtual = dataAcumuladosTodos.get(Calendar.YEAR);
                        despesas.addAll(despesaDao.listarNaoPagas(mesAtual, anoAtual));
                    }
                    break;
            }

            // The adapter wraps the same list the row handler indexes, so a tap position refers to
            // the right item.
            adapterDespesas = new DespesaPendenciaAdapter(this, despesas);
            mListView.setAdapter(adapterDespesas);
        } else if (tipo == 1) {
            switch (periodo) {
                case 0:
                    if (mes == 0 && ano == 0) {
                        Calendar data = Calendar.getInstance();
                        mesAtual = data.get(Calendar.MONTH);
                        anoAtual = data.get(Calendar.YEAR);
                    } else {
                        mesAtual = mes;
                        anoAtual = ano;
                    }

                    receitas = receitaDao.listarNaoRecebidas(mesAtual, anoAtual);
                    break;
                case 1:
                    Calendar dataAcumulados = Calendar.getInstance();
                    dataAcumulados.add(Calendar.MONTH, -1);

                    mesAtual = dataAcumulados.get(Calendar.MONTH);
                    anoAtual = dataAcumulados.get(Calendar.YEAR);

                    receitas = receitaDao.listarNaoRecebidas(mesAtual, anoAtual);
                    break;
                case 2:
                    Calendar dataAcumuladosDois = Calendar.getInstance();

                    mesAtual = dataAcumuladosDois.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosDois.get(Calendar.YEAR);
                    receitas = receitaDao.listarNaoRecebidas(mesAtual, anoAtual);

                    dataAcumuladosDois.add(Calendar.MONTH, -1);

                    mesAtual = dataAcumuladosDois.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosDois.get(Calendar.YEAR);
                    receitas.addAll(receitaDao.listarNaoRecebidas(mesAtual, anoAtual));

                    dataAcumuladosDois.add(Calendar.MONTH, -1);

                    mesAtual = dataAcumuladosDois.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosDois.get(Calendar.YEAR);
                    receitas.addAll(receitaDao.listarNaoRecebidas(mesAtual, anoAtual));
                    break;
                case 3:
                    Calendar dataAcumuladosTres = Calendar.getInstance();
                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);
                    receitas = receitaDao.listarNaoRecebidas(mesAtual, anoAtual);

                    dataAcumuladosTres.add(Calendar.MONTH, -1);
                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);
                    receitas.addAll(receitaDao.listarNaoRecebidas(mesAtual, anoAtual));

                    dataAcumuladosTres.add(Calendar.MONTH, -1);
                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);
                    receitas.addAll(receitaDao.listarNaoRecebidas(mesAtual, anoAtual));

                    dataAcumuladosTres.add(Calendar.MONTH, -1);
                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);
                    receitas.addAll(receitaDao.listarNaoRecebidas(mesAtual, anoAtual));

                    dataAcumuladosTres.add(Calendar.MONTH, -1);
                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);
                    receitas.addAll(receitaDao.listarNaoRecebidas(mesAtual, anoAtual));

                    dataAcumuladosTres.add(Calendar.MONTH, -1);
                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);
                    receitas.addAll(receitaDao.listarNaoRecebidas(mesAtual, anoAtual));
                    break;
                case 4:
                    Calendar dataAcumuladosTodos = Calendar.getInstance();
                    mesAtual = dataAcumuladosTodos.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTodos.get(Calendar.YEAR);
                    receitas = receitaDao.listarNaoRecebidas(mesAtual, anoAtual);

                    for (int i = 0; i < 36; i++) {
                        dataAcumuladosTodos.add(Calendar.MONTH, -1);
                        mesAtual = dataAcumuladosTodos.get(Calendar.MONTH);
                        anoAtual = dataAcumuladosTodos.get(Calendar.YEAR);
                        receitas.addAll(receitaDao.listarNaoRecebidas(mesAtual, anoAtual));
                    }
                    break;
            }

            adapterReceitas = new ReceitaPendenciaAdapter(this, receitas);
            mListView.setAdapter(adapterReceitas);
        } else if (tipo == 2) {
            switch (periodo) {
                case 0:
                    if (mes == 0 && ano == 0) {
                        Calendar data = Calendar.getInstance();
                        mesAtual = data.get(Calendar.MONTH);
                        anoAtual = data.get(Calendar.YEAR);
                    } else {
                        mesAtual = mes;
                        anoAtual = ano;
                    }

                    if(mostrarTodas) {
                        transacoes = transacaoDao.listarTodas(mesAtual, anoAtual);
                    }else {
                        transacoes = transacaoDao.listarPendentes(mesAtual, anoAtual);
                    }
                    break;
                case 1:
                    Calendar dataAcumulados = Calendar.getInstance();
                    dataAcumulados.add(Calendar.MONTH, -1);

                    mesAtual = dataAcumulados.get(Calendar.MONTH);
                    anoAtual = dataAcumulados.get(Calendar.YEAR);

                    if(mostrarTodas) {
                        transacoes = transacaoDao.listarTodas(mesAtual, anoAtual);
                    }else {
                        transacoes = transacaoDao.listarPendentes(mesAtual, anoAtual);
                    }
                    break;
                case 2:
                    Calendar dataAcumuladosDois = Calendar.getInstance();

                    mesAtual = dataAcumuladosDois.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosDois.get(Calendar.YEAR);

                    if(mostrarTodas) {
                        transacoes = transacaoDao.listarTodas(mesAtual, anoAtual);
                    }else {
                        transacoes = transacaoDao.listarPendentes(mesAtual, anoAtual);
                    }

                    // Two passes after the current month give three months in all, matching
                    // periodo 2 in the other branches.
                    for (int i = 0; i < 2; i++) {
                        dataAcumuladosDois.add(Calendar.MONTH, -1);

                        mesAtual = dataAcumuladosDois.get(Calendar.MONTH);
                        anoAtual = dataAcumuladosDois.get(Calendar.YEAR);

                        if(mostrarTodas) {
                            transacoes.addAll(transacaoDao.listarTodas(mesAtual, anoAtual));
                        }else {
                            transacoes.addAll(transacaoDao.listarPendentes(mesAtual, anoAtual));
                        }
                    }
                    break;
                case 3:
                    Calendar dataAcumuladosTres = Calendar.getInstance();

                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);

                    if(mostrarTodas) {
                        transacoes = transacaoDao.listarTodas(mesAtual, anoAtual);
                    }else {
                        transacoes = transacaoDao.listarPendentes(mesAtual, anoAtual);
                    }

                    // Five passes give six months, matching periodo 3 in the other branches.
                    for (int i = 0; i < 5; i++) {
                        dataAcumuladosTres.add(Calendar.MONTH, -1);

                        mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                        anoAtual = dataAcumuladosTres.get(Calendar.YEAR);

                        if(mostrarTodas) {
                            transacoes.addAll(transacaoDao.listarTodas(mesAtual, anoAtual));
                        }else {
                            transacoes.addAll(transacaoDao.listarPendentes(mesAtual, anoAtual));
                        }
                    }
                    break;
                case 4:
                    Calendar dataAcumuladosTodos = Calendar.getInstance();
                    mesAtual = dataAcumuladosTodos.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTodos.get(Calendar.YEAR);

                    if(mostrarTodas) {
                        transacoes = transacaoDao.listarTodas(mesAtual, anoAtual);
                    }else {
                        transacoes = transacaoDao.listarPendentes(mesAtual, anoAtual);
                    }

                    // Thirty-six passes give thirty-seven months, matching periodo 4 in the other
                    // branches.
                    for (int i = 0; i < 36; i++) {
                        dataAcumuladosTodos.add(Calendar.MONTH, -1);

                        mesAtual = dataAcumuladosTodos.get(Calendar.MONTH);
                        anoAtual = dataAcumuladosTodos.get(Calendar.YEAR);

                        if(mostrarTodas) {
                            transacoes.addAll(transacaoDao.listarTodas(mesAtual, anoAtual));
                        }else {
                            transacoes.addAll(transacaoDao.listarPendentes(mesAtual, anoAtual));
                        }
                    }
                    break;
            }

            adapterTransacoes = new TransacaoPendenciaAdapter(this, R.layout.transacao_item, transacoes);
            mListView.setAdapter(adapterTransacoes);
        } else if (tipo == 3){
            switch (periodo) {
                case 0:
                    if (mes == 0 && ano == 0) {
                        Calendar data = Calendar.getInstance();
                        mesAtual = data.get(Calendar.MONTH);
                        anoAtual = data.get(Calendar.YEAR);
                    } else {
                        mesAtual = mes;
                        anoAtual = ano;
                    }

                    despesasPendentes = despesaDao.listarComLembrete(mesAtual, anoAtual);
                    break;
                case 1:
                    Calendar dataAcumulados = Calendar.getInstance();
                    dataAcumulados.add(Calendar.MONTH, -1);

                    mesAtual = dataAcumulados.get(Calendar.MONTH);
                    anoAtual = dataAcumulados.get(Calendar.YEAR);

                    despesasPendentes = despesaDao.listarComLembrete(mesAtual, anoAtual);
                    break;
                case 2:
                    Calendar dataAcumuladosDois = Calendar.getInstance();

                    mesAtual = dataAcumuladosDois.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosDois.get(Calendar.YEAR);
                    despesasPendentes = despesaDao.listarComLembrete(mesAtual, anoAtual);

                    dataAcumuladosDois.add(Calendar.MONTH, -1);

                    mesAtual = dataAcumuladosDois.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosDois.get(Calendar.YEAR);
                    despesasPendentes.addAll(despesaDao.listarComLembrete(mesAtual, anoAtual));

                    dataAcumuladosDois.add(Calendar.MONTH, -1);

                    mesAtual = dataAcumuladosDois.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosDois.get(Calendar.YEAR);
                    despesasPendentes.addAll(despesaDao.listarComLembrete(mesAtual, anoAtual));
                    break;
                case 3:
                    Calendar dataAcumuladosTres = Calendar.getInstance();
                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);
                    despesasPendentes = despesaDao.listarComLembrete(mesAtual, anoAtual);

                    dataAcumuladosTres.add(Calendar.MONTH, -1);
                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);
                    despesasPendentes.addAll(despesaDao.listarComLembrete(mesAtual, anoAtual));

                    dataAcumuladosTres.add(Calendar.MONTH, -1);
                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);
                    despesasPendentes.addAll(despesaDao.listarComLembrete(mesAtual, anoAtual));

                    dataAcumuladosTres.add(Calendar.MONTH, -1);
                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);
                    despesasPendentes.addAll(despesaDao.listarComLembrete(mesAtual, anoAtual));

                    dataAcumuladosTres.add(Calendar.MONTH, -1);
                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);
                    despesasPendentes.addAll(despesaDao.listarComLembrete(mesAtual, anoAtual));

                    dataAcumuladosTres.add(Calendar.MONTH, -1);
                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);
                    despesasPendentes.addAll(despesaDao.listarComLembrete(mesAtual, anoAtual));
                    break;
                case 4:
                    Calendar dataAcumuladosTodos = Calendar.getInstance();
                    mesAtual = dataAcumuladosTodos.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTodos.get(Calendar.YEAR);
                    despesasPendentes = despesaDao.listarComLembrete(mesAtual, anoAtual);

                    for (int i = 0; i < 36; i++) {
                        dataAcumuladosTodos.add(Calendar.MONTH, -1);
                        mesAtual = dataAcumuladosTodos.get(Calendar.MONTH);
                        anoAtual = dataAcumuladosTodos.get(Calendar.YEAR);
                        despesasPendentes.addAll(despesaDao.listarComLembrete(mesAtual, anoAtual));
                    }
                    break;
            }

            adapterDespesas = new DespesaPendenciaAdapter(this, despesasPendentes, true);
            mListView.setAdapter(adapterDespesas);
        } else if (tipo == 4){
            switch (periodo) {
                case 0:
                    if (mes == 0 && ano == 0) {
                        Calendar data = Calendar.getInstance();
                        mesAtual = data.get(Calendar.MONTH);
                        anoAtual = data.get(Calendar.YEAR);
                    } else {
                        mesAtual = mes;
                        anoAtual = ano;
                    }

                    receitasPendentes = receitaDao.listarComLembrete(mesAtual, anoAtual);
                    break;
                case 1:
                    Calendar dataAcumulados = Calendar.getInstance();
                    dataAcumulados.add(Calendar.MONTH, -1);

                    mesAtual = dataAcumulados.get(Calendar.MONTH);
                    anoAtual = dataAcumulados.get(Calendar.YEAR);

                    receitasPendentes = receitaDao.listarComLembrete(mesAtual, anoAtual);
                    break;
                case 2:
                    Calendar dataAcumuladosDois = Calendar.getInstance();

                    mesAtual = dataAcumuladosDois.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosDois.get(Calendar.YEAR);
                    receitasPendentes = receitaDao.listarComLembrete(mesAtual, anoAtual);

                    dataAcumuladosDois.add(Calendar.MONTH, -1);

                    mesAtual = dataAcumuladosDois.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosDois.get(Calendar.YEAR);
                    receitasPendentes.addAll(receitaDao.listarComLembrete(mesAtual, anoAtual));

                    dataAcumuladosDois.add(Calendar.MONTH, -1);

                    mesAtual = dataAcumuladosDois.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosDois.get(Calendar.YEAR);
                    receitasPendentes.addAll(receitaDao.listarComLembrete(mesAtual, anoAtual));
                    break;
                case 3:
                    Calendar dataAcumuladosTres = Calendar.getInstance();
                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);
                    receitasPendentes = receitaDao.listarComLembrete(mesAtual, anoAtual);

                    dataAcumuladosTres.add(Calendar.MONTH, -1);
                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);
                    receitasPendentes.addAll(receitaDao.listarComLembrete(mesAtual, anoAtual));

                    dataAcumuladosTres.add(Calendar.MONTH, -1);
                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);
                    receitasPendentes.addAll(receitaDao.listarComLembrete(mesAtual, anoAtual));

                    dataAcumuladosTres.add(Calendar.MONTH, -1);
                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);
                    receitasPendentes.addAll(receitaDao.listarComLembrete(mesAtual, anoAtual));

                    dataAcumuladosTres.add(Calendar.MONTH, -1);
                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);
                    receitasPendentes.addAll(receitaDao.listarComLembrete(mesAtual, anoAtual));

                    dataAcumuladosTres.add(Calendar.MONTH, -1);
                    mesAtual = dataAcumuladosTres.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTres.get(Calendar.YEAR);
                    receitasPendentes.addAll(receitaDao.listarComLembrete(mesAtual, anoAtual));
                    break;
                case 4:
                    Calendar dataAcumuladosTodos = Calendar.getInstance();
                    mesAtual = dataAcumuladosTodos.get(Calendar.MONTH);
                    anoAtual = dataAcumuladosTodos.get(Calendar.YEAR);
                    receitasPendentes = receitaDao.listarComLembrete(mesAtual, anoAtual);

                    for (int i = 0; i < 36; i++) {
                        dataAcumuladosTodos.add(Calendar.MONTH, -1);
                        mesAtual = dataAcumuladosTodos.get(Calendar.MONTH);
                        anoAtual = dataAcumuladosTodos.get(Calendar.YEAR);
                        receitasPendentes.addAll(receitaDao.listarComLembrete(mesAtual, anoAtual));
                    }
                    break;
            }

            adapterReceitas = new ReceitaPendenciaAdapter(this, receitasPendentes, true);
            mListView.setAdapter(adapterReceitas);
        }

        // The check reads whatever adapter is set now, so it reflects the list just loaded for
        // every tipo from 0 to 4.
        if (mListView.getAdapter().getCount() == 0) {
            findViewById(R.id.sem_dados).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.sem_dados).setVisibility(View.GONE);
        }

        // Every load replaces the list, so the bar is hidden until the next tap recomputes a
        // total. The save and reminder handlers rely on this reload to close the bar.
        layoutEfetivar.setVisibility(View.GONE);

    }

    /**
     * Sets the title and home button, then creates the four repositories through their getInstance
     * calls. It must run before carregarPendencias, which uses them. liberado comes from a stored
     * boolean under "liberado", false when absent.
     */
    @Override
    public void initData() {
        super.initData();
        getSupportActionBar().setTitle(getString(R.string.menu_pendencia));
        getSupportActionBar().setHomeButtonEnabled(true);

        contaDao = AccountCache.getInstance(this);
        receitaDao = ExpenseCache.getInstance(this);
        despesaDao = DespesaRepositoryFactory.getInstance(this);
        transacaoDao = ReceiptCache.getInstance(this);
        liberado = tipoDespesaDao.getBoolean("liberado", false);
        bloqueado = false;
    }

    /**
     * The order matters: views are injected before anything touches them, and repositories exist
     * before the listeners can fire. carregarArgumentos sets tipo and periodo before
     * atualizarCores reads tipo. The first list load happens in onResume, which runs after
     * onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.inject(this);

        SessionTracker.iniciar(this);

        initData();

        configurarListeners();

        carregarArgumentos();

        atualizarCores();
    }

    /**
     * Keeps the first menu item as menuFiltro so the tipo picker and filter toggle can change it
     * later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pendentes, menu);
        menuFiltro = menu.getItem(0);

        return true;
    }

    /**
     * Home closes the screen. menu_todas flips mostrarTodas, swaps the icon between history and
     * refresh, and reloads. Every selection is still passed on to the superclass, whose result is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_todas:
                if(mostrarTodas) {
                    mostrarTodas = false;
                    menuFiltro.setIcon(R.drawable.ic_history_white_24dp);
                }else {
                    mostrarTodas = true;
                    menuFiltro.setIcon(R.drawable.ic_refresh_white_24dp);
                }
                carregarPendencias();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.administrar_pendencias;
    }

    /**
     * Reloading on every resume makes the list reflect changes saved on screens opened from the
     * SMS options.
     */
    @Override
    protected void onResume() {
        super.onResume();
        carregarPendencias();
    }
}
