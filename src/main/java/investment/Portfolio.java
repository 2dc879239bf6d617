/*
 * Serializable aggregate of a user's investments, together with the broker, category and type
 * lists they refer to by id, a stored patrimony value and an investor profile. Reading the
 * investments resolves each one's id references against these lists.
 */
package investment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Portfolio implements Serializable {

    private List<Broker> brokers;
    private List<InvestmentCategory> investmentCategories;
    private List<InvestmentType> investmentTypes;
    private List<Investment> investments;
    private double patrimony;
    private InvestorProfile user;

    /**
     * Returns a new list that holds the stored Investment objects, which are changed in place:
     * each gets its category, type and broker set from the matching id, or null when none matches.
     * When investments exist, the broker, category and type lists must be set, because findById
     * iterates them. An unset investments list gives an empty list.
     */
    public List<Investment> getInvestments() {

        List<Investment> investments = new ArrayList<>();

        if( this.investments != null ) {
            for (Investment investment : this.investments) {
                investment.setInvestmentCategory(InvestmentCategory.findById(this, investment.getCategory_id()));
                investment.setInvestmentType(InvestmentType.findById(this, investment.getType_id()));
                investment.setBroker( Broker.findById( this, investment.getBroker_id() ) );
                investments.add(investment);
            }
        }

        return investments;
    }

    public List<Broker> getBrokers() {
        return brokers;
    }

    public List<InvestmentCategory> getInvestmentCategories() {
        return investmentCategories;
    }

    public List<InvestmentType> getInvestmentTypes() {
        return investmentTypes;
    }

    public double getPatrimony() {
        return patrimony;
    }

    public InvestorProfile getUser() {
        return user;
    }

    public void setBrokers(List<Broker> brokers) {
        this.brokers = brokers;
    }

    public void setInvestmentCategories(List<InvestmentCategory> investmentCategories) {
        this.investmentCategories = investmentCategories;
    }

    public void setInvestmentTypes(List<InvestmentType> investmentTypes) {
        this.investmentTypes = investmentTypes;
    }

    public void setInvestments(List<Investment> investments) {
        this.investments = investments;
    }

    public void setPatrimony(double patrimony) {
        this.patrimony = patrimony;
    }

    public void setUser(InvestorProfile user) {
        this.user = user;
    }
}
