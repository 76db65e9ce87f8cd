package app.core.file.util;

import static org.junit.Assert.assertEquals;

import app.VaultDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Unhiding puts an item back at its original path; when another file has taken that path
 * since, the item gets a numbered name beside it and neither file is overwritten.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivatePathUtilsTest {

    @Test
    public void anItemWhoseOriginalPathIsTakenIsRestoredBesideIt() throws Exception {
        VaultDevice.setUp();
        File taken = VaultDevice.file("DCIM/Camera/a.jpg", "new", 1_700_000_000_000L);
        VaultDevice.file("DCIM/Camera/a (1).jpg", "newer", 1_700_000_000_000L);

        String restored = PrivatePathUtils.getRestorePath("/private/image/a_1f", taken.getPath());

        assertEquals(new File(taken.getParent(), "a (2).jpg").getPath(), restored);
    }
}
