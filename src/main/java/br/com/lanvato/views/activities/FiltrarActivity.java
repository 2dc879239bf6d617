/*
 * Lets the user build a filter for financial entries: a status and a sort order in spinners,
 * selected categories, accounts and tags drawn as chips, an optional custom date range, and an
 * optional saved filter name. onCreate applies a colour theme chosen by tipo from the intent
 * extras, injects the views, restores the previous filter from the same extras, and then attaches
 * the click and check listeners that handle edits. The chip lists are shared fields that each
 * carregarChips method redraws from scratch. The save toolbar item is shown only while the app bar
 * is collapsed or the floating button is hidden, and it forwards to that button.
 */
package br.com.lanvato.views.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.data.core.dao.CapitalRepository;
import app.data.core.dao.CategoryRepository;
import app.data.core.dao.FinishClickListener;
import app.data.core.dao.TipoDespesaRepository;
import app.data.core.dao.impl.AccountRepository;
import app.data.core.dao.impl.CapitalProvider;
import app.data.core.dao.impl.CategoryProvider;
import app.data.core.dao.impl.TipoDespesaProvider;
import app.data.core.model.AccountBase;
import app.data.core.model.AnswerCheckListener;
import app.data.core.model.CategoriaItem;
import app.data.core.model.EtiquetaItem;
import app.data.core.model.TipoDespesaItem;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.ContasAdapter;
import br.com.lanvato.adapters.CategoriasAdapter;
import br.com.lanvato.adapters.ContaSelectAdapter;
import br.com.lanvato.adapters.SituacaoDespesaAdapter;
import br.com.lanvato.adapters.OrderByAdapter;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.ColorUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wefika.flowlayout.FlowLayout;

import ui.widget.chip.view.ChipView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Implements the app bar offset listener to toggle the save menu item. The view fields below are
 * filled by FiltrarActivity$$ViewInjector when ButterKnife.inject runs.
 */
public class FiltrarActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {
    @InjectView(R.id.appBar)
    AppBarLayout appBarLayout;
    @InjectView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @InjectView(R.id.statusSpinner)
    Spinner statusSpinner;
    @InjectView(R.id.ordenarSpinner)
    Spinner ordernarSpinner;
    @InjectView(R.id.editConta)
    EditText contaEditText;
    @InjectView(R.id.editCategoria)
    EditText categoriasEditText;
    @InjectView(R.id.editTags)
    EditText tagsEditText;
    @InjectView(R.id.dataInicio)
    EditText inicioEditText;
    @InjectView(R.id.dataFinal)
    EditText finalEditText;
    @InjectView(R.id.editNomeFiltro)
    EditText editNomeFiltro;
    @InjectView(R.id.categoriasLayout)
    LinearLayout categoriasLayout;
    @InjectView(R.id.ordenarLayout)
    LinearLayout ordenarLayout;
    @InjectView(R.id.periodoLayout)
    LinearLayout periodoLayout;
    @InjectView(R.id.checkFiltrarPeriodo)
    Switch checkFiltrarPeriodo;
    @InjectView(R.id.checkSalvarFiltro)
    Switch checkSalvarFiltro;
    @InjectView(R.id.iconCancelCategorias)
    View iconCancelCategorias;
    @InjectView(R.id.iconCancelContas)
    View iconCancelContas;
    @InjectView(R.id.iconCancelTags)
    View iconCancelTags;
    @InjectView(R.id.layoutCategoriaChips)
    FlowLayout layoutCategoriaChips;
    @InjectView(R.id.layoutContasChips)
    FlowLayout layoutContasChips;
    @InjectView(R.id.layoutTagsChips)
    FlowLayout layoutTagsChips;
    @InjectView(R.id.fab)
    FloatingActionButton floatingActionButton;
    /**
     * Selected items behind the chips. These lists are assigned only in loadFilterState, either
     * from the extras or as empty lists.
     */
    List<TipoDespesaItem> tiposDespesa;
    List<CategoriaItem> tiposReceita;
    /**
     * Mixed list in which each entry carries either an expense type or an income category, told
     * apart by getTipo.
     */
    List<AnswerCheckListener> categorias;
    List<EtiquetaItem> etiquetas;
    List<AccountBase> contas;
    CategoriasAdapter tiposDespesaAdapter;
    ContasAdapter categoriasAdapter;
    ContaSelectAdapter contasAdapter;
    /**
     * Bounds of the filter period; their formatted dates are mirrored into inicioEditText and
     * finalEditText.
     */
    Calendar endCalendar;
    Calendar startCalendar;
    /**
     * Screen mode read from the extras key "tipo". It selects the theme, the header colours and
     * whether sorting is offered.
     */
    int tipo;
    /**
     * Data sources fetched in onCreate after the filter state is restored, so they are not yet set
     * while loadFilterState runs.
     */
    TipoDespesaRepository tipoDespesaRepository;
    CategoryRepository tipoReceitaRepository;
    FinishClickListener contaRepository;
    CapitalRepository capitalRepository;
    /**
     * Stays null until onCreateOptionsMenu runs. The show and hide helpers rely on the offset
     * listener being registered only after that.
     */
    private MenuItem salvarMenuItem;

