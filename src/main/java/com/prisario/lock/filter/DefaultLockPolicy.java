/*
 * Adds nothing, so every inherited check returns false for any activity.
 */
package com.prisario.lock.filter;

public class DefaultLockPolicy extends ActivityLockPolicy {
}
