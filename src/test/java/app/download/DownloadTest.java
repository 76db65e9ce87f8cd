package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.VaultDevice;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final byte[] BODY = new byte[20000];

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private final List<String> events = new ArrayList<>();
    private int result = -1;

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < BODY.length; i++) {
            BODY[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/themes/a.bin", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void fileDownloadsToItsPathAndReportsProgress() throws Exception {
        download("/themes/a.bin");
        assertEquals(0, result);
        assertArrayEquals(BODY, Files.readAllBytes(new File(folder.getRoot(), "themes/a.bin").toPath()));
        assertEquals("start", events.get(0));
        assertEquals("20000/20000", events.get(events.size() - 1));
    }

    @Test
    public void aFullReplyToAResumedDownloadStartsTheFileOver() throws Exception {
        File temp = new File(folder.getRoot(), "themes/a.bin.tmp");
        temp.getParentFile().mkdirs();
        Files.write(temp.toPath(), new byte[5000]);
        download("/themes/a.bin");
        assertEquals(0, result);
        assertArrayEquals(BODY, Files.readAllBytes(new File(folder.getRoot(), "themes/a.bin").toPath()));
        assertEquals("20000/20000", events.get(events.size() - 1));
    }

    @Test
    public void failedDownloadReportsFailure() throws Exception {
        download("/themes/missing.bin");
        assertEquals(1, result);
        assertFalse(new File(folder.getRoot(), "themes/missing.bin").exists());
    }

    private void download(String path) throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        DownloadManager.execute(new MultiUrlDownloadTask().setTag(path)
                .setUrls(List.of(path))
                .setRewriter(url -> base + url)
                .setMapper(url -> new File(folder.getRoot(), url).getPath())
                .setListener(new DownloadListener() {
                    @Override
                    public void onProgress(String tag, long downloadedSize, long totalSize) {
                        events.add(downloadedSize + "/" + totalSize);
                    }

                    @Override
                    public void onStart(String tag) {
                        events.add("start");
                    }

                    @Override
                    public void onResult(String tag, int code) {
                        result = code;
                    }
                }));
        VaultDevice.await(() -> result >= 0);
    }
}
