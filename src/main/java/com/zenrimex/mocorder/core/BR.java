/*
 * Binding-variable id constants for this package; only _all, valued 0.
 */
package com.zenrimex.mocorder.core;

public class BR {
    public static final int _all = 0;
}
