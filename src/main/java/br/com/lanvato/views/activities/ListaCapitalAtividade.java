/*
 * Shows the user's accounts in a scrolling list with their summed balance, a month selector in a
 * header and a floating add button, and lets the user delete accounts or pick a default one.
 * onCreate binds the views and leaves the rest of the setup to an AsyncTask. That task's
 * onPostExecute adds padding rows, sets listeners and calls loadCapitals, which reads all accounts
 * off the UI thread and then fills the adapter and the total. The header, the total bar and the
 * button move with scroll callbacks that share scrollOffset and fabShifted. Deletion goes from the
 * multi-select action mode through a typed confirmation dialog to deleteCapitals, which reloads
 * the list when it finishes.
 */
package br.com.lanvato.views.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.R;
import br.com.lanvato.adapter.CapitalAdapter;
import br.com.lanvato.dao.AccountDao;
import br.com.lanvato.dao.CartaoCreditoDao;
import br.com.lanvato.dao.impl.AccountCache;
import br.com.lanvato.model.Account;
import br.com.lanvato.model.CartaoCredito;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.Formatador;
import br.com.lanvato.utils.LanguageHelper;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.utils.UserSession;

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

/**
 * InflateParams is suppressed because the dialog layouts here are inflated with a null parent
 * before they are handed to AlertDialog.Builder.setView.
 */
@SuppressLint("InflateParams")
public class ListaCapitalAtividade extends LegacyBaseActivity implements ObservableScrollViewCallbacks {
    /**
     * Account store used for listing, deleting and the default-account picker. It is set in
     * onCreate, reassigned on each loop pass in deleteCapitals, and filled lazily in
     * showDefaultCapitalPicker if it is still null.
     */
    private AccountDao capitalRepository;
    // CAMPOS DE ENTRADA XML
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
    @InjectView(br.com.galdator.controller.R.id.toolbar)
    View mToolbarView;
    @InjectView(R.id.header)
    View mHeaderView;
    @InjectView(R.id.normal_plus)
    View mFab;
    /**
     * Bound only if the layout has it; onKeyDown checks it for null before use.
     */
    @InjectView(R.id.drawer)
    @Optional
    DrawerLayout drawer;
    @InjectView(R.id.listMenu)
    @Optional
    ListView listMenu;
    /**
     * Kept in a field so the positive button's listener, which is created before the dialog
     * exists, can dismiss it.
     */
    Dialog tutorialDialog;
    // OUTROS CAMPOS
    private double totalSaldo = 0; // totalizador de saldo
    // LISTA DAS CONTAS
    private List<Account> entrada;
    // ITEM ADAPTER DAS CONTAS
    private CapitalAdapter adapter;
    // MES E ANO ATUAIS
    private int month;
    /**
     * month is zero-based as in Calendar (0 to 11). Together with year it is the month the header
     * shows and the month passed to the adapter; previousMonth and nextMonth wrap it and carry the
     * change into year.
     */
    private int year;
    // SKIP RELOAD
    private boolean skipNextReload;
    // FAB
    private boolean fabShifted;
    // HEADER
    private int scrollOffset;
    // ANIMACAO DOS MESES
    private boolean movingForward;
    // MOSTRAR HAMBURGUER_ICON
    private boolean showMenuIcon;

    /**
     * Slides the header back to translation 0 over 300 ms, and starts nothing when it is already
     * at 0. Any running animation is cancelled first, so two animations do not drive the same
     * property at once.
     */
    private void showHeader() {
        if (ViewHelper.getTranslationY(mHeaderView) != 0) {
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewPropertyAnimator.animate(mHeaderView).translationY(0).setDuration(300).start();
        }
    }

    /**
     * Hidden means translated up by exactly the toolbar's height, so only the toolbar's share of
     * the header slides off; with a 100 px toolbar the target is -100.
     */
    private void hideHeader() {
        float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
        int toolbarHeight = mToolbarView.getHeight();
        if (headerTranslationY != -toolbarHeight) {
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewPropertyAnimator.animate(mHeaderView).translationY(-toolbarHeight).setDuration(300).start();
        }
    }

