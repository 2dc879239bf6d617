/*
 * Shows one month's incomes in a scrolling list. The user can step between months, open an entry
 * for editing, and delete or mark several entries as received through a multi-select action mode.
 * onCreate binds the views, then builds the preferences and DAOs on a background task, and only
 * when that finishes does it wire the list, the month header and the buttons and call
 * preencherLista. preencherLista queries the month, optionally filtered by category, off the main
 * thread, then refreshes the adapters, the total, the toolbar and the fab, and may start a sync.
 * The fields mes, ano, list, tipoParam and the adapters are shared by all these paths, and each
 * change of month, category or data ends by calling preencherLista again. A receiver registered
 * between onStart and onStop clears the global syncing flag and reloads whenever its action is
 * broadcast.
 */
package br.com.galdator.controller;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.calleza.adapter.ReceitaListAdapter;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.TipoReceitaDAO;
import br.com.brivirix.dao.impl.CapitalDAOImpl;
import br.com.brivirix.dao.impl.ReceitaDAOImpl;
import br.com.brivirix.dao.impl.ReceitaFixaDAOImpl;
import br.com.brivirix.dao.impl.TipoReceitaDAOImpl;
import br.com.brivirix.model.Capital;
import br.com.brivirix.model.Receita;
import br.com.brivirix.model.TipoReceita;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.CategoriaReceitaAdapter;
import util.keys.ConnectionChecker;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.DialogTutorial;
import br.com.brivirix.utils.SincronizacaoUtils;
import br.com.brivirix.utils.StringUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The scroll callbacks implemented here hide and reveal the toolbar, the fab and the total bar.
 * They are registered on the main list only when the layout tag is "portrait".
 */
@SuppressLint({"SimpleDateFormat", "InflateParams", "NewApi"})
public class ListaReceitasAtividade extends BaseAtividadeCompat implements ObservableScrollViewCallbacks {

    // ButterKnife.inject fills these fields in onCreate. Only mListViewCategorias may be absent,
    // and this class touches it only when the tag view carries "land".
    @InjectView(R.id.layoutTotal)    RelativeLayout layoutTotal;
    @InjectView(R.id.mesNome)        TextView mesNome;
    @InjectView(R.id.imageView1)     ImageView mesAnterior;
    @InjectView(R.id.imageView2)     ImageView mesSeguinte;
    @InjectView(R.id.semDados)       TextView semDados;
    @InjectView(R.id.progress)       TextView progress;
    @InjectView(R.id.list)           ObservableListView mListView;
    @InjectView(R.id.toolbar)        View mToolbarView;
    @InjectView(R.id.header)         View mHeaderView;
    @InjectView(R.id.normal_plus)    View mFab;
    @InjectView(R.id.listCategorias) @Optional ObservableListView mListViewCategorias;
    @InjectView(R.id.tag)            View viewTag;

    // Date field of the efetivar dialog that is currently open. It is a field so that the date-set
    // listener can write the picked date into it.
    EditText data;

    // Filter list for the "land" layout. Index 0 is a made-up "all" entry and the DAO's categories
    // follow it. The list is rebuilt on every reload.
    private List<TipoReceita> listCategorias;
    private CategoriaReceitaAdapter categoriaReceitaAdapter;

    // Incomes of the shown month, replaced by each reload. Rows in mListView are shifted by the
    // padding header, so list index = position - 1.
    private List<Receita> list;
    private ReceitaListAdapter receitaListAdapter;
    // Set in onCreate and cleared by the first onResume. This keeps the resume that directly
    // follows creation from starting a second reload, since onCreate's task already starts one.
    private boolean isOnCreate;
    // mes is 0-based like Calendar.MONTH (0 to 11). totalRegistros holds the pending-sync count,
    // which is computed on the background thread before each reload finishes.
    private int mes, ano, totalRegistros;
    private ProgressDialog pd;
    private SharedPreferences pref;
    // Name of the category picked in the "land" list. Null or the "all" label means preencherLista
    // loads the month unfiltered.
    private String tipoParam;
    // Direction of the last month step. atulizarMes uses it to choose between the left and right
    // slide-in animations.
    private boolean proximoMes;
    private boolean isReceiverRegistered;
    private String tag;
    private ActionBar actionBar;
    private static final int ID_DATEPICKER = 0;
    // onCreateDialog handles only this id and returns null for any other.
    private static final int ID_DATEPICKER_EFETIVAR = 2;
    private ReceitaDAO receitaDAO;
    private CapitalDAO capitalDAO;
    private TipoReceitaDAO tipoReceitaDAO;
    // Date picked for the single-entry efetivar dialog. While anoEfetivar is 0, no date was picked
    // and the entry keeps its stored date.
    private int mesEfetivar, anoEfetivar, diaEfetivar;

