/*
 * Carries five int values on top of the SyncEntity id and sync fields, with plain getters and
 * setters and no logic of its own; each value is 0 until set.
 */
package app.model;

/**
 * Defines no equals, so SyncEntity's id-only test applies and a RecordOne equals any SyncEntity
 * with the same id.
 */
public class RecordOne extends SyncEntity {

    private int firstValue;
    private int secondValue;
    private int thirdValue;
    private int fourthValue;
    private int fifthValue;

    public int getFirstValue() {
        return firstValue;
    }

    public int getSecondValue() {
        return secondValue;
    }

    public int getThirdValue() {
        return thirdValue;
    }

    public int getFourthValue() {
        return fourthValue;
    }

    public int getFifthValue() {
        return fifthValue;
    }

    public void setFirstValue(int firstValue) {
        this.firstValue = firstValue;
    }

    public void setSecondValue(int secondValue) {
        this.secondValue = secondValue;
    }

    public void setThirdValue(int thirdValue) {
        this.thirdValue = thirdValue;
    }

    public void setFourthValue(int fourthValue) {
        this.fourthValue = fourthValue;
    }

    public void setFifthValue(int fifthValue) {
        this.fifthValue = fifthValue;
    }
}
