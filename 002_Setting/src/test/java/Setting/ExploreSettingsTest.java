package Setting;

import java.awt.*;
import java.io.File;
import javax.swing.*;
import SyteNia.*;
import ValvaDor.TreeViewPanel;
import org.junit.Test;

public class ExploreSettingsTest {
    static void shot(final Component c, final String name) throws Exception {
        Program.onEdt(new Runnable() { public void run() {
            try {
                java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(Math.max(1,c.getWidth()), Math.max(1,c.getHeight()), java.awt.image.BufferedImage.TYPE_INT_RGB);
                c.paint(img.getGraphics());
                javax.imageio.ImageIO.write(img, "png", new File("/tmp/tset/" + name + ".png"));
            } catch (Exception e) { e.printStackTrace(); }
        }});
    }
    @Test
    public void explore() throws Exception {
        MainPanel alice = Program.signedIn("11", "alice1");
        Thread.sleep(1500);
        TreeViewPanel tv = (TreeViewPanel) Program.field(alice, "treeView");
        Program.mouse((Component) Program.field(alice, "settings"));
        Thread.sleep(1000);
        SettingsForm f = (SettingsForm) Program.field(tv, "sForm");
        System.out.println("form " + f + " visible " + f.isVisible());
        shot(f, "preset");
        String[] keys = {"Display","Filter","CGroup","ChatRooms","Escape","cStatus","General Option","Chat Option","LS Option"};
        for (final String k : keys) {
            final Setting.Accordion.AccordionMenu m = Program.find(f.getSettingMainPanel(), Setting.Accordion.AccordionMenu.class);
            Program.onEdt(new Runnable() { public void run() { m.selectLeaf(k); }});
            Thread.sleep(300);
            shot(f, k.replace(' ', '_'));
        }
    }
}
