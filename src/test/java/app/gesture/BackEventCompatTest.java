package app.gesture;

import static org.junit.Assert.assertEquals;

import android.window.BackEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackEventCompatTest {
    @Test
    public void readsTheBackEventsValues() {
        BackEventCompat event = new BackEventCompat(new BackEvent(12f, 34f, 0.5f, BackEvent.EDGE_RIGHT));
        assertEquals(12f, event.getTouchX(), 0f);
        assertEquals(34f, event.getTouchY(), 0f);
        assertEquals(0.5f, event.getProgress(), 0f);
        assertEquals(BackEvent.EDGE_RIGHT, event.getSwipeEdge());
    }
}
