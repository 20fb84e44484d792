/*
 * One Robolectric test that registers a subscriber through AppEventBus and posts through
 * EventCenter, EventDispatcher and EventBus. It expects every post to reach that one subscriber,
 * so all four names act as one bus. A post from a background thread is held until the main looper
 * runs, and a post from the test thread arrives at once. An unregister through EventBus then stops
 * delivery.
 */
package defaultpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusTest {

    static class Subscriber {
        final List<Object> got = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        /**
         * "hello" is a String but is expected at this CharSequence method, so delivery must match
         * supertypes of the event.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onText(CharSequence text) {
            got.add(text);
            threads.add(Thread.currentThread());
        }

        /**
         * Marked with the app's own EventSubscribe rather than greenrobot's Subscribe, and still
         * expected to receive events.
         */
        @EventSubscribe(threadMode = ThreadMode.MAIN)
        public void onNumber(Integer number) {
            got.add(number);
        }
    }

    @Test
    public void allNamesAreOneBusThatDeliversOnTheMainThreadUntilUnregistered() throws Exception {
        Subscriber subscriber = new Subscriber();
        AppEventBus.getDefault().register(subscriber);
        Thread poster = new Thread(() -> EventCenter.getDefault().post("hello"));
        poster.start();
        poster.join();
        // Posted from another thread to a MAIN-mode method, the event waits in the main looper's
        // queue, so nothing has arrived after join.
        assertTrue(subscriber.got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Posted from the test thread, 7 is expected to arrive without another idle.
        EventDispatcher.getInstance().post(7);
        // 3.5 is a Double, which no method here takes, so it is not delivered and the list stays
        // at two.
        EventBus.getDefault().post(3.5);
        assertEquals(List.of("hello", 7), subscriber.got);
        assertEquals(Looper.getMainLooper().getThread(), subscriber.threads.get(0));

        // Unregistering through EventBus must also remove a subscriber that was registered through
        // AppEventBus, so "after" never arrives.
        EventBus.getDefault().unregister(subscriber);
        EventBus.getDefault().post("after");
        assertEquals(2, subscriber.got.size());
    }
}
