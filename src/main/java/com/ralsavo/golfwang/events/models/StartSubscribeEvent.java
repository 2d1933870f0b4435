/*
 * Declares an event with no fields, so an instance carries no data.
 */
package com.ralsavo.golfwang.events.models;

public class StartSubscribeEvent {

    public StartSubscribeEvent() {
    }

}
