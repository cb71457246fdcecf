/*
 * Single entry point for posting to the default greenrobot EventBus.
 */
package com.lorririx.durian.common.utils;

import de.greenrobot.event.EventBus;

public final class EventBusHelper {
    private EventBusHelper() {
    }

    /** Posts the event on the default bus. */
    public static void post(Object event) {
        // Delivery to subscribers is done by EventBus; this only picks the default bus.
        EventBus.getDefault().post(event);
    }
}
