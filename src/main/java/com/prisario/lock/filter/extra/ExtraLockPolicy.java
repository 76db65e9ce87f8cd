/*
 * Adds nothing; ExtraLockPolicyManager hands it out when no policy is set.
 */
package com.prisario.lock.filter.extra;

public class ExtraLockPolicy extends ExtraActivityLockPolicy {
}
