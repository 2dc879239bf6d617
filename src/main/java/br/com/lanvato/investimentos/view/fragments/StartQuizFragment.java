/*
 * Opening screen of the quiz, with two choices. Start moves the navigator one position past this
 * fragment's own position. Reply later clears the show-quiz preference and finishes the activity
 * without answering. The position comes from the "postition" argument set by newInstance, and the
 * view only needs injection for its click handlers.
 */
package br.com.lanvato.investimentos.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.galdator.controller.R;
import br.com.lanvato.investimentos.util.QuizPreferences;

import butterknife.ButterKnife;
import butterknife.OnClick;

public class StartQuizFragment extends BaseQuizFragment {

    public static StartQuizFragment newInstance(int postion) {
        StartQuizFragment fragment = new StartQuizFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("postition", postion);

        fragment.setArguments(bundle);

        return fragment;
    }

    @OnClick(R.id.start)
    public void next() {
        // Example: at position 0 this asks the navigator for position 1, the first question.
        int position = getPosition() + 1;
        navigator.goToPosition(position);
    }


    @OnClick(R.id.reply_later)
    public void previous() {
        // Clearing the preference here has the same effect as finishing the quiz in
        // EndQuizFragment.next.
        QuizPreferences.getInstance(getActivity()).setShowQuiz(false);
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            int position = args.getInt("postition");
            setPosition(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_start_quiz, container, false);
        ButterKnife.inject(this, view);
        return view;
    }
}
