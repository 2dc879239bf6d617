/*
 * Serializable bundle of one investment with the broker, category and type lists, plus a key
 * string constant. The type getter returns a copy without duplicate types.
 */
package investment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InvestmentDto implements Serializable {

    public static final String KEY_INVESTMENT_DTO = "KEY_INVESTMENT_DTO";

    private List<Broker> brokers;
    private List<InvestmentCategory> categories;
    private Investment investment;
    private List<InvestmentType> types;

    /**
     * Builds a new list on each call, keeping the first of any types that InvestmentType.equals
     * treats as equal, meaning same id or same name. The types list must be set, and edits to the
     * result leave the stored list unchanged.
     */
    public List<InvestmentType> getTypes() {
        List<InvestmentType> newList = new ArrayList<>();
        for( InvestmentType type : this.types ) {
            if( !newList.contains( type ) ) {
                newList.add( type );
            }
        }
        return newList;
    }

    public List<Broker> getBrokers() {
        return brokers;
    }

    public List<InvestmentCategory> getCategories() {
        return categories;
    }

    public Investment getInvestment() {
        return investment;
    }

    public void setBrokers(List<Broker> brokers) {
        this.brokers = brokers;
    }

    public void setCategories(List<InvestmentCategory> categories) {
        this.categories = categories;
    }

    public void setInvestment(Investment investment) {
        this.investment = investment;
    }

    public void setTypes(List<InvestmentType> types) {
        this.types = types;
    }
}
