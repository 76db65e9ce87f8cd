/*
 * Base class for every ad-format agent. It holds one ad unit id picked from a named group, tracks
 * a numeric state, and passes events from adListener on to the AdListener2 listeners. load, show
 * and release are final and gated on the state. Subclasses supply loadAd2, showAd, clearAd and
 * getAdType, and feed SDK events back through adListener or the notify methods. Each notify method
 * acts only when the current state is below its target, so a late or repeated event never moves
 * the state back. release clears the listeners and the ad once.
 */
package com.prisario.adv.reward;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.prisario.adv.request.AdConfig;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.util.library.ActivityStack;
import com.util.library.CollectionUtils;
import com.util.library.Logger;
import com.util.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdAgent {
  /**
   * Subclasses give this listener to the SDK or call it from their own callbacks. It turns load,
   * open and close events into the notify methods.
   */
  protected final AdListener adListener = new AdListener() {
    @Override
    public void onAdLoaded() {
      notifyLoaded(true);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
      if (Logger.debugEnabled) {
        Log.i("BaseAd", BaseAdAgent.this.toString() + "加载失败: " + loadAdError.toString());
      }
      notifyLoaded(false);
    }

    @Override
    public void onAdOpened() {
      notifyOpened();
    }

    @Override
    public void onAdClosed() {
      notifyClosed();
    }
  };

  /**
   * Incremented for each agent built, giving each one a distinct id for toString.
   */
  private static int nextId;
  // 广告状态
  public static int STATE_IDLE = 0;
  /**
   * The numeric order matters because the notify methods compare with <. LOADED and FAILED (2 and
   * 3) stay below USED, OPENED, CLOSED and RELEASED.
   */
  public static int STATE_LOADING = 1;
  public static int STATE_LOADED = 2;
  public static int STATE_FAILED = 3;
  public static int STATE_USED = 4;
  public static int STATE_OPENED = 5;
  public static int STATE_CLOSED = 6;
  public static int STATE_RELEASED = 7;

  private final Context context;
  private final String groupName;
  private final String admobId;
  private final int admobIdIndex;
  private final int idCount;
  private final List<AdListener2> listeners;
  private final int id;
  private int[] idOrder;
  private int state;
  private long loadedTime;

  protected BaseAdAgent(Context context, String groupName, String admobId, int admobIdIndex, int idCount) {
    this.context = context;
    this.groupName = groupName;
    this.admobId = admobId;
    this.admobIdIndex = admobIdIndex;
    this.idCount = idCount;
    this.listeners = new ArrayList<>();
    this.id = nextId++;
  }

  /**
   * Returns null for a negative index, an unknown group, an empty id list, an index past the end,
   * or a type with no case. Example: a group of three ids with index 3 fails the index >= idCount
   * check.
   */
  public static BaseAdAgent create(Context context, String groupName, int index) {
    if (index < 0) {
      return null;
    }
    if (AdConfig.isTestIdEnabled()) {
      ToastUtils.showShort(ActivityStack.getInstance().getApplication(), groupName + "正在使用Google官方测试id");
    }
    AdmobIdGroup adGroup = RequestBuilder.getGroup(groupName);
    if (adGroup == null) {
      if (Logger.debugEnabled) {
        Log.e("BaseAd", "没有找到" + groupName + "对应的id");
      }
      return null;
    }

    ArrayList<String> ids = adGroup.getItems();
    int idCount = CollectionUtils.getSize(ids);
    if (idCount == 0) {
      if (Logger.debugEnabled) {
        Log.e("BaseAd", "找到" + groupName + "对应的id数组长度为0");
      }
      return null;
    }

    if (index >= idCount) {
      if (Logger.debugEnabled) {
        Log.e("BaseAd", groupName + "无效的admobIdIndex:" + index);
      }
      return null;
    }

    BaseAdAgent adAgent = null;
    String adId = ids.get(index);
    // Types 4 and 8 both build a NativeAdAgent.
    switch (adGroup.getType()) {
      case 1: // banner
        adAgent = new BannerAdAgent(context, groupName, adId, index, idCount);
        break;
      case 2: // 插屏
        adAgent = new InterstitialAdAgent(context, groupName, adId, index, idCount);
        break;
      case 3: // 激励插屏
        adAgent = new RewardedInterstitialAdAgent(context, groupName, adId, index, idCount);
        break;
      case 4: // 原生
      case 8: // 原生adView
        adAgent = new NativeAdAgent(context, groupName, adId, index, idCount);
        break;
      case 5: // 激励视频
        adAgent = new RewardedAdAgent(context, groupName, adId, index, idCount);
        break;
      case 6: // 开屏
        adAgent = new AppOpenAdAgent(context, groupName, adId, index, idCount);
        break;
      case 7: // 自定义开屏
        adAgent = new SplashAdAgent(context, groupName, adId, index, idCount);
        break;
      default:
        break;
    }
    return adAgent;
  }

  public void addListener(AdListener2 listener) {
    // Duplicates are ignored. A new listener is told the current state at once, so one added after
    // loading still hears the result. A null can be stored once, but it is skipped here and in
    // every dispatch.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
      if (listener != null) {
        if (getState() == STATE_LOADED) {
          listener.onAdLoaded(true);
        } else if (getState() == STATE_FAILED) {
          listener.onAdLoaded(false);
        } else if (getState() == STATE_USED) {
          listener.onAdUsed();
        } else if (getState() == STATE_OPENED) {
          listener.onAdOpened();
        } else if (getState() == STATE_CLOSED) {
          listener.onAdClosed();
        }
      }
    }
  }

  public void clearListeners() {
    listeners.clear();
  }

  public int getAdmobIdIndex() {
    return admobIdIndex;
  }

  public Context getContext() {
    return context;
  }

  public String getGroupName() {
    return groupName;
  }

  public long getLoadedTime() {
    return loadedTime;
  }

  /**
   * Built once and cached: the chosen index comes first, then the others in ascending order.
   * Example with idCount 4 and admobIdIndex 2: the result is [2, 0, 1, 3], where otherIndex skips
   * from 2 to 3.
   */
  public int[] getIdOrder() {
    if (idOrder == null) {
      idOrder = new int[idCount];
      if (idCount > 0) {
        idOrder[0] = admobIdIndex;
        int index = 1;
        int otherIndex = 0;
        while (index < idCount) {
          if (otherIndex == admobIdIndex) {
            otherIndex++;
          }
          idOrder[index] = otherIndex;
          index++;
          otherIndex++;
        }
      }
    }
    return idOrder;
  }

  public int getState() {
    return state;
  }

  public abstract int getAdType();

  public final void load() {
    if (Logger.debugEnabled) {
      Log.i("BaseAd", "load:" + toString());
    }
    // Only an idle agent starts loading, so further calls do nothing. The state is set before
    // loadAd2 so that a subclass override of setState sees the load begin.
    if (getState() == STATE_IDLE) {
      setState(STATE_LOADING);
      loadAd2(admobId);
    }
  }

  protected abstract void loadAd2(String adId);

  protected void notifyClosed() {
    if (Logger.debugEnabled) {
      Log.v("BaseAd", toString() + " notifyClosed");
    }
    // A copy is iterated so that a listener can remove itself in its callback. In the base class,
    // onRelease then releases the agent right after the close.
    if (getState() < STATE_CLOSED) {
      setState(STATE_CLOSED);
      for (AdListener2 listener : new ArrayList<>(listeners)) {
        if (listener != null) {
          listener.onAdClosed();
        }
      }
      onRelease();
    }
  }

  protected void notifyLoaded(boolean succeed) {
    // The time is stamped even when the event is then ignored.
    loadedTime = SystemClock.elapsedRealtime();
    boolean notify = true;
    // Only the first result sets the state. Later results, for example a second load event in
    // STATE_USED, still reach listeners, but as onAdLoaded(false).
    if (getState() < STATE_LOADED) {
      setState(succeed ? STATE_LOADED : STATE_FAILED);
      if (Logger.debugEnabled) {
        Log.i("BaseAd", toString() + " notifyLoaded succeed:" + succeed);
      }
    } else {
      notify = false;
    }

    for (AdListener2 listener : new ArrayList<>(listeners)) {
      if (listener != null) {
        listener.onAdLoaded(notify && succeed);
      }
    }
  }

  protected void notifyOpened() {
    if (Logger.debugEnabled) {
      Log.v("BaseAd", toString() + " notifyOpened");
    }
    if (getState() < STATE_OPENED) {
      // The opening is recorded in AdConfig by ad type before any listener hears of it.
      AdConfig.recordAdOpened(getAdType());
      setState(STATE_OPENED);
      for (AdListener2 listener : listeners) {
        if (listener != null) {
          listener.onAdOpened();
        }
      }
    }
  }

  protected void notifyUsed() {
    if (Logger.debugEnabled) {
      Log.v("BaseAd", toString() + " notifyUsed");
    }
    // USED is below OPENED, so an agent that is already opened is not moved back to used.
    if (getState() < STATE_USED) {
      setState(STATE_USED);
      for (AdListener2 listener : listeners) {
        if (listener != null) {
          listener.onAdUsed();
        }
      }
    }
  }

  /**
   * By default a close ends the agent by releasing it. Subclasses may override this hook, for
   * example to notify a container instead.
   */
  protected void onRelease() {
    release();
  }

  public final void release() {
    if (Logger.debugEnabled) {
      Log.v("BaseAd", toString() + " release");
    }
    // The state is set first so a repeated call returns at once. Listeners are cleared before the
    // ad.
    if (getState() < STATE_RELEASED) {
      setState(STATE_RELEASED);
      clearListeners();
      clearAd();
    }
  }

  protected abstract void clearAd();

  public void removeListener(AdListener2 listener) {
    listeners.remove(listener);
  }

  @Override
  public String toString() {
    return "BaseAd{" +
        "mGroupName='" + groupName + '\'' +
        ", mAdmobId='" + admobId + '\'' +
        ", mAdmobIdIndex=" + admobIdIndex +
        ", mState=" + state +
        ", mId=" + id +
        '}';
  }

  public void setIdOrder(int[] idOrder) {
    this.idOrder = idOrder;
  }

  public void setState(int state) {
    this.state = state;
  }

  public final void show() {
    // Passes no activity, so formats whose showAd needs one report failure.
    showWithActivity(null);
  }

  public final void showWithActivity(Activity activity) {
    if (Logger.debugEnabled) {
      Log.v("BaseAd", toString() + " show");
    }
    // notifyUsed runs only when showAd reports success, so a failed show leaves the agent in
    // STATE_LOADED.
    if (getState() == STATE_LOADED && showAd(activity)) {
      notifyUsed();
    }
  }

  protected abstract boolean showAd(Activity activity);

}
