/*
 * Holds one savings goal as stored in Firebase Realtime Database: target value, amount already
 * saved, status, colour and icon codes, dates, description and the deposits made toward it.
 * Firebase fills it through the public getters and setters, and @IgnoreExtraProperties lets it
 * skip stored keys that have no matching property. toMap builds the map that is written back.
 * compareTo orders goals by the static SORT code, which every instance shares and which must be
 * set before a sort.
 */
package br.com.lanvato.goals.data;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.PropertyName;
import com.google.firebase.database.ServerValue;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@IgnoreExtraProperties
public class Goal implements Serializable, Comparable<Goal> {
    /**
     * Codes for the status field, tested by isActived, isPaused and isDone.
     */
    public static final int ACTIVE = 0;
    public static final int PAUSED = 1;
    public static final int DONE = 2;

    public static final int SORT_NAME = 0;
    public static final int SORT_PERCENT_GROWING = 1;
    public static final int SORT_PERCENT_DECREASING = 2;
    public static final int SORT_VALUE_GROWING  = 3;
    public static final int SORT_VALUE_DECREASING = 4;
    public static final int SORT_DATE_GROWING = 5;
    public static final int SORT_DATE_DECREASING = 6;

    /**
     * Static, so changing it reorders every later sort of any Goal list; the default -1 matches no
     * case and makes all goals compare equal.
     */
    public static int SORT = -1;
    private String id;
    private String name;
    private Double value;
    private Double already_saved;
    private int status;
    private int color;
    private int icon;
    private Long date;
    private Long actionDate;
    private String description;
    private long created_at;
    /**
     * Not part of toMap; the repository fills it from the separate inserts path after a goal is
     * loaded.
     */
    private List<GoalInsert> inserts;

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("name", getName());
        result.put("value", getValue());
        result.put("already_saved", getAlready_saved());
        result.put("status", getStatus());
        result.put("action_date", getActionDate());
        result.put("date", getDate());
        result.put("color", getColor());
        result.put("icon", getIcon());
        result.put("description", getDescription());
        // ServerValue.TIMESTAMP is a placeholder that the server replaces with its own time, so
        // created_at is reset on every write of this map.
        result.put("created_at", ServerValue.TIMESTAMP);
        return result;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int compareTo(final Goal goal) {
        // The field used by the chosen mode must be non-null on both goals, or compareTo throws
        // NullPointerException; the decreasing modes only swap receiver and argument.
        switch (SORT) {
            case SORT_NAME:
                return getName().compareTo(goal.getName());
            case SORT_PERCENT_GROWING:
                return getPercent().compareTo(goal.getPercent());
            case SORT_PERCENT_DECREASING:
                return goal.getPercent().compareTo(getPercent());
            case SORT_VALUE_GROWING:
                return getValue().compareTo(goal.getValue());
            case SORT_VALUE_DECREASING:
                return goal.getValue().compareTo(getValue());
            case SORT_DATE_GROWING:
                return getDate().compareTo(goal.getDate());
            case SORT_DATE_DECREASING:
                return goal.getDate().compareTo(getDate());
            default:
                return 0;
        }
    }

    public boolean isActived() {
        return getStatus() == ACTIVE;
    }

    public boolean isPaused() {
        return getStatus() == PAUSED;
    }

    public boolean isDone() {
        return getStatus() == DONE;
    }
    public Double getPercent() {
        // Both operands unbox, so a null value or already_saved throws. With double division, a
        // zero target gives Infinity, or NaN when nothing is saved. Example: 250 saved of 1000
        // gives 250 / 1000 * 100 = 25.0.
        final Double value = getAlready_saved() / getValue() * 100;
        return value;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public Double getAlready_saved() {
        return already_saved;
    }

    public void setAlready_saved(final Double value) {
        this.already_saved = value;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(final Double value) {
        this.value = value;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(final long date) {
        this.date = date;
    }

    /**
     * Maps this property to the stored key action_date in both directions, matching the key that
     * toMap writes.
     */
    @PropertyName("action_date")
    public Long getActionDate() {
        return actionDate;
    }

    @PropertyName("action_date")
    public void setActionDate(final long actionDate) {
        this.actionDate = actionDate;
    }

    public int getColor() {
        return color;
    }

    public void setColor(final int color) {
        this.color = color;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(final int icon) {
        this.icon = icon;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(final long created_at) {
        this.created_at = created_at;
    }

    public List<GoalInsert> getInserts() {
        return inserts;
    }

    public void setInserts(final List<GoalInsert> inserts) {
        this.inserts = inserts;
    }
}
