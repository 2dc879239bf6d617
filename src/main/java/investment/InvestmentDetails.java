/*
 * Plain holder pairing one investment with a list of its updates. Because the list holds
 * BaseEntity, it can mix transactions and yields; the class has no logic of its own.
 */
package investment;

import java.util.List;

public class InvestmentDetails {

    private Investment investment;

    private List<BaseEntity> investmentUpdates;

    public Investment getInvestment() {
        return investment;
    }

    public List<BaseEntity> getInvestmentUpdates() {
        return investmentUpdates;
    }

    public void setInvestment(Investment investment) {
        this.investment = investment;
    }

    public void setInvestmentUpdates(List<BaseEntity> investmentUpdates) {
        this.investmentUpdates = investmentUpdates;
    }
}
