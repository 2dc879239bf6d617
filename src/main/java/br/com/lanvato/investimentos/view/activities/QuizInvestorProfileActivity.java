/*
 * Runs the investor-profile questionnaire with one ViewPager page per question from
 * ProfileQuestionnaire. Quiz fragments report progress through onStepChanged, which moves the
 * pager. The back key steps to the previous question and closes the screen only from the first
 * one.
 */
package br.com.lanvato.investimentos.view.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import br.com.lanvato.views.activities.BaseDetailActivity;

import br.com.galdator.controller.R;

import java.util.List;

import app.chart.BaseQuizFragment;
import app.ui.QuizPagerAdapter;

import investment.Question;
import investment.ProfileQuestionnaire;

public class QuizInvestorProfileActivity extends BaseDetailActivity implements BaseQuizFragment.OnStepChangedListener {
    private ViewPager pager;
    private ProfileQuestionnaire quiz;

    @Override
    protected int getLayoutResource() {
        return br.com.galdator.controller.R.layout.activity_quiz_investor_profile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once here, and getQuiz hands out this same instance.
        quiz = new ProfileQuestionnaire(this);
        List<Question> questions = quiz.getQuestions();
        QuizPagerAdapter adapter = new QuizPagerAdapter(getSupportFragmentManager(), this, questions);
        pager = (ViewPager) findViewById(R.id.container);
        pager.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: on the first question it closes the activity, and on any later
        // page it moves back one, so page 3 goes to page 2.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int pos = pager.getCurrentItem();
            if (pos == 0) {
                finish();
            } else {
                pager.setCurrentItem(pos - 1);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public ProfileQuestionnaire getQuiz() {
        return quiz;
    }

    @Override
    public void onStepChanged(int step) {
        // The step number is used directly as the pager index.
        pager.setCurrentItem(step);
    }
}
