package com.belsato.vh.md.propellerhealth;

/**
 * Class to abstract GATT communication with a Propeller Squid BLE device. Handles BLE messages
 * defined by the GATT service
 *
 */
public class PropellerSquidGattClient extends PropellerSquidSunfishGattClient {

}
