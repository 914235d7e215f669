/*
 * Retries the XMPP connection on a one-second Swing timer, counting min and sec down and calling
 * xmppConnection each time the count runs out, with longer waits after each attempt. StartTimer
 * starts it only if it is not running; stopTimer stops it and resets the countdown to the first
 * wait.
 */
package TreeView;

import SyteNia.PluginMain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class ReconnectOM 
{
    /**
     * psec records which wait is in progress (3, 10 or 30). It stays 30 after the third attempt,
     * so every later wait is the three-minute one.
     */
    private int min=0,sec=3,psec=3;
    private Timer lServerTimer;
    private PluginMain mainObj;
    
    public ReconnectOM(PluginMain mainObj) 
    {
        this.mainObj=mainObj;
        lServerTimer = new Timer(1000,actionListener);
    }
    ActionListener actionListener = new ActionListener() 
    {
        public void actionPerformed(ActionEvent actionEvent) 
        {
            sec--;
            if(sec==-1 && min!=0)
            {
                sec=59;
                min--;
            }
            // The attempt fires on the tick that takes sec to -1, so sec=3 gives four ticks before
            // the first call, and min=2, sec=59 runs 180 ticks.
            if(min==0 && sec==-1)
            {
                // back off between attempts: 3s, then 10s, then 30s, then 3 minutes
                if(psec==3)
                {
                    sec=10;
                    psec=10;
                }else if(psec==10)
                {
                    sec=30;
                    psec=30;
                }else if(psec==30)
                {
                    min=2;
                    sec=59;
                }
                System.out.println("Inside reconnect");
                // Swing timers fire on the event dispatch thread, so the connect call runs there.
                mainObj.xmppConnection();
            }
    }}; 
     
    public void StartTimer()
    {
        if(!(lServerTimer.isRunning()))
        {
            lServerTimer.start();
        }
    }
    
    public void stopTimer()
    {
        min=0;
        sec=3;
        psec=3;
        if(lServerTimer.isRunning())
        {
            lServerTimer.stop();
        }
    }
}
