package gallery.holder;

import static org.junit.Assert.assertEquals;

import app.event.bus.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainThreadDispatcherTest {

    public static class Subscriber {
        final List<String> received = new ArrayList<>();

        @Subscribe
        public void onMessage(String message) {
            received.add(message);
        }
    }

    @Test
    public void eventReachesSubscriberUntilUnregistered() {
        MainThreadDispatcher dispatcher = MainThreadDispatcher.getInstance();
        Subscriber subscriber = new Subscriber();
        dispatcher.register(subscriber);
        dispatcher.post("first");
        dispatcher.post(Integer.valueOf(1));
        dispatcher.unregister(subscriber);
        dispatcher.post("second");
        assertEquals(List.of("first"), subscriber.received);
    }
}
