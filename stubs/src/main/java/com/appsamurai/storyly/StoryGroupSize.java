// Stand-in for the stories SDK's StoryGroupSize.
package com.appsamurai.storyly;

public enum StoryGroupSize {
    Small, Large, Custom
}
