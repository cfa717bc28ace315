package com.calberel.android.framework.component.network.beans;

/**
 * Represents the http verbs supported by the framework.
 */
public enum HttpVerb {
    /**
     * AsyncConnectionHandler switches on these verbs, and its default branch sends nothing.
     */
    GET, POST, PUT, DELETE
}
