/*
 * Dated money movement tied to an investment id. Its static sums over a list by date window feed
 * Investment's period totals.
 */
package investment;

import java.util.Date;
import java.util.List;

public class InvestmentTransaction extends BaseEntity {

    private Date date;

    private String investments_id;

    private double value;

    /**
     * Adds the values of transactions dated strictly after initialDate and strictly before
     * finalDate; with a window from the 1st to the 31st, entries on the 1st, 15th and 31st count
     * only the 15th. The total is a float. An entry with no date throws inside the try; its stack
     * trace is printed and the entry is skipped.
     */
    public static float sumByPeriod( List<InvestmentTransaction> list, Date initialDate, Date finalDate ) {
        float total = 0F;
        for( InvestmentTransaction transaction : list ) {
            try {
                if( transaction.getDate().after( initialDate ) && transaction.getDate().before( finalDate ) ) {
                    total = (float) (total + transaction.getValue());
                }
            }
            catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        return total;
    }

    /**
     * Same as sumByPeriod with only the upper bound: it counts entries dated strictly before
     * finalDate.
     */
    public static float sumBeforePeriod( List<InvestmentTransaction> list, Date finalDate ) {
        float total = 0F;
        for( InvestmentTransaction transaction : list ) {
            try {
                if( transaction.getDate().before( finalDate ) ) {
                    total = (float) (total + transaction.getValue());
                }
            }
            catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        return total;
    }

    @Override
    public boolean equals( Object object ) {
        try {
            BaseEntity obj = (BaseEntity) object;
            // Equal to any BaseEntity with the same id; a failed cast or a null id gives false.
            return obj.getId().equals( this.getId() );
        }
        catch (Exception e ) {
            return false;
        }
    }

    public Date getDate() {
        return date;
    }

    public String getInvestments_id() {
        return investments_id;
    }

    public double getValue() {
        return value;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setInvestments_id(String investments_id) {
        this.investments_id = investments_id;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
