/*
 * Named broker entity, looked up by id within a portfolio's broker list.
 */
package investment;

public class Broker extends BaseEntity {

    public static final String KEY_BROKERS = "KEY_BROKERS";

    private String name;

    /**
     * Scans the portfolio's brokers in order and returns the first whose id matches, or null when
     * none does.
     */
    public static Broker findById(Portfolio portfolio, String broker_id) {

        for(Broker broker : portfolio.getBrokers()) {
            if(broker.getId().equals( broker_id ) ) {
                return broker;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
