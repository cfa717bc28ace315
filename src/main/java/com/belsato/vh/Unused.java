/*
 * Empty public class with no members, only marked to silence unused warnings.
 */
package com.belsato.vh;

@SuppressWarnings("unused")
public class Unused {
}
