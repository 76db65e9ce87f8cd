/*
 * Holds two fixed integer layout identifiers as compile-time constants.
 */
package com.util.library;

public final class ResourceIds {

    public static final int layoutDialog = 2131492944;
    public static final int layoutItem = 2131492945;

}
