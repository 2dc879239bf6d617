/*
 * Serializable question with a numeric id, its text and answer texts keyed by letter;
 * ProfileQuestionnaire fills the keys 'a' to 'd'. The no-argument constructor leaves every field
 * unset.
 */
package investment;

import java.io.Serializable;
import java.util.Map;

public class Question implements Serializable {
    private int id;
    private String text;
    private Map<Character, String> answers;

    public Question(int id, String text, Map<Character, String> answers)  {
        this.id = id;
        this.text = text;
        this.answers = answers;
    }

    public Question() {
    }

    public Map<Character, String> getAnswers() {
        return answers;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setAnswers(Map<Character, String> answers) {
        this.answers = answers;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

}
