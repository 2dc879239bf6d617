/*
 * Shows the end of the investor quiz. Once its views exist and it is visible, it counts the stored
 * answers for each answer letter and multiplies each count by that letter's weight to get a score.
 * The score is mapped to a ProfileType, whose image, name and description are shown and saved as
 * an InvestorProfile. next returns that profile to the hosting activity as its result, clears the
 * show-quiz preference and finishes the activity. calculateProfile needs the injected views, so it
 * runs from onCreateView when the fragment is already visible, or from setUserVisibleHint once it
 * is resumed.
 */
package br.com.lanvato.investimentos.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.core.features.investor.data.InvestorProfileSaver;
import app.core.features.investor.model.InvestorProfile;
import investment.Question;
import app.core.features.investor.model.Quiz;
import app.core.features.investor.types.ProfileType;

import br.com.galdator.controller.R;
import br.com.lanvato.investimentos.util.QuizPreferences;
import br.com.lanvato.investimentos.view.activities.QuizInvestorProfileActivity;
import br.com.lanvato.utils.AppConfig;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Map;

public class EndQuizFragment extends BaseQuizFragment {

    @InjectView(R.id.profile_name)
    TextView mName;
    @InjectView(R.id.profile_description)
    TextView mDescriptions;
    @InjectView(R.id.toolbar)
    Toolbar mToobar;
    @InjectView(br.com.galdator.controller.R.id.image)
    ImageView mImage;

    private InvestorProfile investorProfile;

    /**
     * The position is stored under the key "postition", and onCreate reads the same spelling, so
     * the two must be kept identical.
     */
    public static EndQuizFragment newInstance(int postion) {
        EndQuizFragment fragment = new EndQuizFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("postition", postion);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Example: answers a, a, b with weights a=1 and b=2 give counts {a:2, b:1}, so the score is
     * 2*1 + 1*2 = 4. Letters without a weight add nothing. If ProfileType.fromScore returns null,
     * nothing is shown or saved and investorProfile keeps its previous value. The host activity
     * must be a QuizInvestorProfileActivity, or the cast fails.
     */
    private void calculateProfile() {

        Map<Character, Integer> addedAnswers = new HashMap<>();

        QuizInvestorProfileActivity activity =  ((QuizInvestorProfileActivity)getActivity());
        Quiz quiz = activity.getQuiz();

        for (Question question : quiz.getQuestions()) {
            char answer = answerStore.getAnswer(question.getId());
            // '\0' marks a question with no matching answer, which QuestionFragment stores when
            // none of the answer texts matched. Such questions are left out of the counts.
            if (answer != '\0') {
                if (addedAnswers.containsKey(answer)) {
                    addedAnswers.put(answer, addedAnswers.get(answer) + 1);
                } else {
                    addedAnswers.put(answer, 1);
                }
            }
        }

        int score = 0;
        Map<Character, Integer> weights = quiz.getWeights();
        for (Map.Entry<Character, Integer> entry : weights.entrySet()) {
            char key = entry.getKey();

            if (addedAnswers.containsKey(key)) {
                score += addedAnswers.get(key) * weights.get(key);
            }
        }

        // Only the total score reaches fromScore, so different answer mixes with equal weighted
        // sums produce the same profile.
        ProfileType profileType = ProfileType.fromScore(score);
        if (profileType != null) {
            int image = profileType.getImageRes();
            String name = getActivity().getString(profileType.getNameRes());
            String description = getActivity().getString(profileType.getDescriptionRes());

            mImage.setImageResource(image);
            mName.setText(name);
            mDescriptions.setText(description);

            investorProfile = new InvestorProfile();
            investorProfile.setInvestor_profile(profileType.getProfileCode());
            investorProfile.setInvestor_score(score);
            // The profile is keyed by the user id held in AppConfig at the time of the
            // calculation.
            investorProfile.setId(AppConfig.userId);

            //Salvando o perfil do investidor
            InvestorProfileSaver investorProfileSaver = new InvestorProfileSaver(getActivity());
            investorProfileSaver.save(investorProfile);
        }
    }

    @OnClick(R.id.finish)
    public void next() {
        Intent data = new Intent();
        data.putExtra("EXTRA_USER", investorProfile);
        getActivity().setResult(Activity.RESULT_OK, data);
        QuizPreferences.getInstance(getActivity()).setShowQuiz(false);
        getActivity().finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the position is simply left at whatever BaseQuizFragment holds.
        if (getArguments() != null) {
            Bundle args = getArguments();
            int position = args.getInt("postition");
            setPosition(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_end_quiz, container, false);

        // Injection has to come before the toolbar setup and calculateProfile, because both read
        // the injected fields.
        ButterKnife.inject(this,view);

        ((AppCompatActivity) getActivity()).setSupportActionBar(mToobar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.profile);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setElevation(0);

        //Calculando perfil do investidor quando o fragment está visível
        if(getUserVisibleHint()) {
            calculateProfile();
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The visibility hint can arrive before the view exists. The isResumed check keeps
        // calculateProfile from touching fields that are not yet injected; onCreateView covers the
        // case where the fragment is already visible.
        if(isVisibleToUser && isResumed()) {
            calculateProfile();
        }
    }
}
