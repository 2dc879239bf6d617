// Stand-in for StateProgressBar (com.kofigyan.stateprogressbar): a view that keeps the current and
// maximum state number, without the library's drawing.
package com.kofigyan.stateprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StateProgressBar extends View {

    public enum StateNumber {
        ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5);

        private final int value;

        StateNumber(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private StateNumber currentStateNumber = StateNumber.ONE;
    private StateNumber maxStateNumber = StateNumber.FIVE;

    public StateProgressBar(Context context) {
        super(context);
    }

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCurrentStateNumber(StateNumber number) {
        if (number.getValue() > maxStateNumber.getValue()) {
            throw new IllegalStateException("State number (" + number.getValue() + ") cannot be greater than total number of states " + maxStateNumber.getValue());
        }
        currentStateNumber = number;
        invalidate();
    }

    public int getCurrentStateNumber() {
        return currentStateNumber.getValue();
    }

    public void setMaxStateNumber(StateNumber number) {
        maxStateNumber = number;
        if (currentStateNumber.getValue() > number.getValue()) currentStateNumber = number;
        invalidate();
    }

    public int getMaxStateNumber() {
        return maxStateNumber.getValue();
    }
}
