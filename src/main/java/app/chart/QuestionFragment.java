/*
 * One quiz question page. It reads a Question and a position from its arguments, shows the
 * question with four answer texts in radio buttons, and keeps the next button disabled until an
 * answer is checked. The checked button's text is stored; on next, that text is mapped back to its
 * answer key, saved in the session under the question id, and the host is told to move to the
 * following position.
 */
package app.chart;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.galdator.controller.R;

import com.google.android.material.appbar.AppBarLayout;

import base.ToolbarActivity;

import investment.Question;

import java.util.Map;

public class QuestionFragment extends BaseQuizFragment {


    private Question question;
    private String selectedAnswer;


    /**
     * Finds the key whose answer text equals the checked button's text, taking the first match in
     * the map's iteration order; it returns 0 when nothing matches, which ProfileResultFragment
     * treats as unanswered.
     */
    private char getCheckedAnswerKey() {
        for (Map.Entry<Character, String> entry : question.getAnswers().entrySet()) {
            if (entry.getValue().equals(selectedAnswer)) {
                return entry.getKey();
            }
        }
        return 0;
    }


    /**
     * Runs on every check change with i as the checked button's id; it records that button's text
     * and enables the next button, which onCreateView left disabled.
     */
    private void bindAnswerCheck(Button finalButton, RadioGroup radioGroup, int i) {
        View radioButton = radioGroup.findViewById(i);
        selectedAnswer = ((RadioButton) radioButton).getText().toString();
        finalButton.setClickable(true);
        TypedValue attrs = new TypedValue();
        requireContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, attrs, true);
        finalButton.setEnabled(true);
        finalButton.setOnClickListener(this::onNextClicked);
    }

    public static QuestionFragment newInstance(int position, Question question) {
        QuestionFragment quizFragment = new QuestionFragment();
        Bundle extras = new Bundle();
        extras.putSerializable("question", question);
        extras.putInt("postition", position);
        quizFragment.setArguments(extras);
        return quizFragment;
    }

    /**
     * The answer is saved before the host is notified, so it is stored before the step changes.
     */
    public void goToNextQuestion() {
        int nextStep = getPosition() + 1;
        saveAnswer();
        listener.onStepChanged(nextStep);
    }

    public void saveAnswer() {
        char answer = getCheckedAnswerKey();
        session.saveAnswer(question.getId(), answer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            question = (Question) getArguments().getSerializable("question");
            setPosition(getArguments().getInt("postition"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_question_app_bar, container, false);

        TextView questionText = rootView.findViewById(R.id.question);
        TextView numQuizStep = rootView.findViewById(R.id.num_quiz_step);
        RadioGroup answers = rootView.findViewById(R.id.answers);
        RadioButton answerA = rootView.findViewById(R.id.answer_a);
        RadioButton answerB = rootView.findViewById(R.id.answer_b);
        RadioButton answerC = rootView.findViewById(R.id.answer_c);
        RadioButton answerD = rootView.findViewById(R.id.answer_d);
        Button nextButton = rootView.findViewById(R.id.next);
        AppBarLayout appBarLayout = rootView.findViewById(R.id.appbar);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ToolbarActivity activity = (ToolbarActivity) requireActivity();
        activity.setToolbar(toolbar);

        questionText.setText(question.getText());
        // The step label shows the question id as the current step, with a fixed total passed as
        // text.
        numQuizStep.setText(getString(R.string.step_quiz, String.valueOf(question.getId()), "9"));

        Map<Character, String> map = question.getAnswers();
        // Only keys 'a' to 'd' are shown; a missing key gives its button empty text.
        String a = map.get('a');
        String b = map.get('b');
        String c = map.get('c');
        String d = map.get('d');

        answerA.setText(a);
        answerB.setText(b);
        answerC.setText(c);
        answerD.setText(d);

        // The button starts with no listener and disabled, so next cannot be pressed before an
        // answer is chosen.
        nextButton.setOnClickListener(null);
        nextButton.setEnabled(false);
        answers.setOnCheckedChangeListener((radioGroup, i) -> bindAnswerCheck(nextButton, radioGroup, i));

        return rootView;
    }

    private void onNextClicked(View view) {
        goToNextQuestion();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the whole quiz activity without saving the current
        // answer.
        if (item.getItemId() == android.R.id.home) {
            requireActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
