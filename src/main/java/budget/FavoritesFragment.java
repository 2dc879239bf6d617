/*
 * Shows one of two lists inside a panel hosted by ListaTransacaoAtividade: Expense rows from
 * expenseRepository.findAll() or Receita rows from incomeRepository.findAll(), chosen by the mode
 * field. onCreateView binds the views, picks the starting mode from the host's transactionType,
 * wires the radio group and calls loadFavorites once. Every later radio change or confirmed
 * removal calls loadFavorites again, which rebuilds the adapter and both item listeners from a
 * freshly loaded list. A tap opens the matching form activity for that row's id. A long press asks
 * for confirmation, then sets the row's favorita and sincronizado to 0, saves it and reloads.
 */
package budget;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import br.com.galdator.controller.R;
import br.com.lanvato.models.Expense;
import br.com.lanvato.models.Receita;
import br.com.lanvato.views.activities.FormExpenseActivity;
import br.com.lanvato.views.activities.FormIncomeActivity;
import br.com.lanvato.views.activities.ListaTransacaoAtividade;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;

import app.adapter.ExpenseSuggestionAdapter;
import app.adapter.SuggestionAdapter;
import app.database2.ExpenseSqliteRepository;
import app.database2.IncomeDao;
import app.model.SyncEntity;
import app.repository.MovementDao;
import app.repository.ReportDao;
import app.ui3.ContextExtensionsKt;

import java.util.List;

import kotlin.Lazy;

import org.jetbrains.annotations.NotNull;
import org.koin.core.qualifier.QualifierKt;
import org.koin.java.KoinJavaComponent;

public class FavoritesFragment extends Fragment {

    /**
     * Swapped to a back arrow by showContentAnimated; tapping it pops this fragment off the back
     * stack and clears OverflowMenuFragment.fragmentOpened.
     */
    private ImageView rowIcon;
    /**
     * Made visible and faded in only by showContentAnimated.
     */
    private LinearLayout contentLayout;
    /**
     * The host cast in onCreateView: it supplies transactionType for the starting mode and
     * receives showMessage when the tutorial is dismissed.
     */
    private ListaTransacaoAtividade transactionActivity;
    private ListView listView;
    private TextView emptyText;
    /**
     * Shown on each non-empty load while the tutorial preference is true, and hidden otherwise.
     */
    private LinearLayout tutorialLayout;

    /**
     * Both repositories are assigned in onCreateView, so loadFavorites must not run before that
     * method has set them.
     */
    private MovementDao expenseRepository;
    private ReportDao incomeRepository;

    /**
     * Koin resolves the SharedPreferences bound under the "App" qualifier on the first getValue()
     * call, not when the fragment is constructed.
     */
    private Lazy<SharedPreferences> preferences = KoinJavaComponent.inject(SharedPreferences.class, QualifierKt.named("App"));
    // 0: expenses, 1: incomes
    int mode = 0;

