package app.executor;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.util.library.ThreadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BackgroundExecutorTest {

    @Test
    public void taskRunsOffTheMainThreadAndItsResultIsPostedBack() throws Exception {
        Thread main = Thread.currentThread();
        AtomicReference<Thread> worker = new AtomicReference<>();
        AtomicReference<Thread> deliveredOn = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);

        BackgroundExecutor.get().execute(() -> {
            worker.set(Thread.currentThread());
            ThreadUtils.getInstance().post(() -> deliveredOn.set(Thread.currentThread()));
            done.countDown();
        });

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(main, worker.get());
        assertNull(deliveredOn.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(main, deliveredOn.get());
    }
}
