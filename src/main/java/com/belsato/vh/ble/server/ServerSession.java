package com.belsato.vh.ble.server;

/**
 * A session for a service this server supports; GattServerManager only builds a service that has
 * one.
 */
final class ServerSession {
}
