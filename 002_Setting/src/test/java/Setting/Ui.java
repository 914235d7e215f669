package Setting;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import Setting.Accordion.AccordionMenu;
import SyteNia.MainPanel;
import SyteNia.Program;
import TreeView.TreeViewPanel;

/** Drives the settings window of a signed-in program window as a user would. */
class Ui {

    /** Every window the settings tests signed in, so a failed test leaves no session behind. */
    static final List<MainPanel> opened = new ArrayList<MainPanel>();

    static MainPanel signedIn(String user, String password) throws Exception {
        MainPanel m = Program.signedIn(user, password);
        opened.add(m);
        return m;
    }

    /** Signs out every window opened here but the one a test class keeps for all its tests. */
    static void signOutAllBut(MainPanel kept) throws Exception {
        for (MainPanel m : opened) {
            if (m != kept) {
                Program.signOut(m);
            }
        }
    }

    static void signOutAll() throws Exception {
        Program.signOutAll();
        opened.clear();
    }

    static TreeViewPanel list(MainPanel main) throws Exception {
        return (TreeViewPanel) Program.field(main, "treeView");
    }

    /** The settings window the contact list holds, or null. */
    static SettingsForm form(MainPanel main) throws Exception {
        return (SettingsForm) Program.field(list(main), "sForm");
    }

    static SettingsForm waitForm(final MainPanel main) throws Exception {
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                return form(main) != null && form(main).isShowing();
            }
        }, 5000);
        return form(main);
    }

    /** Clicks the gear icon of the main window (opens on Preset). */
    static SettingsForm gear(MainPanel main) throws Exception {
        if (form(main) != null && form(main).isShowing()) {
            // Left open by a failed test: a second open would only show it again.
            cancel(form(main));
        }
        Program.mouse((Component) Program.field(main, "settings"));
        return waitForm(main);
    }

    /** Clicks the accordion leaf with the given key. */
    static void leaf(SettingsForm f, final String key) throws Exception {
        final AccordionMenu menu = Program.find(f.getSettingMainPanel(), AccordionMenu.class);
        Program.onEdt(new Runnable() {

            public void run() {
                menu.selectLeaf(key);
            }
        });
    }

    /** The section panel held by SettingMainPanel in the given field. */
    static <T> T section(SettingsForm f, String field) throws Exception {
        return (T) Program.field(f.getSettingMainPanel(), field);
    }

    static void save(SettingsForm f) throws Exception {
        Program.mouse((JLabel) Program.field(f.getSettingMainPanel(), "save"));
    }

    static void cancel(SettingsForm f) throws Exception {
        Program.mouse((JLabel) Program.field(f.getSettingMainPanel(), "cancel"));
    }

    /** Replaces the text of the field as typing would, key press included. */
    static void type(Object owner, String field, final String text) throws Exception {
        final JTextComponent c = (JTextComponent) Program.field(owner, field);
        Program.onEdt(new Runnable() {

            public void run() {
                c.requestFocusInWindow();
                c.setText(text);
                c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED));
            }
        });
    }

    /** Picks the item with the given label from the tray menu of the window. */
    static void tray(MainPanel main, final String item) throws Exception {
        final java.awt.Window w = javax.swing.SwingUtilities.getWindowAncestor(main);
        if (Program.field(w, "trayObj") == null) {
            // Program.open skips OutputMainForm.showForm, which builds the tray.
            final java.lang.reflect.Method m = w.getClass().getDeclaredMethod("setTray");
            m.setAccessible(true);
            Program.onEdt(new Runnable() {

                public void run() {
                    try {
                        m.invoke(w);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }
        final java.awt.event.ActionListener l = (java.awt.event.ActionListener) Program.field(Program.field(w, "trayObj"), "exitListener");
        Program.onEdt(new Runnable() {

            public void run() {
                l.actionPerformed(new java.awt.event.ActionEvent(w, java.awt.event.ActionEvent.ACTION_PERFORMED, item));
            }
        });
    }

    /** Labels of the items under the submenu (null: the popup itself) of the popup now showing; then closes the popup. */
    static List<String> popupItems(final String submenu) throws Exception {
        final List<String> labels = new ArrayList<String>();
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                Program.onEdt(new Runnable() {

                    public void run() {
                        javax.swing.MenuElement[] path = javax.swing.MenuSelectionManager.defaultManager().getSelectedPath();
                        if (path.length == 0) {
                            return;
                        }
                        for (Component c : ((java.awt.Container) path[0].getComponent()).getComponents()) {
                            if (submenu == null && c instanceof javax.swing.JMenuItem) {
                                labels.add(((javax.swing.JMenuItem) c).getText());
                            } else if (c instanceof javax.swing.JMenu && submenu.equals(((javax.swing.JMenu) c).getText())) {
                                for (Component k : ((javax.swing.JMenu) c).getMenuComponents()) {
                                    labels.add(((javax.swing.JMenuItem) k).getText());
                                }
                                javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
                            }
                        }
                        if (submenu == null) {
                            javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
                        }
                    }
                });
                return !labels.isEmpty();
            }
        }, 5000);
        return labels;
    }

    /** Right-clicks the contact-list row of the user and returns the items of the submenu. */
    static List<String> rowPopup(MainPanel main, final String userId, String submenu) throws Exception {
        final TreeView.TreeViewPanel tv = list(main);
        final int[] row = {-1};
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                for (int i = 0; i < tv.getModel().getSize(); i++) {
                    Object o = tv.getModel().getElementAt(i);
                    if (o instanceof TreeView.UserRecord && userId.equals(((TreeView.UserRecord) o).getUserId())) {
                        row[0] = i;
                    }
                }
                return row[0] >= 0;
            }
        }, 10000);
        java.awt.Rectangle r = tv.getCellBounds(row[0], row[0]);
        Program.mouse(tv, r.x + 20, r.y + r.height / 2, 1, 3);
        return popupItems(submenu);
    }

    static void click(Object owner, String field) throws Exception {
        Object c = Program.field(owner, field);
        if (c instanceof javax.swing.AbstractButton) {
            Program.click((javax.swing.AbstractButton) c);
        } else {
            Program.mouse((Component) c);
        }
    }
}
