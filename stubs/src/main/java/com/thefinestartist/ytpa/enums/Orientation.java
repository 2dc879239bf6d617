// Stand-in for ytpa's Orientation extra of YouTubePlayerActivity.
package com.thefinestartist.ytpa.enums;

public enum Orientation {
    AUTO, AUTO_START_WITH_LANDSCAPE, ONLY_LANDSCAPE, ONLY_PORTRAIT
}
