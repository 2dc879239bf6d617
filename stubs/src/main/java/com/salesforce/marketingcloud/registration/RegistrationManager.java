// Stand-in for the Marketing Cloud SDK's RegistrationManager: the contact key, attributes and
// tags, kept in memory; an Editor's changes apply on commit.
package com.salesforce.marketingcloud.registration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RegistrationManager {
    private final Map<String, String> attributes = new HashMap<>();
    private final Set<String> tags = new HashSet<>();
    private String contactKey;

    public synchronized Map<String, String> getAttributes() {
        return Collections.unmodifiableMap(new HashMap<>(attributes));
    }

    public synchronized Set<String> getTags() {
        return Collections.unmodifiableSet(new HashSet<>(tags));
    }

    public synchronized String getContactKey() {
        return contactKey;
    }

    public Editor edit() {
        return new Editor();
    }

    public class Editor {
        private final List<Runnable> changes = new ArrayList<>();

        public Editor setAttribute(String key, String value) {
            changes.add(() -> attributes.put(key, value));
            return this;
        }

        public Editor clearAttribute(String key) {
            changes.add(() -> attributes.remove(key));
            return this;
        }

        public Editor clearAttributes() {
            changes.add(attributes::clear);
            return this;
        }

        public Editor addTag(String tag) {
            changes.add(() -> tags.add(tag));
            return this;
        }

        public Editor clearTags() {
            changes.add(tags::clear);
            return this;
        }

        public Editor setContactKey(String key) {
            changes.add(() -> contactKey = key);
            return this;
        }

        public boolean commit() {
            synchronized (RegistrationManager.this) {
                for (Runnable change : changes) change.run();
            }
            changes.clear();
            return true;
        }
    }
}
