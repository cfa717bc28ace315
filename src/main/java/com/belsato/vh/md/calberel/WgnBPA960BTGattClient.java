/*
 * Adds no members, so all of its behaviour comes unchanged from WgnBPM9xxBTGattClient.
 */
package com.belsato.vh.md.calberel;

public class WgnBPA960BTGattClient extends WgnBPM9xxBTGattClient {
   
}
