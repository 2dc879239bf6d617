/*
 * Shows income and expense totals for a period, grouped by type or by account, with a colored
 * balance, and opens detail and chart dialogs for that data. onCreate fetches the data sources and
 * intent filters on a background task, then sets up drawer or back navigation, the current month
 * and the first type-grouped load. The month arrows, the filter and custom-period dialogs, the
 * grouping menu items and onResume all reload through loadTotalsPorTipo or loadTotalsPorConta.
 * Those methods read the shared month, year, customPeriod, filter and groupMode fields. Each load
 * queries on a background task and fills the lists, totals and balance on the UI thread, while
 * detail and chart dialogs query on the UI thread for the selected month and year.
 */
package br.com.lanvato.views.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.a.DetalheAdapter;
import br.com.lanvato.a.ExtratoAdapter;
import br.com.lanvato.c.AccountDao;
import br.com.lanvato.c.ControleRepeticaoDao2;
import br.com.lanvato.c.DespesaDao;
import br.com.lanvato.c.TipoDespesaDao;
import br.com.lanvato.c.CardInvoiceDao;
import br.com.lanvato.c.a.AccountCache;
import br.com.lanvato.c.a.CategoryRepositoryFactory;
import br.com.lanvato.c.a.DespesaRepositoryFactory;
import br.com.lanvato.c.a.ExpenseCache;
import br.com.lanvato.c.a.InvestmentCache;
import br.com.lanvato.d.Account;
import br.com.lanvato.d.CategoryTotal;
import br.com.lanvato.d.Despesa2;
import br.com.lanvato.d.ExpenseType;
import br.com.lanvato.d.Receita;
import br.com.lanvato.d.TipoReceita;
import br.com.lanvato.utils.ColorUtils;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.DialogUtils;
import br.com.lanvato.utils.Formatador;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.utils.UserSession;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.echo.holographlibrary.Bar;
import com.echo.holographlibrary.BarGraph;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The base class supplies the static withDrawer flag, the getLayoutResource hook, setupDrawer,
 * setNavigationIcon and isLollipop used below.
 */
@SuppressLint("SimpleDateFormat")
public class ExtratoAtividade extends LegacyBaseActivity {

    /**
     * Rows of the last income detail dialog opened; each showExtratoDialog or
     * showExtratoDialogPorConta call replaces them.
     */
    private List<Receita> lancamentos;
    /**
     * Feeds the income side: totalReceitaText, the listaReceitas list, its detail dialogs, and the
     * chart when natureza is 1.
     */
    private ControleRepeticaoDao2 extratoDao;
    /**
     * Feeds the expense side: totalDespesaText, the listaTipoDespesa list, its detail dialogs, and
     * the chart when natureza is 0.
     */
    private DespesaDao receitaDao;
    /**
     * Rows of the last expense detail dialog opened; replaced by each showTipoDialog or
     * showTipoDialogPorConta call.
     */
    private List<Despesa2> detalhes;
    /**
     * Passed unchanged to every query. They start from the intent extras "situacao" and "capital",
     * stay null without extras, and take the spinner texts when the filter dialog is confirmed.
     */
    private String situacaoFilter, capitalFilter;
    /**
     * Bound to the custom-period dialog's fields each time that dialog opens; the picker callbacks
     * write their text.
     */
    private EditText dataDeInput;
    private EditText dataAteInput;
    /**
     * Picker values, with zero-based months as DatePicker delivers them. A year of 0 marks a bound
     * never picked, and the dialog and queries then use the current time for it.
     */
    private int startDay, startMonth, startYear, endDay, endMonth, endYear;
    /**
     * Used only by the chart to color account bars; assigned on the background task in onCreate.
     */
    private AccountDao contaDao;
    /**
     * Required views, so injection fails if the layout lacks either id.
     */
    @InjectView(R.id.totalReceita)
    TextView totalReceitaText;
    @InjectView(R.id.totalDespesa)
    TextView totalDespesaText;

    /**
     * Optional, so these stay null when the inflated layout lacks the ids; code that uses drawer
     * first checks it for null or checks hasDrawer.
     */
    @InjectView(R.id.listMenu)
    @Optional
    ListView listMenu;
    @InjectView(R.id.drawer)
    @Optional
    DrawerLayout drawer;

