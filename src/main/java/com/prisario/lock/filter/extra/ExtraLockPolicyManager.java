/*
 * Holds one process-wide ExtraActivityLockPolicy behind a lazily built manager that uses
 * double-checked locking. Until setPolicy supplies another policy, getPolicy creates and keeps an
 * ExtraLockPolicy.
 */
package com.prisario.lock.filter.extra;

public class ExtraLockPolicyManager {

    private static volatile ExtraLockPolicyManager instance;

    private ExtraActivityLockPolicy policy;

    private ExtraLockPolicyManager() {
    }

    public static ExtraLockPolicyManager getInstance() {
        if (instance == null) {
            synchronized (ExtraLockPolicyManager.class) {
                if (instance == null) {
                    instance = new ExtraLockPolicyManager();
                }
            }
        }
        return instance;
    }

    public ExtraActivityLockPolicy getPolicy() {
        // Setting null brings back a fresh ExtraLockPolicy on the next call, never a null result.
        if(policy == null){
            policy = new ExtraLockPolicy();
        }
        return policy;
    }

    public void setPolicy(ExtraActivityLockPolicy policy) {
        this.policy = policy;
    }
}
