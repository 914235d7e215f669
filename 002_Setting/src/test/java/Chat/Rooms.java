package Chat;

import java.awt.Component;
import java.awt.Window;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JList;

import Setting.Custom.CustomForm;
import Setting.Display.ChatRoomBean;
import Setting.Display.ChatRoomUserBean;
import SyteNia.MainPanel;
import SyteNia.Program;
import TreeView.TreeViewPanel;

/** Makes a chat room as a user does, through the program's chat-room form (CustomForm). */
public class Rooms {

    /**
     * The owner opens the new-room form of the contact list, names the room, moves the members in,
     * makes the first one an admin and saves; returns the room key once every member's list has it.
     */
    public static String make(MainPanel owner, String name, String admin, String member, MainPanel... members) throws Exception {
        final TreeViewPanel list = (TreeViewPanel) Program.field(owner, "treeView");
        Program.onEdt(() -> list.openChatRoomWindow());
        final CustomForm[] form = new CustomForm[1];
        Program.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof CustomForm && w.isShowing()) {
                    form[0] = (CustomForm) w;
                }
            }
            return form[0] != null;
        }, 5000);
        Program.fill(form[0].getCustomPanel(), "gName", name);
        final JList left = (JList) Program.field(form[0].getCustomPanel(), "left");
        Program.onEdt(() -> left.setSelectedIndices(new int[]{index(left, admin), index(left, member)}));
        click(form[0], "rightMove");
        JList right = (JList) Program.field(form[0].getCustomPanel(), "right");
        int i = index(right, admin);
        java.awt.Rectangle r = right.getCellBounds(i, i);
        Program.mouse(right, r.x + 10, r.y + 5, 1, 3);
        Program.menu("Set Admin Role");
        click(form[0], "save");
        for (final MainPanel m : members) {
            Program.waitFor(() -> bean(m, name) != null && bean(m, name).getChatRoomUser().size() == 3, 10000);
        }
        return bean(owner, name).getRoomKey();
    }

    public static ChatRoomBean bean(MainPanel m, String name) throws Exception {
        List<ChatRoomBean> rooms = ((TreeViewPanel) Program.field(m, "treeView")).getChatRooms();
        for (ChatRoomBean crb : rooms == null ? List.<ChatRoomBean>of() : rooms) {
            if (name.equals(crb.getRoomName())) {
                return crb;
            }
        }
        return null;
    }

    private static void click(CustomForm form, String field) throws Exception {
        Object c = Program.field(form.getCustomPanel(), field);
        if (c instanceof AbstractButton) {
            Program.click((AbstractButton) c);
        } else {
            Program.mouse((Component) c);
        }
    }

    private static int index(JList l, String name) {
        DefaultListModel m = (DefaultListModel) l.getModel();
        for (int i = 0; i < m.size(); i++) {
            if (name.equals(((ChatRoomUserBean) m.get(i)).getName())) {
                return i;
            }
        }
        return -1;
    }
}
