/*
 * Lists the user's accounts (Capital) for a chosen month with their summed balance. It lets the
 * user page between months, open, create or delete accounts, and pick a default account, and it
 * hides the toolbar, total bar and floating button while scrolling. onCreate fetches preferences
 * and the DAO on a worker thread, then on the UI thread sets up the action bar, the list's header
 * and footer padding, the month label and the listeners, and loads data. preencherLista is the one
 * reload path, used after month changes, after deletions and on each resume but the first. The
 * list view's header makes view position p show list.get(p - 1), so every listener subtracts one
 * and ignores position 0 and list.size() + 1.
 */
package br.com.galdator.controller;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBar;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleza.adapter.CapitalListAdapter;
import br.com.calleza.dao.CartaoCreditoDAO;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.impl.CapitalDAOImpl;
import br.com.brivirix.model.Capital;
import br.com.brivirix.model.CartaoCredito;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.DialogTutorial;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("InflateParams")
public class ListaCapitalAtividade extends BaseAtividadeCompat implements ObservableScrollViewCallbacks {

    @InjectView(R.id.mesNome)
    TextView mesNome;

    @InjectView(R.id.imageView1)
    ImageView mesAnterior;

    @InjectView(R.id.imageView2)
    ImageView mesSeguinte;

    @InjectView(R.id.valorTotal)
    TextView textSaldo;

    @InjectView(R.id.layoutTotal)
    RelativeLayout layoutTotal;

    @InjectView(R.id.progress)
    TextView progress;

    @InjectView(R.id.list)
    ObservableListView mListView;

    @InjectView(R.id.toolbar)
    View mToolbarView;

    @InjectView(R.id.header)
    View mHeaderView;

    @InjectView(R.id.normal_plus)
    View mFab;

    @InjectView(R.id.listMenu)
    @Optional
    ListView listMenu;

    @InjectView(R.id.drawer)
    @Optional
    DrawerLayout drawer;

    private ActionBar actionBar;
    /**
     * Created by the first preencherLista and reused afterwards. It stays null until that first
     * load ends, which is why onDestroyActionMode checks it.
     */
    private CapitalListAdapter capitaListAdapter;

    /**
     * Assigned in onCreate's background task. The listeners that use it are installed only in that
     * task's onPostExecute, so they never run before it is set.
     */
    private CapitalDAO capitalDAO;

    /**
     * Latest result of capitalDAO.getLista(), replaced on the UI thread by each reload; index i
     * appears at list view position i + 1.
     */
    private List<Capital> list;

    /**
     * mes is zero-based like Calendar.MONTH (0 to 11) and ano is the full year; both are handed to
     * the adapter on every reload.
     */
    private int mes, ano;
    /**
     * True from onCreate until the first onResume, so that resume does not start a second load
     * next to the one onCreate already runs.
     */
    private boolean isOnCreate;
    private boolean proximoMes;

    /**
     * Whether the floating button sits in its raised position; showFab and hideFab use it so each
     * shift happens once per state change.
     */
    private boolean mFabIsShown;
    /**
     * Written by the worker thread in preencherLista and read in its onPostExecute to fill
     * textSaldo.
     */
    private double saldoTotal = 0;
    /**
     * scrollY at which the current drag began moving the header; reset to 0 whenever the finger
     * lifts.
     */
    private int mBaseTranslationY;
    /**
     * When true the home button opens the drawer; when false it closes the screen.
     */
    private boolean mMenuClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be injected before the task below, whose onPreExecute already shows progress.
        ButterKnife.inject(this);

