/*
 * Screen that collects export filters and starts an export as PDF, XLS or CSV: movement type, a
 * date range, accounts and categories. onCreate binds the views, gets the repositories and loads
 * the accounts. It then fills the type spinner, derives the date range from the intent extras or
 * from the current month, and attaches the click listeners. Four selection lists start empty and
 * are shared: the show*Chips methods redraw chip rows from them, and exportar turns them into an
 * ExportFilter. exportar swaps the form for a progress layout and passes the filter to
 * ExportService with an ExportarCallback; hideProgress restores the form.
 */
package br.com.lanvato.views.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.ContasAdapter;
import br.com.lanvato.adapters.CategoriasAdapter;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.ActivityUtils;
import util.keys.ConnectionChecker;
import br.com.lanvato.utils.ColorUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.material.snackbar.Snackbar;
import com.wefika.flowlayout.FlowLayout;

import lib.app.core.dao.impl.AccountRepository;
import lib.app.core.dao.impl.MovimentacaoProvider;
import lib.app.core.dao.AccountProvider;
import lib.app.core.dao.MovimentacaoRepository;
import lib.app.core.dao.CategoryRepository;
import lib.app.core.dao.impl.CategoryProvider;
import lib.app.core.api.ExportFilter;
import lib.app.core.model.AccountBase;
import lib.app.core.model.CategoriaFiltro;
import lib.app.core.model.TipoDespesaItem;
import lib.app.core.model.CategoriaItem;
import lib.app.core.service.TipoMovimentacao;
import lib.app.core.service.StartClickListener;
import lib.app.core.service.ExportService;

