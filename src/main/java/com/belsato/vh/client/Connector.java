package com.belsato.vh.client;

import java.io.IOException;
import java.net.Socket;

/**
 * Opens the connection to the server.
 */
public interface Connector {

    Socket connect() throws IOException;
}
