package com.prisario.lock.base;

/**
 * 锁屏保险箱 - 配置项相关的监听器
 */
public class LockConfigListener {

}
