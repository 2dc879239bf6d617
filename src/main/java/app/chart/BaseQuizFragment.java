/*
 * Shared base for the quiz step fragments, holding the preferences session, the host callback and
 * the step index that subclasses restore from their arguments and pass on when moving to the next
 * step.
 */
package app.chart;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.jetbrains.annotations.NotNull;

import app.prefs.InvestmentPreferences;

public abstract class BaseQuizFragment extends Fragment {
    protected InvestmentPreferences session;
    protected OnStepChangedListener listener;
    private int position;

    public interface OnStepChangedListener {
        void onStepChanged(int position);
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        // The host context must implement OnStepChangedListener, otherwise this cast throws
        // ClassCastException during attach.
        listener = (OnStepChangedListener) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = InvestmentPreferences.getInstance(getActivity());
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