    /**
     * The loaded list is kept as a final local so both listeners index the same list the adapter
     * shows. The list view gets no header here, so a click position is the list index directly:
     * position 2 is the third loaded entry. Each non-empty load replaces the adapter and both
     * listeners.
     */
    private void loadFavorites() {
        if (mode == 0) {
            final List<Expense> expensiveJustLoadOnce = expenseRepository.findAll();

            // A null or empty result shows the empty message and hides the list. It then returns
            // before the tutorial layout, adapter or listeners are touched, so those keep the
            // state the previous load left.
            if (expensiveJustLoadOnce == null || expensiveJustLoadOnce.isEmpty()) {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.nenhuma_despesa_favorita);
                listView.setVisibility(View.GONE);
                return;
            }

            // A missing key counts as true, so the tutorial keeps showing until the preference is
            // stored as false.
            boolean showTutorial = preferences.getValue().getBoolean("tutorial_favoritas_fragment", true);
            if (showTutorial)
                tutorialLayout.setVisibility(View.VISIBLE);
            else
                tutorialLayout.setVisibility(View.GONE);

            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            ExpenseSuggestionAdapter expenseAdapter = new ExpenseSuggestionAdapter(getActivity(), expensiveJustLoadOnce);
            listView.setAdapter(expenseAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                    // Only getId() is needed, so the Expense is read through its SyncEntity type.
                    SyncEntity despesa = expensiveJustLoadOnce.get(position);

                    Intent intent = new Intent(getActivity(), FormExpenseActivity.class);
                    // The form activity receives the tapped row's id under this extra key.
                    intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idPreencher", despesa.getId());
                    startActivity(intent);

                }
            });

            // Returning true below consumes the long press, so onItemClick does not also fire for
            // the same gesture.
            listView.setOnItemLongClickListener(
                    new AdapterView.OnItemLongClickListener() {

                        @Override
                        public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                                       final int position, long arg3) {

                            AlertDialog.Builder dialog = new MaterialAlertDialogBuilder(requireContext())
                                    .setMessage(R.string.tirar_dos_favoritos)
                                    .setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {

                                            // Reads the entry at the position captured when the
                                            // long press happened, from the list loaded together
                                            // with this listener.
                                            Expense despesa = expensiveJustLoadOnce.get(position);
                                            // Both flags are set before the single update call, so
                                            // the stored row gets both changes in one write.
                                            despesa.setFavorita(0);
                                            despesa.setSincronizado(0);
                                            expenseRepository.update(despesa);
                                            // Reloads from the repository and rebuilds the adapter
                                            // and listeners. If no rows are left, the empty
                                            // message shows instead.
                                            loadFavorites();
                                        }
                                    }).setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            // An exception thrown while showing the dialog is printed and
                            // swallowed; the long press is still reported as handled.
                            try {
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return true;
                        }
                    });
        } else {
            // Same flow as the expense branch, but with Receita rows, the income empty message,
            // SuggestionAdapter and FormIncomeActivity.
            final List<Receita> incomesJustLoadOnce = incomeRepository.findAll();

            if (incomesJustLoadOnce == null || incomesJustLoadOnce.isEmpty()) {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.nenhuma_receita_favorita);
                listView.setVisibility(View.GONE);
                return;
            }

            boolean showTutorial = preferences.getValue().getBoolean("tutorial_favoritas_fragment", true);
            if (showTutorial)
                tutorialLayout.setVisibility(View.VISIBLE);
            else
                tutorialLayout.setVisibility(View.GONE);

            emptyText.setVisibility(View.GONE);

            // Here the adapter is set before the list is made visible, the reverse of the expense
            // branch; either order ends with a visible list bound to the new adapter.
            SuggestionAdapter adapter = new SuggestionAdapter(getActivity(), incomesJustLoadOnce);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                    SyncEntity despesa = incomesJustLoadOnce.get(position);

                    Intent intent = new Intent(getActivity(), FormIncomeActivity.class);
                    intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idPreencher", despesa.getId());
                    startActivity(intent);

                }
            });
            listView.setOnItemLongClickListener(
                    new AdapterView.OnItemLongClickListener() {

                        @Override
                        public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                                       final int position, long arg3) {

                            AlertDialog.Builder dialog = new MaterialAlertDialogBuilder(requireContext())
                                    .setMessage(R.string.tirar_dos_favoritos)
                                    .setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {

                                            Receita despesa = incomesJustLoadOnce.get(position);
                                            despesa.setFavorita(0);
                                            despesa.setSincronizado(0);
                                            // The Receita instance goes back through the same
                                            // update-then-reload sequence as the expense branch.
                                            incomeRepository.update(despesa);
                                            loadFavorites();
                                        }
                                    }).setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            try {
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    });
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With no arguments the transition name stays empty; with arguments that lack TRANS_NAME,
        // getString returns null.
        final Bundle bundle = getArguments();
        String TRANS_NAME = "";
        if (bundle != null)
            TRANS_NAME = bundle.getString("TRANS_NAME");

        View rootView = inflater.inflate(R.layout.lista_favoritas, container, false);
        // The host must be a ListaTransacaoAtividade, or this cast throws ClassCastException.
        transactionActivity = (ListaTransacaoAtividade) getActivity();
        expenseRepository = ExpenseSqliteRepository.getInstance(getActivity());
        incomeRepository = IncomeDao.getInstance(getActivity());

        rowIcon = rootView.findViewById(R.id.row_icon);
        contentLayout = rootView.findViewById(R.id.layoutContent);
        listView = rootView.findViewById(R.id.list);
        emptyText = rootView.findViewById(R.id.textNenhumaTransacao);
        tutorialLayout = rootView.findViewById(R.id.layoutTutorial);
        RadioGroup radioGroup = rootView.findViewById(R.id.radioGroup);
        final RadioButton radioExpense = rootView.findViewById(R.id.radioDespesa);
        final RadioButton radioIncome = rootView.findViewById(R.id.radioReceita);
        TextView textEntendi = rootView.findViewById(R.id.textEntendi);
        ViewGroup layout = rootView.findViewById(R.id.layoutMenu);

        // Builds an elevation-overlay background for 8 dp, converted to pixels, for the menu
        // container.
        MaterialShapeDrawable background = MaterialShapeDrawable.createWithElevationOverlay(requireContext(), ContextExtensionsKt.dpToPx(requireContext(), 8.0F));
        layout.setBackground(background);

        // Hides the tutorial at once and passes its preference key to the host's showMessage.
        textEntendi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorialLayout.setVisibility(View.GONE);
                transactionActivity.showMessage("tutorial_favoritas_fragment");
            }
        });

        // transactionType 1 starts on the expense list and 2 on the income list. Any other value
        // leaves mode at 0 with neither radio checked by this code. These setChecked calls run
        // before the group listener is attached, so they trigger no load.
        if (transactionActivity.transactionType == 1) {
            mode = 0;
            radioExpense.setChecked(true);
            radioIncome.setChecked(false);
        } else if (transactionActivity.transactionType == 2) {
            mode = 1;
            radioExpense.setChecked(false);
            radioIncome.setChecked(true);
        }

        layout.setTransitionName(TRANS_NAME);

        rowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (getFragmentManager() != null)
                    getFragmentManager().popBackStack();
                OverflowMenuFragment.fragmentOpened = false;
            }
        });

        // Any checked id other than radioDespesa, including -1 when the group is cleared, selects
        // mode 1.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.radioDespesa)
                    mode = 0;
                else
                    mode = 1;

                loadFavorites();
            }
        });

        // The only initial load; later loads come from the radio listener and the remove dialog.
        loadFavorites();

        return rootView;
    }

    /**
     * Posts to a Handler on the calling thread's looper and runs 100 ms later: it swaps the icon,
     * shows the content and fades it in. Any exception, such as a null rowIcon when this is called
     * before onCreateView, is printed instead of thrown.
     */
    public void showContentAnimated() {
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
        }, 100);
    }
}
