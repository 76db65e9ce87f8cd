package com.prisario.lock.resource;

import static org.junit.Assert.assertEquals;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeConfigLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static List<String> names(List<ResourceEntity> themes) {
        List<String> names = new ArrayList<>();
        for (ResourceEntity theme : new ArrayList<>(themes)) {
            names.add(theme.getType() + "/" + theme.getName());
        }
        return names;
    }

    @Test
    public void bundledListLoadsAndADownloadedConfigReplacesIt() throws Exception {
        LockTestSupport.bind(ThemeConfigLoader.class, ResourceManager.class);
        new File(ResourceManager.RESOURCE_DIR + "config.xml").delete();
        ThemeConfigLoader loader = ThemeConfigLoader.getInstance();
        loader.loadIfEmpty();
        LockTestSupport.await(() -> names(loader.getPatternItems()).size() == 2);
        assertEquals(List.of("assets/0001", "assets/0002"), names(loader.getNumberItems()));
        assertEquals(List.of("assets/0001", "assets/0002"), names(loader.getPatternItems()));

        Files.write(folder.newFile("config.xml").toPath(), ("<resource>"
                + "<item name=\"0003\"><type>net</type><style>number</style></item>"
                + "<item name=\"0004\"><style>pattern</style></item></resource>").getBytes(StandardCharsets.UTF_8));
        ThemeFileServer server = ThemeFileServer.start(folder.getRoot());
        String loopback = System.setProperty(ExtraActivityLockPolicy.SERVER_SETTING, server.getUrl());
        try {
            ResourceManager.getInstance().checkUpdate();
            LockTestSupport.await(() -> names(loader.getPatternItems()).equals(List.of("net/0004")));
            assertEquals(List.of("net/0003"), names(loader.getNumberItems()));
            assertEquals(server.getUrl() + "number/0003.png", loader.getNumberItems().get(0).getThumbPath());
        } finally {
            System.setProperty(ExtraActivityLockPolicy.SERVER_SETTING, loopback);
            server.stop();
            new File(ResourceManager.RESOURCE_DIR + "config.xml").delete();
        }
    }
}
