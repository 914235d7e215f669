package Idle;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Idle time on Mac OS X from CGEventSourceSecondsSinceLastEventType (ApplicationServices), read
 * through JNA. Reports 0 when it cannot be read.
 */
public class MacIdleTime {

    public interface ApplicationServices extends Library {
        /**
         * kCGEventSourceStateCombinedSessionState.
         */
        int kCGEventSourceStateCombinedSessionState = 0;
        /**
         * kCGAnyInputEventType.
         */
        int kCGAnyInputEventType = ~0;

        double CGEventSourceSecondsSinceLastEventType(int sourceStateId, int eventType);
    }

    private ApplicationServices services;
    private boolean unavailable = false;

    public MacIdleTime() {
    }

    public long getIdleTimeMilliseconds() {
        if (unavailable) {
            return 0;
        }
        try {
            if (services == null) {
                services = Native.load("ApplicationServices", ApplicationServices.class);
            }
            double seconds = services.CGEventSourceSecondsSinceLastEventType(
                    ApplicationServices.kCGEventSourceStateCombinedSessionState,
                    ApplicationServices.kCGAnyInputEventType);
            return (long) (seconds * 1000);
        } catch (Throwable t) {
            unavailable = true;
            return 0;
        }
    }
}
