package Idle;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Structure;
import com.sun.jna.platform.unix.X11;
import com.sun.jna.ptr.IntByReference;

/**
 * Idle time on Linux from the X11 screen saver extension (libXss), read through JNA. Where there
 * is no display, no libXss or no extension on the server, the idle time is reported as 0, so the
 * user never turns idle by this source.
 */
public class LinuxIdleTime {

    /**
     * The XScreenSaverInfo record of libXss.
     */
    public static class XScreenSaverInfo extends Structure {
        public X11.Window window;
        public int state;
        public int kind;
        public NativeLong til_or_since;
        public NativeLong idle;
        public NativeLong eventMask;

        @Override
        protected java.util.List<String> getFieldOrder() {
            return java.util.Arrays.asList("window", "state", "kind", "til_or_since", "idle", "eventMask");
        }
    }

    /**
     * The few libXss calls used here; jna-platform has no binding for them.
     */
    public interface Xss extends Library {
        boolean XScreenSaverQueryExtension(X11.Display display, IntByReference eventBase, IntByReference errorBase);

        int XScreenSaverQueryInfo(X11.Display display, X11.Drawable drawable, XScreenSaverInfo saverInfo);
    }

    private X11 x11;
    private Xss xss;
    private X11.Display display;
    private X11.Window root;
    private XScreenSaverInfo info;
    /**
     * Set once the display, library or extension proved missing, so later polls return 0 at once.
     */
    private boolean unavailable = false;

    public LinuxIdleTime() {
    }

    /**
     * The display is opened on the first call and kept for the later ones.
     */
    private boolean init() {
        if (unavailable) {
            return false;
        }
        if (display != null) {
            return true;
        }
        try {
            x11 = X11.INSTANCE;
            display = x11.XOpenDisplay(null);
            if (display == null) {
                unavailable = true;
                return false;
            }
            xss = Native.load("Xss", Xss.class);
            if (!xss.XScreenSaverQueryExtension(display, new IntByReference(), new IntByReference())) {
                x11.XCloseDisplay(display);
                display = null;
                unavailable = true;
                return false;
            }
            root = x11.XDefaultRootWindow(display);
            info = new XScreenSaverInfo();
            return true;
        } catch (Throwable t) {
            // No libX11 or libXss on this system.
            if (display != null && x11 != null) {
                try {
                    x11.XCloseDisplay(display);
                } catch (Throwable e) {
                }
            }
            display = null;
            unavailable = true;
            return false;
        }
    }

    /**
     * Milliseconds since the last keyboard or mouse input, 0 when it cannot be read.
     */
    public long getIdleTimeMillis() {
        if (!init()) {
            return 0;
        }
        try {
            if (xss.XScreenSaverQueryInfo(display, root, info) == 0) {
                return 0;
            }
            return info.idle.longValue();
        } catch (Throwable t) {
            return 0;
        }
    }
}
