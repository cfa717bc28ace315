package com.belsato.vh.md.propellerhealth;

/** GATT client for Sunfish sensors. */
public class PropellerSunfishGattClient extends PropellerSquidSunfishGattClient {}
