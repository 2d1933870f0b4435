package com.galleto.rx_paparazzo.entities;

/**
 * Options of one take. By default the image is kept as it comes; with crop set it is cut to the
 * centred square.
 */
public final class Config {
    private boolean crop;

    public boolean doCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }
}
