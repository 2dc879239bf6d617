// Stand-in for the stories SDK's StoryGroupSize.
package com.appsamurai.peltedor;

public enum StoryGroupSize {
    Small, Large, Custom
}
