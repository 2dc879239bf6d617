package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the investment screens keep between runs: whether the intro was seen, whether the profile
 * quiz is still offered, and the quiz's answers by question id.
 */
public class InvestmentPreferences {

    private static InvestmentPreferences instance;
    private final SharedPreferences preferences;

    private InvestmentPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("investments", Context.MODE_PRIVATE);
    }

    public static synchronized InvestmentPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new InvestmentPreferences(context);
        }
        return instance;
    }

    public boolean isIntroSeen() {
        return preferences.getBoolean("intro_seen", false);
    }

    public void setIntroSeen(boolean seen) {
        preferences.edit().putBoolean("intro_seen", seen).apply();
    }

    public void setShowQuiz(boolean show) {
        preferences.edit().putBoolean("show_quiz", show).apply();
    }

    /** The saved option key of a question, or 0 when none was saved. */
    public char getAnswer(int questionId) {
        return (char) preferences.getInt("answer_" + questionId, 0);
    }

    public void saveAnswer(int questionId, char answer) {
        preferences.edit().putInt("answer_" + questionId, answer).apply();
    }
}