import ui.widget.chip.view.ChipView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ExportarAtividade extends BaseActivity {

    //views
    @InjectView(R.id.tipoSpinner)
    Spinner tipoSpinner;
    @InjectView(R.id.dataInicio)
    EditText dataInicio;
    @InjectView(R.id.dataFinal)
    EditText dataFinal;
    @InjectView(R.id.pdf)
    Button pdfButton;
    @InjectView(R.id.xls)
    Button xlsButton;
    @InjectView(R.id.csv)
    Button csvButton;
    @InjectView(R.id.scrollView1)
    ScrollView scrollView;
    @InjectView(R.id.layoutProgress)
    LinearLayout layoutProgress;

    @InjectView(R.id.editConta)
    EditText contaEditText;
    @InjectView(R.id.iconCancelContas)
    View iconCancelContas;
    @InjectView(R.id.layoutContasChips)
    FlowLayout layoutContasChips;

    @InjectView(R.id.layoutCategoriaChips)
    FlowLayout layoutCategoriaChips;
    @InjectView(R.id.iconCancelCategorias)
    View iconCancelCategorias;
    @InjectView(R.id.editCategoria)
    EditText categoriasEditText;

    //variaveis
    int tipoInicial;
    /**
     * Bounds of the export range: the start is set to the start of a day and the end to the end of
     * a day. exportar formats both as yyyy-MM-dd'T'HH:mm:ss.
     */
    Calendar inicioCalendar, fimCalendar;

    //repositórios
    CategoryRepository tipoProvider;
    AccountProvider contaProvider;
    MovimentacaoRepository movimentacaoProvider;

    /**
     * In exportar, categorias takes precedence: despesaCategorias is used only when categorias is
     * empty, and receitaCategorias only when both are empty.
     */
    List<CategoriaItem> receitaCategorias;
    List<TipoDespesaItem> despesaCategorias;
    List<CategoriaFiltro> categorias;
    List<AccountBase> contas;

    ContasAdapter contasAdapter;
    CategoriasAdapter categoriasAdapter;

    /**
     * The first element is a placeholder account with tipo 72, followed by the repository's
     * accounts.
     */
    private List<AccountBase> contasComTodas;

    @Override
    protected int getLayoutId() {
        return R.layout.exportar_dados;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any view field is touched below; until then every view field is null.
        ButterKnife.inject(this);
        ActivityUtils.setupActivity(this);

        getSupportActionBar().setTitle(getString(R.string.exportar_menu));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        contaProvider = AccountRepository.getInstance(this);
        movimentacaoProvider = MovimentacaoProvider.getInstance(this);
        tipoProvider = CategoryProvider.getInstance(this);

        contas = new ArrayList<AccountBase>();
        despesaCategorias = new ArrayList<>();
        receitaCategorias = new ArrayList<>();
        categorias = new ArrayList<>();

        // Has to come after contaProvider is assigned, since carregarContas reads from it.
        carregarContas();
        setupTipoSpinner();

        // Extras drive the initial state: "tipo" is a spinner position, and "personalizado"
        // chooses between an explicit day range and a whole month.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tipoInicial = bundle.getInt("tipo");
            if (bundle.getBoolean("personalizado")) {
                int diaDe = bundle.getInt("diaDe");
                int mesDe = bundle.getInt("mesDe");
                int anoDe = bundle.getInt("anoDe");

                int diaAte = bundle.getInt("diaAte");
                int mesAte = bundle.getInt("mesAte");
                int anoAte = bundle.getInt("anoAte");

                // Custom range: the start is the beginning of the "De" day and the end is the
                // close of the "Ate" day.
                inicioCalendar = DateUtils.getStartOfDay(diaDe, mesDe, anoDe);
                fimCalendar = DateUtils.getEndOfDay(diaAte, mesAte, anoAte);

                String data1 = DateUtils.formatDate(inicioCalendar.getTime(), this);
                dataInicio.setText(data1);
            } else {
                // Month mode: the range runs from day 1 of mes/ano at the start of the day to the
                // last day of that month at the end of the day. mes is used as a Calendar.MONTH
                // value.
                int mes = bundle.getInt("mes");
                int ano = bundle.getInt("ano");

                inicioCalendar = Calendar.getInstance();
                inicioCalendar.set(Calendar.DATE, 1);
                inicioCalendar.set(Calendar.MONTH, mes);
                inicioCalendar.set(Calendar.YEAR, ano);
                inicioCalendar = DateUtils.toStartOfDay(inicioCalendar);

                String data1 = DateUtils.formatDate(inicioCalendar.getTime(), this);
                dataInicio.setText(data1);

                int dia2 = DateUtils.getLastDayOfMonth(mes);
                fimCalendar = DateUtils.getEndOfDay(dia2, mes, ano);
            }
            String data2 = DateUtils.formatDate(fimCalendar.getTime(), this);
            dataFinal.setText(data2);
            tipoSpinner.setSelection(tipoInicial);
        } else {
            // With no extras the range defaults to the whole current month.
            setDefaultDates();
        }

        dataInicio.setOnClickListener(new DataInicioClickListener(this));
        dataFinal.setOnClickListener(new DataFinalClickListener(this));

        iconCancelContas.setOnClickListener(new CancelContasClickListener(this));
        contaEditText.setOnClickListener(new ContaClickListener(this));

        iconCancelCategorias.setOnClickListener(new CancelCategoriasClickListener(this));
        categoriasEditText.setOnClickListener(new CategoriaClickListener(this));

        pdfButton.setOnClickListener(new PdfClickListener(this));
        xlsButton.setOnClickListener(new XlsClickListener(this));
        csvButton.setOnClickListener(new CsvClickListener(this));
    }

    /**
     * Builds contasComTodas with the placeholder first. A size of one or less therefore means the
     * repository returned no accounts, so the user is told and sent to FormAccountActivity to
     * create one.
     */
    private void carregarContas() {
        contasComTodas = new ArrayList<>();

        AccountBase all = new AccountBase();
        all.setTipo(72);
        contasComTodas.add(all);

        contasComTodas.addAll(contaProvider.getAccounts());

        if (contasComTodas == null || contasComTodas.size() <= 1) {
            showMessage(this, getString(R.string.erro_cadastrar_conta));
            startActivity(new Intent(this, FormAccountActivity.class));
        }
    }

    /**
     * Redraws the category chip row from categorias. Tipo 1 takes its colour and name from the
     * expense category, and tipo 2 from the income category; a chip with any other tipo gets
     * neither. With an empty list the row is only cleared, and the cancel icon's visibility is
     * left as it was.
     */
    final void showContasChips() {
        layoutCategoriaChips.removeAllViews();
        if (!categorias.isEmpty()) {
            iconCancelCategorias.setVisibility(View.VISIBLE);
            categoriasEditText.setText("");
            categoriasEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_label_grey600_24dp,
                    0, 0, 0);
            for (int i = 0; i < categorias.size(); i++) {
                CategoriaFiltro adapter = categorias.get(i);

                ChipView chipView = new ChipView(this);
                chipView.setTextColor(Color.WHITE);
                chipView.setClickable(false);

                if (adapter.getTipo() == 1) {
                    int color = ColorUtils.getColor(adapter.getTipoDespesa().getCor(), this);
                    chipView.setChipColor(color);
                    chipView.setChipText(adapter.getTipoDespesa().getTipoDespesa());
                }
                if (adapter.getTipo() == 2) {
                    int color = ColorUtils.getColor(adapter.getTipoReceita().getCor(), this);
                    chipView.setChipColor(color);
                    chipView.setChipText(adapter.getTipoReceita().getNome());
                }
                FlowLayout.LayoutParams margins =
                        new FlowLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                // These margins are in pixels and are the same for every chip row on this screen.
                margins.setMargins(6, 6, 6, 6);
                chipView.setLayoutParams(margins);

                layoutCategoriaChips.addView(chipView);
            }
        }
    }

    /**
     * Redraws the account chip row from contas, one non-clickable chip per account, in that
     * account's colour with its name. With an empty list the row is only cleared.
     */
    final void showContaChips() {
        layoutContasChips.removeAllViews();
        if (!contas.isEmpty()) {

            iconCancelContas.setVisibility(View.VISIBLE);
            contaEditText.setText("");
            contaEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_account_balance_grey600_24dp,
                    0, 0, 0);

            for (int i = 0; i < contas.size(); i++) {
                AccountBase adapter = contas.get(i);

                ChipView chipView = new ChipView(this);

                int color = ColorUtils.getColor(adapter.getCor(), this);
                chipView.setChipColor(color);
                chipView.setChipText(adapter.getNome());
                chipView.setTextColor(Color.WHITE);
                chipView.setClickable(false);

                FlowLayout.LayoutParams margins =
                        new FlowLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                margins.setMargins(6, 6, 6, 6);
                chipView.setLayoutParams(margins);

                layoutContasChips.addView(chipView);
            }
        }
    }

    /**
     * Uses the same layoutCategoriaChips row as showContasChips and showReceitaChips, so whichever
     * runs last replaces the chips of the others.
     */
    final void showDespesaChips() {
        layoutCategoriaChips.removeAllViews();
        if (!despesaCategorias.isEmpty()) {
            iconCancelCategorias.setVisibility(View.VISIBLE);
            categoriasEditText.setText("");
            categoriasEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_label_grey600_24dp,
                    0, 0, 0);
            for (int i = 0; i < despesaCategorias.size(); i++) {
                TipoDespesaItem adapter = despesaCategorias.get(i);

                ChipView chipView = new ChipView(this);

                int color = ColorUtils.getColor(adapter.getCor(), this);
                chipView.setChipColor(color);
                chipView.setChipText(adapter.getTipoDespesa());
                chipView.setTextColor(Color.WHITE);
                chipView.setClickable(false);

                FlowLayout.LayoutParams margins =
                        new FlowLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                margins.setMargins(6, 6, 6, 6);
                chipView.setLayoutParams(margins);

                layoutCategoriaChips.addView(chipView);
            }
        }
    }

    /**
     * Same as showDespesaChips but for income categories, showing each item's nome.
     */
    final void showReceitaChips() {
        layoutCategoriaChips.removeAllViews();
        if (!receitaCategorias.isEmpty()) {
            iconCancelCategorias.setVisibility(View.VISIBLE);
            categoriasEditText.setText("");
            categoriasEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_label_grey600_24dp, 0, 0, 0);
            for (int i = 0; i < receitaCategorias.size(); i++) {
                CategoriaItem adapter = receitaCategorias.get(i);

                ChipView chipView = new ChipView(this);

                int color = ColorUtils.getColor(adapter.getCor(), this);
                chipView.setChipColor(color);
                chipView.setChipText(adapter.getNome());
                chipView.setTextColor(Color.WHITE);
                chipView.setClickable(false);

                FlowLayout.LayoutParams margins =
                        new FlowLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                margins.setMargins(6, 6, 6, 6);
                chipView.setLayoutParams(margins);

                layoutCategoriaChips.addView(chipView);
            }
        }
    }

    /**
     * Builds the filter and starts the export. When offline it only shows a snackbar and the form
     * stays usable. Otherwise each filter part is set only when its selection is non-empty, so an
     * empty selection places no restriction on that part.
     */
    private void exportar(StartClickListener listener) {
        boolean connected = new ConnectionChecker(this).isConnected();
        if (!connected) {
            Snackbar.make(scrollView, R.string.sem_internet, Snackbar.LENGTH_SHORT).show();
        } else {
            showProgress();
            // Locale.US keeps the digits and separators fixed whatever the device locale is.
            SimpleDateFormat sdf =
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            ExportFilter exportFilter = new ExportFilter(sdf.format(inicioCalendar.getTime()), sdf.format(fimCalendar.getTime()));

            if (!contas.isEmpty()) {
                exportFilter.setContas(AccountBase.toListIds(contas));
            }

            String tipoSelecionado = (String) tipoSpinner.getSelectedItem();
            if (!tipoSelecionado.equals(getString(R.string.todos))) {
                List<Integer> integerList = new ArrayList<>();
                integerList.add((getString(R.string.menu_despesa).equals(tipoSelecionado) ?
                        TipoMovimentacao.EXPENSE : TipoMovimentacao.INCOME).getId());
                exportFilter.setTipoMovimentacoes(integerList);
            }

            if (!categorias.isEmpty()) {
                List<Integer> integerList = CategoriaFiltro.toListIds(categorias);
                exportFilter.setCategorias(integerList);
            } else {
                if (!despesaCategorias.isEmpty()) {
                    List<Integer> integerList = TipoDespesaItem.toListIds(despesaCategorias);
                    exportFilter.setCategorias(integerList);
                } else if (!receitaCategorias.isEmpty()) {
                    List<Integer> integerList = CategoriaItem.toListIds(receitaCategorias);
                    exportFilter.setCategorias(integerList);
                }
            }

            // Tells the export whether the range is custom, as DateUtils.isCustomPeriod judges it.
            exportFilter.setPeriodoPersonalizado(DateUtils.isCustomPeriod(inicioCalendar, fimCalendar));
            ExportService.Companion.exportar(this, exportFilter, listener,
                    new ExportarCallback(this));
        }
    }

    /**
     * Sets the range to the current month. The end goes to the close of the month's last day, and
     * the start to day 1 at the start of the day, using the end's month and year.
     */
    private void setDefaultDates() {
        fimCalendar = Calendar.getInstance();

        int dia1 = DateUtils.getLastDayOfMonth(fimCalendar.get(Calendar.MONTH));
        fimCalendar = DateUtils.getEndOfDay(dia1, fimCalendar.get(Calendar.MONTH),
                fimCalendar.get(Calendar.YEAR));

        String data = DateUtils.formatDate(fimCalendar.getTime(), this);
        dataFinal.setText(data);

        inicioCalendar = Calendar.getInstance();
        inicioCalendar = DateUtils.getStartOfDay(1, fimCalendar.get(Calendar.MONTH),
                fimCalendar.get(Calendar.YEAR));

        String data2 = DateUtils.formatDate(inicioCalendar.getTime(), this);
        dataInicio.setText(data2);
    }

    /**
     * The order of these three items is relied on by exportar (by text) and by
     * TipoSpinnerAdapter.getView and the "tipo" extra (by position).
     */
    private void setupTipoSpinner() {
        TipoSpinnerAdapter tipoAdapter = new TipoSpinnerAdapter(R.layout.transacao_spinner);
        List<String> itensSpinner = new ArrayList<>();
        itensSpinner.add(getString(R.string.todos));
        itensSpinner.add(getString(R.string.menu_despesa));
        itensSpinner.add(getString(R.string.menu_receita));

        tipoAdapter.setItems(itensSpinner);

        tipoSpinner.setAdapter(tipoAdapter);
    }

    /**
     * Hides the form while the export runs, which also blocks a second button press.
     */
    private void showProgress() {
        layoutProgress.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    /**
     * Package-visible so code outside this class, such as the export callback, can bring the form
     * back.
     */
    final void hideProgress() {
        layoutProgress.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Home closes the screen, and the item is still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Spinner adapter that shows each item's text next to an icon chosen by its position.
     */
    private class TipoSpinnerAdapter extends BaseAdapter {

        private List<String> items;
        private int layoutResId;

        private TipoSpinnerAdapter(int layoutResId) {
            this.items = new ArrayList<>();
            this.layoutResId = layoutResId;
        }

        /**
         * Returns an empty string for an out-of-range position instead of throwing.
         */
        private String getItemText(int position) {
            return (position >= 0 && position < items.size()) ? items.get(position) : "";
        }

        /**
         * Appends rather than replaces, so a second call duplicates the items.
         */
        public void setItems(List<String> itens) {
            this.items.addAll(itens);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // No bounds check: an invalid position throws from List.get.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // A recycled view is reused only if it carries the tag set below; anything else is
            // inflated fresh, so the findViewById calls always find this layout's children.
            if (view == null || !view.getTag().toString().equals("DROPDOWN")) {
                LayoutInflater vi = getLayoutInflater();
                view = vi.inflate(layoutResId, parent, false);
                view.setTag("DROPDOWN");
            }

            TextView textView = (TextView) view.findViewById(R.id.descricao);
            ImageView iconView = (ImageView) view.findViewById(R.id.icone);

            textView.setText(getItemText(position));
            int res;

            // Icons match the setupTipoSpinner order. A position above 2 keeps its text but gets
            // no icon change.
            if (position == 1) {
                res = R.drawable.icon_round_despesa;
            } else if (position == 2) {
                res = R.drawable.icon_round_receita;
            } else if (position == 0) {
                res = R.drawable.icon_round_movimentacao;
            } else {
                return view;
            }
            iconView.setBackgroundResource(res);
            return view;
        }

        /**
         * The dropdown rows use the same layout and icon as the closed spinner.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getView(position, convertView, parent);
        }
    }

}
