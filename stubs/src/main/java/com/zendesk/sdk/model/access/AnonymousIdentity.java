// Stand-in for the Zendesk SDK's AnonymousIdentity (name and email of the person asking for help).
package com.zendesk.sdk.model.access;

public class AnonymousIdentity implements Identity {
    private final String name;
    private final String email;
    private final String externalId;

    private AnonymousIdentity(String name, String email, String externalId) {
        this.name = name;
        this.email = email;
        this.externalId = externalId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getExternalId() {
        return externalId;
    }

    public static class Builder {
        private String name;
        private String email;
        private String externalId;

        public Builder withNameIdentifier(String name) {
            this.name = name;
            return this;
        }

        public Builder withEmailIdentifier(String email) {
            this.email = email;
            return this;
        }

        public Builder withExternalIdentifier(String externalId) {
            this.externalId = externalId;
            return this;
        }

        public Identity build() {
            return new AnonymousIdentity(name, email, externalId);
        }
    }
}
