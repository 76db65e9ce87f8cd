package com.prisario.lock.base;

/**
 * 锁屏保险箱 - 配置项相关的数值
 */
public class LockConfigValues {

    // MARK: 快速锁定
    public final static int LOCK_TYPE_FAST = 0;
    // MARK: 一次锁定
    public final static int LOCK_TYPE_ONCE = 1;
    // MAKR: 时间锁定
    public final static int LOCK_TYPE_TIME = 2;

}
