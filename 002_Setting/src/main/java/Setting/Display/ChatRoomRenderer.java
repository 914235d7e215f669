/*
 * Draws each ChatRoomBean row as its name in HTML text, with only the first letter capitalized and
 * a light blue fill when selected. The one label is reused for every row.
 */
package Setting.Display;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ChatRoomRenderer extends JLabel implements ListCellRenderer {

    static final long serialVersionUID = 0;

    public ChatRoomRenderer() {
        setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        ChatRoomBean obj = (ChatRoomBean) value;
        // Lowercasing first and then upper-casing the first character turns "DEV Team" into "Dev
        // team".
        String name = obj.getRoomName().toLowerCase();

        // Escaped so the name cannot inject HTML. Example: "dev<team>" becomes "Dev&lt;team&gt;".
        String output = escapeHtml(Character.toUpperCase(name.charAt(0)) + name.substring(1));
        setFont(new Font("Segoe UI", Font.PLAIN, 12));

        setText("<html> <font face = 'Segoe UI' style = 'color:#black' size = 12px>" + output + "</font></html>");
        setBackground(isSelected ? new Color(184, 215, 247) : Color.white);

        return this;
    }

    /**
     * Same entity escaping as in CustomRenderer: &, <, >, " and ' become entities, and every other
     * character is copied.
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
