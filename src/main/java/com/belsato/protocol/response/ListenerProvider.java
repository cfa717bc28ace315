/*
 * Supplies, at each dispatch, the listener ResponseDispatcher passes packets to.
 */
package com.belsato.protocol.response;

public interface ListenerProvider {
    MessageListener getCurrentListener();
}
