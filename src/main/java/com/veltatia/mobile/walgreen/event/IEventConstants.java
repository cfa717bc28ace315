/*
 * Holds event code constants; the class cannot be instantiated.
 */
package com.veltatia.mobile.walgreen.event;

public final class IEventConstants
{

    private IEventConstants()
    {
    }

    public static final int EVENT_WAG_TWO_FACTOR_AUTH = 1;
}
