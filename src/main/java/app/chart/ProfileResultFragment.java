/*
 * Final quiz step that scores the stored answers and shows the resulting investor profile.
 * calculateProfile counts how many questions of the host's questionnaire received each answer
 * letter, multiplies each count by that letter's weight, maps the sum to an InvestorProfileLevel,
 * fills the views and saves an InvestorProfile. finishWithResult then returns that profile to the
 * calling activity. The calculation runs from onCreateView when the page is already visible, or
 * from setUserVisibleHint when it becomes visible while resumed, so it can run again each time the
 * page is shown.
 */
package app.chart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import br.com.galdator.controller.R;
import br.com.lanvato.investimentos.view.activities.QuizInvestorProfileActivity;

import com.google.android.material.textview.MaterialTextView;

import app.export.UserRepository;
import app.settings.AppSettings;

import investment.InvestorProfile;
import investment.ProfileQuestionnaire;
import investment.Question;

import app.profile.InvestorProfileLevel;

import app.prefs.InvestmentPreferences;

import java.util.HashMap;
import java.util.Map;

public class ProfileResultFragment extends BaseQuizFragment {

    private AppCompatImageView profileImage;
    private MaterialTextView profileName;
    private MaterialTextView profileDescription;
    private InvestorProfile investorProfile;

    private void calculateProfile() {
        Map<Character, Integer> ocorrencias = new HashMap<>();
        // The host must be a QuizInvestorProfileActivity, whose questionnaire decides which
        // question ids are read from the session.
        ProfileQuestionnaire quiz = ((QuizInvestorProfileActivity) getActivity()).getQuiz();
        for (Question question : quiz.getQuestions()) {
            char resposta = session.getAnswer(question.getId());
            // A zero char means the question has no stored answer, so it is not counted.
            if (resposta != 0) {
                if (ocorrencias.containsKey(resposta)) {
                    int contador = ocorrencias.get(resposta);
                    contador++;
                    ocorrencias.put(resposta, contador);
                } else {
                    ocorrencias.put(resposta, 1);
                }
            }
        }
        // Letters without a weight are ignored, and weights without answers add nothing; for
        // example, answers a, a, b with weights a=1 and b=2 give 2*1 + 1*2 = 4.
        Map<Character, Integer> pesos = quiz.getWeights();
        int total = 0;
        for (Map.Entry<Character, Integer> entry : pesos.entrySet()) {
            char chave = entry.getKey();
            if (ocorrencias.containsKey(chave)) {
                total += ocorrencias.get(chave) * pesos.get(chave);
            }
        }
        InvestorProfileLevel perfil = InvestorProfileLevel.fromScore(total);
        // When fromScore returns null for the total, the views stay unchanged and nothing is
        // saved, so investorProfile keeps its previous value.
        if (perfil != null) {
            int idIcone = perfil.getIconRes();
            String nome = getActivity().getString(perfil.getNameRes());
            String valor = getActivity().getString(perfil.getDescriptionRes());

            profileImage.setImageResource(idIcone);
            profileName.setText(nome);
            profileDescription.setText(valor);
            investorProfile = new InvestorProfile();
            investorProfile.setInvestor_profile(perfil.getProfile());
            investorProfile.setInvestor_score(total);
            investorProfile.setId(AppSettings.userId);
            new UserRepository(getActivity()).save(investorProfile);
        }
    }

    public static ProfileResultFragment newInstance(int position) {
        ProfileResultFragment quizFragment = new ProfileResultFragment();
        Bundle extras = new Bundle();
        extras.putInt("postition", position);
        quizFragment.setArguments(extras);
        return quizFragment;
    }

    public void finishWithResult() {
        InvestmentPreferences.getInstance(getActivity()).setShowQuiz(false);
        Intent it = new Intent();
        // investorProfile is whatever the last calculateProfile run stored, and it is null if no
        // profile was computed.
        it.putExtra("EXTRA_USER", investorProfile);
        requireActivity().setResult(Activity.RESULT_OK, it);
        requireActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            setPosition(getArguments().getInt("postition"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_end_quiz, container, false);

        profileName = rootView.findViewById(R.id.profile_name);
        profileDescription = rootView.findViewById(R.id.profile_description);
        profileImage = rootView.findViewById(br.com.galdator.controller.R.id.image);

        View finishButton = rootView.findViewById(R.id.finish);
        finishButton.setOnClickListener(this::onFinishClicked);
        // This covers a page that is already marked visible when its views are created;
        // setUserVisibleHint below covers one that becomes visible later, after the views are
        // bound.
        if (getUserVisibleHint())
            calculateProfile();
        return rootView;
    }

    private void onFinishClicked(View view) {
        finishWithResult();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            calculateProfile();
        }
    }
}