    private Bundle extras;
    /**
     * Set once in onPostExecute of onCreate's task; decides whether Home opens the drawer or
     * finishes.
     */
    private boolean hasDrawer;
    /**
     * True from onCreate until the first onResume, which clears it instead of loading, because the
     * data sources are only assigned by the background setup that also runs the first load.
     */
    private boolean skipNextResume;
    /**
     * Direction of the month-label animation: true after nextMonth, false after previousMonth.
     */
    private boolean animateForward;
    /**
     * The balance view's colors as inflated, captured before any load recolors it, so an exactly
     * zero balance can restore them.
     */
    private ColorStateList balancoDefaultColors;
    /**
     * Tells every reload (month navigation, resume, filters) which grouping to load. Only the two
     * menu items change it.
     */
    private int groupMode;
    /**
     * Zero-based month and full year shown; set to today by resetToCurrentMonth and stepped by the
     * arrows. The chart dialog uses them even while a custom period is shown.
     */
    private int month = 0;
    private int year = 0;
    /**
     * While true, the loads query by the picked dates instead of month and year; set by the
     * custom-period dialog and cleared by updateMonthLabel.
     */
    private boolean customPeriod = false;

    /**
     * Overwrites the start bound with today before opening the picker, so the picker always opens
     * on today, and the stored start stays today if the picker is dismissed without a pick.
     */
    private View.OnClickListener startDateClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Calendar c = Calendar.getInstance();
            startYear = c.get(Calendar.YEAR);
            startMonth = c.get(Calendar.MONTH);
            startDay = c.get(Calendar.DAY_OF_MONTH);

