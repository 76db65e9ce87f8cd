/*
 * Migrates stored anonymous photos when the upgrade check for 111 passes. On a background thread,
 * it wraps each listed file path in an AccessEntity with a fixed package name and no icon, then
 * inserts the whole batch into the locker database.
 */
package com.prisario.lock.upgrade;

import app.executor.BackgroundExecutor;
import com.prisario.lock.model.AccessEntity;
import com.prisario.lock.database.LockerDatabaseManager;
import com.prisario.lock.util.AnonymousPhotoStore;

import java.util.ArrayList;
import java.util.List;

public class AppLockUpgrade extends UpgradeBase {

    @Override
    public void onUpgrade() {
        super.onUpgrade();
        // True only when the saved version just changed and was below 111: for example, saved 105
        // or a fresh install (0) runs it, while saved 111 skips it.
        if (isUpgradeRequired(111)) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    List<AccessEntity> list = new ArrayList<>();
                    for (String path : AnonymousPhotoStore.listAnonymousFiles()) {
                        AccessEntity entity = new AccessEntity();
                        entity.setImagePath(path);
                        entity.setPackageName("tool.app.safe.applocker");
                        entity.setIcon(null);
                        list.add(entity);
                    }
                    LockerDatabaseManager.getInstance().insertAnonymousAccessList(list);
                }
            });
        }
    }
}
