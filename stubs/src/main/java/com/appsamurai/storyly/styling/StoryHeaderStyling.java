// Stand-in for the stories SDK's StoryHeaderStyling.
package com.appsamurai.storyly.styling;

import android.graphics.drawable.Drawable;

public class StoryHeaderStyling {
    private final boolean isTextVisible;
    private final boolean isIconVisible;
    private final boolean isCloseButtonVisible;
    private final Drawable closeButtonIcon;
    private final Drawable shareButtonIcon;

    public StoryHeaderStyling() {
        this(true, true, true, null, null);
    }

    public StoryHeaderStyling(boolean isTextVisible, boolean isIconVisible, boolean isCloseButtonVisible,
                              Drawable closeButtonIcon, Drawable shareButtonIcon) {
        this.isTextVisible = isTextVisible;
        this.isIconVisible = isIconVisible;
        this.isCloseButtonVisible = isCloseButtonVisible;
        this.closeButtonIcon = closeButtonIcon;
        this.shareButtonIcon = shareButtonIcon;
    }

    public boolean isTextVisible() {
        return isTextVisible;
    }

    public boolean isIconVisible() {
        return isIconVisible;
    }

    public boolean isCloseButtonVisible() {
        return isCloseButtonVisible;
    }

    public Drawable getCloseButtonIcon() {
        return closeButtonIcon;
    }

    public Drawable getShareButtonIcon() {
        return shareButtonIcon;
    }
}
