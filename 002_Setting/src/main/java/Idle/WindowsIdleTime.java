package Idle;

import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinUser;

/**
 * Idle time on Windows: the tick count now minus the tick count of the last input event, read
 * with GetLastInputInfo through JNA. Reports 0 when it cannot be read.
 */
public class WindowsIdleTime {

    public WindowsIdleTime() {
    }

    public int getIdleTimeMillisWin32() {
        try {
            WinUser.LASTINPUTINFO lastInputInfo = new WinUser.LASTINPUTINFO();
            if (!User32.INSTANCE.GetLastInputInfo(lastInputInfo)) {
                return 0;
            }
            // Both counts wrap after 49.7 days; the int difference stays right across the wrap.
            return Kernel32.INSTANCE.GetTickCount() - lastInputInfo.dwTime;
        } catch (Throwable t) {
            return 0;
        }
    }
}
