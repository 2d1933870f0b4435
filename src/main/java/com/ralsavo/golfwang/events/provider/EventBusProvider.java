/*
 * Shares one static Otto Bus for the whole process. ThreadEnforcer.MAIN makes it throw when used
 * off the main thread.
 */
package com.ralsavo.golfwang.events.provider;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class EventBusProvider {
    private static final Bus BUS = new Bus(ThreadEnforcer.MAIN);

    public static Bus getBus() {
        return BUS;
    }
}
