/*
 * Introductory quiz page: start tells the host to move to the next position, while reply later
 * sets the show-quiz preference to false and closes the host activity.
 */
package app.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.galdator.controller.R;

import app.prefs.InvestmentPreferences;

public class StartQuizFragment extends BaseQuizFragment {

    /**
     * The next step is this page's own position plus one; for example, position 0 leads to step 1.
     */
    private void onStartClicked(View view) {
        int nextStep = getPosition() + 1;
        listener.onStepChanged(nextStep);
    }

    private void onReplyLaterClicked(View view) {
        // The preference is written before finishing, the same call ProfileResultFragment makes in
        // finishWithResult.
        InvestmentPreferences.getInstance(getActivity()).setShowQuiz(false);
        requireActivity().finish();
    }

    public static StartQuizFragment newInstance(int position) {
        StartQuizFragment quizFragment = new StartQuizFragment();
        Bundle extras = new Bundle();
        extras.putInt("postition", position);
        quizFragment.setArguments(extras);
        return quizFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The position comes from the "postition" key written by newInstance, so both must use the
        // same key.
        if (getArguments() != null) {
            setPosition(getArguments().getInt("postition"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_start_quiz, container, false);
        View startButton = rootView.findViewById(br.com.galdator.controller.R.id.start);
        startButton.setOnClickListener(this::onStartClicked);
        View replyButton = rootView.findViewById(R.id.reply_later);
        replyButton.setOnClickListener(this::onReplyLaterClicked);

        return rootView;
    }
}
