// Stand-in for the stories SDK's StoryGroupTextStyling.
package com.appsamurai.storyly.styling;

import android.graphics.Typeface;

import java.util.Objects;

public class StoryGroupTextStyling {
    private final boolean isVisible;
    private final Typeface typeface;
    private final int lines;

    public StoryGroupTextStyling() {
        this(true, Typeface.DEFAULT, 2);
    }

    public StoryGroupTextStyling(boolean isVisible, Typeface typeface, int lines) {
        this.isVisible = isVisible;
        this.typeface = typeface;
        this.lines = lines;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getLines() {
        return lines;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StoryGroupTextStyling)) return false;
        StoryGroupTextStyling other = (StoryGroupTextStyling) o;
        return isVisible == other.isVisible && lines == other.lines && Objects.equals(typeface, other.typeface);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isVisible, typeface, lines);
    }
}
