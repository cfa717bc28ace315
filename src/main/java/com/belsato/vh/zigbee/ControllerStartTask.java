/*
 * Runnable that builds and starts a ZigbeeController; any exception from construction or start is
 * logged under the service tag and makes the owning service stop itself.
 */
package com.belsato.vh.zigbee;

import com.belsato.vh.util.Log2;

/**
 * creates a zigbee controller; failures are logged and stop the service
 */
final class ControllerStartTask implements Runnable {
    private final ZigbeeService service;

    ControllerStartTask(ZigbeeService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        ZigbeeController controller = null;
        try {
            controller = new ZigbeeController();
            controller.start();
        }
        catch (Exception ex) {
            Log2.error(ZigbeeService.TAG, "can't instantiate controller - " + ex.getLocalizedMessage());
            service.stopSelf();
        }
    }
}
