package com.prisario.lock.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prisario.lock.LockTestSupport;
import com.prisario.lock.filter.extra.ExtraActivityLockPolicy;
import com.prisario.lock.model.ResourceEntity;
import com.prisario.lock.server.ThemeFileServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.download.DownloadListener;

@RunWith(RobolectricTestRunner.class)
public class ThemeUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void onlineThemeFilesAreDownloadedIntoTheResourceDirectory() throws Exception {
        LockTestSupport.bind();
        File theme = new File(folder.getRoot(), "pattern/0007");
        theme.mkdirs();
        for (String name : new String[]{"pattern_normal.png", "pattern_selected.png", "wallpaper.webp"}) {
            Files.write(new File(theme, name).toPath(), name.getBytes());
        }
        ThemeFileServer server = ThemeFileServer.start(folder.getRoot());
        String loopback = System.setProperty(ExtraActivityLockPolicy.SERVER_SETTING, server.getUrl());
        try {
            ResourceEntity entity = new ResourceEntity();
            entity.setName("0007");
            entity.setStyle("pattern");
            assertFalse(ThemeUtils.isBuiltIn(entity));
            List<Integer> results = new ArrayList<>();
            ThemeUtils.load(entity, new DownloadListener() {
                @Override
                public void onProgress(String tag, long downloadedSize, long totalSize) {
                }

                @Override
                public void onStart(String tag) {
                }

                @Override
                public void onResult(String tag, int result) {
                    results.add(result);
                }
            });
            LockTestSupport.await(() -> !results.isEmpty());
            assertEquals(List.of(0), results);
            assertEquals("pattern_selected.png",
                    new String(Files.readAllBytes(new File(entity.getPatternSelectedPath(true)).toPath())));
            assertTrue(ThemeUtils.isBuiltIn(entity));
        } finally {
            System.setProperty(ExtraActivityLockPolicy.SERVER_SETTING, loopback);
            server.stop();
        }
    }
}
