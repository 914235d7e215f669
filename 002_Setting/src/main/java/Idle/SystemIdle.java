package Idle;

import TreeView.UserRecord;

import SyteNia.PluginMain;

import java.awt.MouseInfo;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Tracks whether the user is idle and reports status changes through the main plugin. On Windows,
 * Mac and Linux a one-second timer polls the OS idle time; elsewhere the mouse position is polled.
 */
public class SystemIdle extends Thread{

    /**
     * interval is in minutes; thresholds compare against interval*60 seconds or interval*60*1000
     * ms, e.g. 5 gives 300 s.
     */
    private int preX,preY = 0, interval = 1;
    private Timer timer;
    private State state;

    private MacIdleTime mid;
    private LinuxIdleTime lid;
    private WindowsIdleTime wid;
    private PluginMain accessMain;
    /**
     * Set whenever the user counts as idle, even when a custom status held back the idle message,
     * so later activity sends a status reset.
     */
    private boolean idle = false;

    public SystemIdle(PluginMain accessMain){
        this.accessMain = accessMain;
    }

    /** Contains the possible states for an idle time. */
    enum State{
        /** Not yet determined */
        UNKNOWN,
        /** An input device has been used recently */
        ONLINE,
        /** No input device activity for the configured interval */
        IDLE,
        AWAY
    }

    /**
     * Runs run() on a new thread so the endless polling loop does not block the caller.
     */
    private void startProcess() {
        new Thread(this).start();
    }

    // Fallback for other systems: polls the mouse position and starts the idle timer while it stays put.
    public void run(){
        // In this mode the timer fires once the pointer has stayed still for the whole interval,
        // e.g. 1 minute gives 60000 ms.
        timer = new Timer(interval*60*1000, listener);

        while(true){
            try{
                // Polls every 100 ms; a change in either coordinate counts as activity.
                sleep(100);
                int x = MouseInfo.getPointerInfo().getLocation().x;
                int y = java.awt.MouseInfo.getPointerInfo().getLocation().y;

                if(x!=preX||y!=preY){
                    preX = x;
                    preY = y;
                    // Stopping on movement makes the countdown restart from the last move.
                    if(timer.isRunning())
                        timer.stop();
                    if(idle){
                        idle = false;
                        sendStatusCmd("");
                    }
                }else{
                    // Only started when not already running, so repeated still polls do not reset
                    // the countdown.
                    if(!timer.isRunning())
                        timer.start();
                }
            }catch(Exception e){
            }
        }
    }

    ActionListener listener = new ActionListener ()
    {
        public void actionPerformed (ActionEvent ae)
        {
            sendStatusCmd("Idle");
        }
    };

    ActionListener winListener = new ActionListener ()
    {
        public void actionPerformed (ActionEvent ae) {
            // Whole seconds of OS idle time, truncated, e.g. 59999 ms gives 59 s, still under a
            // one-minute interval.
            final int s = wid.getIdleTimeMillisWin32()/1000;
            final State nowState = (s < interval*60) ? State.ONLINE : State.IDLE;
            // A status is only sent when the state changes, so the one-second polling does not
            // resend it.
            if (nowState != state) {
                state = nowState;
                if(state==State.IDLE)
                    sendStatusCmd("Idle");
                else{
                    idle = false;
                    if(interval==0)
                        timer.stop();
                    sendStatusCmd("Online");
                }
            }
        }
    };

    ActionListener macListener = new ActionListener ()
    {
        public void actionPerformed (ActionEvent ae) {
            // Same rule as the Windows listener, fed by the Mac idle source.
            long idleTime = mid.getIdleTimeMilliseconds();
            long s = idleTime/1000;
            final State nowState = (s < interval*60) ? State.ONLINE: State.IDLE;
            if (nowState != state) {
                state = nowState;
                if(state==State.IDLE)
                    sendStatusCmd("Idle");
                else{
                    idle = false;
                    if(interval==0)
                        timer.stop();
                    sendStatusCmd("Online");
                }
            }
        }
    };

    ActionListener linuxListener = new ActionListener ()
    {
        public void actionPerformed (ActionEvent ae) {
            // Same rule as the Windows listener, fed by the Linux idle source.
            long idleTime = lid.getIdleTimeMillis();
            long s = idleTime/1000;
            final State nowState = (s < interval*60) ? State.ONLINE : State.IDLE;
            if (nowState != state) {
                state = nowState;
                if(state==State.IDLE)
                    sendStatusCmd("Idle");
                else{
                    idle = false;
                    if(interval==0)
                        timer.stop();
                    sendStatusCmd("Online");
                }
            }
        }
    };

    /**
     * Does nothing when there is no current user record.
     */
    private void sendStatusCmd(String status){
        UserRecord rec = accessMain.getCurrentUserRecord();
        if(rec!=null){
            boolean change = true;

            // A user with a non-empty status keeps it instead of being switched to idle.
            if(status.equals("Idle")){
                if(!rec.getStatus().trim().equals("")){
                    // Still marked idle, so the next activity sends a reset.
                    this.idle = true;
                    change = false;
                }else
                    this.idle = false;
            }

            // Only an "Idle" request for a user with a non-empty status is held back; every other
            // status is forwarded.
            if(change){
                accessMain.sendStatus(status);
            }
        }
    }

    /**
     * Marks the user idle without sending anything; the next ONLINE reading then sends "Online".
     */
    public void setSystemIdle(){
        idle = true;
        state = State.IDLE;
    }

    /**
     * Has no effect before setTime has created a timer.
     */
    public void startIdle(){
        if(timer!=null)
            if(!timer.isRunning())
                timer.start();
    }

    /**
     * Pauses the timer but keeps it and the current state, so startIdle can resume it.
     */
    public void _stopIdle(){
        if(timer!=null){
            timer.stop();
        }
    }

    /**
     * Drops the timer so the next setTime builds a fresh one. Setting state to ONLINE makes a
     * later IDLE reading be reported again.
     */
    public void stopIdle(){
        if(timer!=null){
            timer.stop();
            idle = false;
            state = State.ONLINE;
            timer = null;
        }
    }

    /**
     * Min is the idle threshold in minutes. When a timer already exists on a polling platform,
     * only interval changes and the listener reads it on the next tick.
     */
    public void setTime(int Min){
        interval = Min;
        String osname = accessMain.getOS();

        // The OS name prefix picks the idle source. Each branch resets state to UNKNOWN so the
        // first reading is always reported.
        if(osname.startsWith("Windows")){
            wid = new WindowsIdleTime();
            state = State.UNKNOWN;
            if(timer==null){
                timer = new Timer(1000, winListener);
                timer.start();
            }
        }else if(osname.startsWith("Mac")){
            mid = new MacIdleTime();
            state = State.UNKNOWN;
            if(timer==null){
                timer = new Timer(1000, macListener);
                timer.start();
            }
        }else if(osname.startsWith("Linux")){
            lid = new LinuxIdleTime();
            state = State.UNKNOWN;
            if(timer==null){
                timer = new Timer(1000, linuxListener);
                timer.start();
            }
        }else{
            // Without a timer this starts the polling thread, which creates its own timer;
            // otherwise the existing timer gets the new delay and restarts.
            if(timer==null)
                startProcess();
            else{
                timer.setDelay(interval*60*1000);
                timer.restart();
            }
        }
    }
}
