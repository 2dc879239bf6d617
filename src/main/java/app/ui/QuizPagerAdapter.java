package app.ui;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import app.chart.ProfileResultFragment;
import app.chart.QuestionFragment;
import app.chart.StartQuizFragment;
import investment.Question;

/**
 * The investor-profile quiz's pages: the start page, one page a question, and the result page
 * last. The host context moves the pager (the fragments call it as their OnStepChangedListener).
 */
public class QuizPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Question> questions;

    public QuizPagerAdapter(FragmentManager fragmentManager, Context context, List<Question> questions) {
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.questions = questions;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return StartQuizFragment.newInstance(position);
        }
        if (position <= questions.size()) {
            return QuestionFragment.newInstance(position, questions.get(position - 1));
        }
        return ProfileResultFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return questions.size() + 2;
    }
}
