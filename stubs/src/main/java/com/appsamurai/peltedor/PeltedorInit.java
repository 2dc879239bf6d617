// Stand-in for the stories SDK's PeltedorInit (token and segmentation).
package com.appsamurai.peltedor;

public class PeltedorInit {
    private final String peltedorId;
    private final PeltedorSegmentation segmentation;

    public PeltedorInit(String peltedorId, PeltedorSegmentation segmentation) {
        this.peltedorId = peltedorId;
        this.segmentation = segmentation;
    }

    public String getPeltedorId() {
        return peltedorId;
    }

    public PeltedorSegmentation getSegmentation() {
        return segmentation;
    }
}
