package com.prisario.lock.base;

/**
 * 锁屏保险箱 - 配置项相关的KEY
 */
public class LockConfigKeys {

    // MARK: 保存用户设置的锁定类型
    public final static String SAVE_LOCK_TYPE = "save_lock_type";
    // MARK: 保存用户自定义锁定次数
    public final static String SAVE_CUSTOM_TIMES = "save_custom_times";

}
