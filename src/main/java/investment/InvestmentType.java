/*
 * Named investment type looked up by id within a portfolio. Two types match when either their ids
 * or their names are equal.
 */
package investment;

public class InvestmentType extends BaseEntity {

    public final static int ACOES = 13;

    private String name;

    /**
     * Scans the portfolio's types in order; returns null when no id matches.
     */
    public static InvestmentType findById( Portfolio portfolio, String typeId) {

        for(InvestmentType type : portfolio.getInvestmentTypes() ) {

            if( type.getId().equals( typeId ) ) {
                return type;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {

        if( o == null ) {
            return false;
        }
        if( o instanceof InvestmentType ) {
            // Matching on name lets InvestmentDto.getTypes drop entries whose names repeat under
            // different ids. This type needs a non-null id and name.
            return (this.getId().equals( (( (InvestmentType) o ).getId() ) ) || this.getName().equals( (( (InvestmentType) o ).getName() ) ));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Constant: equals matches on id or on name, so no field-based hash stays consistent with it.
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
