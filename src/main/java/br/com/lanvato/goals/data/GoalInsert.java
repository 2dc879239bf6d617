package br.com.lanvato.goals.data;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

import java.util.HashMap;
import java.util.Map;

/**
 * One amount added to a goal, stored under users-goals-inserts/{user}/{goalId}/{id}. The id is
 * the node's key, set on read; created_at is the server time of the write.
 */
public class GoalInsert {

    private String id;
    private String goalId;
    private Double value;
    private long created_at;

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("goalId", getGoalId());
        result.put("value", getValue());
        result.put("created_at", ServerValue.TIMESTAMP);
        return result;
    }

    @Exclude
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoalId() {
        return goalId;
    }

    public void setGoalId(String goalId) {
        this.goalId = goalId;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }
}
