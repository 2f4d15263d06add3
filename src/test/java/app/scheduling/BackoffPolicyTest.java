/*
 * Checks BackoffPolicy.computeDelay for one work type against a clock fixed at 50_000.
 */
package app.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.transport.WorkType;

import java.util.Collections;

import org.junit.Test;

public class BackoffPolicyTest {
    private static final WorkType UPLOAD = WorkType.create("upload");

    private static BackoffPolicy policy(long maxDelay) {
        BackoffPolicy.RetryConfig config = BackoffPolicy.RetryConfig.builder()
                .setConstraints(Collections.emptySet()).setInitialBackoff(1000).setMaxDelay(maxDelay).build();
        // The clock lambda always returns 50_000, and only the upload type has a retry config.
        return BackoffPolicy.create(() -> 50_000L, Collections.singletonMap(WorkType.create("upload"), config));
    }

    @Test
    public void computeDelayGrowsWithAttemptsAndIsCapped() {
        BackoffPolicy p = policy(60_000);
        // Attempt 1 gives the initial 1000 and attempt 2 gives 4000. With a second argument of
        // 59_000, the expected 9000 equals 59_000 minus the clock and is larger than 4000. A 3000
        // cap cuts 4000 to 3000.
        assertEquals(4000, p.computeDelay(UPLOAD, 0, 2));
        assertEquals(1000, p.computeDelay(UPLOAD, 0, 1));
        assertEquals(9000, p.computeDelay(UPLOAD, 59_000, 2));
        assertEquals(3000, policy(3000).computeDelay(UPLOAD, 0, 2));
        // A type absent from the config map throws NullPointerException.
        assertThrows(NullPointerException.class, () -> p.computeDelay(WorkType.create("other"), 0, 2));
    }
}