    /**
     * Redraws the category chip row from tiposDespesa, one chip per item in list order, each
     * coloured from the item's colour through ColorUtils.corDoChip. The row is cleared first so
     * that repeated calls do not duplicate chips. With an empty list the row is left empty, but
     * the cancel icon, text and drawable are not touched.
     */
    final void carregarChipsTiposDespesa() {
        this.layoutCategoriaChips.removeAllViews();
        if (!this.tiposDespesa.isEmpty()) {
            this.iconCancelCategorias.setVisibility(View.VISIBLE);
            // The chips replace the typed text, so the field is cleared and keeps only its label
            // icon on the left.
            this.categoriasEditText.setText("");
            this.categoriasEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_label_grey600_24dp, 0, 0, 0);
            for (int i = 0; i < this.tiposDespesa.size(); i++) {
                TipoDespesaItem item = this.tiposDespesa.get(i);
                ChipView chip = new ChipView(this);
                chip.setChipBackgroundColor(ColorUtils.corDoChip(item.getCor(), this));
                chip.setChipText(item.getTipoDespesa());
                // -1 is the colour int for opaque white, and the -2 values below are WRAP_CONTENT
                // for both dimensions; the margin of 6 on each side is in pixels.
                chip.setTextColor(-1);
                chip.setClickable(false);
                ViewGroup.MarginLayoutParams params = new FlowLayout.LayoutParams(-2, -2);
                params.setMargins(6, 6, 6, 6);
                chip.setLayoutParams(params);
                this.layoutCategoriaChips.addView(chip);
            }
        }
    }

    /**
     * Draws chips the same way as the expense version, but from tiposReceita and labelled with
     * each category name. It writes into the same layoutCategoriaChips row and clears it first, so
     * whichever of the three category methods runs last decides what that row shows.
     */
    final void carregarChipsTiposReceita() {
        this.layoutCategoriaChips.removeAllViews();
        if (!this.tiposReceita.isEmpty()) {
            this.iconCancelCategorias.setVisibility(View.VISIBLE);
            this.categoriasEditText.setText("");
            this.categoriasEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_label_grey600_24dp, 0, 0, 0);
            for (int i = 0; i < this.tiposReceita.size(); i++) {
                CategoriaItem item = this.tiposReceita.get(i);
                ChipView chip = new ChipView(this);
                chip.setChipBackgroundColor(ColorUtils.corDoChip(item.getCor(), this));
                chip.setChipText(item.getNome());
                chip.setTextColor(-1);
                chip.setClickable(false);
                ViewGroup.MarginLayoutParams params = new FlowLayout.LayoutParams(-2, -2);
                params.setMargins(6, 6, 6, 6);
                chip.setLayoutParams(params);
                this.layoutCategoriaChips.addView(chip);
            }
        }
    }

    /**
     * Draws chips from the mixed categorias list into the shared category row, taking colour and
     * label from whichever nested item the entry's tipo selects. An entry whose tipo is neither 1
     * nor 2 still gets a chip, but no text or background is set for it here.
     */
    final void carregarChipsCategorias() {
        this.layoutCategoriaChips.removeAllViews();
        if (!this.categorias.isEmpty()) {
            this.iconCancelCategorias.setVisibility(View.VISIBLE);
            this.categoriasEditText.setText("");
            this.categoriasEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_label_grey600_24dp, 0, 0, 0);
            for (int i = 0; i < this.categorias.size(); i++) {
                AnswerCheckListener categoria = this.categorias.get(i);
                ChipView chip = new ChipView(this);
                chip.setTextColor(-1);
                chip.setClickable(false);
                // 1 = expense category, 2 = income category
                if (categoria.getTipo() == 1) {
                    chip.setChipBackgroundColor(ColorUtils.corDoChip(categoria.getTipoDespesa().getCor(), this));
                    chip.setChipText(categoria.getTipoDespesa().getTipoDespesa());
                }
                if (categoria.getTipo() == 2) {
                    chip.setChipBackgroundColor(ColorUtils.corDoChip(categoria.getTipoReceita().getCor(), this));
                    chip.setChipText(categoria.getTipoReceita().getNome());
                }
                ViewGroup.MarginLayoutParams params = new FlowLayout.LayoutParams(-2, -2);
                params.setMargins(6, 6, 6, 6);
                chip.setLayoutParams(params);
                this.layoutCategoriaChips.addView(chip);
            }
        }
    }

    /**
     * Draws tag chips into their own row. Unlike the other chip methods, every tag uses the fixed
     * cinza500 colour resource rather than a per-item colour.
     */
    final void carregarChipsEtiquetas() {
        this.layoutTagsChips.removeAllViews();
        if (!this.etiquetas.isEmpty()) {
            this.iconCancelTags.setVisibility(View.VISIBLE);
            this.tagsEditText.setText("");
            this.tagsEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tag_grey600_24dp, 0, 0, 0);
            for (int i = 0; i < this.etiquetas.size(); i++) {
                EtiquetaItem item = this.etiquetas.get(i);
                ChipView chip = new ChipView(this);
                chip.setChipBackgroundColor(ContextCompat.getColor(this, R.color.cinza500));
                chip.setChipText(item.getNome());
                chip.setTextColor(-1);
                chip.setClickable(false);
                ViewGroup.MarginLayoutParams params = new FlowLayout.LayoutParams(-2, -2);
                params.setMargins(6, 6, 6, 6);
                chip.setLayoutParams(params);
                this.layoutTagsChips.addView(chip);
            }
        }
    }

    /**
     * Draws one chip per selected account in the accounts row, coloured from the account's colour,
     * and follows the same clear-then-rebuild rule as the category methods.
     */
    final void carregarChipsContas() {
        this.layoutContasChips.removeAllViews();
        if (!this.contas.isEmpty()) {
            this.iconCancelContas.setVisibility(View.VISIBLE);
            this.contaEditText.setText("");
            this.contaEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_account_balance_grey600_24dp, 0, 0, 0);
            for (int i = 0; i < this.contas.size(); i++) {
                AccountBase item = this.contas.get(i);
                ChipView chip = new ChipView(this);
                chip.setChipBackgroundColor(ColorUtils.corDoChip(item.getCor(), this));
                chip.setChipText(item.getNome());
                chip.setTextColor(-1);
                chip.setClickable(false);
                ViewGroup.MarginLayoutParams params = new FlowLayout.LayoutParams(-2, -2);
                params.setMargins(6, 6, 6, 6);
                chip.setLayoutParams(params);
                this.layoutContasChips.addView(chip);
            }
        }
    }

    // tipo: 0 = general, 1 = expenses, 2 = income
    private void aplicarTema(Bundle savedInstanceState) {
        // Defaults to 1 when no extras arrive. This must run before super.onCreate, as onCreate
        // does, because a theme set after the views are inflated would not reach them. Any tipo
        // outside 0 to 2 keeps the theme the activity already has.
        this.tipo = 1;
        if (savedInstanceState != null) {
            this.tipo = savedInstanceState.getInt("tipo");
        }
        switch (this.tipo) {
            case 0:
                setTheme(R.style.AppThemeL);
                return;
            case 1:
                setTheme(R.style.AppThemeDespesaL);
                return;
            case 2:
                setTheme(R.style.AppThemeReceitaL);
                return;
            default:
                return;
        }
    }

    /**
     * Restores the whole filter from the extras bundle and does nothing when the bundle is null.
     * Each list key falls back to an empty list when absent; otherwise it triggers that list's
     * chip method. Because the three category lists share one row, a present listCategoria, even
     * an empty one, clears the chips drawn from listTipoDespesa and listTipoReceita before it.
     * This method must run after ButterKnife.inject, since it writes to the injected views.
     */
    private void loadFilterState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String de;
            String ate;
            this.tipo = savedInstanceState.getInt("tipo");
            int mes = savedInstanceState.getInt("mes");
            int ano = savedInstanceState.getInt("ano");
            // Each spinner gets its adapter before setSelection, because the stored index refers
            // to the entries of that string array.
            this.statusSpinner.setAdapter(new SituacaoDespesaAdapter(this, R.layout.spinner_icon_text, getResources().getStringArray(R.array.filtro_situacao_despesa)));
            this.statusSpinner.setSelection(savedInstanceState.getInt("situacao"));
            this.ordernarSpinner.setAdapter(new OrderByAdapter(this, R.layout.spinner_icon_text, getResources().getStringArray(R.array.orderby)));
            this.ordernarSpinner.setSelection(savedInstanceState.getInt("ordenar"));
            this.tiposDespesa = (List) savedInstanceState.getSerializable("listTipoDespesa");
            if (this.tiposDespesa == null) {
                this.tiposDespesa = new ArrayList();
            } else {
                carregarChipsTiposDespesa();
            }
            this.tiposReceita = (List) savedInstanceState.getSerializable("listTipoReceita");
            if (this.tiposReceita == null) {
                this.tiposReceita = new ArrayList();
            } else {
                carregarChipsTiposReceita();
            }
            this.categorias = (List) savedInstanceState.getSerializable("listCategoria");
            if (this.categorias == null) {
                this.categorias = new ArrayList();
            } else {
                carregarChipsCategorias();
            }
            this.contas = (List) savedInstanceState.getSerializable("listCapital");
            if (this.contas == null) {
                this.contas = new ArrayList();
            } else {
                carregarChipsContas();
            }
            this.etiquetas = (List) savedInstanceState.getSerializable("listEtiquetas");
            if (this.etiquetas == null) {
                this.etiquetas = new ArrayList();
            } else {
                carregarChipsEtiquetas();
            }
            // For a custom period, both ends are built from the six stored day, month and year
            // values, the period switch is turned on and the date fields are shown. The method
            // then returns, so the month default below is skipped. The switch's listener is
            // attached later in onCreate, so checking it here does not fire that listener.
            if (savedInstanceState.getBoolean("personalizado", false)) {
                int diaDe = savedInstanceState.getInt("diaDe");
                int mesDe = savedInstanceState.getInt("mesDe");
                int anoDe = savedInstanceState.getInt("anoDe");
                int diaAte = savedInstanceState.getInt("diaAte");
                int mesAte = savedInstanceState.getInt("mesAte");
                int anoAte = savedInstanceState.getInt("anoAte");
                this.startCalendar = DateUtils.criarCalendario(diaDe, mesDe, anoDe);
                de = DateUtils.formatarData(this.startCalendar.getTime(), this);
                this.inicioEditText.setText(de);
                this.endCalendar = DateUtils.criarCalendarioFim(diaAte, mesAte, anoAte);
                ate = DateUtils.formatarData(this.endCalendar.getTime(), this);
                this.finalEditText.setText(ate);
                this.checkFiltrarPeriodo.setChecked(true);
                this.periodoLayout.setVisibility(View.VISIBLE);
                return;
            }
            // Without a custom period, the filter covers the whole given month
            this.startCalendar = Calendar.getInstance();
            // Calendar field 5 is DAY_OF_MONTH, 2 is MONTH and 1 is YEAR, so this moves the
            // current date to day 1 of the stored mes and ano before
            // DateUtils.normalizarCalendario processes it.
            this.startCalendar.set(5, 1);
            this.startCalendar.set(2, mes);
            this.startCalendar.set(1, ano);
            this.startCalendar = DateUtils.normalizarCalendario(this.startCalendar);
            de = DateUtils.formatarData(this.startCalendar.getTime(), this);
            this.inicioEditText.setText(de);
            // The end is built from DateUtils.ultimoDiaDoMes(mes) with the same mes and ano. The
            // period switch is left as it is, and the date fields are hidden.
            this.endCalendar = DateUtils.criarCalendarioFim(DateUtils.ultimoDiaDoMes(mes), mes, ano);
            ate = DateUtils.formatarData(this.endCalendar.getTime(), this);
            this.finalEditText.setText(ate);
            this.periodoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a dialog for the filter name, prefilled from editNomeFiltro only when that field is
     * visible (0 is View.VISIBLE), with the cursor placed after the text. Done passes the dialog's
     * own field to ConcluirNomeFiltroListener, Cancel goes to CancelarNomeFiltroListener, and back
     * or a touch outside goes to DismissNomeFiltroListener.
     */
    final void mostrarDialogoNomeFiltro() {
        View view = getLayoutInflater().inflate(R.layout.dialog_nome_filtro, null);
        EditText editNome = (EditText) view.findViewById(br.com.galdator.controller.R.id.text);
        editNome.requestFocus();
        if (this.editNomeFiltro.getVisibility() == 0) {
            editNome.setText(this.editNomeFiltro.getText().toString());
            editNome.setSelection(this.editNomeFiltro.getText().toString().length());
        }
        Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.nome_filtro).setView(view).setPositiveButton(R.string.concluido, new ConcluirNomeFiltroListener(this, editNome)).setNegativeButton(R.string.cancelar, new CancelarNomeFiltroListener(this)).create();
        if (dialog.getWindow() != null) {
            // Soft input mode 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard opens together
            // with the dialog.
            dialog.getWindow().setSoftInputMode(5);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DismissNomeFiltroListener(this));
        // Skips the dialog while the activity is finishing, when its window may already be going
        // away.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void showSalvarMenuItem() {
        this.salvarMenuItem.setVisible(true);
    }

    private void hideSalvarMenuItem() {
        this.salvarMenuItem.setVisible(false);
    }

    /**
     * Supplies this screen's layout resource to BaseActivity.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.filtrar_activity;
    }

    // Shows the save action in the toolbar once the app bar is collapsed or the FAB is hidden
    @Override
    public void onOffsetChanged(AppBarLayout appBar, int verticalOffset) {
        // Shows the item when the bar is fully collapsed, or when it has moved at all while the
        // floating button is hidden. With a scroll range of 300: an offset of -300 shows it, an
        // offset of -120 shows it only if the button is hidden, and 0 hides it. With a range of 0,
        // even an offset of 0 counts as collapsed.
        if (Math.abs(verticalOffset) == appBar.getTotalScrollRange() || (verticalOffset != 0 && !this.floatingActionButton.isShown())) {
            showSalvarMenuItem();
        } else {
            hideSalvarMenuItem();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied from the extras before super.onCreate so that it is in place when
        // the layout is inflated.
        aplicarTema(getIntent().getExtras());
        super.onCreate(savedInstanceState);
        // Injection must come before loadFilterState and the listener setup, because both use the
        // injected fields.
        ButterKnife.inject(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.filtrar);
        }
        loadFilterState(getIntent().getExtras());
        // The header background and status bar colour follow the same tipo as the theme; other
        // values leave both unchanged.
        switch (this.tipo) {
            case 0:
                this.collapsingToolbarLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.lanvato_gradiente));
                setStatusBarColorRes(R.color.azul700);
                break;
            case 1:
                this.collapsingToolbarLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.lanvato_gradiente_vermelho));
                setStatusBarColorRes(R.color.vermelho700);
                break;
            case 2:
                this.collapsingToolbarLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.lanvato_gradiente_verde));
                setStatusBarColorRes(R.color.verde700);
                break;
        }
        this.iconCancelCategorias.setOnClickListener(new CancelCategoriasClickListener(this));
        this.iconCancelContas.setOnClickListener(new CancelContasClickListener(this));
        this.iconCancelTags.setOnClickListener(new CancelTagsClickListener(this));
        this.inicioEditText.setOnClickListener(new InicioClickListener(this));
        this.finalEditText.setOnClickListener(new FinalClickListener(this));
        this.tipoDespesaRepository = TipoDespesaProvider.getInstance(this);
        this.tipoReceitaRepository = CategoryProvider.getInstance(this);
        this.contaRepository = AccountRepository.getInstance(this);
        this.capitalRepository = CapitalProvider.getInstance(this);
        // Sorting is hidden only in the general mode, tipo 0.
        this.ordenarLayout.setVisibility(this.tipo == 0 ? View.GONE : View.VISIBLE);
        this.layoutCategoriaChips.setOnClickListener(new CategoriasClickListener(this));
        this.categoriasEditText.setOnClickListener(new CategoriaEditClickListener(this));
        this.contaEditText.setOnClickListener(new ContaClickListener(this));
        this.tagsEditText.setOnClickListener(new TagsClickListener(this));
        this.floatingActionButton.setOnClickListener(new FabClickListener(this));
        this.checkSalvarFiltro.setOnCheckedChangeListener(new SalvarFiltroCheckListener(this));
        this.checkFiltrarPeriodo.setOnCheckedChangeListener(new FiltrarPeriodoCheckListener(this));
        this.editNomeFiltro.setOnClickListener(new NomeFiltroClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filtrar, menu);
        // Kept so that the offset listener can toggle it; it starts hidden until the app bar
        // collapses.
        this.salvarMenuItem = menu.findItem(R.id.menu_salvar);
        this.salvarMenuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_salvar:
                // Save from the toolbar reuses the floating button's click listener, so both paths
                // run the same action.
                this.floatingActionButton.performClick();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Registering here, after the menu exists, keeps onOffsetChanged from running while
        // salvarMenuItem is still null.
        this.appBarLayout.addOnOffsetChangedListener(this);
        return super.onPrepareOptionsMenu(menu);
    }
}
