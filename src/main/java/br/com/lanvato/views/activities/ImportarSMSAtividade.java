/*
 * Lists bank expense notifications read from the SMS inbox and lets the user save the checked ones
 * as expenses. onCreate fills despesasSms once through carregarSmsBancarios. atualizarLista then
 * wraps each entry, or only those inside the chosen date range, in a DespesaSelecao that the
 * adapter shows with a checkbox. Saving goes through showSaveDialog, which collects a category, an
 * account and a checkbox choice and hands them to ImportTask. Its background step writes the
 * checked expenses through the DAO and drops them from despesasSms, after which the list is
 * rebuilt. With exactly one item checked, mostrarOpcoesDespesa first offers the card-expense
 * screen instead.
 */
package br.com.lanvato.views.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.a.AdapterDespesas;
import br.com.lanvato.c.DespesaDao;
import br.com.lanvato.c.a.AccountCache;
import br.com.lanvato.c.a.CategoryRepositoryFactory;
import br.com.lanvato.c.a.DespesaRepositoryFactory;
import br.com.lanvato.c.a.InvestmentCache;
import br.com.lanvato.d.Account;
import br.com.lanvato.d.Despesa2;
import br.com.lanvato.d.DespesaSelecao;
import br.com.lanvato.d.ExpenseType;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.DialogUtils;
import br.com.lanvato.utils.SessionTracker;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Implements OnDateSetListener so the range picker opened from the filter menu reports back to
 * onDateSet.
 */
public class ImportarSMSAtividade extends LegacyBaseActivity implements DatePickerDialog.OnDateSetListener {


    /**
     * Both values come from the launching intent's extras and keep their defaults when the intent
     * carries none.
     */
    String filePath;
    int tipo;

    /**
     * Bound by ButterKnife.inject in onCreate, which also adds the padding footer to this list.
     */
    @InjectView(R.id.despesas) ListView despesas;


    @InjectView(R.id.layoutDespesas) RelativeLayout layoutDespesas;


    @InjectView(R.id.layoutSalvar) RelativeLayout layoutSalvar;

    @InjectView(R.id.buttonSalvar) TextView buttonSalvar;


    AdapterDespesas adapter;

    /**
     * Every parsed SMS expense, sorted once at load; only carregarSmsBancarios adds to it, and
     * saving removes entries.
     */
    List<Despesa2> despesasSms;
    /**
     * The rows currently shown, each wrapping an object from despesasSms by reference;
     * atualizarLista replaces it with fresh wrappers on every call.
     */
    List<DespesaSelecao> itensImportacao;

    /**
     * When true, dataInicio and dataFim hold the range and atualizarLista shows only entries
     * strictly between them; clearing the filter sets both back to null.
     */
    boolean filtroAtivo;
    Calendar dataInicio;
    Calendar dataFim;
    /**
     * Kept so the filter icon can be swapped between its idle state and its clear-the-range state.
     */
    MenuItem menuFiltrar;


    @Override
    protected int getLayoutId() {
        return R.layout.importar_sms_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Injection has to come before any use of the view fields below, because they stay null
        // until then.
        ButterKnife.inject(this);

        SessionTracker.registrar(this);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            filePath = extras.getString("arquivo");
            tipo = extras.getInt("tipo");
        }

        // Created before loading because carregarSmsBancarios appends to it.
        despesasSms = new ArrayList<Despesa2>();


        carregarSmsBancarios();

        // Needs despesasSms filled first; builds the first set of rows and the adapter.
        atualizarLista();

        buttonSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Counts the checked rows in the adapter. Zero or several checked rows go straight
                // to the bulk save dialog, and ImportTask reports when nothing was checked.
                if (adapter.getQuantidadeSelecionados() == 1) {
                    // only one item is selected: show the options for that expense
                    for (DespesaSelecao despesaSelecao : itensImportacao) {
                        if (despesaSelecao.isChecked()) {
                            mostrarOpcoesDespesa(despesaSelecao.getDespesa());

                            break;
                        }

                    }

                } else {
                    showSaveDialog(1);
                }

            }
        });

        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.padding_footer, despesas, false);

        // Adds a padding view below the last row of the list.
        despesas.addFooterView(v);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.importar_sms, menu);

        // Assumes the filter item is the first entry of the importar_sms menu.
        menuFiltrar = menu.getItem(0);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.filtrar:
                // Acts as a toggle. A tap while filtering clears the range and restores the full
                // list; otherwise it opens the range picker seeded with today.
                if(filtroAtivo == true) {
                    filtroAtivo = false;
                    dataInicio = null;
                    dataFim = null;

                    menuFiltrar.setIcon(R.drawable.ic_filter_list_white_24dp);

                    atualizarLista();
                }
                else {
                    Calendar calendar = Calendar.getInstance();
                    // The picker's initial date uses Calendar's zero-based month.
                    DatePickerDialog dpd = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                    dpd.show(getFragmentManager(), "Datepickerdialog");
                }
                break;

            case android.R.id.home:
                finish();

                break;
        }
        // Reached after either case, so the superclass still sees every item.
        return super.onOptionsItemSelected(item);
    }


    /**
     * A tipoItem of 1 builds the dialog for expenses, with categories from
     * CategoryRepositoryFactory; any other value uses InvestmentCache and the income wording. Both
     * callers here pass 1.
     */
    private void showSaveDialog(final int tipoItem) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();

        if (tipoItem == 1) {
            alert.setTitle(R.string.despesas_selecionadas);

        } else {
            alert.setTitle(R.string.receitas_selecionadas);

        }

        final View despesaDetalhe = inflater.inflate(R.layout.importar_cadastrar_detalhe, null);

        final Spinner spinnerCategoria = (Spinner) despesaDetalhe.findViewById(R.id.categoria);

        if (tipoItem == 1) {
            List categorias = CategoryRepositoryFactory.getInstance(this).listarParaSpinner();

            ArrayAdapter dataAdapterTipo = new ArrayAdapter(this, android.R.layout.simple_spinner_item, categorias);
            dataAdapterTipo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinnerCategoria.setAdapter(dataAdapterTipo);

        } else {
            List categorias = InvestmentCache.getInstance(this).listarParaSpinner();

            ArrayAdapter dataAdapterTipo = new ArrayAdapter(this, android.R.layout.simple_spinner_item, categorias);
            dataAdapterTipo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinnerCategoria.setAdapter(dataAdapterTipo);
        }

        final Spinner spinnerConta = (Spinner) despesaDetalhe.findViewById(R.id.conta);

        List contas = AccountCache.getInstance(this).listarParaSpinner();

        ArrayAdapter dataAdapterConta = new ArrayAdapter(this, android.R.layout.simple_spinner_item, contas);
        dataAdapterConta.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerConta.setAdapter(dataAdapterConta);

        final CheckBox checkRetirar = (CheckBox) despesaDetalhe.findViewById(R.id.retirar);

        if (tipoItem == 1) {
            checkRetirar.setText(getString(R.string.retirar_da_conta));

        } else {
            checkRetirar.setText(getString(R.string.creditar_da_conta));

        }


        alert.setView(despesaDetalhe).setPositiveButton(R.string.salvar_e_continuar, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {


                // Spinner positions are passed on rather than the selected objects.
                // salvarSelecionadas resolves them against listar(), so the spinner lists and
                // listar() must keep the same order.
                ImportTask salvar = new ImportTask(ImportarSMSAtividade.this, tipoItem, spinnerCategoria.getSelectedItemPosition(), spinnerConta.getSelectedItemPosition(), checkRetirar.isChecked());
                salvar.execute();
            }

        }).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {

            // Cancel only closes the dialog; nothing is saved.
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        alert.create().show();
    }

    /**
     * Runs salvarSelecionadas off the UI thread behind a modal progress dialog, then reports the
     * outcome and refreshes the list on the UI thread. The String result is always null, and
     * importou carries the outcome from the worker step to onPostExecute.
     */
    private class ImportTask extends AsyncTask<String, String, String> {
        private ProgressDialog progresso;
        boolean importou;
        Context contexto;
        /**
         * Chooses the expense or income wording for the nothing-selected message.
         */
        int tipo;
        int posicaoCategoria;
        int posicaoConta;
        boolean debitar;

        public ImportTask(Context contexto, int tipo, int posicaoCategoria, int posicaoConta, boolean debitar) {
            this.contexto = contexto;
            this.tipo = tipo;
            this.posicaoCategoria = posicaoCategoria;
            this.posicaoConta = posicaoConta;
            this.debitar = debitar;
        }

        protected String importar(String... args) {

            // Runs on the worker thread and removes entries from despesasSms there. The UI thread
            // reads that list again only in the refresh inside finalizarImportacao.
            importou = salvarSelecionadas(posicaoCategoria, posicaoConta, debitar);

            return null;
        }

        protected void finalizarImportacao(String file_url) {
            try {
                // Wrapped so that a dialog that cannot be dismissed does not stop the result
                // message and the refresh.
                progresso.dismiss();
                progresso = null;
            } catch (Exception e) {
            }

            // False means no row was checked, since every checked row sets it to true.
            if (importou) {
                showMessage(ImportarSMSAtividade.this, getString(R.string.operacao_sucesso), com.devspark.appmsg.AppMsg.STYLE_INFO);
                // Rebuilds the rows from despesasSms, which no longer holds the saved entries, so
                // they disappear from the screen.
                atualizarLista();

            } else {

                if (tipo == 1) {
                    showMessage(ImportarSMSAtividade.this, getString(R.string.nenhuma_despesa_selecionada), com.devspark.appmsg.AppMsg.STYLE_ALERT);

                } else {
                    showMessage(ImportarSMSAtividade.this, getString(R.string.nenhuma_receita_selecionada), com.devspark.appmsg.AppMsg.STYLE_ALERT);

                }
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progresso = new ProgressDialog(contexto);
            progresso.setMessage(contexto.getString(R.string.processando));
            progresso.setIndeterminate(false);
            // Not cancelable, so no second save starts on the same selection before this one ends.
            progresso.setCancelable(false);
            progresso.show();
        }

        @Override
        protected String doInBackground(String... args) {

            return importar(args);
        }

        @Override
        protected void onPostExecute(String file_url) {
            finalizarImportacao(file_url);
        }

    }


    /**
     * Saves each checked row with the chosen account id and category and returns whether at least
     * one was saved; with nothing checked it saves nothing and returns false. Example: three rows
     * shown with the second and third checked gives two salvar calls, two removals from
     * despesasSms and a result of true.
     */
    private boolean salvarSelecionadas(int posicaoCategoria, int posicaoConta, boolean debitar) {

        boolean isSavedDespesas = false;
        DespesaDao dao = DespesaRepositoryFactory.getInstance(this);

        // Both lookups run before the loop and index listar() with the spinner positions received
        // from the dialog.
        Account conta = (Account) AccountCache.getInstance(this).listar().get(posicaoConta);

        ExpenseType categoria = (ExpenseType) CategoryRepositoryFactory.getInstance(this).listar().get(posicaoCategoria);

        for (DespesaSelecao desSmsSelecionada : itensImportacao) {
            if (desSmsSelecionada.isChecked()) {

                Despesa2 despesa = desSmsSelecionada.getDespesa();

                despesa.setIdCapital(conta.getId());

                despesa.setTipoDespesa(categoria);

                dao.salvar(despesa);

                // the shown list may be filtered, so look the saved expense up in the full list
                for (int i = 0; i < despesasSms.size(); i++) {
                    // The identity comparison finds the exact object wrapped by the row, so an
                    // entry with equal content elsewhere in the list is not removed.
                    if (despesasSms.get(i) == despesa) {
                        despesasSms.remove(i);
                        break;
                    }
                }
                isSavedDespesas = true;

            }
        }

        return isSavedDespesas;
    }


    /**
     * Always creates a new list of wrappers, but installs a new adapter only when something passes
     * the filter. When nothing does, the old adapter stays in place and the list layout is hidden.
     */
    private void atualizarLista() {
        itensImportacao = new ArrayList<DespesaSelecao>();

        for (Despesa2 despesaSms : despesasSms) {
            DespesaSelecao despesaSmsSelecionada = new DespesaSelecao();
            despesaSmsSelecionada.setDespesa(despesaSms);
            if (filtroAtivo == true) {
                // Both bounds are exclusive, so an expense stamped at exactly dataInicio's or
                // dataFim's millisecond is left out.
                if ((despesaSms.getDataDaDespesa().getTime() > dataInicio.getTimeInMillis())
                        && (despesaSms.getDataDaDespesa().getTime() < dataFim.getTimeInMillis())) {
                    itensImportacao.add(despesaSmsSelecionada);
                }
            } else {
                itensImportacao.add(despesaSmsSelecionada);
            }
        }
        if (itensImportacao.isEmpty() == false) {
            adapter = new AdapterDespesas(this, R.layout.importar_despesa_item, itensImportacao);
            despesas.setAdapter(adapter);

            layoutDespesas.setVisibility(View.VISIBLE);
        } else {
            layoutDespesas.setVisibility(View.GONE);
        }
    }

    /**
     * Offered when exactly one row is checked. Choice 0 opens the ordinary save dialog, which
     * saves that one checked row. Choice 1 opens DespesaCartaoAtividade with the SMS body and id,
     * but only while SessionTracker.liberado is set; otherwise it calls DialogUtils.mostrarDialogo
     * with 3.
     */
    public void mostrarOpcoesDespesa(final Despesa2 despesa) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setItems(R.array.credito_ou_debito, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The 'which' argument contains the index position
                // of the selected item

                if (which == 0) {
                    showSaveDialog(1);

                } else if (which == 1) {
                    if (SessionTracker.liberado) {

                        Intent despesaCard = new Intent(contexto, DespesaCartaoAtividade.class);

                        // The body and id come from carregarSmsBancarios, which copies them from
                        // the inbox row onto the expense.
                        despesaCard.putExtra("importarSms", despesa.getSmsBody());

                        despesaCard.putExtra("idSms", despesa.getSmsId());

                        despesaCard.putExtra("isImportar", true);

                        startActivity(despesaCard);

                    } else {
                        DialogUtils.mostrarDialogo(contexto, 3);
                    }
                }
            }
        });

        alert.create().show();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd) {

        // The start comes from inicioDoDia and the end from fimDoDia for the picked days;
        // atualizarLista then applies the range to the full list.
        dataInicio = DateUtils.inicioDoDia(dayStart, monthStart, yearStart);

        dataFim = DateUtils.fimDoDia(dayEnd, monthEnd, yearEnd);

        filtroAtivo = true;

        // The swapped icon marks that the next tap on the filter item clears the range instead of
        // opening the picker.
        menuFiltrar.setIcon(R.drawable.ic_refresh_white_24dp);

        atualizarLista();
    }

    /**
     * Runs one inbox query per keyword, each a case-insensitive substring match on the body, and
     * hands every matching body to that keyword's parser. Rows for which the parser returns null
     * are skipped. Accepted expenses keep the raw body and the row's _id for the card screen, and
     * all results are appended to despesasSms and sorted once at the end.
     */
    public void carregarSmsBancarios() {
        Uri uri = Uri.parse("content://sms/inbox");

        String[] reqCols = new String[]{"_id", "address", "body"};

        // The selection is a SQL LIKE on body, so the keyword may appear anywhere in the message.
        Cursor cursor = getContentResolver().query(uri, reqCols, "body like '%BB%' COLLATE NOCASE", null, null);

        while (cursor.moveToNext()) {
            Despesa2 despesaSms = Despesa2.processarRegistroBancoBrasil(cursor.getString(cursor.getColumnIndex("body")));

            if (despesaSms != null) {
                despesaSms.setSmsBody(cursor.getString(cursor.getColumnIndex("body")));

                despesaSms.setSmsId(cursor.getInt(cursor.getColumnIndex("_id")));

                despesasSms.add(despesaSms);
            }
        }
        // Each cursor is closed before the next query is opened.
        cursor.close();

        Cursor cursorItau = getContentResolver().query(uri, reqCols, "body like '%ITAUCARD%' COLLATE NOCASE", null, null);

        while (cursorItau.moveToNext()) {
            Despesa2 despesaSms = Despesa2.processarRegistroBancoPerson(cursorItau.getString(cursorItau.getColumnIndex("body")));

            if (despesaSms != null) {
                despesaSms.setSmsBody(cursorItau.getString(cursorItau.getColumnIndex("body")));

                despesaSms.setSmsId(cursorItau.getInt(cursorItau.getColumnIndex("_id")));

                despesasSms.add(despesaSms);
            }
        }
        cursorItau.close();

        Cursor cursorPerson = getContentResolver().query(uri, reqCols, "body like '%ITAU%' COLLATE NOCASE", null, null);

        while (cursorPerson.moveToNext()) {
            Despesa2 despesaSms = Despesa2.processarRegistroBancoItau(cursorPerson.getString(cursorPerson.getColumnIndex("body")));

            if (despesaSms != null) {
                despesaSms.setSmsBody(cursorPerson.getString(cursorPerson.getColumnIndex("body")));

                despesaSms.setSmsId(cursorPerson.getInt(cursorPerson.getColumnIndex("_id")));

                despesasSms.add(despesaSms);
            }
        }
        cursorPerson.close();
        Cursor cursorSJ = getContentResolver().query(uri, reqCols, "body like '%Santander%' COLLATE NOCASE", null, null);

        while (cursorSJ.moveToNext()) {
            Despesa2 despesaSms = Despesa2.processarRegistroBancoSantander(cursorSJ.getString(cursorSJ.getColumnIndex("body")));

            if (despesaSms != null) {
                despesaSms.setSmsBody(cursorSJ.getString(cursorSJ.getColumnIndex("body")));

                despesaSms.setSmsId(cursorSJ.getInt(cursorSJ.getColumnIndex("_id")));

                despesasSms.add(despesaSms);
            }
        }
        cursorSJ.close();

        Cursor cursorBradesco = getContentResolver().query(uri, reqCols, "body like '%BRADESCO%' COLLATE NOCASE", null, null);

        while (cursorBradesco.moveToNext()) {
            Despesa2 despesaSms = Despesa2.processarRegistroBancoBradesco(cursorBradesco.getString(cursorBradesco.getColumnIndex("body")));

            if (despesaSms != null) {
                despesaSms.setSmsBody(cursorBradesco.getString(cursorBradesco.getColumnIndex("body")));

                despesaSms.setSmsId(cursorBradesco.getInt(cursorBradesco.getColumnIndex("_id")));

                despesasSms.add(despesaSms);
            }
        }
        cursorBradesco.close();

        Cursor cursorPersonal = getContentResolver().query(uri, reqCols, "body like '%PERSON%' COLLATE NOCASE", null, null);

        while (cursorPersonal.moveToNext()) {
            Despesa2 despesaSms = Despesa2.processarRegistroBancoPerson(cursorPersonal.getString(cursorPersonal.getColumnIndex("body")));

            if (despesaSms != null) {
                despesaSms.setSmsBody(cursorPersonal.getString(cursorPersonal.getColumnIndex("body")));

                despesaSms.setSmsId(cursorPersonal.getInt(cursorPersonal.getColumnIndex("_id")));

                despesasSms.add(despesaSms);
            }
        }
        cursorPersonal.close();

        Cursor cursorCaixa = getContentResolver().query(uri, reqCols, "body like '%CAIXA%' COLLATE NOCASE", null, null);

        while (cursorCaixa.moveToNext()) {
            Despesa2 despesaSms = Despesa2.processarRegistroBancoCaixa(cursorCaixa.getString(cursorCaixa.getColumnIndex("body")));

            if (despesaSms != null) {
                despesaSms.setSmsBody(cursorCaixa.getString(cursorCaixa.getColumnIndex("body")));

                despesaSms.setSmsId(cursorCaixa.getInt(cursorCaixa.getColumnIndex("_id")));

                despesasSms.add(despesaSms);
            }
        }
        cursorCaixa.close();

        // Sets the static ORDENAR_POR on Despesa2 and then sorts the combined list with Despesa2's
        // natural ordering, so results from the separate keyword queries end up in one order
        // rather than grouped by query.
        Despesa2.ORDENAR_POR = "Data DESC";

        Collections.sort(despesasSms);
    }

    /**
     * Shows the save bar with a slide-up animation; the visibility check keeps repeated calls from
     * replaying the animation.
     */
    public void mostrarLayoutSalvar() {
        if (layoutSalvar.getVisibility() != View.VISIBLE) {
            layoutSalvar.setVisibility(View.VISIBLE);

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up);

            layoutSalvar.startAnimation(animation);
        }
    }

    /**
     * Hides the save bar with a slide-down animation, and only when it is not already gone.
     */
    public void ocultarLayoutSalvar() {
        if (layoutSalvar.getVisibility() != View.GONE) {
            layoutSalvar.setVisibility(View.GONE);

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_down);

            layoutSalvar.startAnimation(animation);
        }
    }
}
