/*
 * Loads the investor-profile questionnaire from a JSON asset at construction: questions with an
 * id, a text and four answers keyed 'a' to 'd', plus one weight per answer letter. The constructor
 * reads the asset into a string, then parses it into the question list and the weight map. On a
 * parse error the stack trace is printed, and fields keep whatever was set so far; mQuestions can
 * hold a partial list while mWeights stays null.
 */
package investment;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileQuestionnaire {

    private List<Question> mQuestions;
    private Map<Character, Integer> mWeights;

    public ProfileQuestionnaire(Context context){
        String json = this.getJsonStringFromAssests(context);
        this.loadData(json);
    }

    /**
     * Reads the whole asset with a single read into a buffer sized by available(), and returns
     * null on IOException.
     */
    private String getJsonStringFromAssests(Context context) {
        String json;
        try {
            InputStream is = context.getAssets().open("perfil_investidor.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return json;
    }

    /**
     * Expects a top-level object with a "perguntas" array and a "pesos" object. Each question
     * needs "pergunta", "id" and a "respostas" object with keys "a" to "d", and any missing key
     * stops the load at that point.
     */
    private void loadData(String json) {
        try {
            JSONObject jsonQuestionnaire = new JSONObject(json);
            JSONArray jsonQuestions = jsonQuestionnaire.getJSONArray("perguntas");
            mQuestions = new ArrayList<>();
            for (int i = 0; i < jsonQuestions.length(); i++) {
                JSONObject question = jsonQuestions.getJSONObject(i);
                String text = question.getString("pergunta");
                int id = question.getInt("id");
                JSONObject answerJson = question.getJSONObject("respostas");
                Map<Character, String> answers = new HashMap<>();
                answers.put('a', answerJson.getString("a"));
                answers.put('b', answerJson.getString("b"));
                answers.put('c', answerJson.getString("c"));
                answers.put('d', answerJson.getString("d"));
                Question questionData = new Question(id, text, answers);
                mQuestions.add(questionData);
            }
            mWeights = new HashMap<>();
            JSONObject weightsJson = jsonQuestionnaire.getJSONObject("pesos");
            mWeights.put('a', weightsJson.getInt("a"));
            mWeights.put('b', weightsJson.getInt("b"));
            mWeights.put('c', weightsJson.getInt("c"));
            mWeights.put('d', weightsJson.getInt("d"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<Question> getQuestions() {
        return mQuestions;
    }
    public Map<Character, Integer> getWeights() {
        return mWeights;
    }

    public void setQuestions(List<Question> questions) {
        this.mQuestions = questions;
    }

    public void setWeights(Map<Character, Integer> weights) {
        this.mWeights = weights;
    }

}
