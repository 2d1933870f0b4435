package com.ralsavo.golfwang.ui.navigation.interfaces;

/**
 * Interface to determine an item has an autoscrolling area
 */
public interface IAutoScroll {

    //--- no special requirements
}
