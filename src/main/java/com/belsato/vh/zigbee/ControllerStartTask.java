package com.belsato.vh.zigbee;

import com.belsato.vh.util.Log2;

/**
 * creates a zigbee controller; failures are logged
 */
final class ControllerStartTask implements Runnable {
    @Override
    public final void run() {
        ZigbeeService service = null;
        ZigbeeController controller = null;
        // Any Exception, checked or unchecked, ends up in the catch. Errors are not caught.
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
