// Stand-in for the stories SDK's StorylyDataSource: where a story list came from.
package com.appsamurai.storyly;

public enum StorylyDataSource {
    Local("l"), MemoryCache("mc"), DiskCache("dc"), API("api");

    private final String value;

    StorylyDataSource(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
