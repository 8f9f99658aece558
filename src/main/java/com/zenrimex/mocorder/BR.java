/*
 * Holds binding-variable id constants; the only one, _all, is 0.
 */
package com.zenrimex.mocorder;

public class BR {
    public static final int _all = 0;
}
