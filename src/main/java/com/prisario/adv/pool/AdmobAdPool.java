/*
 * Keeps a pool of ad agents for each group name and spaces out their loads through a queue that
 * runs on the main looper. loadAd creates an agent for a slot, records it in that group's
 * AdSlotPool, appends it to loadQueue and calls scheduleNextLoad, which posts message 0 so
 * handleMessage starts one load per interval. Fetch callers either get an agent from the pool at
 * once or wait in callbacksByKey. A successful load hands the agent to the newest waiting callback
 * and queues a replacement. A failed load clears the group's pool and tries the next slot in the
 * agent's id order. The maps and lists are shared without locking.
 */
package com.prisario.adv.pool;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.prisario.adv.reward.AdListener2;
import com.prisario.adv.reward.BaseAdAgent;
import com.prisario.adv.request.AdConfig;
import com.prisario.adv.request.RequestBuilder;
import com.util.library.ActivityStack;
import com.util.library.Logger;
import com.util.library.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AdmobAdPool {
    /**
     * Callbacks waiting for a group whose pool had nothing to give; each callback is added once
     * and consumed newest-first by successful loads.
     */
    private final Map<String, List<LoadCallback>> callbacksByKey = new HashMap<>();
    /**
     * One slot pool per group name, created lazily by getPool with as many slots as RequestBuilder
     * reports ids for the group.
     */
    private final Map<String, AdSlotPool> pools = new HashMap<>();
    /**
     * Agents waiting to start loading; handleMessage always takes from the front, so loads start
     * in the order loadAd queued them.
     */
    private final List<BaseAdAgent> loadQueue = new LinkedList<BaseAdAgent>();
    private int loadIntervalMillis = 500;
    /**
     * elapsedRealtime of the last load start; scheduleNextLoad uses it to work out how much of the
     * interval remains.
     */
    private long lastLoadTime;
    /**
     * Message 0 starts the next queued load; while agents remain it reposts itself after a full
     * interval, so load starts are at least loadIntervalMillis apart.
     */
    private final Handler loadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                BaseAdAgent agent = loadQueue.remove(0);
                // The pool listener is attached before load so that this load's result reaches the
                // pool.
                agent.addListener(new PoolLoadListener(agent));
                try {
                    // The time is stamped before load, so a load that throws still counts toward
                    // the spacing.
                    AdmobAdPool.this.lastLoadTime = SystemClock.elapsedRealtime();
                    agent.load();
                } catch (Exception e) {
                    Logger.error("AdmobLoadQueue", e);
                }
                // The hasMessages check keeps a second tick from being posted if one is already
                // pending.
                if (!loadQueue.isEmpty() && !hasMessages(0)) {
                    sendEmptyMessageDelayed(0, loadIntervalMillis);
                }
            }
        }
    };

    /**
     * Posts at most one pending tick, delayed only by what is left of the interval since the last
     * start.
     */
    private void scheduleNextLoad() {
        if (loadQueue.isEmpty()) {
            return;
        }
        if (loadHandler.hasMessages(0)) {
            return;
        }
        // Example with interval 500: a start 200 ms ago gives 300, a start 800 ms ago gives -300,
        // which is raised to 0; the upper clamp keeps the wait within one interval.
        long diff = loadIntervalMillis - (SystemClock.elapsedRealtime() - lastLoadTime);
        if (diff < 0) {
            diff = 0;
        } else if (diff > loadIntervalMillis) {
            diff = loadIntervalMillis;
        }
        loadHandler.sendEmptyMessageDelayed(0, diff);
    }

    /**
     * Never returns null; a group seen for the first time gets a new pool.
     */
    private AdSlotPool getPool(String groupName) {
        AdSlotPool pool = pools.get(groupName);
        if (pool == null) {
            pool = new AdSlotPool(RequestBuilder.getIdCount(groupName));
            pools.put(groupName, pool);
        }
        return pool;
    }

    /**
     * Total agents across all pools; only used in the debug log.
     */
    private int countAds() {
        int count = 0;
        for (AdSlotPool slotPool : pools.values()) {
            count += slotPool == null ? 0 : slotPool.count();
        }
        return count;
    }

    private List<LoadCallback> getCallbacks(String groupName) {
        List<LoadCallback> callbacks = callbacksByKey.get(groupName);
        if (callbacks == null) {
            callbacks = new LinkedList<>();
            callbacksByKey.put(groupName, callbacks);
        }
        return callbacks;
    }

    /**
     * Returns without queuing when ads are hidden (unless ignoreHidden), the group has no id, or
     * there is no Application. An index of -1 lets the pool pick the slot; a null idOrder leaves
     * the agent's default order.
     */
    private void loadAd(String groupName, boolean ignoreHidden, int admobIdIndex, int[] idOrder) {
        if (!ignoreHidden && AdConfig.isAdHidden()) {
            if (Logger.debugToast) {
                ToastUtils.showShort(ActivityStack.getInstance().getApplication(), "Admob广告已被隐藏(第三方调用)");
            }
            return;
        }
        if (!RequestBuilder.hasAdId(groupName)) {
            return;
        }
        Application application = ActivityStack.getInstance().getApplication();
        if (application == null) {
            if (Logger.debugEnabled) {
                Log.e("AdmobAdPool", "loadAdmobAd context is null");
            }
            return;
        }
        // get id place
        AdSlotPool slotPool = getPool(groupName);
        if (-1 == admobIdIndex) {
            admobIdIndex = slotPool.nextIndex();
        }
        // create may return null, and in that case nothing is queued or stored.
        BaseAdAgent agent = BaseAdAgent.create(application, groupName, admobIdIndex);
        if (agent != null) {
            agent.setIdOrder(idOrder);
            loadQueue.add(agent);
            // The agent is put in its slot before it loads, so the pool already holds it while it
            // is pending.
            slotPool.put(admobIdIndex, agent);
            scheduleNextLoad();
            if (Logger.debugEnabled) {
                Log.i("AdmobAdPool", "loadAdmobAd 组名:" + agent.getGroupName() + " id位置:" + (agent.getAdmobIdIndex() + 1) + " 总数:" + countAds());
            }
        }
    }

    public void removeCallback(String groupName, LoadCallback callback) {
        List<LoadCallback> callbacks = callbacksByKey.get(groupName);
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    public boolean hasCallback(String groupName, LoadCallback callback) {
        List<LoadCallback> callbacks = callbacksByKey.get(groupName);
        return callbacks != null && callbacks.contains(callback);
    }

    public void fetchAd(String groupName, boolean noWait, LoadCallback callback) {
        fetchAdOrWait(groupName, noWait, false, callback);
    }

    /**
     * A ready agent goes straight to the callback; otherwise, unless noWait, the callback is
     * parked once. Either way loadAd is called to refill the group, though it may still return
     * early.
     */
    public void fetchAdOrWait(String groupName, boolean noWait, boolean ignoreHidden, LoadCallback callback) {
        BaseAdAgent agent = getPool(groupName).take();
        if (agent != null) {
            callback.onAdReady(agent);
        } else if (!noWait) {
            List<LoadCallback> callbacks = getCallbacks(groupName);
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
        loadAd(groupName, ignoreHidden, -1, null);
    }

    /**
     * May return null when the pool has nothing; a refill load is requested in every case.
     */
    public BaseAdAgent takeAd(String groupName) {
        BaseAdAgent agent = getPool(groupName).take();
        loadAd(groupName, false, -1, null);
        return agent;
    }

    /**
     * Does not create a pool, so a group that was never used reports false.
     */
    public boolean isAdReady(String groupName) {
        AdSlotPool slotPool = pools.get(groupName);
        return slotPool != null && slotPool.isReady();
    }

    /**
     * Only slot 0 is checked; it is reloaded when it is empty or its state is past STATE_LOADED.
     */
    public void reloadAd(String groupName) {
        BaseAdAgent agent = getPool(groupName).get(0);
        if (agent == null || agent.getState() > BaseAdAgent.STATE_LOADED) {
            loadAd(groupName, false, 0, null);
        }
    }

    /**
     * Collects the expired groups first, then reloads each one through reloadAd.
     */
    public void reloadExpiredAds() {
        List<String> expiredGroups = new ArrayList<String>();
        for (Map.Entry<String, AdSlotPool> entry : pools.entrySet()) {
            if (entry.getValue().hasExpired()) {
                expiredGroups.add(entry.getKey());
            }
        }
        if (Logger.debugEnabled) {
            Log.e("AdmobAdPool", "reloadExpiredAds :" + expiredGroups);
        }
        for (String groupName : expiredGroups) {
            reloadAd(groupName);
        }
    }

    public void setLoadInterval(int millis) {
        this.loadIntervalMillis = millis;
    }

    public interface LoadCallback {
        void onAdReady(BaseAdAgent agent);
    }

    /**
     * One listener per queued agent; it removes itself on the first load result.
     */
    private final class PoolLoadListener implements AdListener2 {
        private final BaseAdAgent agent;

        private PoolLoadListener(BaseAdAgent agent) {
            this.agent = agent;
        }

        public void onAdUsed() {
        }

        public void onAdLoaded(boolean success) {
            agent.removeListener(this);
            if (Logger.debugEnabled) {
                Log.i("AdmobAdPool", "loadAdmobAd 组名:" + agent.getGroupName() + " 位置:" + (agent.getAdmobIdIndex() + 1) + (success ? " 成功" : " 失败"));
            }
            if (success) {
                // With no waiting callback the agent stays in its slot for a later fetch or take.
                List callbacks = AdmobAdPool.this.getCallbacks(agent.getGroupName());
                if (callbacks.isEmpty()) {
                    return;
                }
                // Taken from the end of the list, so the most recently parked callback is served
                // first.
                LoadCallback callback = (LoadCallback) callbacks.remove(callbacks.size() - 1);
                if (callback != null) {
                    // The slot is freed before the hand-off, and another load is queued right
                    // after to refill it.
                    AdmobAdPool.this.getPool(this.agent.getGroupName()).remove(this.agent.getAdmobIdIndex());
                    callback.onAdReady(this.agent);
                    AdmobAdPool.this.loadAd(this.agent.getGroupName(), false, -1, null);
                    return;
                }
                return;
            }
            // load fail
            AdSlotPool slotPool = AdmobAdPool.this.getPool(agent.getGroupName());
            slotPool.clear();
            // A plain loadAd sets no order; getIdOrder then builds one with this slot first.
            int[] orders = this.agent.getIdOrder();
            int index = this.agent.getAdmobIdIndex();
            for (int idPlace : orders) {
                if (idPlace == index) {
                    index = -1;
                } else if (index == -1) {
                    BaseAdAgent slotAgent = slotPool.get(idPlace);
                    if (slotAgent == null || slotAgent.getState() > BaseAdAgent.STATE_LOADED) {
                        AdmobAdPool.this.loadAd(agent.getGroupName(), false, idPlace, orders);
                        return;
                    }
                }
            }

        }

        public void onAdOpened() {
        }

        public void onAdClosed() {
        }
    }
}
