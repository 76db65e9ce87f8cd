package com.prisario.adv.pool;

import com.prisario.adv.reward.BaseAdAgent;

/**
 * One slot per ad unit id of a group, each holding the agent loading or holding that unit's ad.
 * An agent past STATE_LOADED (failed, used, closed, released) is dead: its slot may be refilled.
 */
public class AdSlotPool {
    private final BaseAdAgent[] slots;

    public AdSlotPool(int size) {
        slots = new BaseAdAgent[size];
    }

    private static boolean isDead(BaseAdAgent agent) {
        return agent == null || agent.getState() > BaseAdAgent.STATE_LOADED;
    }

    /**
     * The first slot that is empty or dead, -1 when every slot is loading or loaded.
     */
    public int nextIndex() {
        for (int i = 0; i < slots.length; i++) {
            if (isDead(slots[i])) {
                return i;
            }
        }
        return -1;
    }

    public void put(int index, BaseAdAgent agent) {
        slots[index] = agent;
    }

    public BaseAdAgent get(int index) {
        return index < 0 || index >= slots.length ? null : slots[index];
    }

    public void remove(int index) {
        slots[index] = null;
    }

    /**
     * Hands out the first loaded agent and empties its slot; null when none is loaded.
     */
    public BaseAdAgent take() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].getState() == BaseAdAgent.STATE_LOADED) {
                BaseAdAgent agent = slots[i];
                slots[i] = null;
                return agent;
            }
        }
        return null;
    }

    /**
     * Empties the slots of dead agents.
     */
    public void clear() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && isDead(slots[i])) {
                slots[i] = null;
            }
        }
    }

    public int count() {
        int count = 0;
        for (BaseAdAgent agent : slots) {
            if (agent != null) {
                count++;
            }
        }
        return count;
    }

    public boolean isReady() {
        for (BaseAdAgent agent : slots) {
            if (agent != null && agent.getState() == BaseAdAgent.STATE_LOADED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Some slot holds a dead agent, such as an app-open ad that went stale.
     */
    public boolean hasExpired() {
        for (BaseAdAgent agent : slots) {
            if (agent != null && isDead(agent)) {
                return true;
            }
        }
        return false;
    }
}
