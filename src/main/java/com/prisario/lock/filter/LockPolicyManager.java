/*
 * Holds one process-wide lock policy. The manager itself is created lazily with double-checked
 * locking. Until setPolicy installs another policy, it falls back to a DefaultLockPolicy, which
 * answers false for every lock, main-screen, ad and app-wall check.
 */
package com.prisario.lock.filter;

public class LockPolicyManager {

    private static volatile LockPolicyManager instance;

    private ActivityLockPolicy policy;

    private LockPolicyManager() {
    }

    public static LockPolicyManager getInstance() {
        if (instance == null) {
            synchronized (LockPolicyManager.class) {
                if (instance == null) {
                    instance = new LockPolicyManager();
                }
            }
        }
        return instance;
    }

    public ActivityLockPolicy getPolicy() {
        // Passing null to setPolicy makes the next call create a fresh default.
        if(policy == null){
            policy = new DefaultLockPolicy();
        }

        return policy;
    }

    public void setPolicy(ActivityLockPolicy policy) {
        this.policy = policy;
    }
}