    // The receiver clears the global syncing flag before it reloads. That lets the reload's own
    // sincronizarDados check start another sync if records are still pending.
    BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SincronizacaoUtils.SINCRONIZANDO = false;
            preencherLista();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before anything reads the @InjectView fields; viewTag is read right after.
        ButterKnife.inject(this);

        AssinaturaUtils.verificarAssinante(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        isOnCreate = true;

        tag = (String) viewTag.getTag();

        // The DAOs and pref are created in doInBackground, and every path that uses them (the
        // buttons, preencherLista, the tutorial check) is started from onPostExecute. This keeps
        // those paths from running before the DAOs exist.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                semDados.setVisibility(View.GONE);
                // The progress text stays visible until the first reload's onPostExecute hides it.
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... params) {
                pref = getSharedPreferences("App", MODE_PRIVATE);
                receitaDAO = ReceitaDAOImpl.getInstancia(ListaReceitasAtividade.this);
                capitalDAO = CapitalDAOImpl.getInstancia(ListaReceitasAtividade.this);
                tipoReceitaDAO = TipoReceitaDAOImpl.getInstance(ListaReceitasAtividade.this);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                actionBar = getSupportActionBar();
                actionBar.setTitle("");
                actionBar.setHomeButtonEnabled(true);

                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                // Only the portrait layout registers the scroll callbacks, so the toolbar, fab and
                // total-bar hiding never runs in "land".
                if (tag.equals("portrait")) {
                    mListView.setScrollViewCallbacks(ListaReceitasAtividade.this);
                }
                // These padding views shift adapter positions. Position 0 is the header and
                // list.size() + 1 is the footer, and the click and selection handlers below
                // exclude both.
                mListView.addHeaderView(inflater.inflate(R.layout.padding, mListView, false));
                mListView.addFooterView(inflater.inflate(R.layout.padding_footer, mListView, false));

                if (tag.equals("land")) {
                    // The category list gets the same top padding, so its position 0 is also a
                    // header and category index = posicao - 1.
                    mListViewCategorias.addHeaderView(inflater.inflate(R.layout.padding, mListView, false));
                    mListViewCategorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapter, View view, final int posicao, long id) {
                            if (posicao == 0) {
                                return;
                            }
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    pd = ProgressDialog.show(ListaReceitasAtividade.this, null, getString(R.string.aguarde), true, false);
                                }

                                @Override
                                protected Void doInBackground(Void... params) {
                                    // posicao - 1 skips the header. For example, tapping position
                                    // 1 picks listCategorias[0], the "all" entry, which
                                    // preencherLista treats as no filter.
                                    tipoParam = listCategorias.get(posicao - 1).getNome();
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    // The highlight is moved before the reload starts. The
                                    // progress dialog opened above is dismissed at the end of
                                    // preencherLista's onPostExecute.
                                    categoriaReceitaAdapter.removeSelection();
                                    categoriaReceitaAdapter.selectView(posicao - 1, true);
                                    preencherLista();
                                }
                            }.execute();
                        }
                    });
                }

                if (isAndroid4x())
                    layoutTotal.setAlpha((float) 0.9);

                // carregarMes must set mes and ano before preencherLista queries with them.
                carregarMes();
                carregarBotoes();
                preencherLista();

                // The flag defaults to true, so the tutorial shows until that preference holds
                // false.
                if (pref.getBoolean("mostrarTutorialReceita", true)) {
                    showTutorial();
                }
            }
        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume except the one right after onCreate, so edits made in
        // ReceitaAtividade show when the user returns.
        if (!isOnCreate){
            preencherLista();
         }else{
            isOnCreate = false;
        }
    }

    private void showTutorial(){
        DialogTutorial.mostrarDialog(this, getString(R.string.receita_tutorial),
                R.drawable.ic_format_list_bulleted_white_48dp, ListaCartaoAtividade.class,
                "mostrarTutorialReceita", true);
    }

    // Sums the pending-sync counts of accounts, incomes, fixed incomes and income categories, for
    // example 2 + 3 + 0 + 1 = 6. Without a user id the count stays 0, which stops preencherLista
    // from calling sincronizarDados. This method is called from preencherLista's background
    // thread.
    public void atualizaNumRegistrosParaSincronizar() {
        totalRegistros = 0;
        if (BaseAtividade.ID_USUARIO != null) {

            int contaSync = capitalDAO.getNumSincronizacao();
            int receitaSync = receitaDAO.getNumSincronizacao();
            int receitaFixaSync = ReceitaFixaDAOImpl.getInstancia(this).getNumSincronizacao();
            int tipoReceitaSync = tipoReceitaDAO.getNumSincronizacao();

            totalRegistros = contaSync + receitaSync + receitaFixaSync + tipoReceitaSync;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag keeps a repeated onStart from registering the receiver twice and lets onStop
        // unregister it only once.
        if (!isReceiverRegistered) {
            registerReceiver(connectionReceiver, new IntentFilter("br.com.lanvato.ListaReceitaAtividade"));
            isReceiverRegistered = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isReceiverRegistered) {
            unregisterReceiver(connectionReceiver);
            isReceiverRegistered = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.listar_receitas, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void carregarBotoes() {

        mHeaderView.setOnClickListener(new View.OnClickListener() {//Consome os cliques no cabeçalho
            @Override
            public void onClick(View v) {
            }
        });

        // The fab and the empty-list prompt both open the income form with no extras, which means
        // a new entry.
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ListaReceitasAtividade.this, ReceitaAtividade.class));
            }
        });

        semDados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ListaReceitasAtividade.this, ReceitaAtividade.class));
            }
        });

        mesSeguinte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both month arrows work on the shared mes and ano fields and end with a reload.
                carregarProximoMes(mes);
            }
        });

        mesAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carregarMesAnterior(mes);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapter, View view, int posicao, long id) {

                // Skips the padding header and footer. With 5 incomes, positions 1 to 5 map to
                // list indices 0 to 4, and position 6 is the footer.
                if (posicao != 0 && posicao != list.size() + 1) {
                    Receita receita = (Receita) list.get(posicao - 1);
                    alterar(receita);
                }

            }
        });

        // A long press starts the modal action mode below, which uses the delete and efetivar
        // menu.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

        mListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, android.view.Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.delete_efetivar, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, android.view.Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                boolean result = false;
                SparseBooleanArray selected;

                switch (item.getItemId()) {

                    case R.id.menu_delete:

                        // Selection keys are list indices, because the toggle below uses position
                        // - 1, so they index list directly. The loop walks from the last key to
                        // the first.
                        selected = receitaListAdapter.getSelectedIds();

                        List<Receita> listSelected = new ArrayList<Receita>();

                        for (int i = selected.size() - 1; i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                Receita receita = (Receita) list.get(selected.keyAt(i));
                                listSelected.add(receita);
                            }
                        }

                        if (!listSelected.isEmpty()) {
                            deletar(listSelected);
                        }

                        mode.finish();
                        result = true;
                        break;

                    case R.id.menu_efetivar:

                        selected = receitaListAdapter.getSelectedIds();

                        listSelected = new ArrayList<Receita>();

                        for (int i = selected.size() - 1; i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                Receita receita = list.get(selected.keyAt(i));
                                // Only entries with situation 1 or 3 are kept. Other selected
                                // entries are dropped from the selection without notice.
                                if (receita.getSituacao() == 1 || receita.getSituacao() == 3) {
                                    listSelected.add(receita);
                                }
                            }
                        }

                        // If nothing is eligible, a message is shown. Exactly one entry opens the
                        // editable value-and-date dialog. Several entries are committed at once
                        // with their stored values and dates.
                        if (listSelected.isEmpty()) {
                            message(ListaReceitasAtividade.this, R.string.nenhuma_efetivar);
                        } else if (listSelected.size() == 1) {
                            efetivar(listSelected.get(0));
                        } else {
                            efetivar(listSelected);
                        }

                        mode.finish();
                        result = true;
                        break;
                }
                return result;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clears the selection and sets the status bar back to the screen's colour when
                // the action mode ends.
                if (receitaListAdapter != null) {
                    receitaListAdapter.removeSelection();
                }
                if (mode != null) {
                    mode.finish();
                }
                if (isAndroidLollipop()) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(getResources().getColor(R.color.verde700));
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

                // On every check change the status bar takes the action-mode colour.
                if (isAndroidLollipop()) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(getResources().getColor((R.color.action_mode_statusbar)));
                }

                // Toggles position - 1 so that keys match list indices. If the header (key -1) or
                // the footer (key list.size()) was checked, the block below clears all selections
                // and ends the mode.
                receitaListAdapter.toggleSelection(position - 1);
                mode.setTitle(String.valueOf(receitaListAdapter.getSelectedCount()) + " " + getString(R.string.selecionado));

                if (position == 0 || position == list.size() + 1) {
                    if (receitaListAdapter != null) {
                        receitaListAdapter.removeSelection();
                    }
                    if (mode != null) {
                        mode.finish();
                    }
                }

            }
        });
    }

    // Steps back one month and wraps January (0) to December (11) of the previous year. The
    // mesAtual argument is not read; the shared mes field is changed instead.
    protected void carregarMesAnterior(int mesAtual) {
        if (mes > 0) {
            mes--;
        } else {
            mes = 11;
            ano--;
        }
        proximoMes = false;
        atulizarMes();
        preencherLista();
    }

    // Steps forward one month and wraps December (11) to January (0) of the next year, then sets
    // the slide direction for atulizarMes.
    protected void carregarProximoMes(int mesAtual) {
        if (mes < 11) {
            mes++;
        } else {
            mes = 0;
            ano++;
        }
        proximoMes = true;
        atulizarMes();
        preencherLista();
    }

    // The year is appended after two spaces only when it differs from the current calendar year.
    // In the current year, only the month name shows.
    private void atulizarMes() {
        String nomeMes = DateUtils.getNomeMesPorIndex(mes, this);
        if (ano == Calendar.getInstance().get(Calendar.YEAR)) {
            mesNome.setText(nomeMes);
        } else {
            mesNome.setText(nomeMes + "  " + ano);
        }
        if (proximoMes) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_left_in_fast);
            mesNome.startAnimation(animation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_right_in_fast);
            mesNome.startAnimation(animation);
        }
    }

    // Sets the start state to today's month and year. It shows no year and runs no animation,
    // unlike atulizarMes.
    private void carregarMes() {
        mes = Calendar.getInstance().get(Calendar.MONTH);
        ano = Calendar.getInstance().get(Calendar.YEAR);
        String nomeMes = DateUtils.getNomeMesPorIndex(mes, this);
        mesNome.setText(nomeMes);
    }

    private void calculaTotal() {
        new CalculaTotal().execute();
    }

    // Scroll offset at which the current drag began to move the header. It is reset to 0 at each
    // up or cancel event.
    private int mBaseTranslationY;

    // While dragging, the header translation is -(scrollY - base), clamped to the range
    // -toolbarHeight to 0. With a 56 px toolbar and a base of 100, scrollY 130 gives -30, and
    // scrollY 200 gives -100, clamped to -56, which is fully hidden. On the first scroll of a
    // drag, the base moves to scrollY only if the header is not already fully hidden. A hidden
    // header therefore keeps base 0 and stays hidden while scrollY is at least the toolbar height.
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (dragging) {

            int toolbarHeight = mToolbarView.getHeight();

            if (firstScroll) {
                float currentHeaderTranslationY = ViewHelper.getTranslationY(mHeaderView);
                if (-toolbarHeight < currentHeaderTranslationY) {
                    mBaseTranslationY = scrollY;
                }
            }
            float headerTranslationY = ScrollUtils.getFloat(-(scrollY - mBaseTranslationY), -toolbarHeight, 0);
            // Cancels any running show or hide animation so it doesn't fight the direct
            // translation set next.
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewHelper.setTranslationY(mHeaderView, headerTranslationY);
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

        // Scrolling UP slides the total bar out and scrolling DOWN slides it back in. The
        // visibility checks stop the same animation from replaying.
        if (scrollState == ScrollState.UP) {
            if (layoutTotal.getVisibility() == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_down);
                layoutTotal.startAnimation(animation);
                layoutTotal.setVisibility(View.INVISIBLE);
            }
        } else if (scrollState == ScrollState.DOWN) {
            if (layoutTotal.getVisibility() != View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_up);
                layoutTotal.startAnimation(animation);
                layoutTotal.setVisibility(View.VISIBLE);
            }
        }

        mBaseTranslationY = 0;
        if (scrollState == ScrollState.DOWN) {
            showToolbar();
            showFab();
        } else if (scrollState == ScrollState.UP) {
            int toolbarHeight = mToolbarView.getHeight();
            int scrollY = mListView.getCurrentScrollY();
            // The toolbar and fab are hidden only after the list has scrolled past one toolbar
            // height. Near the top they snap back to shown.
            if (toolbarHeight <= scrollY) {
                hideToolbar();
                hideFab();
            } else {
                showToolbar();
                showFab();
            }
        } else {
            // Even if onScrollChanged occurs without scrollY changing, toolbar should be adjusted
            if (!toolbarIsShown() && !toolbarIsHidden()) {
                // Toolbar is moving but doesn't know which to move:
                // you can change this to hideToolbar()
                showToolbar();
                showFab();
            }
        }
    }

    // Starts false, so the first showFab call always runs the scale-to-1 animation.
    private boolean mFabIsShown;

    private void showFab() {
        if (!mFabIsShown) {
            ViewPropertyAnimator.animate(mFab).cancel();
            ViewPropertyAnimator.animate(mFab).scaleX(1).scaleY(1).setDuration(300).start();
            mFabIsShown = true;
        }
    }

    private void hideFab() {
        if (mFabIsShown) {
            ViewPropertyAnimator.animate(mFab).cancel();
            ViewPropertyAnimator.animate(mFab).scaleX(0).scaleY(0).setDuration(300).start();
            mFabIsShown = false;
        }
    }

    // Exact float comparisons: any value between 0 and -toolbarHeight means the header is mid-drag
    // or mid-animation.
    private boolean toolbarIsShown() {
        return ViewHelper.getTranslationY(mHeaderView) == 0;
    }

    private boolean toolbarIsHidden() {
        return ViewHelper.getTranslationY(mHeaderView) == -mToolbarView.getHeight();
    }

    // Animates only when the header is not already at 0, so repeated calls from every reload don't
    // restart the animation.
    private void showToolbar() {
        float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
        if (headerTranslationY != 0) {
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewPropertyAnimator.animate(mHeaderView).translationY(0).setDuration(300).start();
        }
    }

    private void hideToolbar() {
        float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
        int toolbarHeight = mToolbarView.getHeight();
        if (headerTranslationY != -toolbarHeight) {
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewPropertyAnimator.animate(mHeaderView).translationY(-toolbarHeight).setDuration(300).start();
        }
    }

    // Does the DAO work on a background thread and all view updates in onPostExecute. The
    // pending-sync count, the category list and the income list are all refreshed there before the
    // UI reads them.
    private void preencherLista() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                atualizaNumRegistrosParaSincronizar();

                // The category list is rebuilt on every reload in "land", so categories added
                // elsewhere show on return.
                if (((String) viewTag.getTag()).equals("land")){
                    listCategorias = new ArrayList<TipoReceita>();
                    listCategorias.add(new TipoReceita(getString(R.string.todos)));
                    listCategorias.addAll(tipoReceitaDAO.getLista());
                }

                String ordernar = Receita.getOrdenarPorIndex(BaseAtividadeCompat.ORDENAR);
                // Filters by category only when one other than "all" is picked. Otherwise the
                // whole month is loaded with the same ordering.
                if (tipoParam != null && !tipoParam.equals(getString(R.string.todos))){
                    list = receitaDAO.getLista(mes, ano, tipoParam, null, ordernar);
                }else{
                    list = receitaDAO.getLista(mes, ano, ordernar);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // A null or empty month shows the add-income prompt and hides the total bar.
                if (list != null && !list.isEmpty()) {
                    semDados.setText("");
                    semDados.setVisibility(View.GONE);
                    layoutTotal.setVisibility(View.VISIBLE);
                } else {
                    semDados.setText(R.string.adicionar_nova_receita);
                    semDados.setVisibility(View.VISIBLE);
                    layoutTotal.setVisibility(View.GONE);
                }

                // The adapter is created once and then updated in place. deletar sets it to null
                // so that this branch builds and sets a fresh one.
                if (receitaListAdapter == null) {
                    receitaListAdapter = new ReceitaListAdapter(ListaReceitasAtividade.this, R.layout.transacao_item, list);
                    mListView.setAdapter(receitaListAdapter);
                } else {
                    receitaListAdapter.setLista(list);
                    receitaListAdapter.notifyDataSetChanged();
                }

                progress.clearAnimation();
                progress.setVisibility(View.GONE);

                if (((String) viewTag.getTag()).equals("land")){
                    if (categoriaReceitaAdapter == null){
                        // On first creation the "all" entry (index 0) is highlighted to match the
                        // unfiltered load.
                        categoriaReceitaAdapter = new CategoriaReceitaAdapter(ListaReceitasAtividade.this, R.layout.categoria_tablet_item, listCategorias);
                        categoriaReceitaAdapter.selectView(0, true);
                        mListViewCategorias.setAdapter(categoriaReceitaAdapter);
                    }else{
                        categoriaReceitaAdapter.setLista(listCategorias);
                        categoriaReceitaAdapter.notifyDataSetChanged();
                    }
                }

                showToolbar();
                showFab();
                // Must run after list is assigned, because CalculaTotal reads the shared field.
                calculaTotal();

                if (pd != null) {
                    pd.dismiss();
                }

                // A sync is tried only when records are pending and automatic sync is on.
                // sincronizarDados applies its own guards as well.
                if (totalRegistros > 0 && BaseAtividadeCompat.SINCRONIZACAO_AUTOMATICA) {
                    sincronizarDados();
                }
            }
        }.execute();
    }

    // Synchronous variant that reloads on the calling thread with the given ordering. It doesn't
    // update the empty-state views, the total or the category list.
    private void preencherLista(String ordernar) {
        list = receitaDAO.getLista(mes, ano, ordernar);
        if (list != null && list.isEmpty()) {
        }

        if (receitaListAdapter == null) {
            receitaListAdapter = new ReceitaListAdapter(this, R.layout.transacao_item, list);
            mListView.setAdapter(receitaListAdapter);
        } else {
            receitaListAdapter.setLista(list);
            receitaListAdapter.notifyDataSetChanged();
        }
    }

    // Does nothing while a sync is marked running or SINCRONIZAR is off. Without both a user id
    // and a token, the activity finishes instead. When the Wi-Fi-only setting is on, only a Wi-Fi
    // connection counts. The global flag is set before the broadcast goes out, and
    // connectionReceiver clears it again.
    public void sincronizarDados() {
        if (!SincronizacaoUtils.SINCRONIZANDO && SINCRONIZAR) {
            if ((BaseAtividade.ID_USUARIO != null) && (BaseAtividade.TOKEN_USUARIO != null)) {
                try {
                    boolean conectado;
                    if (BaseAtividade.SINCRONIZACAO_WIFI)
                        conectado = new ConnectionChecker(this).isWifiConnected();
                    else
                        conectado = new ConnectionChecker(this).isConnected();
                    if (conectado) {
                        SincronizacaoUtils.SINCRONIZANDO = true;
                        BaseAtividade.DATA_ULTIMA_ATUALIZACAO = pref.getString("data_ultima_atualizacao", null);
                        Intent i = new Intent("br.com.brivirix.sync.SincronizacaoService");
                        i.putExtra("idUsuario", ID_USUARIO);
                        i.putExtra("dataUltimaSincronizacao", BaseAtividade.DATA_ULTIMA_ATUALIZACAO);
                        i.putExtra("mostrarNotificacao", false);
                        i.putExtra("activity", 2);
                        sendBroadcast(i);
                    }
                } catch (Exception e) {
                }
            } else {
                finish();
            }
        }
    }

    // A single selected entry with situation 3 gets a two-option list: option 0 deletes the fixed
    // income by its id, and option 1 stores that entry with ativo set to 1 through adicionar. Any
    // other selection asks yes or no and then handles each entry by its situation.
    private void deletar(final List<Receita> receitas) {

        if (receitas != null && receitas.size() == 1 && receitas.get(0).getSituacao() == 3) {

            AlertDialog.Builder builder = new AlertDialog.Builder(ListaReceitasAtividade.this);
            builder.setTitle(R.string.deletar_receita_fixa_titulo)
                    .setItems(R.array.receita_fixa, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                //DELETAR TODAS FUTURAS
                                case 0:
                                    ReceitaFixaDAOImpl.getInstancia(
                                            ListaReceitasAtividade.this)
                                            .deletar(receitas.get(0).getIdReceitaFixa());
                                    // Dropping the adapter makes preencherLista create and attach
                                    // a new one instead of updating the old one.
                                    receitaListAdapter = null;
                                    preencherLista();
                                    break;
                                //DELETAR APENAS ESTE MÊS
                                case 1:
                                    Receita receita = receitas.get(0);
                                    receita.setAtivo(1);
                                    receitaDAO.adicionar(receita);
                                    receitaListAdapter = null;
                                    preencherLista();
                                    break;
                            }
                        }
                    });

            builder.create().show();

        } else {

            AlertDialog.Builder retirar = new AlertDialog.Builder(ListaReceitasAtividade.this);
            retirar.setMessage(getString(R.string.action_excluir));
            retirar.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    for (Receita receita : receitas) {

                        // An idWeb of 0 is filled from the DAO by local id before the entry is
                        // deleted or stored again.
                        if (receita.getId() != null && receita.getIdWeb() == 0) {
                            receita.setIdWeb(receitaDAO.getIdWeb(receita.getId()));
                        }

                        if (receita.getSituacao() == 1) {
                            receitaDAO.deletar(receita);
                            preencherLista();
                        } else if (receita.getSituacao() == 3) {
                            receita.setAtivo(1);
                            receitaDAO.adicionar(receita);
                        } else {
                            receitaDAO.deletar(receita);
                            Capital capital = capitalDAO.getPorId(receita.getIdCapital());
                            if (capital != null && capital.getNome() != null) {
                            }
                        }
                    }

                    preencherLista();
                }
            });
            retirar.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            retirar.show();

        }

    }

    // If the entry's account has a null name, the form isn't opened and the user is offered
    // deletion instead. Entries with situation 3 open the form by fixed-income id plus the shown
    // month and year; the rest open by their own id.
    private void alterar(Receita r) {

            if (capitalDAO.getPorId(r.getIdCapital()).getNome() == null) {//Se a conta não existir mais.
                alertaNaoPossivelAlterar(r.getId());//Mostra o alerta de que não é possível mais alterar o lancamento
            } else {//Se a conta existir.
                Intent it = new Intent(this, ReceitaAtividade.class);//Abre a activity para alterar

                if (r.getSituacao() != 3) {
                    it.putExtra("idUpdate", r.getId());
                } else {
                    it.putExtra("idUpdateFixa", r.getIdReceitaFixa());
                    it.putExtra("mesFixa", mes);
                    it.putExtra("anoFixa", ano);
                }


                startActivity(it);
            }
    }

    // Answering yes loads the entry by id, deletes it and reloads the list; answering no does
    // nothing.
    public void alertaNaoPossivelAlterar(final int id) {

        AlertDialog.Builder deletar = new AlertDialog.Builder(ListaReceitasAtividade.this);
        deletar.setMessage(getString(R.string.nao_alterar));
        deletar.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                receitaDAO.deletar(receitaDAO.getPorId(id));
                preencherLista();
            }
        });
        deletar.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        deletar.show();

    }

    // Bulk path with no dialog. Each entry with situation 1 or 3 gets situation 0 and sincronizado
    // 0, and is updated if it has a local id or inserted if not.
    private void efetivar(List<Receita> list) {
        for (Receita r : list) {
            if (r.getId() != null && r.getIdWeb() == 0) {
                r.setIdWeb(receitaDAO.getIdWeb(r.getId()));
            }
            if (r.getSituacao() == 1 || r.getSituacao() == 3) {
                r.setSincronizado(0);
                r.setSituacao(0);
                if (r.getId() != null) {
                    receitaDAO.alterar(r);
                } else {
                    receitaDAO.adicionar(r);
                }
            }
        }
        preencherLista();
    }

    // Opens a dialog with the value and date. On confirm, situation 1 entries are updated with
    // alterar and situation 3 entries are inserted with adicionar, after the typed value and any
    // picked date are applied.
    private void efetivar(final Receita r) {
        if (r.getId() != null && r.getIdWeb() == 0) {
            r.setIdWeb(receitaDAO.getIdWeb(r.getId()));
        }
        // Nenhuma data escolhida ainda para este lançamento
        anoEfetivar = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.efetivar, null);

        builder.setTitle(getString(R.string.efetivar));
        TextView descricao = (TextView) v.findViewById(R.id.descricao);
        descricao.setText(getString(R.string.deseja_efetivar_receita));

        final EditText valor = (EditText) v.findViewById(R.id.valor);
        data = (EditText) v.findViewById(R.id.data);

        // Shows the value rounded half-up to two decimals, for example 12.345 becomes 12.35.
        valor.setText(r.getValor().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        data.setText(DateUtils.formatDate(r.getDataReceita()));

        data.setOnClickListener(datePickerOnClickEfetivar);

        builder.setView(v)
                .setPositiveButton(R.string.efetivar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        try {

                            if (anoEfetivar != 0) { // Data escolhida pelo date picker

                                r.setDataReceita(
                                        DateUtils.getCalendarInstanceBeginDay(diaEfetivar,mesEfetivar,anoEfetivar).getTime());
                            }

                            if (r.getSituacao() == 1) {

                                // new BigDecimal accepts only a plain number such as 12.50. Text
                                // like "12,50" throws NumberFormatException, which shows the error
                                // message instead of saving.
                                r.setValor(new BigDecimal(valor.getText().toString()));
                                r.setSincronizado(0);
                                r.setSituacao(0);
                                receitaDAO.alterar(r);

                            } else if (r.getSituacao() == 3) {
                                r.setValor(new BigDecimal(valor.getText().toString()));
                                r.setSituacao(0);
                                r.setSincronizado(0);
                                receitaDAO.adicionar(r);
                                dialog.dismiss();
                            }

                            dialog.dismiss();
                            preencherLista();
                        } catch (NumberFormatException e) {
                            message(ListaReceitasAtividade.this, R.string.erro_valor);
                        }

                    }
                }).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.create().show();
    }

    // Reads anoEfetivar, mesEfetivar and diaEfetivar at the moment it is called, so the caller
    // must set them first.
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case ID_DATEPICKER_EFETIVAR:
                dialog = new DatePickerDialog(this, myDateSetListenerEfetivar, anoEfetivar, mesEfetivar, diaEfetivar);
                break;
        }

        return dialog;
    }

    // The picker opens at today's date, not at the income's date; only a date set in the picker
    // is stored.
    private View.OnClickListener datePickerOnClickEfetivar = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // onCreateDialog reads the fields, so today's date is placed in them only while the
            // dialog is built, and the old values are restored right after. Opening the picker
            // alone therefore leaves anoEfetivar at 0.
            int anoAnterior = anoEfetivar;
            int mesAnterior = mesEfetivar;
            int diaAnterior = diaEfetivar;
            Calendar c = Calendar.getInstance();
            anoEfetivar = c.get(Calendar.YEAR);
            mesEfetivar = c.get(Calendar.MONTH);
            diaEfetivar = c.get(Calendar.DAY_OF_MONTH);
            Dialog dialog = onCreateDialog(ID_DATEPICKER_EFETIVAR);
            anoEfetivar = anoAnterior;
            mesEfetivar = mesAnterior;
            diaEfetivar = diaAnterior;
            dialog.show();

        }

    };

    // Stores the picked day, 0-based month and year, and writes the date into the dialog's field
    // with the mascara_data pattern. A non-zero anoEfetivar then makes the confirm handler use
    // this date.
    private DatePickerDialog.OnDateSetListener myDateSetListenerEfetivar = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int yearParam, int monthOfYear, int dayOfMonth) {
            anoEfetivar = yearParam;
            mesEfetivar = monthOfYear;
            diaEfetivar = dayOfMonth;
            Calendar selecionado = DateUtils.getCalendarInstance(diaEfetivar, mesEfetivar, anoEfetivar);
            SimpleDateFormat dfDay = new SimpleDateFormat(getResources().getString(
                    R.string.mascara_data));
            String formattedDateDay = dfDay.format(selecionado.getTime());
            data.setText(formattedDateDay);
        }
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.lista_receita;
    }

    // Sums the values in the shown list off the main thread, skipping null values. A null or empty
    // list gives 0.
    private class CalculaTotal extends AsyncTask<Object, Object, Object> {

        BigDecimal total;

        @Override
        protected Object doInBackground(Object... params) {
            double totalDouble = 0;
            if (list != null) {
                for (Receita receita : list) {

                    if (receita.getValor() != null) {
                        totalDouble += receita.getValor().doubleValue();
                    }
                }
            }

            // The double sum is converted exactly, so the total carries the binary value of the
            // double. For example, 0.1 + 0.2 gives 0.3000000000000000444….
            total = new BigDecimal(totalDouble);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            TextView valorTotal = (TextView) findViewById(R.id.valorTotal);
            // Looks up valorTotal directly and writes the formatted total with the MOEDA prefix.
            valorTotal.setText(BaseAtividadeCompat.MOEDA + StringUtils.formatNumero(total));
        }
    }

}
