/*
 * An investment with its initial value, ids of its broker, category and type plus the resolved
 * objects, and its transaction and yield lists. Totals add the initial value to the values of
 * yields and transactions, either all of them or those in a date window. Static helpers dedupe,
 * replace and look up investments in lists. Investments sort by created_at, newest first, and are
 * equal when their ids match.
 */
package investment;

import com.google.firebase.firestore.IgnoreExtraProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@IgnoreExtraProperties
public class Investment extends BaseEntity {

    private int anniversary;

    /**
     * Resolved from broker_id when a Portfolio hands out its investments, as are
     * investmentCategory and investmentType below.
     */
    private Broker broker;

    private String broker_id;

    private String category_id;

    private Date final_date;

    private Date initial_date;

    private InvestmentCategory investmentCategory;

    private List<InvestmentTransaction> investmentTransactions;

    private InvestmentType investmentType;

    private List<InvestmentYield> investmentYields;

    private String name;

    private int risk;

    private String type_id;

    private String user_id;

    private double value;

    private double variation;

    private String variation_index;

    /**
     * Merged transactions and yields, built on the first getListUpdates call and not rebuilt when
     * the source lists change afterwards.
     */
    private List<BaseEntity> listUpdates;

    /**
     * Keeps the first occurrence of each id, using equals, and drops later ones. Each contains
     * call scans the new list, so the cost grows with the square of the input size.
     */
    public static List<Investment> uniqueList( List<Investment> investments ) {

        List<Investment> newList = new ArrayList<>();

        for( Investment inv : investments ) {
            try {
                if (!newList.contains(inv)) {
                    newList.add(inv);
                }
            }
            catch( Exception e ) {
                e.printStackTrace();
            }
        }

        // Sorting uses Investment.compareTo, so every element needs created_at set.
        Collections.sort(newList);

        return newList;
    }

    /**
     * Works on the passed list in place and returns it sorted. If the loop fails, it falls back to
     * removing the investment by equality. The given investment then takes the removed one's place.
     */
    public static List<Investment> replace(List<Investment> investments, Investment investment ) {

        try {
            for(Investment inv : investments ) {
                try {
                    if( inv.getId().equals( investment.getId() ) ) {
                        investments.remove( investment );
                    }
                }
                catch( Exception e ) {
                    e.printStackTrace();
                }
            }
        }
        catch( Exception e ) {
            if( investments != null && investment != null ) {
                investments.remove(investment);
            }
        }
        // The given investment is appended whether or not a match was found, so replace also works
        // as an insert.
        investments.add(investment);

        Collections.sort(investments);

        return investments;
    }

    /**
     * Returns the first investment whose id equals the given id, or null when none matches; each
     * element needs a non-null id.
     */
    public static Investment findById( List<Investment> investments, String id) {
        for( Investment investment : investments ) {
            if( investment.getId().equals( id ) ) {
                return investment;
            }
        }
        return null;
    }

    /**
     * Built once from transactions and then yields, and re-sorted on every call with
     * BaseEntity.compareTo, newest date first.
     */
    public List<BaseEntity> getListUpdates() {
        if( listUpdates == null ) {
            listUpdates = new ArrayList<>();
            if( getInvestmentTransactions() != null ) {
                listUpdates.addAll(getInvestmentTransactions());
            }
            if( getInvestmentYields() != null ) {
                listUpdates.addAll(getInvestmentYields());
            }
        }
        Collections.sort( listUpdates );
        return listUpdates;
    }

    public void setListUpdates(List<BaseEntity> listUpdates) {
        this.listUpdates = listUpdates;
    }

    /**
     * Equal to any BaseEntity with the same id. A failed cast, a null argument or a null id on the
     * other object ends in the catch and gives false.
     */
    @Override
    public boolean equals( Object object ) {
        try {
            BaseEntity obj = (BaseEntity) object;
            return obj.getId().equals( this.getId() );
        }
        catch (Exception e ) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Unlike BaseEntity.hashCode, this needs a non-null id.
        return this.getId().hashCode();
    }

    /**
     * Initial value plus every yield and transaction dated strictly before the date; value 1000, a
     * yield of 50 before the date and a deposit of 200 after it give 1050. The list sums are
     * computed in float, and both lists must be set.
     */
    public static double sumValueBefore(Investment investment, Date date) {
        return investment.getValue() + InvestmentYield.sumBeforePeriod(investment.getInvestmentYields(), date) + InvestmentTransaction.sumBeforePeriod(investment.getInvestmentTransactions(), date);
    }