        AssinaturaUtils.verificarAssinante(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        isOnCreate = true;

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progress.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... params) {

                // Preferences and the DAO are obtained off the UI thread; onPostExecute later
                // reads pref for the tutorial flag.
                pref = getSharedPreferences("App", Context.MODE_PRIVATE);

                capitalDAO = CapitalDAOImpl.getInstancia(ListaCapitalAtividade.this);

                mFabIsShown = true;

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                actionBar = getSupportActionBar();
                actionBar.setHomeButtonEnabled(true);

                // In drawer mode the flag is consumed here: home shows a menu icon and opens the
                // drawer, and the side menu is filled with entry 2. Otherwise home shows a back
                // arrow.
                if (nDrawerVisible) {
                    nDrawerVisible = false;
                    mMenuClick = true;

                    setActionBarIcon(R.drawable.ic_menu_white_24dp);

                    preencherMenu(listMenu, drawer, 2);
                } else {
                    mMenuClick = false;

                    setActionBarIcon(R.drawable.ic_arrow_back_white_24dp);
                }

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                mListView.setScrollViewCallbacks(ListaCapitalAtividade.this);

                // The padding header and footer become positions 0 and list.size() + 1, which the
                // click, long-click and selection handlers treat as non-items.
                mListView.addHeaderView(inflater.inflate(R.layout.padding, mListView, false));
                mListView.addFooterView(inflater.inflate(R.layout.padding_actionbutton, mListView, false));

                // The month must be set before preencherLista, because the adapter is built with
                // mes and ano.
                carregarMes();
                carregarBotoes();

                preencherLista();

                // The tutorial shows while the flag is missing or true; its key is passed along to
                // DialogTutorial.
                boolean mostrarTutorial = pref.getBoolean("mostrarTutorialCapital", true);
                if (mostrarTutorial) {
                    showTutorial();
                }
            }
        }.execute();
    }

    @Override
    public void init() {
        super.init();
    }

    private void showTutorial() {
        DialogTutorial.mostrarDialog(this, getString(R.string.capital_tutorial), R.drawable.ic_account_balance_white_48dp, ListaDespesasAtividade.class, "mostrarTutorialCapital", true);
    }

    private void carregarMes() {

        // Starts on the current month; for example, today's Calendar.MONTH of 0 gives mes 0.
        mes = Calendar.getInstance().get(Calendar.MONTH);
        ano = Calendar.getInstance().get(Calendar.YEAR);

        String nomeMes = DateUtils.getNomeMesPorIndex(mes, this);

        if (ano == Calendar.getInstance().get(Calendar.YEAR)) {
            mesNome.setText(nomeMes);
        } else {
            mesNome.setText(nomeMes + "  " + ano);
        }
    }

    private void carregarBotoes() {

        // Setting any click listener makes the header clickable, so taps on it are consumed there.
        mHeaderView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        mFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(ListaCapitalAtividade.this, CapitalAtividade.class));
            }
        });

        mesSeguinte.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                carregarProximoMes();
            }
        });

        mesAnterior.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                carregarMesAnterior();
            }
        });

        // A long press starts a contextual action mode that offers the delete menu for the checked
        // rows.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListView.setMultiChoiceModeListener(new ListView.MultiChoiceModeListener() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.delete, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_delete:

                        // Deletion is refused whenever fewer than two accounts exist, before the
                        // selection is even read.
                        if (!capitalDAO.temMaisDeUmaConta()) {
                            message(ListaCapitalAtividade.this, R.string.deletar_false);
                            return true;
                        }

                        SparseBooleanArray selected = capitaListAdapter.getSelectedIds();

                        List<Capital> listDelete = new ArrayList<>();

                        // The adapter's selection keys are list indices (positions already shifted
                        // by one), so each key indexes list directly. The walk from the end only
                        // affects the order of listDelete.
                        for (int i = (selected.size() - 1); i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                Capital capital = list.get(selected.keyAt(i));

                                listDelete.add(capital);
                            }
                        }

                        // Selecting every shown account is refused, so at least one remains. For
                        // example, with 3 accounts, choosing 3 shows the message, choosing 1 opens
                        // the single-account dialog, and choosing 2 opens the list dialog.
                        if (listDelete.size() == list.size()) {
                            message(ListaCapitalAtividade.this, R.string.deletar_false);
                            return true;
                        } else if (listDelete.size() == 1) {
                            deletar(listDelete.get(0));
                        } else {
                            deletar(listDelete);
                        }

                        // Reached only after a confirmation dialog opened; the refusal paths
                        // return early and leave the selection in place.
                        mode.finish();

                        return true;
                    default:
                        return false;
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onDestroyActionMode(ActionMode mode) {

                if (capitaListAdapter != null) {
                    capitaListAdapter.removeSelection();
                }

                if (mode != null) {
                    mode.finish();
                }

                //Restaura a cor da status bar
                if (isAndroidLollipop()) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(getResources().getColor(R.color.azul700));
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

                //Cor do modo de seleção na status bar
                if (isAndroidLollipop()) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(getResources().getColor(R.color.action_mode_statusbar));
                }

                // Converts the view position to a list index; checking the first account (position
                // 1) toggles index 0.
                capitaListAdapter.toggleSelection(position - 1);

                mode.setTitle(String.valueOf(capitaListAdapter.getSelectedCount()) + " " + getString(R.string.selecionado));

                // Checking the header or footer clears every selection and ends the action mode.
                if (position == 0 || position == (list.size() + 1)) {

                    if (capitaListAdapter != null) {
                        capitaListAdapter.removeSelection();
                    }

                    if (mode != null) {
                        mode.finish();
                    }
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int posicao, long id) {

                // A tap on position 3 opens list.get(2) for editing; taps on the padding rows do
                // nothing.
                if (posicao == 0 || posicao == (list.size() + 1)) {
                    return;
                }

                Capital c = list.get(posicao - 1);
                alterar(c);
            }
        });

        //LongClick
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returns true for every position, so the long press always counts as handled by
                // this listener.
                if (position == 0 || position == (list.size() + 1)) {
                    return true;
                }

                view.setSelected(true);

                return true;
            }
        });
    }

    /**
     * Carregar mês anterior da listagem
     **/
    protected void carregarMesAnterior() {

        // Wraps from January back to December: mes 0 in year N becomes mes 11 in year N - 1.
        if (mes > 0) {
            mes--;
        } else {
            mes = 11;
            ano--;
        }

        // Selects the right-to-left entry animation in atulizarMes.
        proximoMes = false;

        atulizarMes();

        preencherLista();
    }

    /**
     * Carregar próximo mês da listagem
     **/
    protected void carregarProximoMes() {

        // Wraps from December to January: mes 11 in year N becomes mes 0 in year N + 1.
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

    /**
     * Shows the year beside the month name only when it differs from the current year, for example
     * moving back from January shows December, two spaces, then the previous year. It then
     * animates the label from the side that matches the direction of travel.
     */
    private void atulizarMes() {

        String nomeMes = DateUtils.getNomeMesPorIndex(mes, ListaCapitalAtividade.this);

        if (ano == Calendar.getInstance().get(Calendar.YEAR)) {
            mesNome.setText(nomeMes);
        } else {
            mesNome.setText(nomeMes + "  " + ano);
        }

        if (proximoMes) {
            mesNome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in_fast));
        } else {
            mesNome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in_fast));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on each return to this screen, for example after saving in CapitalAtividade, so
        // changes appear.
        if (!isOnCreate) {
            preencherLista();
        } else {
            isOnCreate = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.listar_contas, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                // Opens the drawer only in drawer mode; otherwise home closes the activity.
                if (mMenuClick) {
                    drawer.openDrawer(Gravity.START);
                } else {
                    finish();
                }
                break;
            case R.id.transferir:
                startActivity(new Intent(this, TransferenciaAtividade.class));
                break;
            case R.id.padrao:
                setPadrao();
                break;
        }

        // Every item, handled or not, also reaches the superclass.
        return super.onOptionsItemSelected(item);
    }

    protected void setPadrao() {

        // The chosen row index is used on the capitals list, so getListNome and getListaSemCalculo
        // must return the same accounts in the same order.
        final List<String> list = capitalDAO.getListNome();
        final List<Capital> capitals = capitalDAO.getListaSemCalculo();

        String[] array = list.toArray(new String[list.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.escolha_conta_padrao).setItems(array, new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        SharedPreferences pref = getSharedPreferences("App", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // Stores the chosen account's id under "id_capital" in the "App"
                        // preferences.
                        editor.putInt("id_capital", capitals.get(which).getId());
                        editor.commit();

                        Toast.makeText(ListaCapitalAtividade.this, getString(R.string.conta_padrao_alterada), Toast.LENGTH_LONG).show();

                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void preencherLista() {

        new AsyncTask<Void, Void, Void>() {

            List<Capital> novaLista;

            @Override
            protected Void doInBackground(Void... params) {

                // Runs on the worker thread; the total is reset first so that repeated reloads do
                // not add onto the previous sum. For example, balances 100, -30 and 50 give 120.
                novaLista = capitalDAO.getLista();

                saldoTotal = 0;

                for (Capital capital : novaLista) {
                    saldoTotal += capital.getSaldo();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The field is swapped on the UI thread, so the click handlers never see a
                // half-built list.
                list = novaLista;

                // The first load creates and attaches the adapter. Later loads pass it the new
                // list, month and year and notify it, which keeps the list's scroll state and the
                // header and footer.
                if (capitaListAdapter == null) {
                    capitaListAdapter = new CapitalListAdapter(ListaCapitalAtividade.this, R.layout.capital_item, list, mes, ano);
                    mListView.setAdapter(capitaListAdapter);
                } else {
                    capitaListAdapter.setLista(list);
                    capitaListAdapter.setMes(mes);
                    capitaListAdapter.setAno(ano);

                    capitaListAdapter.notifyDataSetChanged();
                }

                textSaldo.setText(InicioAtividade.MOEDA + StringUtils.formatNumero(saldoTotal));

                // Hides the indicator shown in onCreate's onPreExecute; later reloads leave it
                // hidden.
                progress.setVisibility(View.GONE);
            }
        }.execute();
    }

    /**
     * Deletes the given accounts on a worker thread, then reloads the list. For each account the
     * DAO deletes, it cancels the notification and clears the preference whose key is "1010"
     * followed by the account id (id 7 gives 10107). It also detaches that account's credit cards
     * by setting idCapital and sincronizado to 0 and saving them. An account the DAO refuses skips
     * this cleanup. An exception during cleanup is caught, so the loop moves on to the next
     * account.
     */
    public void deletarCapitalAsync(final List<Capital> listDelete) {

        new AsyncTask<String, String, String>() {

            ProgressDialog pd;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd = ProgressDialog.show(ListaCapitalAtividade.this, getString(R.string.aguarde), getString(R.string.deletando_conta));
            }

            @Override
            protected String doInBackground(String... params) {

                boolean delete = true;

                for (Capital capital : listDelete) {

                    // Reassigns the shared DAO field on every pass before deleting.
                    capitalDAO = CapitalDAOImpl.getInstancia(ListaCapitalAtividade.this);
                    if (!capitalDAO.deletar(capital)) {
                        delete = false;
                        continue;
                    }

                    try {

                        NotificationManager mNotifyManager = (NotificationManager) ListaCapitalAtividade.this.getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotifyManager.cancel(Integer.parseInt("1010" + capital.getId()));

                        salvarPref("1010" + capital.getId(), false);

                        List<CartaoCredito> listCartoes = CartaoCreditoDAO.getInstancia(ListaCapitalAtividade.this).getListaPorCapital(capital.getId());

                        for (CartaoCredito cartaoCredito : listCartoes) {

                            cartaoCredito.setIdCapital(0);
                            cartaoCredito.setSincronizado(0);
                            CartaoCreditoDAO.getInstancia(ListaCapitalAtividade.this).alterar(cartaoCredito);
                        }
                    } catch (Exception e) {

                    }

                }

                // delete becomes false when any account fails, so the message appears if any
                // deletion fails.
                if (!delete) {
                    // Toast precisa ser exibido na thread de UI
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ListaCapitalAtividade.this, getString(R.string.deletar_false), Toast.LENGTH_LONG).show();
                        }
                    });
                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (pd != null) {
                    pd.dismiss();
                }
                // Dismisses the progress dialog, then reloads so the removed accounts disappear
                // and the total is recomputed.
                preencherLista();
            }

        }.execute();
    }

    /**
     * Asks for confirmation by typing a word. The input is trimmed and compared case-insensitively
     * to R.string.Deletar, so " deletar " matches "Deletar". On a match the single account is
     * wrapped in a list for deletarCapitalAsync; a mismatch only shows an error message. Both
     * buttons hide the keyboard first.
     */
    private void deletar(final Capital c) {

        AlertDialog.Builder deletar = new AlertDialog.Builder(this);

        View v = getLayoutInflater().inflate(R.layout.dialog_confirmar_delete, null);
        final EditText editDeletar = (EditText) v.findViewById(R.id.editDeletar);

        deletar.setView(v);

        deletar.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(editDeletar.getWindowToken(), 0);

                if (editDeletar == null || !editDeletar.getText().toString().toUpperCase().trim().equals(getString(R.string.Deletar).toUpperCase())) {
                    message(ListaCapitalAtividade.this, R.string.erro_digitar_deletar);
                } else {
                    List<Capital> list = new ArrayList<>();
                    list.add(c);

                    deletarCapitalAsync(list);
                    dialog.cancel();
                }
            }
        });

        deletar.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(editDeletar.getWindowToken(), 0);
                dialog.cancel();
            }
        });

        deletar.show();
    }

    /**
     * Same typed confirmation as the single-account version, but the whole selection goes to
     * deletarCapitalAsync in one background task.
     */
    private void deletar(final List<Capital> capitals) {

        AlertDialog.Builder deletar = new AlertDialog.Builder(this);

        View v = getLayoutInflater().inflate(R.layout.dialog_confirmar_delete, null);
        final EditText editDeletar = (EditText) v.findViewById(R.id.editDeletar);

        deletar.setView(v);

        deletar.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(editDeletar.getWindowToken(), 0);

                if (editDeletar == null || !editDeletar.getText().toString().toUpperCase().trim().equals(getString(R.string.Deletar).toUpperCase())) {
                    message(ListaCapitalAtividade.this, R.string.erro_digitar_deletar);
                } else {
                    deletarCapitalAsync(capitals);
                    dialog.cancel();
                }
            }
        });

        deletar.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(editDeletar.getWindowToken(), 0);
                dialog.cancel();
            }
        });

        deletar.show();
    }

    private void alterar(final Capital c) {

        Intent it = new Intent(this, CapitalAtividade.class);
        // With "idUpdate" CapitalAtividade edits this account; the floating button opens it
        // without the extra to create one.
        it.putExtra("idUpdate", c.getId());
        startActivity(it);
    }

    @Override
    protected int getLayoutResource() {
        // Chosen before onCreate consumes nDrawerVisible, and only the drawer layout has listMenu
        // and drawer, which is why those fields are optional.
        return nDrawerVisible ? R.layout.lista_capital_drawer : R.layout.lista_capital;
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

        // While dragging, the header follows the finger, clamped between -toolbarHeight and 0. For
        // example, with a height of 56, a base of 100 and scrollY 130 it moves to -30, and at
        // scrollY 200 it stops at -56.
        if (dragging) {
            int toolbarHeight = mToolbarView.getHeight();
            if (firstScroll) {
                float currentHeaderTranslationY = ViewHelper.getTranslationY(mHeaderView);
                // A new drag resets the base only if the header is not already fully hidden, so a
                // hidden header stays hidden while scrolling continues down.
                if (-toolbarHeight < currentHeaderTranslationY) {
                    mBaseTranslationY = scrollY;
                }
            }
            float headerTranslationY = ScrollUtils.getFloat(-(scrollY - mBaseTranslationY), -toolbarHeight, 0);
            // Cancels any running show or hide animation so it does not fight the manual
            // translation.
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewHelper.setTranslationY(mHeaderView, headerTranslationY);
        }
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

        //Mostra ou esconde o total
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
            // The toolbar hides only once the list has scrolled past its height. For example, with
            // a height of 56 and scrollY 40 it stays shown.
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

    /**
     * Raises the button by the total bar's height minus the 8 passed through convertDpToPixel;
     * hideFab applies the opposite shift. Both rely on the flag so the button does not drift.
     */
    private void showFab() {
        if (!mFabIsShown) {
            mFab.animate().translationYBy(-layoutTotal.getHeight() + convertDpToPixel(this, 8));
            mFabIsShown = true;
        }
    }

    private void hideFab() {
        if (mFabIsShown) {
            mFab.animate().translationYBy(layoutTotal.getHeight() - convertDpToPixel(this, 8));
            mFabIsShown = false;
        }
    }

    /**
     * Exact comparisons: any value between 0 and -height means the header is mid-drag or
     * mid-animation.
     */
    private boolean toolbarIsShown() {
        return ViewHelper.getTranslationY(mHeaderView) == 0;
    }

    private boolean toolbarIsHidden() {
        return ViewHelper.getTranslationY(mHeaderView) == -mToolbarView.getHeight();
    }

    /**
     * Animates back to 0 over 300 ms only when it is not already there, cancelling any animation
     * in progress first.
     */
    private void showToolbar() {
        float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
        if (headerTranslationY != 0) {
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewPropertyAnimator.animate(mHeaderView).translationY(0).setDuration(300).start();
        }
    }

    /**
     * Slides the header up by exactly the toolbar height, matching the lower bound used in
     * onScrollChanged.
     */
    private void hideToolbar() {
        float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
        int toolbarHeight = mToolbarView.getHeight();
        if (headerTranslationY != -toolbarHeight) {
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewPropertyAnimator.animate(mHeaderView).translationY(-toolbarHeight).setDuration(300).start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back closes an open drawer first and consumes the key. drawer is null in the plain
            // layout, so there the key goes straight to the default handling.
            if (drawer != null && drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
