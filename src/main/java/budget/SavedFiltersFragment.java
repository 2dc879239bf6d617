/*
 * Shows the saved filters for the activity's current transaction type. When one is tapped, it
 * copies that filter's settings into fields of the host ListaTransacaoAtividade and reloads the
 * transaction list. onCreateView binds the views, gets the FilterDao, records the transaction type
 * in filterType, and then fills the list through loadFilters. applyFilter later uses filterType to
 * decide how the saved category string is decoded. Saved id strings are parsed with StringUtils,
 * and each id is turned into an entity through its DAO or repository singleton before it is stored
 * on the activity.
 */
package budget;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.galdator.controller.R;
import br.com.lanvato.models.IncomeCategory;
import br.com.lanvato.models.TypedCategory;
import br.com.lanvato.models.SavedFilter;
import br.com.lanvato.views.activities.ListaTransacaoAtividade;

import com.google.android.material.shape.MaterialShapeDrawable;

import app.adapter.SavedFilterAdapter;
import app.database2.ExpenseTypeDao;
import app.database2.RevenueTypeDao;
import app.database2.CapitalSqliteRepository;
import app.database2.TagDatabase;
import app.model.Account;
import app.model.Category;
import app.model.SyncEntity;
import app.model.Tag;
import app.repository.FilterDao;
import app.util2.DateUtils;
import app.ui3.ContextExtensionsKt;
import app.util2.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SavedFiltersFragment extends Fragment {

    private ImageView rowIcon;
    LinearLayout contentLayout;

    private ListaTransacaoAtividade activity;

    private TextView emptyFiltersText;
    private View rootView;
    private FilterDao savedFilterService;

    /**
     * Copied from activity.transactionType in onCreateView. In applyFilter, 1 decodes categories
     * as expense ids, 2 as income ids, and 0 as typed "type_id" strings; any other value leaves
     * the category filters untouched.
     */
    int filterType = 0;

    /**
     * Depends on rootView, activity, emptyFiltersText and savedFilterService, so it must run after
     * onCreateView has assigned them, as it does there.
     */
    private void loadFilters() {
        final ListView listView = rootView.findViewById(R.id.list);

        final List<SavedFilter> filters = savedFilterService.findByType(activity.transactionType);

        // A null result and an empty one are treated alike: the empty-state text replaces the
        // list.
        if (filters == null || filters.isEmpty()) {
            emptyFiltersText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            final SavedFilterAdapter adapter = new SavedFilterAdapter(requireContext(), filters);
            adapter.setActionListener(SavedFiltersFragment.this);
            listView.setAdapter(adapter);
            emptyFiltersText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        // The listener is attached even when the list is hidden; the null check stops a tap from
        // dereferencing a missing list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Applies the clicked saved filter
                if (filters != null)
                    applyFilter(filters.get(position));
            }
        });
    }

    /**
     * Copies each part of the saved filter into the activity's filter fields, closes the right
     * drawer, then reloads after a delay. A part whose saved value is null leaves the activity's
     * current setting in place.
     */
    public void applyFilter(final SavedFilter filter) {

        try {
            // A null or non-numeric situacao makes parseInt throw, which resets the situation to
            // 0.
            activity.situation = Integer.parseInt(filter.getSituacao());
        } catch (Exception e) {
            activity.situation = 0;
        }

        activity.defaultFilter = filter.getOrdenar();

        // Each parsed id is resolved through the repository singleton, and whatever getByIndex
        // returns is added as it is, so the list has one entry per saved id.
        if (filter.getCapital() != null) {
            List<SyncEntity> capitalIds = StringUtils.parseIdList(filter.getCapital());
            List<Account> capitalList = new ArrayList<>();

            if (capitalIds != null)
                for (SyncEntity s : capitalIds)
                    capitalList.add(CapitalSqliteRepository.getInstance(getActivity()).getByIndex(s.getId()));

            activity.capitalFilters = capitalList;
        }

        if (filterType == 1) {
            if (filter.getCategoria() != null) {
                List<SyncEntity> tipoDespesaIds = StringUtils.parseIdList(filter.getCategoria());

                List<Category> tipoDespesaList = new ArrayList<>();

                if (tipoDespesaIds != null)
                    for (SyncEntity s : tipoDespesaIds)
                        tipoDespesaList.add(ExpenseTypeDao.getInstance(getActivity()).findByIdOrNull(s.getId()));

                activity.categories2 = tipoDespesaList;
            }
        } else if (filterType == 2) {
            if (filter.getCategoria() != null) {
                List<SyncEntity> tipoReceitaIds = StringUtils.parseIdList(filter.getCategoria());

                List<IncomeCategory> tipoReceitaList = new ArrayList<>();

                if (tipoReceitaIds != null)
                    for (SyncEntity s : tipoReceitaIds)
                        tipoReceitaList.add(RevenueTypeDao.getInstance(getActivity()).findByIdOrNull(s.getId()));

                activity.accounts = tipoReceitaList;
            }
        } else if (filterType == 0) {
            if (filter.getCategoria() != null) {

                List<String> categoriaIds = StringUtils.parseStringList(filter.getCategoria());

                List<TypedCategory> categoriaList = new ArrayList<>();

                if (categoriaIds != null) {
                    for (String s : categoriaIds) {
                        TypedCategory entity = new TypedCategory();

                        // Each entry has the form "type_id". For example, "1_12" becomes an
                        // expense category with id 12, and "2_5" becomes an income category with
                        // id 5. Another type number still adds an entity, but with neither
                        // category set. An entry without "_" or with a non-numeric part throws
                        // here, and that exception is not caught.
                        String[] idArray = s.split("_");

                        int tipoReceitaOuDespesa = Integer.parseInt(idArray[0].trim());

                        if (tipoReceitaOuDespesa == 1) {
                            entity.setTipo(tipoReceitaOuDespesa);

                            entity.setTipoDespesa(ExpenseTypeDao.getInstance(getActivity()).findByIdOrNull(Integer.parseInt(idArray[1].trim())));
                        } else if (tipoReceitaOuDespesa == 2) {
                            entity.setTipo(tipoReceitaOuDespesa);

                            entity.setTipoReceita(RevenueTypeDao.getInstance(getActivity()).findByIdOrNull(Integer.parseInt(idArray[1].trim())));
                        }

                        categoriaList.add(entity);
                    }
                }

                activity.budgets = categoriaList;
            }
        }

        if (filter.getEtiquetas() != null) {
            List<SyncEntity> etiquetaIds = StringUtils.parseIdList(filter.getEtiquetas());

            List<Tag> etiquetaList = new ArrayList<>();

            if (etiquetaIds != null)
                for (SyncEntity s : etiquetaIds)
                    etiquetaList.add(TagDatabase.getInstance(getActivity()).findById(s.getId()));

            activity.tags = etiquetaList;
        }

        // Only a flag of 1 applies a custom period; the day, month and year fields are filled from
        // the saved start and end dates, with months zero-based as in Calendar.
        if (filter.getPersonalizado() == 1) {
            activity.customPeriod = true;
            Calendar calendar = Calendar.getInstance();

            calendar.setTime(filter.getDataDe());
            activity.startDay = calendar.get(Calendar.DAY_OF_MONTH);
            activity.startMonth = calendar.get(Calendar.MONTH);
            activity.startYear = calendar.get(Calendar.YEAR);

            String dataDe = DateUtils.formatShortDate(calendar.getTime());

            calendar.setTime(filter.getDataAte());
            activity.endDay = calendar.get(Calendar.DAY_OF_MONTH);
            activity.endMonth = calendar.get(Calendar.MONTH);
            activity.endYear = calendar.get(Calendar.YEAR);

            // The end label is rebuilt from the stored day, month and year, while the start label
            // is formatted straight from the calendar.
            Calendar cal = DateUtils.createCalendarForDay(activity.endDay, activity.endMonth, activity.endYear);

            String dataAte = DateUtils.formatShortDate(cal.getTime());
            // The balance label shows the range as "start - end" in the short date format.
            activity.getBalanceLabel().setText(dataDe + " - " + dataAte);
        }

        // The drawer is closed at once, before the delayed pop and reload.
        if (activity.getDrawerLayout() != null && activity.getDrawerLayout().isDrawerOpen(Gravity.RIGHT)) {
            activity.getDrawerLayout().closeDrawer(Gravity.RIGHT);
        }

        // After 250 ms, reloads with the saved sort order, or with the default one when it is -1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment is removed inside the delayed block, so the 250 ms elapse before it
                // leaves the back stack.
                if (getFragmentManager() != null)
                    getFragmentManager().popBackStack();

                if (activity.defaultFilter != -1)
                    activity.reloadTransactionsBy(activity.defaultFilter);
                else
                    activity.reloadTransactions();
            }
        }, 250);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle b) {

        // With no arguments the name is empty; if the key is missing from the arguments, getString
        // yields null.
        String transitionName = getArguments() != null ? getArguments().getString("TRANS_NAME") : "";

        rootView = inflater.inflate(R.layout.lista_filtros_salvos, container, false);
        // Requires the host to be a ListaTransacaoAtividade; the cast throws otherwise, and both
        // loadFilters and applyFilter read its fields.
        activity = (ListaTransacaoAtividade) getActivity();

        rowIcon = rootView.findViewById(R.id.row_icon);
        contentLayout = rootView.findViewById(R.id.layoutContent);
        emptyFiltersText = rootView.findViewById(R.id.textNenhumFiltro);

        savedFilterService = FilterDao.getInstance(getActivity());

        // Gets the menu layout and sets its background
        ViewGroup menuLayout = rootView.findViewById(R.id.layoutMenu);

        menuLayout.setBackground(MaterialShapeDrawable.createWithElevationOverlay(requireContext(), ContextExtensionsKt.dpToPx(requireContext(), 8)));

        // Matching the opener's transition name makes this panel the target of the shared-element
        // transition.
        menuLayout.setTransitionName(transitionName);

        rowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getFragmentManager() != null)
                    getFragmentManager().popBackStack();

                OverflowMenuFragment.fragmentOpened = false;
            }
        });

        // Set before loadFilters binds the list, so any tap that reaches applyFilter already sees
        // the correct type.
        filterType = activity.transactionType;

        loadFilters();

        return rootView;
    }

    /**
     * Reveals the content after a short delay
     */
    public void revealContent() {
        // Waits 100 ms on the calling thread's Looper, then swaps the icon and fades the content
        // in; an exception, such as from views not yet bound, is caught and printed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    rowIcon.setImageResource(R.drawable.ic_arrow_left_outlined);
                    contentLayout.setVisibility(View.VISIBLE);
                    contentLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_fast));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },100);

    }

}
