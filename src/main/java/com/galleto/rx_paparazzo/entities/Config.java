package com.galleto.rx_paparazzo.entities;

/**
 * Options of one take: none are left, the image is kept as it comes. The generated component
 * still hands one to the interactors.
 */
public final class Config {
}
