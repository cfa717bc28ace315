/*
 * Adds no members, so it behaves exactly like WgnBPM9xxBTGattClient.
 */
package com.belsato.vh.md.calberel;

public class WgnBPW930BTGattClient extends WgnBPM9xxBTGattClient {
}
