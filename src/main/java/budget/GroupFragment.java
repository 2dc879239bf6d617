/*
 * Shows a small menu panel over ListaTransacaoAtividade, with a back icon and three text options.
 * Each option first closes the host's drawer 5 if it is open. After 250 ms it sets
 * BaseDetailActivity.showRateDialog, pops this fragment, clears
 * OverflowMenuFragment.fragmentOpened and calls one reload method on the host. The category text
 * leads to loadRecurringTransactions, the account text to loadFilteredTransactions and the status
 * text to loadSummaryTransactions. The back icon only pops the fragment and clears the flag.
 */
package budget;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.BaseDetailActivity;
import br.com.lanvato.views.activities.ListaTransacaoAtividade;

import com.google.android.material.shape.MaterialShapeDrawable;

import app.ui3.ContextExtensionsKt;

import org.jetbrains.annotations.NotNull;

public class GroupFragment extends Fragment {

    private ImageView rowIcon;
    private LinearLayout contentLayout;
    private ListaTransacaoAtividade transactionActivity;

    /**
     * Takes a View only so it matches View.OnClickListener and can be passed as
     * this::closeAndReturn; the argument is not read.
     */
    private void closeAndReturn(View arg0) {
        if (getFragmentManager() != null)
            getFragmentManager().popBackStack();
        OverflowMenuFragment.fragmentOpened = false;
    }

    /**
     * Runs inside the delayed callback. The host reload is called right after popBackStack is
     * requested, and popBackStack is asynchronous, so the reload starts before the pop has
     * completed.
     */
    private void closeAndRefresh() {
        BaseDetailActivity.showRateDialog = true;
        if (getFragmentManager() != null)
            getFragmentManager().popBackStack();
        OverflowMenuFragment.fragmentOpened = false;
        transactionActivity.loadRecurringTransactions();
    }

    /**
     * Has the same View-parameter shape as closeAndReturn. The drawer is closed only when
     * getDrawerLayout() is non-null and reports drawer 5 open; the delayed step is scheduled
     * either way.
     */
    private void groupByCategory(View arg0) {
        if (transactionActivity.getDrawerLayout() != null
                && transactionActivity.getDrawerLayout().isDrawerOpen(5)) {
            transactionActivity.getDrawerLayout().closeDrawer(5);
        }

        // Runs the pop and reload 250 ms after the close request, on the looper of the calling
        // thread.
        new Handler().postDelayed(this::closeAndRefresh, 250);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final Bundle bundle = getArguments();
        String TRANS_NAME = "";
        if (bundle != null)
            TRANS_NAME = bundle.getString("TRANS_NAME");

        View rootView = inflater.inflate(R.layout.lista_agrupar, container, false);
        // The host must be a ListaTransacaoAtividade; the option handlers and closeAndRefresh call
        // its drawer and reload methods.
        transactionActivity = (ListaTransacaoAtividade) getActivity();

        rowIcon = rootView.findViewById(R.id.row_icon);
        contentLayout = rootView.findViewById(R.id.layoutContent);
        TextView textCategory = rootView.findViewById(R.id.textCategoria);
        TextView textAccount = rootView.findViewById(R.id.textConta);
        TextView textStatus = rootView.findViewById(R.id.textSituacao);
        ViewGroup layout = rootView.findViewById(R.id.layoutMenu);

        MaterialShapeDrawable background = MaterialShapeDrawable.createWithElevationOverlay(requireContext(), ContextExtensionsKt.dpToPx(requireContext(), 8.0F));
        layout.setBackground(background);
        // With no arguments this is the empty string; with arguments lacking TRANS_NAME it is
        // null.
        layout.setTransitionName(TRANS_NAME);

        rowIcon.setOnClickListener(this::closeAndReturn);
        textCategory.setOnClickListener(this::groupByCategory);

        // Same sequence as groupByCategory and closeAndRefresh, but it finishes with
        // loadFilteredTransactions.
        textAccount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (transactionActivity.getDrawerLayout() != null
                        && transactionActivity.getDrawerLayout().isDrawerOpen(
                        5)) {
                    transactionActivity.getDrawerLayout().closeDrawer(5);
                }

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        BaseDetailActivity.showRateDialog = true;
                        if (getFragmentManager() != null)
                            getFragmentManager().popBackStack();
                        OverflowMenuFragment.fragmentOpened = false;
                        transactionActivity.loadFilteredTransactions();
                    }
                }, 250);
            }
        });

        // Same sequence again, finishing with loadSummaryTransactions.
        textStatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (transactionActivity.getDrawerLayout() != null
                        && transactionActivity.getDrawerLayout().isDrawerOpen(
                        5)) {
                    transactionActivity.getDrawerLayout().closeDrawer(5);
                }

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        BaseDetailActivity.showRateDialog = true;
                        if (getFragmentManager() != null)
                            getFragmentManager().popBackStack();
                        OverflowMenuFragment.fragmentOpened = false;
                        transactionActivity.loadSummaryTransactions();
                    }
                }, 250);
            }
        });


        return rootView;
    }

    /**
     * Runs 100 ms later on the calling thread's looper. It swaps the icon, shows the content and
     * fades it in, and prints any exception, such as a null view before onCreateView.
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
