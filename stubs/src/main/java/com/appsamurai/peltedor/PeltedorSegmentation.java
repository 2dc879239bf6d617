// Stand-in for the stories SDK's PeltedorSegmentation (the user's segments).
package com.appsamurai.peltedor;

import java.util.Set;

public class PeltedorSegmentation {
    private final Set<String> segments;

    public PeltedorSegmentation(Set<String> segments) {
        this.segments = segments;
    }

    public Set<String> getSegments() {
        return segments;
    }
}
