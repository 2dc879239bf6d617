// Stand-in for the stories SDK's PeltedorDataSource: where a story list came from.
package com.appsamurai.peltedor;

public enum PeltedorDataSource {
    Local("l"), MemoryCache("mc"), DiskCache("dc"), API("api");

    private final String value;

    PeltedorDataSource(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
