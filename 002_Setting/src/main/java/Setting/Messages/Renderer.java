/*
 * Table cell renderer that draws every cell with one shared DefaultTableCellRenderer. Object[]
 * cells show only their first element, so a {shortcut, id} cell shows just the shortcut, and
 * colours are fixed: white on blue when selected, black on white otherwise.
 */
package Setting.Messages;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class Renderer extends JLabel implements TableCellRenderer {

    DefaultTableCellRenderer tableRenderer = new DefaultTableCellRenderer();

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        tableRenderer = (DefaultTableCellRenderer)
                tableRenderer.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);
        // Any other value is cast to String, so cells must hold strings or arrays whose first
        // element is a string.
        if (table.getValueAt(row, column) instanceof Object[]) {
            Object[] obj = (Object[]) table.getValueAt(row, column);
            tableRenderer.setText((String) obj[0]);
        } else {
            tableRenderer.setText((String) value);
        }

        if (isSelected) {
            tableRenderer.setForeground(Color.white);
            tableRenderer.setBackground(new java.awt.Color(51, 153, 255));
        } else {
            tableRenderer.setForeground(Color.BLACK);
            tableRenderer.setBackground(Color.WHITE);
        }
        return tableRenderer;
    }
}
