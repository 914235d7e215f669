/*
 * Plays the audio clip at the given URL on a new thread, which starts as soon as the object is
 * constructed.
 */
package PlayAudio;

import java.applet.Applet;
import java.applet.AudioClip;
import java.net.URL;

public class Play extends Thread {

    final URL url;

    public Play(URL url) {
        this.url = url;
        Thread t = new Thread(this);
        t.start();
    }

    @Override
    public void run() {
        AudioClip clip = Applet.newAudioClip(url);
        clip.play();
    }
}
