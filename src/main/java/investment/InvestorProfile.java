/*
 * Stores a user's investor profile code and score as plain integers, with the id and timestamps
 * inherited; the class has no logic of its own.
 */
package investment;

public class InvestorProfile extends BaseEntity {

    private int investor_profile;
    private int investor_score;

    public int getInvestor_profile() {
        return investor_profile;
    }

    public int getInvestor_score() {
        return investor_score;
    }

    public void setInvestor_profile(int investor_profile) {
        this.investor_profile = investor_profile;
    }

    public void setInvestor_score(int investor_score) {
        this.investor_score = investor_score;
    }
}