            // Id 0 selects the start picker in onCreateDialog; a new dialog is built on every
            // click.
            onCreateDialog(0).show();
        }
    };
    private DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // the callback received when the user "sets" the date in the dialog
        public void onDateSet(DatePicker view, int year, int month, int day) {
            startYear = year;
            startMonth = month;
            startDay = day;
            // DateUtils.getCalendar takes day, month and year in that order; the text uses the
            // R.string.mascara_data pattern.
            Calendar c = DateUtils.getCalendar(startDay, startMonth, startYear);
            SimpleDateFormat format = new SimpleDateFormat(
                    getResources().getString(R.string.mascara_data));
            String displayysDate = format.format(c.getTime());
            dataDeInput.setText(displayysDate);
        }
    };

    /**
     * Same as the start listener, for the end bound and picker id 1.
     */
    private View.OnClickListener endDateClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Calendar c = Calendar.getInstance();
            endYear = c.get(Calendar.YEAR);
            endMonth = c.get(Calendar.MONTH);
            endDay = c.get(Calendar.DAY_OF_MONTH);

            onCreateDialog(1).show();
        }
    };
    /**
     * Stores the picked end date; the queries widen it to the end of that day.
     */
    private DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // the callback received when the user "sets" the date in the dialog
        public void onDateSet(DatePicker view, int year, int month, int day) {
            endYear = year;
            endMonth = month;
            endDay = day;
            Calendar c = DateUtils.getCalendar(endDay, endMonth, endYear);
            SimpleDateFormat format = new SimpleDateFormat(
                    getResources().getString(R.string.mascara_data));
            String displayysDate = format.format(c.getTime());
            dataAteInput.setText(displayysDate);
        }
    };

    /**
     * Views are injected before the balance colors are read, and skipNextResume is set so the
     * onResume that follows does not load. The drawer, month label, arrow buttons and first load
     * wait for onPostExecute, after the background step has assigned the data sources.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        balancoDefaultColors = ((TextView) findViewById(R.id.balanco)).getTextColors();
        SessionTracker.init(this);

        getSupportActionBar().setHomeButtonEnabled(true);
        skipNextResume = true;
        extras = getIntent().getExtras();

        if (isLollipop()) {
            getWindow().setStatusBarColor(
                    getResources().getColor(R.color.preto_transparente_drawer));
        }
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                receitaDao = DespesaRepositoryFactory.getInstance(ExtratoAtividade.this);
                extratoDao = ExpenseCache.getInstance(ExtratoAtividade.this);
                contaDao = AccountCache.getInstance(ExtratoAtividade.this);
                // Filters from the launching intent; a missing key gives null, which the queries
                // receive as is.
                if(extras != null){
                    situacaoFilter = extras.getString("situacao");
                    capitalFilter = extras.getString("capital");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The static flag is read once and cleared, so a later instance gets a drawer only
                // if the flag is set again; hasDrawer keeps this instance's result.
                if(LegacyBaseActivity.withDrawer){
                    LegacyBaseActivity.withDrawer = false;
                    hasDrawer = true;
                    setNavigationIcon(R.drawable.ic_menu_white_24dp);
                    setupDrawer(listMenu, drawer, 7);
                }else{
                    hasDrawer = false;
                    setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
                }
                // Month and label are set before the first load, which queries by month and year;
                // that load groups by type, matching groupMode's default of 0.
                resetToCurrentMonth();
                bindNavigationButtons();
                loadTotalsPorTipo();
            }
        }.execute();
    }

    /**
     * Chooses the layout from the same static flag that onPostExecute clears, so the drawer layout
     * is returned only while the flag is still set.
     */
    @Override
    protected int getLayoutResource() {
        return withDrawer ? R.layout.calendario_drawer : R.layout.calendario;
    }


    /**
     * Builds a picker preset from the bound fields, which the click listeners have just set to
     * today; any other id gives null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                return new DatePickerDialog(this, startDateSetListener, startYear,
                        startMonth, startDay);
            case 1:
                return new DatePickerDialog(this, endDateSetListener, endYear, endMonth,
                        endDay);
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.extrato, menu);
        return true;
    }

    /**
     * Back first closes an open drawer and consumes the key; with no drawer, or a closed one, the
     * default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //O botão VOLTAR possui keyCode com valor 4
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (drawer != null && drawer.isDrawerOpen(Gravity.START | Gravity.LEFT)) {
                drawer.closeDrawer(Gravity.START | Gravity.LEFT);
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Grouping items set groupMode before loading, so later reloads keep that grouping. Chart and
     * custom-period items need SessionTracker.premium, otherwise the premium dialog opens. Every
     * item still reaches the base handler, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // With hasDrawer the drawer view was injected; otherwise Home closes the screen.
            if(hasDrawer) drawer.openDrawer(Gravity.START | Gravity.LEFT);
            else finish();
            break;
        case R.id.config:
            showFilterDialog();
            break;
        case R.id.por_tipo:
            groupMode = 0;
            loadTotalsPorTipo();
            break;
        case R.id.por_conta:
            groupMode = 1;
            loadTotalsPorConta();
            break;
        case R.id.grafico_despesa:
            if (SessionTracker.premium)
                showChartDialog(groupMode, 0);
            else
                DialogUtils.showPremiumDialog(this, 3);
            break;
        case R.id.grafico_receita:
            // natureza 1 charts the lists from extratoDao.
            if (SessionTracker.premium)
                showChartDialog(groupMode, 1);
            else
                DialogUtils.showPremiumDialog(this, 3);
            break;
        case R.id.personalizado:
            if(SessionTracker.premium)
                showCustomPeriodDialog();
            else
                DialogUtils.showPremiumDialog(this, 3);
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads in the current grouping each time the screen returns, except on the first resume
     * after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!skipNextResume) {
            if (groupMode == 1) {
                loadTotalsPorConta();
            } else {
                loadTotalsPorTipo();
            }
        } else {
            skipNextResume = false;
        }
    }

    /**
     * Steps back one month, wrapping month 0 of year Y to month 11 of Y-1. The relabel also leaves
     * any custom period before the reload in the current grouping.
     */
    protected void previousMonth(int i) {
        if (month > 0)
            month--;
        else {
            month = 11;
            year--;
        }
        animateForward = false;
        updateMonthLabel();
        if (groupMode == 0) {
            loadTotalsPorTipo();
        } else if (groupMode == 1) {
            loadTotalsPorConta();
        }
    }

    /**
     * Steps forward one month, wrapping month 11 of year Y to month 0 of Y+1, then relabels and
     * reloads as previousMonth does.
     */
    protected void nextMonth(int i) {
        if (month < 11)
            month++;
        else {
            month = 0;
            year++;
        }
        animateForward = true;
        updateMonthLabel();
        if (groupMode == 0) {
            loadTotalsPorTipo();
        } else if (groupMode == 1) {
            loadTotalsPorConta();
        }
    }

    /**
     * The year is appended after two spaces only when it differs from the current year. The size
     * returns to 20sp after a custom range set 16sp, and clearing customPeriod here makes the
     * reload that follows query by month.
     */
    private void updateMonthLabel() {
        TextView v = (TextView) ExtratoAtividade.this
                .findViewById(R.id.mesNome);
        String month = DateUtils.getMonthName(this.month, this);
        if (this.year == Calendar.getInstance().get(Calendar.YEAR))
            v.setText(month);
        else
            v.setText(month + "  " + this.year);

        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        customPeriod = false;

        if (animateForward)
            v.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.push_left_in_fast));
        else
            v.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.push_right_in_fast));
    }

    /**
     * imageView2 moves forward and imageView1 back; the month is read when the button is clicked.
     */
    private void bindNavigationButtons() {
        ImageView imageView = (ImageView) findViewById(R.id.imageView2);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextMonth(ExtratoAtividade.this.month);
            }
        });
        imageView = (ImageView) findViewById(R.id.imageView1);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousMonth(ExtratoAtividade.this.month);
            }
        });
    }

    /**
     * Sets month and year to today and shows only the month name, without the animation, size
     * reset or customPeriod change of updateMonthLabel.
     */
    private void resetToCurrentMonth() {
        Calendar c = Calendar.getInstance();
        month = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);
        TextView mesNome = (TextView) findViewById(R.id.mesNome);
        mesNome.setText(DateUtils.getMonthName(month, this));
    }

    private void showFilterDialog() {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        builder.setTitle(R.string.filtro);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View layout = inflater.inflate(R.layout.filtro_calendario, null);

        final Spinner spinnerSituacao = (Spinner) layout
                .findViewById(R.id.situacao);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.filtro_situacao_despesa,
                android.R.layout.simple_spinner_item);
        adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSituacao.setAdapter(adapter);

        // Local lookup that shadows the contaDao field.
        AccountDao contaDao = AccountCache.getInstance(this);

        final Spinner spinnerConta = (Spinner) layout.findViewById(R.id.conta);
        List<String> contas = contaDao.getNames();
        List<String> contasTodos = new ArrayList<String>();
        contasTodos.add(getString(R.string.todos));
        for (String conta : contas) {
            contasTodos.add(conta);
        }
        ArrayAdapter contaAdatper = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, contasTodos);
        contaAdatper
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerConta.setAdapter(contaAdatper);

        builder.setView(layout)
                .setPositiveButton(R.string.filtrar,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                situacaoFilter = spinnerSituacao
                                        .getSelectedItem().toString();
                                capitalFilter = spinnerConta.getSelectedItem()
                                        .toString();
                                // Reloads in the current grouping.
                                if (groupMode == 1) {
                                    loadTotalsPorConta();
                                } else {
                                    loadTotalsPorTipo();
                                }
                            }
                        })
                .setNegativeButton(R.string.cancelar,
                        new DialogInterface.OnClickListener() {
                            // Cancel keeps the current filters and does not reload.
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
        // Create the AlertDialog object and show it
        Dialog d = builder.create();

        d.show();
    }

    /**
     * Each field starts by showing its stored date, or today's text if that bound was never
     * picked. The query uses only the values stored by the
     * pickers, and falls back to the current time for a bound that was never picked.
     */
    private void showCustomPeriodDialog() {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();

        builder.setTitle(R.string.periodo);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View layout = inflater.inflate(R.layout.periodo_personalizado, null);
        // Rebound on every opening so the picker callbacks write into this dialog's fields.
        dataDeInput = (EditText) layout.findViewById(R.id.dataDe);
        dataAteInput = (EditText) layout.findViewById(R.id.dataAte);

        // An unpicked bound shows today, matching the queries' fallback to the current time; this
        // text uses DateUtils.formatDate, while picked dates use the R.string.mascara_data
        // pattern.
        dataDeInput.setText(DateUtils.formatDate(startYear != 0 ? DateUtils.getCalendar(startDay, startMonth, startYear).getTime() : Calendar.getInstance().getTime()));

        dataAteInput.setText(DateUtils.formatDate(endYear != 0 ? DateUtils.getCalendar(endDay, endMonth, endYear).getTime() : Calendar.getInstance().getTime()));

        dataDeInput.setOnClickListener(startDateClickListener);
        dataAteInput.setOnClickListener(endDateClickListener);

        builder.setView(layout)
                .setPositiveButton(R.string.filtrar,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The label shows both field texts joined by " - " at 16sp;
                                // customPeriod is set before loading so the load reads the stored
                                // picker values.
                                TextView mesNome = (TextView) findViewById(R.id.mesNome);
                                mesNome.setText(dataDeInput.getText() + " - "
                                        + dataAteInput.getText());
                                mesNome.setTextSize(
                                        TypedValue.COMPLEX_UNIT_SP, 16);

                                customPeriod = true;
                                if (groupMode == 0)
                                    loadTotalsPorTipo();
                                else if (groupMode == 1)
                                    loadTotalsPorConta();
                            }
                        })
                .setNegativeButton(R.string.cancelar,
                        new DialogInterface.OnClickListener() {
                            // Cancel leaves the label and customPeriod unchanged, yet any dates
                            // picked meanwhile stay stored for the next custom load.
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
        // Create the AlertDialog object and show it
        Dialog d = builder.create();

        d.show();
    }

    /**
     * Background step runs the income and expense type queries and sums income; onPostExecute sums
     * expenses, writes both totals with the currency symbol, fills both lists and colors the
     * balance.
     */
    public void loadTotalsPorTipo() {

        new AsyncTask<Void, Void, Void>() {
            // Results live on the task object: written in doInBackground, read in onPostExecute.
            List<CategoryTotal> receitas;
            List<CategoryTotal> despesas;
            double totalReceitas;

            @Override
            protected Void doInBackground(Void... params) {
                // A custom range runs from the start of the picked start day to the end of the
                // picked end day; a bound with year 0 falls back to the moment the query runs,
                // e.g. only the end picked gives now up to the end of that day.
                if (customPeriod) {
                    Date startDate = new Date();
                    if (startYear != 0) {
                        Calendar de = DateUtils.getStartOfDay(startDay, startMonth,
                                startYear);
                        startDate = de.getTime();
                    }

                    Date endDate = new Date();
                    if (endYear != 0) {
                        Calendar ate = DateUtils.getEndOfDay(endDay, endMonth, endYear);
                        endDate = ate.getTime();
                    }

                    receitas = extratoDao.listByTypeInPeriod(startDate, endDate,
                            situacaoFilter, capitalFilter);
                } else {
                    receitas = extratoDao.listByTypeInMonth(month, year,
                            situacaoFilter, capitalFilter);
                }

                // Sums each row's BigDecimal as a double; an empty list gives 0.
                totalReceitas = 0;
                for (CategoryTotal r : receitas) {
                    totalReceitas = totalReceitas + r.getValor().doubleValue();
                }

                // The range is built again for the expense query, so a fallback bound reads the
                // clock a second time.
                if (customPeriod) {
                    Date startDate = new Date();
                    if (startYear != 0) {
                        Calendar de = DateUtils.getStartOfDay(startDay, startMonth,
                                startYear);
                        startDate = de.getTime();
                    }

                    Date endDate = new Date();
                    if (endYear != 0) {
                        Calendar ate = DateUtils.getEndOfDay(endDay, endMonth, endYear);
                        endDate = ate.getTime();
                    }
                    despesas = receitaDao.listByTypeInPeriod(startDate,
                            endDate, situacaoFilter, capitalFilter);
                } else {
                    despesas = receitaDao.listByTypeInMonth(month, year,
                            situacaoFilter, capitalFilter);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                // onPostExecute runs on the UI thread, where the views may be changed.
                totalReceitaText.setText(UserSession.getCurrencySymbol() + " " + Formatador.format(new BigDecimal(totalReceitas)));
                showReceitasPorTipo(receitas);

                double totalDespesas = 0;
                for (CategoryTotal d : despesas) {
                    totalDespesas = totalDespesas + d.getValor().doubleValue();
                }

                totalDespesaText.setText(UserSession.getCurrencySymbol() + " " + Formatador.format(new BigDecimal(totalDespesas)));
                showDespesasPorTipo(despesas);
                TextView balancoText = (TextView) findViewById(R.id.balanco);

                // Positive is green and negative is red. Exactly zero goes back to the view's
                // default color.
                BigDecimal total = new BigDecimal(totalReceitas - totalDespesas);
                // new BigDecimal(double) keeps the double's exact value; e.g. income 1500.0 and
                // expenses 1200.5 give 299.5, above zero, so verde is used.
                if (total.doubleValue() > 0)
                    balancoText.setTextColor(getResources().getColor(
                            R.color.verde));
                else if (total.doubleValue() < 0)
                    balancoText.setTextColor(getResources().getColor(
                            R.color.vermelho));
                else
                    balancoText.setTextColor(balancoDefaultColors);
                balancoText.setText(UserSession.getCurrencySymbol() + " " + Formatador.format(total));
            }

        }.execute();
    }

    /**
     * Same flow as loadTotalsPorTipo with the by-account queries and binders; totalReceitas is a
     * fresh field of each task, so the sum starts at zero.
     */
    public void loadTotalsPorConta() {
        new AsyncTask<Void, Void, Void>(){
            List<CategoryTotal> receitas;
            List<CategoryTotal> despesas;
            double totalReceitas;
            @Override
            protected Void doInBackground(Void... params) {
                if (customPeriod) {
                    Date startDate = new Date();
                    if (startYear != 0) {
                        Calendar de = DateUtils.getStartOfDay(startDay, startMonth,
                                startYear);
                        startDate = de.getTime();
                    }

                    Date endDate = new Date();
                    if (endYear != 0) {
                        Calendar ate = DateUtils.getEndOfDay(endDay, endMonth, endYear);
                        endDate = ate.getTime();
                    }
                    receitas = extratoDao.listByAccountInPeriod(startDate, endDate,
                            situacaoFilter, capitalFilter);
                } else {
                    receitas = extratoDao.listByAccountInMonth(month, year,
                            situacaoFilter, capitalFilter);
                }
                for (CategoryTotal r : receitas) {
                    totalReceitas = totalReceitas + r.getValor().doubleValue();
                }

                if (customPeriod) {
                    Date startDate = new Date();
                    if (startYear != 0) {
                        Calendar de = DateUtils.getStartOfDay(startDay, startMonth,
                                startYear);
                        startDate = de.getTime();
                    }

                    Date endDate = new Date();
                    if (endYear != 0) {
                        Calendar ate = DateUtils.getEndOfDay(endDay, endMonth, endYear);
                        endDate = ate.getTime();
                    }
                    despesas = receitaDao.listByAccountInPeriod(startDate, endDate,
                            situacaoFilter, capitalFilter);
                } else {
                    despesas = receitaDao.listByAccountInMonth(month, year,
                            situacaoFilter, capitalFilter);
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                totalReceitaText.setText(UserSession.getCurrencySymbol() + " " + Formatador.format(new BigDecimal(totalReceitas)));
                showReceitasPorConta(receitas);
                double totalDespesas = 0;
                for (CategoryTotal d : despesas) {
                    totalDespesas = totalDespesas + d.getValor().doubleValue();
                }

                totalDespesaText.setText(UserSession.getCurrencySymbol() + " " + Formatador.format(new BigDecimal(totalDespesas)));
                showDespesasPorConta(despesas);
                TextView balancoText = (TextView) findViewById(R.id.balanco);

                // Above zero verde, below zero vermelho, exactly zero the default colors captured
                // in onCreate.
                BigDecimal total = new BigDecimal(totalReceitas - totalDespesas);
                if (total.doubleValue() > 0)
                    balancoText.setTextColor(getResources().getColor(
                            R.color.verde));
                else if (total.doubleValue() < 0)
                    balancoText.setTextColor(getResources().getColor(
                            R.color.vermelho));
                else
                    balancoText.setTextColor(balancoDefaultColors);
                balancoText.setText(UserSession.getCurrencySymbol() + " " + Formatador.format(total));
            }
        }.execute();
    }

    /**
     * A new adapter is set on every load. Its integer arguments are 1 for the income list or 2 for
     * the expense list, then 1 for type or 2 for account grouping.
     */
    private void showReceitasPorTipo(final List<CategoryTotal> receitas) {
        ListView listaReceitas = (ListView) ExtratoAtividade.this
                .findViewById(R.id.listaReceitas);
        listaReceitas.setAdapter(new ExtratoAdapter(this, receitas, 1, 1));

        // The ListView is reused across loads, so its listener is replaced or cleared each time;
        // clearing it in a custom period keeps the month-based detail dialog closed and drops a
        // listener that held the previous list.
        if (customPeriod) {
            listaReceitas.setOnItemClickListener(null);
        } else {
            listaReceitas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    view.setSelected(true);
                    // The position indexes the list this listener captured, the same one the
                    // adapter shows.
                    CategoryTotal receita = receitas.get(position);
                    ExtratoAtividade.this.showExtratoDialog(receita, view);
                }
            });
        }
    }

    /**
     * Income grouped by account; clicks open showExtratoDialogPorConta.
     */
    private void showReceitasPorConta(final List<CategoryTotal> receitas) {
        ListView listaReceitas = (ListView) ExtratoAtividade.this
                .findViewById(R.id.listaReceitas);
        listaReceitas.setAdapter(new ExtratoAdapter(this, receitas,
                1, 2));
        if (customPeriod)
            listaReceitas.setOnItemClickListener(null);
        else
            listaReceitas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    view.setSelected(true);
                    CategoryTotal receita = receitas.get(position);
                    ExtratoAtividade.this.showExtratoDialogPorConta(receita,
                            view);
                }
            });
    }

    /**
     * Expenses grouped by type; clicks open showTipoDialog.
     */
    private void showDespesasPorTipo(final List<CategoryTotal> despesas) {
        ListView listaDespesas = (ListView) ExtratoAtividade.this
                .findViewById(R.id.listaTipoDespesa);
        listaDespesas.setAdapter(new ExtratoAdapter(this, despesas,
                2, 1));
        if (customPeriod)
            listaDespesas.setOnItemClickListener(null);
        else
            listaDespesas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    view.setSelected(true);
                    CategoryTotal despesa = despesas.get(position);
                    ExtratoAtividade.this.showTipoDialog(despesa, view);
                }
            });
    }

    /**
     * Expenses grouped by account; clicks open showTipoDialogPorConta.
     */
    private void showDespesasPorConta(final List<CategoryTotal> despesas) {
        ListView listaDespesas = (ListView) ExtratoAtividade.this
                .findViewById(R.id.listaTipoDespesa);
        listaDespesas.setAdapter(new ExtratoAdapter(this, despesas,
                2, 2));
        if (customPeriod)
            listaDespesas.setOnItemClickListener(null);
        else
            listaDespesas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    view.setSelected(true);
                    CategoryTotal despesa = despesas.get(position);
                    ExtratoAtividade.this.showTipoDialogPorConta(despesa,
                            view);
                }
            });
    }

    /**
     * The query runs on the UI thread with the row name, the shown month and year and both
     * filters, and replaces lancamentos. The clicked row stays selected until the dialog is
     * dismissed.
     */
    public void showExtratoDialog(CategoryTotal receita, final View view) {
        final Dialog detalheDialog = new Dialog(this);

        detalheDialog.setContentView(R.layout.detalhe_extrato);

        detalheDialog.setTitle(receita.getNome());

        lancamentos = extratoDao.listDetailsByType(receita.getNome(), month,
                year, situacaoFilter, capitalFilter);
        // Income rows go in the third argument with null in the second; the expense dialogs do the
        // reverse.
        final DetalheAdapter adapter = new DetalheAdapter(this, null, lancamentos);
        ListView listaDetalhe = (ListView) detalheDialog.findViewById(R.id.listaExtrato);
        listaDetalhe.setAdapter(adapter);

        detalheDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                view.setSelected(false);
            }
        });

        detalheDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        detalheDialog.show();
    }

    /**
     * Account variant: the row name goes last, in the account position, and capitalFilter is not
     * passed.
     */
    public void showExtratoDialogPorConta(CategoryTotal receita, final View view) {
        final Dialog detalheDialog = new Dialog(this);

        detalheDialog.setContentView(R.layout.detalhe_extrato);

        detalheDialog.setTitle(receita.getNome());

        lancamentos = extratoDao.listDetailsByAccount(month, year,
                situacaoFilter, receita.getNome());
        final DetalheAdapter adapter = new DetalheAdapter(this, null, lancamentos);
        ListView listaDetalhe = (ListView) detalheDialog.findViewById(R.id.listaExtrato);
        listaDetalhe.setAdapter(adapter);

        detalheDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                view.setSelected(false);
            }
        });

        detalheDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        detalheDialog.show();
    }

    /**
     * The row name follows both filters with a final 0 argument; the result replaces detalhes.
     */
    public void showTipoDialog(CategoryTotal despesa, final View view) {
        final Dialog detalheDialog = new Dialog(this);

        detalheDialog.setContentView(R.layout.detalhe_extrato);

        detalheDialog.setTitle(despesa.getNome());

        detalhes = receitaDao.listDetails(month, year,
                situacaoFilter, capitalFilter, despesa.getNome(), 0);
        final DetalheAdapter adapter = new DetalheAdapter(this, detalhes, null);

        ListView listaDetalhe = (ListView) detalheDialog.findViewById(R.id.listaExtrato);
        listaDetalhe.setAdapter(adapter);

        detalheDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                view.setSelected(false);
            }
        });

        detalheDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        detalheDialog.show();
    }

    /**
     * Account variant: the row name takes capitalFilter's position and UserSession.allTypes takes
     * the type name's.
     */
    public void showTipoDialogPorConta(CategoryTotal despesa, final View view) {
        final Dialog detalheDialog = new Dialog(this);

        detalheDialog.setContentView(R.layout.detalhe_extrato);

        detalheDialog.setTitle(despesa.getNome());


        detalhes = receitaDao.listDetails(month, year,
                situacaoFilter, despesa.getNome(), UserSession.allTypes, 0);
        final DetalheAdapter adapter = new DetalheAdapter(this, detalhes, null);

        ListView listaDetalhe = (ListView) detalheDialog.findViewById(R.id.listaExtrato);
        listaDetalhe.setAdapter(adapter);

        detalheDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                view.setSelected(false);
            }
        });

        detalheDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        detalheDialog.show();
    }

    /**
     * Draws bars for the shown month and year. type follows groupMode (0 type, 1 account) and
     * natureza picks the source; the queries run on the UI thread, and any other combination
     * leaves the list empty and the chart without bars.
     */
    private void showChartDialog(int type, int natureza) {

        List<CategoryTotal> chartValues = new ArrayList<CategoryTotal>();

        // These category sources serve only to color type bars.
        TipoDespesaDao tipoDespesaDAO = CategoryRepositoryFactory.getInstance(this);
        CardInvoiceDao tipoReceitaDAO = InvestmentCache.getInstance(this);
        if (type == 1) {
            if (natureza == 0)
                chartValues = receitaDao.listByAccountInMonth(month, year,
                        situacaoFilter, capitalFilter);
            else if (natureza == 1)
                chartValues = extratoDao.listByAccountInMonth(month, year,
                        situacaoFilter, capitalFilter);
        } else if (type == 0) {
            if (natureza == 0)
                chartValues = receitaDao.listByTypeInMonth(month, year,
                        situacaoFilter, capitalFilter);
            else if (natureza == 1)
                chartValues = extratoDao.listByTypeInMonth(month, year,
                        situacaoFilter, capitalFilter);
        }

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View layout = getLayoutInflater().inflate(R.layout.detalhe_grafico, null);

        ArrayList<Bar> points = new ArrayList<Bar>();
        int cont = 0;

        boolean shortened = false;
        // Above five rows each name is cut to its first three characters; with exactly five rows
        // every name stays whole.
        if (chartValues != null && chartValues.size() > 5) {
            shortened = true;
        }

        for (CategoryTotal c : chartValues) {
            Bar bi = new Bar();
            bi.setValue(c.getValor().floatValue());

            if (!shortened || c.getNome().length() <= 3)
                bi.setName(c.getNome());

            else
                bi.setName(c.getNome().substring(0, 3));


            // The bar takes the color of the matching category or account; with no match, or an
            // expense type whose getTipoDespesa is null, the position cont picks the color, so
            // fallback colors follow bar order.
            if (type == 0) {
                if (natureza == 0) {
                    ExpenseType tipo = tipoDespesaDAO
                            .getByName(c.getNome());
                    if (tipo != null && tipo.getTipoDespesa() != null) {
                        bi.setColor(ColorUtils.getColor(tipo.getCor(),
                                this));
                    } else {
                        bi.setColor(ColorUtils.getColor(cont, this));
                    }
                } else if (natureza == 1) {
                    TipoReceita tipo = tipoReceitaDAO
                            .getByName(c.getNome());
                    if (tipo != null && tipo.getNome() != null) {
                        bi.setColor(ColorUtils.getColor(tipo.getCor(), this));
                    } else {
                        bi.setColor(ColorUtils.getColor(cont, this));
                    }
                }
            } else if (type == 1) {
                Account conta = contaDao.getByName(c.getNome());
                if(conta !=null)
                    bi.setColor(ColorUtils.getColor(conta.getCor(), this));
                else
                    bi.setColor(ColorUtils.getColor(cont, this));
            }
            // Counts every bar, matched or not.
            cont++;
            points.add(bi);
        }

        BarGraph graph = (BarGraph)layout.findViewById(R.id.bargraph);

        graph.setBars(points);
        graph.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {
            @Override
            public void onClick(int index) {

            }
        });

        // OK only closes the dialog.
        builder.setView(layout)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

        // The title joins the R.string.por_tipo text, the month name and the year.
        builder.setTitle(getString(R.string.por_tipo) + " - " + DateUtils.getMonthName(month, this) + "/" + year);

        Dialog d = builder.create();

        d.show();
    }
}
