/*
 * Builds the transaction filter screen for ListaTransacaoAtividade and writes its choices back to
 * that activity. onCreateView inflates the layout and calls setupViews, which seeds local state
 * from the activity and wires each control. The category, account, situation, order and tag
 * pickers all reuse one ListView that replaces the filter form while open. The activity flags
 * optionsListVisible and tagsListVisible record which kind of list is showing, so the back icon
 * and the filter button act on that list first. With no list open, the filter button copies tags
 * and period to the activity, may save a named filter, then pops the fragment and reloads.
 */
package budget;

import app.data.dao.CardDataSource;
import app.data.dao.TransactionDataAccess;
import app.database2.CapitalSqliteRepository;
import app.database2.ExpenseTypeDao;
import app.database2.RevenueTypeDao;
import app.database2.TagDatabase;
import app.extensions.ActivityExtensionsKt;
import app.extensions.ContextUtilsKt;
import app.model.Tag;
import app.promo.FeatureFlags;
import app.repository.AccountBalanceDao;
import app.repository.CreditCardDao;
import app.repository.FilterDao;
import app.util2.DateUtils;
import app.util2.FilterLabels;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.galdator.controller.R;
import br.com.lanvato.models.SavedFilter;
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity;
import br.com.lanvato.views.activities.ListaTransacaoAtividade;
import br.com.lanvato.views.activities.BaseDetailActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TransactionFilterFragment extends Fragment {

    ImageView menuIcon;
    /**
     * The host is cast in onCreateView. It holds the live filter state that setupViews reads and
     * that the filter button writes back.
     */
    ListaTransacaoAtividade activity;
    /**
     * Assigned in onCreateView. CategoryPickerClickListener reads its names when the transaction
     * type is 2.
     */
    CreditCardDao expenseCategoryRepository;
    /**
     * Assigned in onCreateView. CategoryPickerClickListener reads its names when the transaction
     * type is 1.
     */
    AccountBalanceDao categoryRepository;
    /**
     * Supplies the account names listed by AccountPickerClickListener.
     */
    TransactionDataAccess accountRepository;
    private CardDataSource etiquetaRepository;
    private View rootView;
    private EditText dataDe;
    private EditText dataAte;
    LinearLayout parentLayout;

    /**
     * Set by the picker item listeners to the text of the tapped row.
     */
    String categoriaFilter;
    String contaFilter;
    String situacaoFilter;
    String ordenaFilter;
    /**
     * Whether a custom period is on. The period check box toggles it, and the filter button checks
     * it to decide whether to copy the dates to the activity.
     */
    boolean filtrarPorPeriodo;

    /**
     * Day, month and year of the period bounds, with months numbered as in Calendar and
     * DatePicker, so January is 0. Clearing the period check box sets all six to 0.
     */
    int diaDe;
    int mesDe;
    int anoDe;
    int diaAte;
    int mesAte;
    int anoAte;
    /**
     * Position in the orderby array, seeded from activity.defaultFilter. -1 means no choice, and a
     * saved filter stores it as 1.
     */
    int orderIndex;
    /**
     * Active tags loaded each time the tag list opens. Checked row positions index into this list,
     * so it must be the list that backed the adapter.
     */
    List<Tag> etiquetas;
    /**
     * Current tag selection, starting as the activity's own list object. It may be null or empty,
     * and both show as the 'all' label.
     */
    List<Tag> etiquetasSelecionadas;


    /*------------------------------------*/
    /*				Date Picker			  */
    /*------------------------------------*/
    private final View.OnClickListener dataDeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Id 0 opens the start-date dialog at the start date currently held.
            createDatePickerDialog(0).show();
        }
    };

    /**
     * Keeps the picked start date with DatePicker's zero-based month and shows it through
     * formatShortDate.
     */
    private final DatePickerDialog.OnDateSetListener mDateSetListenerDe =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month,
                                      int day) {
                    anoDe = year;
                    mesDe = month;
                    diaDe = day;

                    Calendar calendar = DateUtils.createCalendarForDay(day, month, year);
                    String data = DateUtils.formatShortDate(calendar.getTime());
                    dataDe.setText(data);
                }
            };


    private final View.OnClickListener dataAteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Id 1 opens the end-date dialog at the end date currently held.
            createDatePickerDialog(1).show();
        }
    };


    /**
     * Does the same as the start listener, but for the end fields and the dataAte text.
     */
    private final DatePickerDialog.OnDateSetListener mDateSetListenerAte =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month,
                                      int day) {
                    anoAte = year;
                    mesAte = month;
                    diaAte = day;

                    Calendar calendar = DateUtils.createCalendarForDay(day, month, year);
                    String data = DateUtils.formatShortDate(calendar.getTime());
                    dataAte.setText(data);
                }
            };

    /**
     * Id 0 builds the start dialog and id 1 the end dialog, each opened at the fields' current
     * values. Any other id returns null.
     */
    protected Dialog createDatePickerDialog(int id) {
        switch (id) {

            case 0:

                return new DatePickerDialog(getActivity(),
                        mDateSetListenerDe,
                        anoDe, mesDe, diaDe);

            case 1:
                return new DatePickerDialog(getActivity(),
                        mDateSetListenerAte,
                        anoAte, mesAte, diaAte);

        }
        return null;
    }

    /**
     * It needs rootView, activity, menuIcon and the repositories to be assigned already, which
     * onCreateView does before calling it.
     */
    private void setupViews() {
        // Start from the filter state currently held by the activity
        orderIndex = activity.defaultFilter;
        // This assigns the activity's list reference, not a copy, so both share it until the tag
        // confirmation assigns a new list or null.
        etiquetasSelecionadas = activity.tags;
        filtrarPorPeriodo = activity.customPeriod;
        diaDe = activity.startDay;
        mesDe = activity.startMonth;
        anoDe = activity.startYear;
        diaAte = activity.endDay;
        mesAte = activity.endMonth;
        anoAte = activity.endYear;

        RelativeLayout layoutCategoria = rootView.findViewById(R.id.layoutCategoria);
        RelativeLayout layoutConta = rootView.findViewById(R.id.layoutConta);
        RelativeLayout layoutSituacao = rootView.findViewById(R.id.layoutSituacao);
        RelativeLayout layoutOrdenar = rootView.findViewById(R.id.layoutOrdenar);
        RelativeLayout layoutEtiquetas = rootView.findViewById(R.id.layoutEtiquetas);
        LinearLayout layoutFiltros = rootView.findViewById(R.id.layoutFiltros);
        LinearLayout layoutPeriodo = rootView.findViewById(R.id.layoutPeriodo);
        final CheckBox checkFiltrarPeriodo = rootView.findViewById(R.id.checkFiltrarPeriodo);
        final CheckBox checkSalvarFiltro = rootView.findViewById(R.id.checkSalvarFiltro);
        final EditText editSalvarFiltro = rootView.findViewById(R.id.editNomeFiltro);
        // One ListView serves every picker. Each picker sets its own adapter and item listener
        // before showing it.
        final ListView list = rootView.findViewById(R.id.list);

        final TextView tCategoriaSelecionada = rootView.findViewById(R.id.categoriaSelected);
        final TextView tContaSelecionada = rootView.findViewById(R.id.contaSelected);
        final TextView tSituacaoSelecionada = rootView.findViewById(R.id.situacaoSelected);

        final TextView tOrdenarSelecionada = rootView.findViewById(R.id.ordenarSelected);
        final TextView tEtiquetaSelecionada = rootView.findViewById(R.id.tagsSelected);
        final Button buttonFiltrar = rootView.findViewById(R.id.buttonFiltrar);

        dataDe = rootView.findViewById(R.id.dataDe);
        dataAte = rootView.findViewById(R.id.dataAte);

        dataDe.setOnClickListener(dataDeListener);
        dataAte.setOnClickListener(dataAteListener);

        // Type 0 hides the category, ordering and period controls, and every other type shows
        // them.
        if (activity.transactionType == 0) {
            layoutCategoria.setVisibility(View.GONE);
            layoutOrdenar.setVisibility(View.GONE);
            checkFiltrarPeriodo.setVisibility(View.GONE);
        } else {
            layoutCategoria.setVisibility(View.VISIBLE);
            layoutOrdenar.setVisibility(View.VISIBLE);
            checkFiltrarPeriodo.setVisibility(View.VISIBLE);
        }


        // -1 falls back to entry 1 of orderby, the same ordering a saved filter stores for
        // orderIndex -1. Any other value indexes the array directly.
        if (activity.defaultFilter == -1) {
            tOrdenarSelecionada.setText(getResources().getStringArray(R.array.orderby)[1]);
        } else {
            tOrdenarSelecionada
                    .setText(getResources().getStringArray(R.array.orderby)[activity.defaultFilter]);
        }


        // Joins tag names with commas; for example, tags A, B and C give "A, B, C". The counter i
        // runs from 1 to size, and no separator is added when i equals size.
        if (etiquetasSelecionadas != null && etiquetasSelecionadas.size() > 0) {
            int i = 1;
            String desc = "";
            for (Tag etiquetaSelected : etiquetasSelecionadas) {
                desc += etiquetaSelected.getNome();
                if (i != etiquetasSelecionadas.size()) {
                    desc += ", ";
                }
                i++;
            }
            tEtiquetaSelecionada.setText(desc);
        } else {
            tEtiquetaSelecionada.setText(FilterLabels.allLabel);
        }


        // Both start hidden, and the period layout is shown again only when the activity already
        // has a custom period.
        layoutPeriodo.setVisibility(View.GONE);
        editSalvarFiltro.setVisibility(View.GONE);

        // setChecked(true) runs before the check box listener is attached below, so restoring a
        // saved period does not reset the dates to today.
        if (activity.customPeriod) {
            Calendar calendar = DateUtils.createCalendarForDay(activity.startDay, activity.startMonth,
                    activity.startYear);
            String dataDeStr = DateUtils.formatLocalized(calendar.getTime());
            dataDe.setText(dataDeStr);

            Calendar calendarAte = DateUtils
                    .createCalendarForDay(activity.endDay, activity.endMonth, activity.endYear);
            String dataAteStr = DateUtils.formatLocalized(calendarAte.getTime());
            dataAte.setText(dataAteStr);
            checkFiltrarPeriodo.setChecked(true);
            layoutPeriodo.setVisibility(View.VISIBLE);
        } else {
            // Without a period the fields show placeholder strings, while the held date fields
            // keep the activity's values.
            dataDe.setText(R.string.data_inicial);
            dataAte.setText(R.string.data_final);

        }

        // Saving a named filter is gated on the premium flag. Without premium it opens
        // SubscriptionActivity and unchecks the box.
        checkSalvarFiltro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (!FeatureFlags.getPremiumEnabled()) {
                    SubscriptionActivity.start(requireContext(), null, null);
                    checkSalvarFiltro.setChecked(false);
                } else {
                    if (isChecked) {
                        editSalvarFiltro.setVisibility(View.VISIBLE);
                        editSalvarFiltro.requestFocus();
                        enableAction();
                    } else {
                        // Clearing the name means the save step at apply time finds an empty name
                        // and skips saving.
                        editSalvarFiltro.setText("");
                        editSalvarFiltro.setVisibility(View.GONE);
                        hideKeyboardAction();
                    }
                }

            }

            // The keyboard is hidden 150 ms later through a Handler on the UI thread, after the
            // visibility change above.
            private void hideKeyboardAction() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityExtensionsKt.hideKeyboard(activity);
                    }
                }, 150);
            }

            // The keyboard is shown for the name field 150 ms later, after the field became
            // visible and took focus.
            private void enableAction() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ContextUtilsKt.showKeyboard(activity, editSalvarFiltro);
                    }
                }, 150);
            }
        });


        checkFiltrarPeriodo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Period filtering is gated on premium too, and without it the box is reverted.
                if (!FeatureFlags.getPremiumEnabled()) {
                    SubscriptionActivity.start(requireContext(), null, null);
                    checkFiltrarPeriodo.setChecked(false);

                } else {

                    if (isChecked) {

                        filtrarPorPeriodo = true;

                        layoutPeriodo.setVisibility(View.VISIBLE);

                        // Turning the period on sets both bounds to today. Both dates get the same
                        // day, month (zero-based from Calendar.MONTH) and year, and both fields
                        // show the same localized text.
                        final Calendar calendar = Calendar.getInstance();
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        int month = calendar.get(Calendar.MONTH);
                        int year = calendar.get(Calendar.YEAR);

                        diaDe = day;
                        mesDe = month;
                        anoDe = year;

                        diaAte = day;
                        mesAte = month;
                        anoAte = year;


                        String dataDeStr = DateUtils
                                .formatLocalized(calendar.getTime());
                        dataDe.setText(dataDeStr);

                        String dataAteStr = DateUtils
                                .formatLocalized(calendar.getTime());
                        dataAte.setText(dataAteStr);


                    } else {
                        // Turning it off zeroes all six date fields, so later date dialogs open
                        // with these zeros.
                        filtrarPorPeriodo = false;
                        dataDe.setText(R.string.data_inicial);
                        dataAte.setText(R.string.data_final);
                        diaDe = 0;
                        mesDe = 0;
                        anoDe = 0;

                        diaAte = 0;
                        mesAte = 0;
                        anoAte = 0;

                        layoutPeriodo.setVisibility(View.GONE);
                    }


                }
            }
        });


        // Each picker gets the same button, list and form layout but its own label view, so
        // opening one picker replaces whatever the shared list held.
        layoutCategoria.setOnClickListener(
                new CategoryPickerClickListener(this, buttonFiltrar, list, layoutFiltros,
                        tCategoriaSelecionada));

        layoutSituacao.setOnClickListener(
                new SituationPickerClickListener(this, buttonFiltrar, list, layoutFiltros,
                        tSituacaoSelecionada));


        layoutConta.setOnClickListener(
                new AccountPickerClickListener(this, buttonFiltrar, list, layoutFiltros,
                        tContaSelecionada));

        // Built inline, the tag picker sets tagsListVisible instead of optionsListVisible. It
        // relabels the filter button rather than hiding it, because that button confirms the
        // checked tags.
        layoutEtiquetas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.tagsListVisible = true;
                buttonFiltrar.setText(R.string.concluido);

                List<String> nomes = new ArrayList<>();
                // Active tags are reloaded on every open, and checked positions refer to this
                // fresh list.
                etiquetas = etiquetaRepository.getActive();

                for (Tag etiqueta : etiquetas) {
                    nomes.add(etiqueta.getNome());
                }


                list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);


                ArrayAdapter dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, nomes);
                list.setAdapter(dataAdapter);

                //marca os selecionados
                if (etiquetasSelecionadas != null && etiquetasSelecionadas.size() > 0) {
                    for (Tag etiqueta : etiquetasSelecionadas) {
                        // indexOf relies on Tag.equals. A selected tag that is no longer active
                        // gives -1 and stays unchecked.
                        int posicao = etiquetas.indexOf(etiqueta);
                        if (posicao >= 0) {
                            list.setItemChecked(posicao, true);
                        }
                    }
                }


                layoutFiltros.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);

                // Taps need no handling because multiple-choice mode records checked rows itself.
                // Replacing the listener also keeps a previous picker's item listener from running
                // on tag rows.
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {

                    }


                });
            }
        });

        layoutOrdenar.setOnClickListener(
                new OrderPickerClickListener(this, buttonFiltrar, list, layoutFiltros,
                        tOrdenarSelecionada));

        // Steps back one level. An open picker list returns to the form, and an open tag list also
        // restores the button text. Otherwise the fragment is popped and both flags are cleared.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (activity.optionsListVisible) {
                    activity.optionsListVisible = false;
                    layoutFiltros.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                    buttonFiltrar.setVisibility(View.VISIBLE);
                } else if (activity.tagsListVisible) {
                    activity.tagsListVisible = false;
                    layoutFiltros.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                    buttonFiltrar.setVisibility(View.VISIBLE);

                    buttonFiltrar.setText(R.string.filtrar);

                } else {
                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStack();
                    }
                    activity.optionsListVisible = false;
                    activity.tagsListVisible = false;
                }

            }
        });

        buttonFiltrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BaseDetailActivity.showRateDialog = true;

                // A failure while showing the reward is printed and ignored, so the filter still
                // applies.
                try {
                    ActivityExtensionsKt.showRewardDefault(requireActivity(), 7);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // While the tag list is open, the button only confirms the tag choice and returns
                // to the form, and nothing is copied to the activity.
                if (activity.tagsListVisible == true) {
                    buttonFiltrar.setText(R.string.filtrar);
                    activity.tagsListVisible = false;
                    int i = 1;
                    String desc = "";
                    // The array maps row positions to checked state and can keep false entries for
                    // unchecked rows, hence the valueAt test. A checked key 2, for example, adds
                    // etiquetas.get(2).
                    SparseBooleanArray checkedIds = list.getCheckedItemPositions();
                    if (checkedIds != null) {
                        etiquetasSelecionadas = new ArrayList<Tag>();
                        for (int index = 0; index < checkedIds.size(); index++) {
                            if (checkedIds.valueAt(index)) {

                                int value = checkedIds.keyAt(index);
                                etiquetasSelecionadas.add(etiquetas.get(value));
                            }
                        }
                    } else {
                        etiquetasSelecionadas = null;
                    }


                    layoutFiltros.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);


                    // Rebuilds the label with the same comma joining as setupViews.
                    if (etiquetasSelecionadas != null && etiquetasSelecionadas.size() > 0) {
                        for (Tag etiquetaSelected : etiquetasSelecionadas) {
                            desc += etiquetaSelected.getNome();
                            if (i != etiquetasSelecionadas.size()) {
                                desc += ", ";
                            }
                            i++;
                        }
                        tEtiquetaSelecionada.setText(desc);
                    } else {
                        tEtiquetaSelecionada.setText(FilterLabels.allLabel);
                    }


                } else {

                    // Of the edited values, the tag selection and the period are copied to the
                    // activity here. When period filtering is off, the activity's period is
                    // cleared instead.
                    activity.tags = etiquetasSelecionadas;
                    // Copies the six bound fields, then sets the balance label to the localized
                    // start and end joined by " - ".
                    if (filtrarPorPeriodo) {
                        activity.startDay = diaDe;
                        activity.startMonth = mesDe;
                        activity.startYear = anoDe;

                        activity.endDay = diaAte;
                        activity.endMonth = mesAte;
                        activity.endYear = anoAte;

                        Calendar calendarDe = DateUtils
                                .createCalendarForDay(activity.startDay, activity.startMonth,
                                        activity.startYear);
                        String dataDeStr = DateUtils
                                .formatLocalized(calendarDe.getTime());

                        Calendar calendarAte = DateUtils
                                .createCalendarForDay(activity.endDay,
                                        activity.endMonth, activity.endYear);
                        String dataAteStr = DateUtils
                                .formatLocalized(calendarAte.getTime());
                        String dataDe_Ate = dataDeStr + " - " + dataAteStr;
                        activity.customPeriod = true;
                        activity.getBalanceLabel().setText(dataDe_Ate);

                    } else {
                        // Only customPeriod is reset here, and the activity's start and end fields
                        // keep their values.
                        activity.customPeriod = false;
                        activity.updateMonthTitle();
                    }

                    // Closes the right drawer when the activity has one and it is open.
                    if (activity.getDrawerLayout() != null && activity.getDrawerLayout().isDrawerOpen(Gravity.RIGHT)) {
                        activity.getDrawerLayout().closeDrawer(Gravity.RIGHT);
                    }

                    // The pop and reload run 250 ms later, after the rest of this handler,
                    // including the filter save, has run. The reload uses the activity's default
                    // ordering when one is set.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            getFragmentManager().popBackStack();
                            OverflowMenuFragment.fragmentOpened = false;
                            if (activity.defaultFilter != -1) {
                                activity.reloadTransactionsBy(activity.defaultFilter);
                            } else {
                                activity.reloadTransactions();
                            }
                        }
                    }, 250);


                    // A filter is saved only when the box is checked and a name was typed.
                    if (checkSalvarFiltro.isChecked() && !editSalvarFiltro.getText().toString().equals("")) {
                        SavedFilter filter = new SavedFilter();
                        filter.setNome(editSalvarFiltro.getText().toString().trim());
                        if (orderIndex == -1) {
                            filter.setOrdenar(1);
                        } else {
                            filter.setOrdenar(orderIndex);
                        }
                        filter.setTipo(activity.transactionType);
                        if (etiquetasSelecionadas != null && etiquetasSelecionadas.size() > 0) {
                            // Tags are stored as the joined label text, not as a list of tags.
                            filter.setEtiquetas(tEtiquetaSelecionada.getText().toString());
                        }

                        // Dates are stored only for a custom period, each as the start of its day.
                        if (activity.customPeriod) {
                            filter.setPersonalizado(1);
                            filter.setDataDe(
                                    DateUtils.createStartOfDay(activity.startDay, activity.startMonth,
                                            activity.startYear).getTime());
                            filter.setDataAte(
                                    DateUtils.createStartOfDay(activity.endDay, activity.endMonth,
                                            activity.endYear).getTime());
                        }

                        FilterDao.getInstance(getActivity()).insert(filter);
                    }

                }
            }
        });


    }


    /**
     * About 100 ms later, swaps the menu icon for a back arrow and fades in the content layout.
     * Any exception thrown inside is swallowed.
     */
    public void showContent() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    menuIcon.setImageResource(R.drawable.ic_arrow_left_grey600_24dp);

                    parentLayout.setVisibility(View.VISIBLE);
                    parentLayout.startAnimation(
                            AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_fast));
                } catch (Exception e) {

                }
            }
        }, 100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle extras = getArguments();
        String transitionName = "";
        if (extras != null) {
            // TRANS_NAME becomes the transition name of layoutMenu, and without arguments the
            // default above is kept.
            transitionName = extras.getString("TRANS_NAME");
        }

        rootView = inflater.inflate(R.layout.filtro_template, container, false);
        // The cast ties this fragment to ListaTransacaoAtividade, and any other host throws
        // ClassCastException.
        activity = (ListaTransacaoAtividade) getActivity();
        categoryRepository = ExpenseTypeDao.getInstance(getActivity());
        expenseCategoryRepository = RevenueTypeDao.getInstance(getActivity());
        accountRepository = CapitalSqliteRepository.getInstance(getActivity());

        etiquetaRepository = TagDatabase.getInstance(getActivity());
        parentLayout = rootView.findViewById(R.id.layoutContent);
        menuIcon = rootView.findViewById(R.id.row_icon);
        View layoutMenu = rootView.findViewById(R.id.layoutMenu);
        layoutMenu.setTransitionName(transitionName);

        // Runs last because it uses the views, activity and repositories assigned above.
        setupViews();
        return rootView;
    }

}