    /**
     * Deletes one account only if the user types the localized delete word. The input is trimmed
     * and upper-cased and compared with the upper-cased string resource, so case and surrounding
     * spaces do not matter. On a mismatch only an error message is shown and nothing is deleted.
     * Both buttons hide the soft keyboard first, since it was opened for the text field.
     */
    private void confirmDeleteCapital(final Account capital) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ListaCapitalAtividade.this);
        View view = ListaCapitalAtividade.this.getLayoutInflater().inflate(R.layout.dialog_confirmar_delete, null);
        final EditText editText = (EditText) view.findViewById(R.id.editDeletar);
        builder.setView(view);
        builder.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                if (editText != null && editText.getText().toString().toUpperCase().trim().equals(getString(R.string.Deletar).toUpperCase())) {
                    // deleteCapitals takes a list, so the single account is wrapped in one.
                    List<Account> lista = new ArrayList<>();
                    lista.add(capital);
                    deleteCapitals(lista);
                    dialog.cancel();
                } else {
                    showMessage(ListaCapitalAtividade.this, R.string.erro_digitar_deletar);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Uses the same typed-word check as confirmDeleteCapital, but hands the whole selected list to
     * deleteCapitals in one background task.
     */
    private void confirmDeleteCapitals(final List<Account> lista) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ListaCapitalAtividade.this);
        View view = ListaCapitalAtividade.this.getLayoutInflater().inflate(R.layout.dialog_confirmar_delete, null);
        final EditText editText = (EditText) view.findViewById(R.id.editDeletar);
        builder.setView(view);
        builder.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                if (editText != null && editText.getText().toString().toUpperCase().trim().equals(getString(R.string.Deletar).toUpperCase())) {
                    deleteCapitals(lista);
                    dialog.cancel();
                } else {
                    showMessage(ListaCapitalAtividade.this, R.string.erro_digitar_deletar);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Resets the shown month to today's. Because year was just read from the current date, the
     * label ends up as the bare month name, without a year.
     */
    private void updateMonthLabel() {
        month = Calendar.getInstance().get(Calendar.MONTH);
        year = Calendar.getInstance().get(Calendar.YEAR);
        String nomeMes = DateUtils.getMonthName(month, ListaCapitalAtividade.this);
        if (year == Calendar.getInstance().get(Calendar.YEAR))
            mesNome.setText(nomeMes);
        else mesNome.setText(nomeMes + "  " + year);
    }

    /**
     * Wires the header, the button, the month arrows and the list. It must run after the padding
     * rows are added, since the list handlers treat position 0 and entrada.size() + 1 as those
     * rows.
     */
    private void setupListeners() {
        // An empty click listener still makes the header clickable, so taps on it are consumed and
        // do not reach the list rows behind it.
        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(ListaCapitalAtividade.this, CapitalAtividade.class);
                startActivity(it);
            }
        });

        mesSeguinte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextMonth();
            }
        });

        mesAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousMonth();
            }
        });

        // In modal multi-choice mode, checking a row starts an action mode with the delete menu.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // While rows are checked, Lollipop and later get a status bar in the action-mode
                // color; onDestroyActionMode restores it.
                if (isLollipopOrLater()) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(getResources().getColor(R.color.action_mode_statusbar));
                }
                // Row positions run one ahead of entrada indexes because of the padding header, so
                // the adapter tracks position - 1. With three accounts, rows 1 to 3 map to indexes
                // 0 to 2.
                adapter.toggleSelection(position - 1);
                mode.setTitle(String.valueOf(adapter.getSelectedCount()) + " " + ListaCapitalAtividade.this.getString(R.string.selecionado));
                // Checking the header (position 0) or the footer (entrada.size() + 1) is not a
                // valid selection, so the selection is cleared and the action mode is closed.
                if (position != 0 && position != entrada.size() + 1) {
                } else {
                    if (adapter != null)
                        adapter.clearSelection();
                    if (mode != null)
                        mode.finish();
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.delete, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu did not change.
                return false;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_delete:
                        // The repository can forbid deletion altogether. In that case only a
                        // message appears and the mode stays open.
                        if (!capitalRepository.isDeletable()) {
                            showMessage(ListaCapitalAtividade.this, R.string.deletar_false);
                            return true;
                        }
                        // Keys of the checked array are entrada indexes, from the position - 1
                        // above. Entries whose value is false were unchecked again and are
                        // skipped.
                        SparseBooleanArray checked = adapter.getCheckedItems();
                        final List<Account> deleteList = new ArrayList<>();
                        for (int i = (checked.size() - 1); i >= 0; i--) {
                            if (checked.valueAt(i))
                                deleteList.add(entrada.get(checked.keyAt(i)));
                        }
                        // Selecting every account is refused, so at least one remains. With two
                        // accounts and both checked, nothing is deleted.
                        if (deleteList.size() == entrada.size()) {
                            showMessage(ListaCapitalAtividade.this, R.string.deletar_false);
                            return true;
                        }
                        // The dialog only asks for confirmation. The action mode closes right
                        // away, and deleteCapitals runs later if the user confirms.
                        if (deleteList.size() == 1)
                            confirmDeleteCapital(deleteList.get(0));
                        else confirmDeleteCapitals(deleteList);
                        mode.finish();
                        return true;
                    default:
                        return false;
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Runs however the mode ends, so clearing the selection and restoring the status
                // bar color here covers every exit.
                if (adapter != null)
                    adapter.clearSelection();
                if (mode != null)
                    mode.finish();
                if (isLollipopOrLater()) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(getResources().getColor(R.color.azul700));
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and footer padding rows open nothing. Any other row opens the account's
                // detail screen, passing its id under the extra capitalId.
                if (position != 0 && position != entrada.size() + 1) {
                    Account capital = entrada.get(position - 1);
                    Intent it = new Intent(context, DetalharContaAtividade.class);
                    it.putExtra("capitalId", capital.getId());
                    startActivity(it);
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long presses on padding rows are consumed without effect; returning true keeps a
                // click from also firing after the long press.
                if (position == 0 || position == entrada.size() + 1) {
                } else {
                    view.setSelected(true);
                }
                return true;
            }
        });
    }

    /**
     * Unlike updateMonthLabel, this keeps the current month and year fields. The year is appended
     * after two spaces only when it differs from the current year. The label then plays the
     * push_left_in_fast animation when movingForward is set, and push_right_in_fast otherwise.
     */
    private void updateMonthWithAnimation() {
        String nomeMes = DateUtils.getMonthName(month, ListaCapitalAtividade.this);
        if (year == Calendar.getInstance().get(Calendar.YEAR))
            mesNome.setText(nomeMes);
        else mesNome.setText(nomeMes + "  " + year);
        if (movingForward)
            mesNome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in_fast));
        else
            mesNome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in_fast));
    }

    /**
     * Reads all accounts and sums their balances on a worker thread, then swaps the list and
     * refreshes the adapter on the UI thread. The adapter is created on the first load and reused
     * afterwards, receiving the new list and the shown month and year each time. It is called on
     * start, after month changes, after deletions and on resume.
     */
    private void loadCapitals() {
        new AsyncTask<Void, Void, Void>() {
            List<Account> novaEntrada;

            @Override
            protected Void doInBackground(Void... params) {
                // findAll is called without the month or year; only the adapter receives those.
                novaEntrada = capitalRepository.findAll();
                // The total is rebuilt from zero on each load; for balances 100.50 and -20 it ends
                // at 80.50.
                totalSaldo = 0;
                for (Account c : novaEntrada) {
                    totalSaldo += c.getSaldo().doubleValue();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                super.onPostExecute(param);
                // entrada is replaced only here, on the UI thread, once the whole new list has
                // been read.
                entrada = novaEntrada;
                if (adapter == null) {
                    adapter = new CapitalAdapter(ListaCapitalAtividade.this, R.layout.capital_item, entrada, month, year);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.setCapitals(entrada);
                    adapter.setMonth(month);
                    adapter.setYear(year);
                    adapter.notifyDataSetChanged();
                }
                // Shows the currency symbol followed by the formatted total, then hides the
                // loading text that onCreate made visible.
                textSaldo.setText(UserSession.getCurrencySymbol() + Formatador.format(totalSaldo));
                progress.setVisibility(View.GONE);
            }
        }.execute();
    }

    /**
     * Moves the button up by adding the negative of layoutTotal's height plus dpToPx(8) to its
     * translation. For example, a height of 120 px with dpToPx giving 16 px shifts it by -104 px.
     * fabShifted pairs this with moveFabUp so the relative moves cannot pile up. Because the flag
     * starts true, the first call does nothing.
     */
    private void moveFabDown() {
        if (!fabShifted) {
            mFab.animate().translationYBy(-layoutTotal.getHeight() + dpToPx(this, 8));
            fabShifted = true;
        }
    }

    /**
     * Reverses moveFabDown by the same amount, moving the button down by layoutTotal's height
     * minus dpToPx(8). It acts only while that earlier move is in effect.
     */
    private void moveFabUp() {
        if (fabShifted) {
            mFab.animate().translationYBy(+layoutTotal.getHeight() - dpToPx(this, 8));
            fabShifted = false;
        }
    }

    /**
     * Shown and hidden are the two ends of the clamp in onScrollChanged, 0 and the negative
     * toolbar height; any translation in between counts as neither.
     */
    private boolean isHeaderShown() {
        return ViewHelper.getTranslationY(mHeaderView) == 0;
    }

    private boolean isHeaderHidden() {
        return ViewHelper.getTranslationY(mHeaderView) == -mToolbarView.getHeight();
    }

    @Override
    public void onBaseSetup() {
        super.onBaseSetup();
    }

    /**
     * While the user drags, the header follows the finger: its translation is -(scrollY -
     * scrollOffset), clamped between the negative toolbar height and 0. With a 100 px toolbar and
     * scrollOffset 50, scrollY 120 gives -70, and scrollY 200 gives -150, which clamps to -100.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (dragging) {
            int toolbarHeight = mToolbarView.getHeight();
            // At the start of a drag, unless the header is already fully hidden, the current
            // scroll becomes the reference point, so the header's translation is measured from
            // where this drag began.
            if (firstScroll && -toolbarHeight < ViewHelper.getTranslationY(mHeaderView)) {
                scrollOffset = scrollY;
            }
            float headerTranslationY = ScrollUtils.getFloat(-(scrollY - scrollOffset), -toolbarHeight, 0);
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewHelper.setTranslationY(mHeaderView, headerTranslationY);
        }
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Scrolling up hides the total bar with the push_down animation and scrolling down brings
        // it back with push_up. The visibility checks keep the animation from replaying when the
        // bar is already in that state.
        if (scrollState == ScrollState.UP) {
            if (layoutTotal.getVisibility() == View.VISIBLE) {
                Animation an = AnimationUtils.loadAnimation(this, R.anim.push_down);
                layoutTotal.startAnimation(an);
                layoutTotal.setVisibility(View.INVISIBLE);
            }
        } else if (scrollState == ScrollState.DOWN) {
            if (layoutTotal.getVisibility() != View.VISIBLE) {
                Animation an = AnimationUtils.loadAnimation(this, R.anim.push_up);
                layoutTotal.startAnimation(an);
                layoutTotal.setVisibility(View.VISIBLE);
            }
        }
        // The drag reference is reset so the next drag starts from zero.
        scrollOffset = 0;
        if (scrollState == ScrollState.DOWN) {
            showHeader();
            moveFabDown();
        } else if (scrollState == ScrollState.UP) {
            // After an upward scroll the header hides, and the button moves, only once the list
            // has scrolled past the toolbar's height. Near the top the header is shown again; with
            // a 100 px toolbar, scrollY 60 keeps it shown.
            int toolbarHeight = mToolbarView.getHeight();
            int scrollY = mListView.getCurrentScrollY();
            if (toolbarHeight <= scrollY) {
                hideHeader();
                moveFabUp();
            } else {
                showHeader();
                moveFabDown();
            }
        } else {
            // For any other state, a header left partly slid out snaps back to fully shown.
            if (!isHeaderShown() && !isHeaderHidden()) {
                showHeader();
                moveFabDown();
            }
        }
    }

    /**
     * Deletes each account on a worker thread behind a progress dialog, then reloads the list. A
     * failed delete marks the batch as failed and moves on to the next account. For each deleted
     * account, the matching notification is cancelled, its flag is cleared and any credit cards
     * pointing at it are detached.
     */
    public void deleteCapitals(final List<Account> capitals) {
        new AsyncTask<String, Void, String>() {
            ProgressDialog progressDialog;

            @Override
            protected String doInBackground(String... params) {
                boolean delResult = true;

                for (Account c : capitals) {
                    // The repository is fetched again from AccountCache on every pass, and the
                    // field is overwritten with it.
                    capitalRepository = AccountCache.getInstance(ListaCapitalAtividade.this);
                    if (!capitalRepository.delete(c)) {
                        delResult = false;
                        continue;
                    }
                    try {
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // The notification id is the digits 1010 followed by the account id, so id
                        // 7 gives 10107. An id long enough to push this past the int range throws
                        // NumberFormatException, which the catch below swallows, so the flag and
                        // card steps are skipped for that account.
                        notificationManager.cancel(Integer.parseInt("1010" + c.getId()));
                        setFlag("1010" + c.getId(), false);

                        List<CartaoCredito> cartoes = CartaoCreditoDao.getInstance(ListaCapitalAtividade.this).findByCapitalId(c.getId());
                        for (CartaoCredito cartao : cartoes) {
                            // Each card of the deleted account gets account id 0 and sincronizado
                            // 0 and is saved, so the card stays but no longer points at the
                            // account.
                            cartao.setIdCapital(0);
                            cartao.setSincronizado(0);
                            CartaoCreditoDao.getInstance(ListaCapitalAtividade.this).update(cartao);
                        }
                    } catch (Exception ex) {

                    }
                }

                // Only one message is shown, however many deletes failed.
                if (!delResult) {
                    // Toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ListaCapitalAtividade.this, ListaCapitalAtividade.this.getString(R.string.deletar_false), Toast.LENGTH_LONG).show();
                        }
                    });
                }

                return null;
            }

            @Override
            protected void onPostExecute(String param) {
                super.onPostExecute(param);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The reload runs whether or not every delete succeeded, so the list shows the
                // accounts that remain.
                loadCapitals();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown on the UI thread before the work starts; onPostExecute dismisses it.
                progressDialog = ProgressDialog.show(ListaCapitalAtividade.this, getString(R.string.aguarde), getString(R.string.deletando_conta));
            }
        }.execute();
    }

    /**
     * Steps one month back, wrapping January (0) to December (11) of the previous year. It then
     * plays the backward label animation and reloads.
     */
    protected void previousMonth() {
        if (month > 0) month--;
        else {
            month = 11;
            year--;
        }
        movingForward = false;
        updateMonthWithAnimation();
        loadCapitals();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lista_capital_drawer;
    }

    /**
     * Steps one month forward, wrapping December (11) to January (0) of the next year. It then
     * plays the forward label animation and reloads.
     */
    protected void nextMonth() {
        if (month < 11) month++;
        else {
            month = 0;
            year++;
        }
        movingForward = true;
        updateMonthWithAnimation();
        loadCapitals();
    }

    public void showTutorial() {
        // The tutorial appears only if the tutorial_contas preference is still true (its default),
        // the language helper returns 0, and more than two days have passed since install.
        boolean fst = preferences.getBoolean("tutorial_contas", true) && LanguageHelper.getLanguage() == 0;

        if (fst && InicioAtividade.countDaysSinceInstall(preferences) > 2) {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(ListaCapitalAtividade.this);
            LayoutInflater inflater = this.getLayoutInflater();
            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            View view = inflater.inflate(R.layout.dialog_tutorial_conta, null);
            builder.setView(view).setPositiveButton(R.string.entendi, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    tutorialDialog.dismiss();
                }
            });
            tutorialDialog = builder.create();
            // Every dismissal, whether from the button or by other means, clears the
            // tutorial_contas flag through clearFlag.
            tutorialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    clearFlag("tutorial_contas");
                }
            });
            tutorialDialog.show();
        }
    }

    /**
     * Lists account names and stores the chosen account's id under id_capital in the preferences.
     * The tapped index picks from getAccounts, so it relies on getNames returning names in the
     * same order and number.
     */
    protected void showDefaultCapitalPicker() {
        if (capitalRepository == null)
            capitalRepository = AccountCache.getInstance(ListaCapitalAtividade.this);
        final List<String> nomeCapitais = capitalRepository.getNames();
        final List<Account> capitais = capitalRepository.getAccounts();
        String[] capitalArray = nomeCapitais.toArray(new String[nomeCapitais.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(ListaCapitalAtividade.this);
        builder.setTitle(R.string.escolha_conta_padrao).setItems(capitalArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("id_capital", capitais.get(which).getId());
                // commit writes synchronously, so the new default is saved before the toast
                // appears.
                editor.commit();
                Toast.makeText(ListaCapitalAtividade.this, getString(R.string.conta_padrao_alterada), Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be bound before anything below touches them, starting with the drawer.
        ButterKnife.inject(this);
        SessionTracker.track(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        capitalRepository = AccountCache.getInstance(ListaCapitalAtividade.this);
        // loadCapitals already runs at the end of this setup, so the first onResume is told not to
        // load again.
        skipNextReload = true;
        // CONFIGURAR DRAWER
        drawer.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        if (isLollipopOrLater())
            getWindow().setStatusBarColor(getResources().getColor(R.color.preto_transparente_drawer));
        drawer.setStatusBarBackgroundColor(getResources().getColor(R.color.azul500));

        // The task's only background work is setting fabShifted. Its main use is running the
        // remaining setup in onPostExecute, after onCreate has returned, with the loading text
        // made visible first.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // fabShifted starting true means the button counts as already raised above the
                // total bar.
                fabShifted = true;
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(Void param) {
                super.onPostExecute(param);
                // firstScreen is inherited. On the first screen the navigation icon is a menu that
                // opens the drawer; otherwise it is a back arrow that finishes the screen.
                // onOptionsItemSelected reads showMenuIcon to tell the two apart.
                if (firstScreen) {
                    firstScreen = false;
                    showMenuIcon = true;
                    setNavigationIcon(R.drawable.ic_menu_white_24dp);
                    setupDrawer(listMenu, drawer, 1);
                } else {
                    showMenuIcon = false;
                    setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
                    setupDrawer(listMenu, drawer, 1);
                }
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mListView.setScrollViewCallbacks(ListaCapitalAtividade.this);
                // The padding rows are added before loadCapitals sets the adapter, which older
                // ListView versions require. They shift every account row by one position.
                mListView.addHeaderView(inflater.inflate(R.layout.padding, mListView, false));
                mListView.addFooterView(inflater.inflate(R.layout.padding_actionbutton, mListView, false));
                updateMonthLabel();
                setupListeners();
                loadCapitals();
                showTutorial();
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.listar_contas, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Fecha o drawer
        if (keyCode == KeyEvent.KEYCODE_BACK && drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            // Skipping super.onKeyDown here means the default back handling is not started for
            // this key press.
            drawer.closeDrawer(GravityCompat.START);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button opens the drawer on the first screen and finishes the screen
                // elsewhere.
                if (showMenuIcon) {
                    drawer.openDrawer(GravityCompat.START);
                } else finish();
                break;
            case R.id.transferir:
                Intent it = new Intent(this, TransferenciaAtividade.class);
                startActivity(it);
                break;
            case R.id.padrao:
                showDefaultCapitalPicker();
                break;
            default:
                break;
        }
        // Every item, handled or not, is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each return to the screen except the first resume, whose load comes from
        // onCreate's setup. The flag is then cleared so later resumes reload.
        if (!skipNextReload)
            loadCapitals();
        else skipNextReload = false;
    }
}
