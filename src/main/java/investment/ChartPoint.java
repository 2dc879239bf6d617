/*
 * Chart data point with numeric x and y, a legend text and an optional date range. Points sort by
 * x, and static helpers derive y-axis bounds and check whether every point has a y value.
 */
package investment;

import java.util.Date;
import java.util.List;

public class ChartPoint implements Comparable<ChartPoint> {

    private Float x;
    private Float y;
    private String legenda;
    private Date startDate;
    private Date endDate;

    public Float getX() {
        return x;
    }

    public void setX(Float x) {
        this.x = x;
    }

    public Float getY() {
        return y;
    }

    public void setY(Float y) {
        this.y = y;
    }

    public String getLegenda() {
        return legenda;
    }

    public void setLegenda(String legenda) {
        this.legenda = legenda;
    }

    @Override
    public int compareTo(ChartPoint chartPoint) {
        // Ascending by x; both points need a non-null x.
        return this.getX().compareTo(chartPoint.getX());
    }

    /**
     * Keeps the largest y that is strictly greater than some other y, then returns 80% of it; y
     * values 10 and 5 give 10, which returns 8. If all y values are equal or the list is empty,
     * the result is 0.
     */
    public static Float getMaximum(List<ChartPoint> chartPoints ) {
        Float max = null;
        for(ChartPoint chartPoint : chartPoints ) {
            for (ChartPoint subChartPoint : chartPoints ) {
                if( chartPoint.getY() > subChartPoint.getY() && ( max == null || chartPoint.getY() > max ) ) {
                    max = chartPoint.getY();
                }
            }
        }
        if( max == null ) {
            max = 0F;
        }
        return max - ( max * 0.2F );
    }

    /**
     * Mirror of getMaximum: keeps the smallest y that is strictly below some other y, then cuts it
     * by 20%; y values 2 and 6 give 1.6.
     */
    public static Float getMinimum(List<ChartPoint> chartPoints ) {
        Float min = null;
        for(ChartPoint chartPoint : chartPoints ) {
            for (ChartPoint subChartPoint : chartPoints ) {
                if( chartPoint.getY() < subChartPoint.getY() && ( min == null || chartPoint.getY() < min ) ) {
                    min = chartPoint.getY();
                }
            }
        }
        if( min == null ) {
            min = 0F;
        }
        return min - ( min * 0.2F );
    }

    public static boolean isFilled(List<ChartPoint> chartPoints ) {
        for (ChartPoint chartPoint : chartPoints ) {
            if( chartPoint.getY() == null ) {
                return false;
            }
        }
        return true;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
