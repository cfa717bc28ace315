/*
 * Adds no members, so it behaves exactly like WgnBPMGenericGattClient.
 */
package com.belsato.vh.md.calberel;

public class WgnBPW760BTGattClient extends WgnBPMGenericGattClient {
}
