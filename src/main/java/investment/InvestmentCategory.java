/*
 * Category entity with a name and a colour id, looked up by id in a portfolio and equal to another
 * category with the same id.
 */
package investment;

public class InvestmentCategory extends BaseEntity {

    public final static int RENDA_FIXA = 1;
    public final static int RENDA_VARIAVEL = 2;
    public final static int MULTIMERCADO = 3;
    public final static int CAMBIAL = 4;
    public final static int MISTO = 5;
    public final static int VAZIO = 6;

    private int color_id;

    private String name;

    /**
     * Scans the portfolio's categories in order; returns null when no category has that id.
     */
    public static InvestmentCategory findById(Portfolio portfolio, String category_id) {

        for (InvestmentCategory category : portfolio.getInvestmentCategories()) {

            if (category.getId().equals(category_id)) {
                return category;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // This category's id must be non-null here. hashCode uses Objects.hashCode instead, so a
        // null id hashes to 0 there.
        return o != null && o instanceof InvestmentCategory && this.getId().equals(((InvestmentCategory)o).getId());
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(getId());
    }

    public int getColor_id() {
        return color_id;
    }

    public String getName() {
        return name;
    }

    public void setColor_id(int color_id) {
        this.color_id = color_id;
    }

    public void setName(String name) {
        this.name = name;
    }

}
