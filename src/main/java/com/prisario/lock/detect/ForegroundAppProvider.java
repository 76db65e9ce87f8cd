package com.prisario.lock.detect;

/**
 * Source of the package name of the app currently on top of the screen.
 */
public interface ForegroundAppProvider {

    /**
     * 获取顶层APP的包名
     *
     * @return "NONE" - 未能获取到APP包名 其他 - 获取成功APP包名
     */
    String getForegroundPackage();

}
