// Stand-in for the stories SDK's StoryGroupType.
package com.appsamurai.storyly;

public enum StoryGroupType {
    Default, Vod, Ad
}
