package Setting.Hide;

import TreeView.GroupRecord;
import TreeView.UserRecord;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders the hidden users and groups (UserRecord or GroupRecord) by name. One label paints every
 * row, so text and background are set again on each call. An empty combo box asks for null.
 */
public class HideRenderer extends JLabel implements ListCellRenderer {

    static final long serialVersionUID = 0;

    public HideRenderer() {
        setOpaque(true);
        setFont(new Font("Segoe UI", Font.PLAIN, 12));
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String name = "";
        if (value instanceof UserRecord) {
            name = ((UserRecord) value).getName();
        } else if (value instanceof GroupRecord) {
            name = ((GroupRecord) value).getGroupName();
        } else if (value != null) {
            name = value.toString();
        }
        if (name == null) {
            name = "";
        }
        // A space keeps the row height of an empty combo box.
        setText(name.length() == 0 ? " " : name);
        setBackground(isSelected ? new Color(184, 215, 247) : Color.white);
        setForeground(Color.black);
        return this;
    }
}
