// Stand-in for the stories SDK's StoryGroupType.
package com.appsamurai.peltedor;

public enum StoryGroupType {
    Default, Vod, Ad
}
