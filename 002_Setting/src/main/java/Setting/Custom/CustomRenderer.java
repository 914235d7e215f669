/*
 * Renders one row of a user list as an HTML label with a status icon. A row value is either a
 * chat-room member bean or a CustomBean entry. For a member, the name and mobile flag come from
 * the bean, or from the record that treeView holds for the user id when the bean has no name. A
 * CustomBean supplies its own name, id, group flag and hide-icon flag. The same label instance is
 * set up again and returned on every call, so each call sets the text, font, icon (unless hidden)
 * and background.
 */
package Setting.Custom;

import TreeView.UserAccess;
import TreeView.UserRecord;

import Setting.Display.ChatRoomUserBean;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class CustomRenderer extends JLabel implements ListCellRenderer {
    static final long serialVersionUID = 0;
    /**
     * Source of online and offline user records, looked up by user id string on every render. It
     * also decides which status icon a row gets.
     */
    private UserAccess treeView;

    public CustomRenderer(UserAccess treeView) {
        this.treeView = treeView;
        setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String name = "";
        String role = "";
        boolean hideIcon = false;
        boolean group = false;

        boolean isMobileUser = false;
        String userId;

        if (value instanceof ChatRoomUserBean) {
            ChatRoomUserBean crub = (ChatRoomUserBean) value;
            // With no name on the bean, the name comes from the online record first and the
            // offline record second. If the id is in neither, name stays empty and the row shows
            // no text.
            if (crub.getName() == null) {
                var uid = String.valueOf(crub.getUserId());

                if (treeView.isOnlineUser(uid)) {
                    UserRecord rec = treeView.getOnlineRecord(uid);
                    name = rec.getName().toLowerCase();

                    if (rec.getMobile()) {
                        isMobileUser = true;
                    }

                } else if (treeView.isOfflineUser(uid)) {
                    UserRecord rec = treeView.getOfflineRecord(uid);
                    name = rec.getName().toLowerCase();

                    if (rec.getMobile()) {
                        isMobileUser = true;
                    }
                }
            } else {
                // A named member keeps its own name, and the records are consulted only for the
                // mobile flag, again online first.
                name = crub.getName().toLowerCase();

                var uid = String.valueOf(crub.getUserId());
                if (treeView.isOnlineUser(uid)) {
                    UserRecord rec = treeView.getOnlineRecord(uid);

                    if (rec.getMobile()) {
                        isMobileUser = true;
                    }
                } else if (treeView.isOfflineUser(uid)) {
                    UserRecord rec = treeView.getOfflineRecord(uid);

                    if (rec.getMobile()) {
                        isMobileUser = true;
                    }

                }
            }
            role = crub.getRole();
            userId = String.valueOf(crub.getUserId());
        } else {
            CustomBean obj = (CustomBean) value;
            name = obj.getName().toLowerCase();
            hideIcon = obj.getHideIcon();

            userId = obj.getUserId();
            group = obj.getGroup();
        }

        // An empty name gives empty text, since charAt(0) throws on an empty string. Example: "tom &
        // jerry" becomes "Tom & jerry", then "Tom &amp; jerry".
        String output = name.isEmpty() ? "" : escapeHtml(Character.toUpperCase(name.charAt(0)) + name.substring(1));
        setFont(new Font("Segoe UI",  Font.PLAIN, 12));

        if (role.equalsIgnoreCase("A")) {
            setText("<html> <font face = 'Segoe UI' style = 'color:#black' size = 12px><b>"+output+"</b></font></html>");
        } else {
            setText("<html> <font face = 'Segoe UI' style = 'color:#black' size = 12px>"+output+"</font></html>");
        }

        // A group row gets the group icon. Other rows pick by online state and mobile flag: online
        // and mobile gives mobile.png, online gives online.png, offline and mobile gives
        // mobile_offline.png, and anything else gives offline.png. isMobileUser is only set for
        // member rows, so a CustomBean row gets the online or offline icon.
        if (!hideIcon) {

            if (group) {
                this.setIcon(new ImageIcon(getClass().getResource("/Image/group.png")));
            } else {
                if (treeView.isOnlineUser(userId)) {
                    if (isMobileUser) {
                        this.setIcon(new ImageIcon(getClass().getResource("/Image/mobile.png")));
                    } else {
                        this.setIcon(new ImageIcon(getClass().getResource("/Image/online.png")));
                    }
                } else {
                    if (isMobileUser) {
                        this.setIcon(new ImageIcon(getClass().getResource("/Image/mobile_offline.png")));
                    } else {
                        this.setIcon(new ImageIcon(getClass().getResource("/Image/offline.png")));
                    }

                }
            }
        }

        // Selected rows get a light blue fill. The setOpaque(true) in the constructor is what lets
        // this background paint.
        setBackground(isSelected ? new Color(184, 215, 247) : Color.white);
        return this;
    }

    /**
     * Replaces the five HTML-special characters &, <, >, " and ' with entities, so a user name
     * cannot add markup to the label's HTML text. Other characters are copied unchanged. Example:
     * "a<b" becomes "a&lt;b".
     */
    private static String escapeHtml(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
