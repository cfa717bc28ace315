/*
 * Adds no members, so all of its behaviour comes unchanged from WgnBPMGenericGattClient.
 */
package com.belsato.vh.md.calberel;

public class WgnBPA755BTGattClient extends WgnBPMGenericGattClient {

}
