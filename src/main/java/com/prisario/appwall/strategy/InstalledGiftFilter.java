/*
 * Rechecks each gift's installed state against the device and writes the new value into the entity
 * in place. filterChanged returns only the entities whose state flipped, in list order. When
 * ActivityStack gives no Application, nothing is checked and an empty list is returned.
 */
package com.prisario.appwall.strategy;

import android.app.Application;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.AppUtils;
import com.util.library.ActivityStack;

import java.util.ArrayList;
import java.util.List;

/**
 * 找出安装状态发生变化的应用记录，并更新其安装状态
 */
public class InstalledGiftFilter implements GiftFilter<List<GiftEntity>> {

    @Override
    public List<GiftEntity> filterChanged(List<GiftEntity> giftList) {
        List<GiftEntity> result = new ArrayList<>();
        Application context = ActivityStack.getInstance().getApplication();
        if (context != null) {
            for (GiftEntity entity : giftList) {
                boolean isInstalled = AppUtils.isInstalled(context, entity.getPackageName());
                if (entity.isInstalled() != isInstalled) {
                    entity.setInstalled(isInstalled);
                    result.add(entity);
                }
            }
        }
        return result;
    }

}
