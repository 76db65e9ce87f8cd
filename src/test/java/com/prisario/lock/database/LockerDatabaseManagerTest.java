package com.prisario.lock.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prisario.lock.LockTestSupport;
import com.prisario.lock.model.AppItem;
import com.prisario.lock.util.LockUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockerDatabaseManagerTest {

    @Test
    public void lockedAppIsStillLockedWhenANewManagerReadsTheStore() throws Exception {
        LockTestSupport.bind(LockerDatabaseManager.class);
        LockTestSupport.installApp("com.example.chat", "Chat");
        AppItem chat = LockUtils.createAppInfo(RuntimeEnvironment.getApplication(), "com.example.chat");
        assertEquals("Chat", chat.getLabel());
        LockerDatabaseManager.getInstance().insertLockedApp(chat);

        LockTestSupport.bind(LockerDatabaseManager.class);
        assertEquals(List.of("com.example.chat"), LockerDatabaseManager.getInstance().getAllLockedApps());

        LockerDatabaseManager.getInstance().deleteLockedApp(chat);
        LockTestSupport.bind(LockerDatabaseManager.class);
        assertTrue(LockerDatabaseManager.getInstance().getAllLockedApps().isEmpty());
    }
}
