package br.com.lanvato.goals.data;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.ServerValue;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One deposit into a goal, stored under users-goals-inserts/userId/goalId. The id is the entry's
 * key, set after reading; created_at is the server's time of the write.
 */
@IgnoreExtraProperties
public class GoalInsert implements Serializable {

    private String id;
    private String goalId;
    private double value;
    private long created_at;

    @Exclude
    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getGoalId() {
        return goalId;
    }

    public void setGoalId(final String goalId) {
        this.goalId = goalId;
    }

    public double getValue() {
        return value;
    }

    public void setValue(final double value) {
        this.value = value;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(final long created_at) {
        this.created_at = created_at;
    }

    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("goalId", getGoalId());
        result.put("value", getValue());
        result.put("created_at", ServerValue.TIMESTAMP);
        return result;
    }
}
