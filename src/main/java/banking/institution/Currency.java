package banking.institution;

/**
 * A currency of the bundled moedas.json list. The shown name carries the code in parentheses,
 * e.g. "Euro(EUR)"; header marks the first currency of each initial letter in a sorted list.
 */
public class Currency implements Comparable<Currency> {

    private String alpha3;
    private String currencyId;
    private String currencyName;
    private String currencySymbol;
    private String id;
    private String name;
    private boolean header;

    public String getAlpha3() {
        return alpha3;
    }

    public void setAlpha3(String alpha3) {
        this.alpha3 = alpha3;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    /** Orders by shown name, as the lists with letter headers need. */
    @Override
    public int compareTo(Currency other) {
        return name.compareTo(other.name);
    }
}
