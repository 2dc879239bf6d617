/*
 * Carries one purchase token and is created only through builder(). setToken records the token,
 * replacing any earlier one, and build copies it into a new instance that has no setter. build
 * refuses a null token but accepts any non-null string, including an empty one. A Builder can
 * build repeatedly, and each call gives a separate instance.
 */
package billing.callbacks;

/**
 * Params holding a purchase token.
 */
public final class PurchaseTokenParams {

    private String token;

    private PurchaseTokenParams() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builder for creating an instance of PurchaseTokenParams.
     */
    public final static class Builder {

        private String token;

        private Builder() {
        }

        public Builder setToken(String purchaseToken) {
            token = purchaseToken;
            return this;
        }

        public PurchaseTokenParams build() {
            if (token == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            PurchaseTokenParams params = new PurchaseTokenParams();
            params.token = this.token;
            return params;
        }
    }

    /**
     * Returns the purchase token.
     */
    public String getToken() {
        return token;
    }
}
