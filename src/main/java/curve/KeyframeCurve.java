/*
 * Collects up to ten keyframes, each an integer position with three float values, and turns them
 * into a CurveFit. addPoint appends points in call order. build sorts them by position with
 * PairSorter, drops repeated positions and passes the remaining times, scaled by 0.01, to
 * CurveFit.get. waveValue maps a phase through the waveform, which is the largest one any addPoint
 * call passed. curve stays unset until build runs with at least one point.
 */
package curve;

import androidx.constraintlayout.core.motion.utils.CurveFit;
import java.text.DecimalFormat;

/**
 * Keyframed values that are sorted by their position and fitted into a curve.
 */
public abstract class KeyframeCurve
{
    protected CurveFit curve;
    protected String label;
    protected long time;
    protected int waveform = 0; // what waveform?
    protected int pointCount;   // the number of points in the curve
    protected static float twoPi = (float) (Math.PI * 2.0f);

    // key times and the three values stored for each of them
    protected int keyTimes[] = new int[10];
    /**
     * Fixed capacity of ten rows, and addPoint has no bounds check, so an eleventh point throws
     * ArrayIndexOutOfBoundsException; sorting swaps whole rows by reference.
     */
    protected float[][] values = new float[10][3];

    protected float buffer[] = new float[3];
    protected boolean ready = false;
    protected float lastValue = Float.NaN;

    /**
     * Provides the value of the wave form at the given phase
     */
    protected float waveValue(float v)
    {
        switch (waveform)
        {
            case 5:
                return (float) Math.cos(v*twoPi);

            case 3:
                // Ramp from -1 to 1 per unit of phase: v = 0 gives 1 % 2 - 1 = 0, and v = 0.25
                // gives 1.5 - 1 = 0.5.
                return (v*2+1)%2-1;
                
            case 4:
                return 1-(v*2+1)%2;
                
            case 1:
                // Returns the sign of the phase only, so every positive v gives 1, zero gives 0
                // and every negative v gives -1.
                return Math.signum(v*twoPi);
                
            case 2:
                return 1 - Math.abs(v);
                
            case 6:
                // Folds the phase into a triangle and then squares it: v = 0.25 gives 1 - |1 - 2|
                // = 0, so the result is 1; v = 0 gives 1 - 2 = -1, so the result is 0.
                v = 1 - Math.abs(((v * 4) % 4) - 2);
                return 1 - v * v;
                
            default:
                return (float) Math.sin(v*twoPi);
        }
    }

    /**
     * Set the point
     * @param position percent 
     */
    public void addPoint (int position, float value0, float value1, int waveform,float value2)
    {
        keyTimes[pointCount] = position;
        values[pointCount][0] = value0;
        values[pointCount][1] = value1;
        values[pointCount][2] = value2;
        // Keeps the largest waveform seen so far, so a later point with a smaller value cannot
        // lower it.
        this.waveform = Math.max(this.waveform,waveform);
        pointCount++;
    }

    /**
     * Sorts the points and builds the curve of the given type
     */
    public void build (int type)
    {
        if (pointCount == 0) {
            System.err.println("Error no points added to " + label);
            return;
        }
        // Sorts in place over the filled range only, so rows past pointCount are left untouched.
        PairSorter.sort(keyTimes, values, 0, pointCount - 1);

        // Counts one entry per distinct position; sorted keys 0, 50, 50, 100 give 3.
        int distinct = 1;
        for (int i = 1; i < pointCount; i++) {
            if (keyTimes[i] == keyTimes[i - 1]) {
                continue;
            }
            distinct++;
        }
        double[] time = new double[distinct];
        double[][] values = new double[distinct][3];
        for (int i = 0, k=0; i < pointCount; i++) {
            // Only the first row of each run of equal positions, in sorted order, is copied; the
            // quicksort is not stable, so which of several points at one position survives does
            // not follow insertion order.
            if (i > 0 && keyTimes[i] == keyTimes[i - 1])
            {
                continue;
            }
            // Positions are percent, so 50 becomes a time of 0.5.
            time[k] = keyTimes[i]*0.01;
            values[k][0] = this.values[i][0];
            values[k][1] = this.values[i][1];
            values[k][2] = this.values[i][2];
            k++;
        }

        curve = CurveFit.get(type, time,values);
    }

    public String toString()
    {
        String str = label;
        // Each value is printed with at most two decimals, in the order the arrays hold now:
        // insertion order before build, sorted order after it.
        DecimalFormat df= new DecimalFormat("##.##");
        for (int i = 0; i < pointCount; i++) {
            str +="["+keyTimes[i] + " , " + df.format(values[i][0]) + " , " + df.format(values[i][1]) + " , " + df.format(values[i][2])+"] ";
        
        }
        return str;
    }

    protected void setTime(long currentTime )
    {
        time = currentTime;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    protected static class PairSorter  {

        // iterative quicksort of the keys, moving the values along
        static void sort(int[] key, float[][] value, int low, int hi) {
            // Pending ranges sit on an explicit stack as (hi, low) pairs, so low pops first; after
            // a partition the right range is pushed last, so it is handled next.
            int[] stack = new int[key.length + 10];

            int p = 0;
            stack[p++] = hi;
            stack[p++] = low;

            while (p > 0) {
                int a = stack[--p];
                int b = stack[--p];
                if (a < b) {
                    int p2 = partition(key, value, a, b);
                    stack[p++] = p2 - 1;
                    stack[p++] = a;
                    stack[p++] = b;
                    stack[p++] = p2 + 1;
                }
            }
        }

        private static int partition(int[] key, float[][] value, int a, int b) {
            // Lomuto partition around the last key: keys 30, 10, 20 with a = 0 and b = 2 become
            // 10, 20, 30, and 1 is returned.
            int x = key[b];
            int i = a;
            for (int j = a; j < b; j++) {
                if (key[j] <= x) {
                    swap(key, value, i, j);
                    i++;
                }
            }
            swap(key, value, i, b);
            return i;
        }

        private static void swap(int[] key, float[][] value, int a, int i) {
            int key0 = key[a];
            key[a] = key[i];
            key[i] = key0;
            float[] value0 = value[a];
            value[a] = value[i];
            value[i] = value0;
           
        }
    }
}
