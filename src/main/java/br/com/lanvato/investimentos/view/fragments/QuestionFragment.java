/*
 * Shows one quiz question with its answers a to d as radio buttons. The question and position
 * arrive in the arguments, and onCreateView fills the texts. The next button starts with no
 * listener; setupNextButton later makes it clickable, gives it a ripple background and a green
 * bottom bar, and attaches NextButtonListener. next turns selectedAnswer back into its answer
 * letter, stores it in answerStore under the question id, and then asks the navigator for the
 * following position.
 */
package br.com.lanvato.investimentos.view.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import investment.Question;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.Map;
import java.util.Set;

public class QuestionFragment extends BaseQuizFragment  {

    private Question question;
    String selectedAnswer;

    @InjectView(R.id.question)
    TextView mQuestionText;
    @InjectView(R.id.num_quiz_step)
    TextView mQuizStep;
    @InjectView(R.id.answers)
    RadioGroup mAnsers;
    @InjectView(R.id.answer_a)
    RadioButton mAnserA;
    @InjectView(R.id.answer_b)
    RadioButton mAnserB;
    @InjectView(R.id.answer_c)
    RadioButton mAnserC;
    @InjectView(R.id.answer_d)
    RadioButton mAnserD;
    @InjectView(R.id.next)
    Button mNext;
    @InjectView(R.id.botton)
    RelativeLayout mBottonLayout;
    @InjectView(R.id.toolbar)
    Toolbar mToobar;
    @InjectView(R.id.appbar)
    AppBarLayout mAppBar;
    @InjectView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsing;

    /**
     * Matches by answer text rather than by which button is checked. If two answers share the same
     * text, the map's iteration order decides which letter is returned. A null selectedAnswer
     * never matches and yields '\0'.
     */
    private char findAnswerKey() {
        Set<Map.Entry<Character, String>> entrySet = question.getAnswers().entrySet();

        for (Map.Entry<Character, String> entry : entrySet) {
            if (entry.getValue().equals(selectedAnswer)) {
                return entry.getKey();
            }
        }

        return '\0';
    }

    /**
     * Passing true to resolveAttribute resolves the theme attribute to a resource id, which is
     * then used as the button background.
     */
    final void setupNextButton() {
        mNext.setClickable(true);
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        mNext.setBackgroundResource(outValue.resourceId);
        mNext.setOnClickListener(new NextButtonListener(this));
        mBottonLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.verde500));
    }

    public static QuestionFragment newInstance(int postion, Question question) {
        QuestionFragment fragment = new QuestionFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("question", question);
        bundle.putInt("postition", postion);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The answer is stored before navigating, so later screens such as EndQuizFragment already see
     * it in answerStore.
     */
    public void next() {
        int position = getPosition() + 1;
        submitAnswer();
        navigator.goToPosition(position);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Bundle args = getArguments();
            // The question travels as a Serializable argument, so it is restored together with the
            // arguments when the fragment is recreated.
            question = (Question) args.getSerializable("question");
            int position = args.getInt("postition");
            setPosition(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_question_app_bar, container, false);

        ButterKnife.inject(this,view);

        ((AppCompatActivity) getActivity()).setSupportActionBar(mToobar);
        mQuestionText.setText(question.getText());
        // The collapsing title is set to a single space, which keeps the question text below as
        // the only visible heading.
        mCollapsing.setTitle(" ");

        mAppBar.addOnOffsetChangedListener(new AppBarOffsetListener(this));

        // The question id is used as the step number, and the total is fixed at "9", so the
        // counter is only right when ids run 1 to 9.
        mQuizStep.setText(getString(R.string.step_quiz, String.valueOf(question.getId()), "9"));

        Map<Character, String> answers = question.getAnswers();

        // Any letter missing from the map gives null, and the matching radio button is left
        // without text.
        String answerA = answers.get('a');
        String answerB = answers.get('b');
        String answerC = answers.get('c');
        String answerD = answers.get('d');

        mAnserA.setText(answerA);
        mAnserB.setText(answerB);
        mAnserC.setText(answerC);
        mAnserD.setText(answerD);

        // Clears any listener from the next button, so it does nothing until setupNextButton
        // attaches one.
        mNext.setOnClickListener(null);
        mAnsers.setOnCheckedChangeListener(new AnswerCheckListener(this));

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home button finishes the activity, and the item is still passed on to the
        // superclass.
        if (id == android.R.id.home) {
            getActivity().finish();
        }

        return super.onOptionsItemSelected(item);
    }

    //Responsável por armazenar a resposta selecionada

    public void submitAnswer() {
        char key = findAnswerKey();

        // An unmatched selection is stored as '\0', and EndQuizFragment skips that value when it
        // counts answers.
        answerStore.putAnswer(question.getId(), key);
    }
}