    /**
     * Same as sumValueBefore, but it counts only entries dated strictly between the two dates; an
     * entry on either boundary date is left out.
     */
    public static double sumValueByPeriod(Investment investment, Date initialDate, Date finalDate) {
        return investment.getValue() + InvestmentYield.sumByPeriod(investment.getInvestmentYields(), initialDate, finalDate) + InvestmentTransaction.sumByPeriod(investment.getInvestmentTransactions(), initialDate, finalDate);
    }

    /**
     * Adds every yield and transaction regardless of date, in double; a null list counts as empty.
     */
    public double getTotal() {

        double total = getValue();

        if( this.investmentYields  != null ) {
            for (InvestmentYield yield : this.investmentYields) {
                total = total + yield.getValue();
            }
        }

        if( this.investmentTransactions != null ) {
            for ( InvestmentTransaction transaction : this.investmentTransactions ) {
                total = total + transaction.getValue();
            }
        }


        return total;
    }

    @Override
    public int compareTo(BaseEntity baseEntity) {
        // Newest created_at first; both entities need created_at set.
        return baseEntity.getCreated_at().compareTo( this.getCreated_at() );
    }

    /**
     * Changes the list returned by the getter in place, so the list must be set and modifiable;
     * the other add and remove methods below follow the same rule. Removal matches by id through
     * the entry's equals.
     */
    public Investment addInvestmentTransaction( InvestmentTransaction investmentTransaction ) {
        this.getInvestmentTransactions().add( investmentTransaction );
        return this;
    }

    public Investment removeInvestmentTransaction(InvestmentTransaction investmentTransaction) {
        this.getInvestmentTransactions().remove( investmentTransaction );
        return this;
    }

    public Investment addInvestmentYield( InvestmentYield investmentYield ) {
        this.getInvestmentYields().add( investmentYield );
        return this;
    }

    public Investment removeInvestmentYield(InvestmentYield investmentYield) {
        this.getInvestmentYields().remove( investmentYield );
        return this;
    }

    public int getAnniversary() {
        return anniversary;
    }

    public Broker getBroker() {
        return broker;
    }

    public String getBroker_id() {
        return broker_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public Date getFinal_date() {
        return final_date;
    }

    public Date getInitial_date() {
        return initial_date;
    }

    public InvestmentCategory getInvestmentCategory() {
        return investmentCategory;
    }

    public List<InvestmentTransaction> getInvestmentTransactions() {
        return investmentTransactions;
    }

    public InvestmentType getInvestmentType() {
        return investmentType;
    }

    public List<InvestmentYield> getInvestmentYields() {
        return investmentYields;
    }

    public String getName() {
        return name;
    }

    public int getRisk() {
        return risk;
    }

    public String getType_id() {
        return type_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public double getValue() {
        return value;
    }

    public double getVariation() {
        return variation;
    }

    public String getVariation_index() {
        return variation_index;
    }

    /**
     * Sums getTotal after dropping duplicate ids, so an investment listed twice is counted once.
     */
    public static double patrimony(List<Investment> investments) {
        double total = 0;
        for (Investment inv: uniqueList(investments)) {
            total += inv.getTotal();
        }
        return total;
    }

    public void setAnniversary(int anniversary) {
        this.anniversary = anniversary;
    }

    public void setBroker(Broker broker) {
        this.broker = broker;
    }

    public void setBroker_id(String broker_id) {
        this.broker_id = broker_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setFinal_date(Date final_date) {
        this.final_date = final_date;
    }

    public void setInitial_date(Date initial_date) {
        this.initial_date = initial_date;
    }

    public void setInvestmentCategory(InvestmentCategory investmentCategory) {
        this.investmentCategory = investmentCategory;
    }

    public void setInvestmentTransactions( List<InvestmentTransaction> investmentTransactions) {
        this.investmentTransactions = investmentTransactions;
    }

    public void setInvestmentType(InvestmentType investmentType) {
        this.investmentType = investmentType;
    }

    public void setInvestmentYields(List<InvestmentYield> investmentYields) {
        this.investmentYields = investmentYields;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRisk(int risk) {
        this.risk = risk;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setVariation(double variation) {
        this.variation = variation;
    }

    public void setVariation_index(String variation_index) {
        this.variation_index = variation_index;
    }
}
