package Log;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class LogRenderer extends JLabel implements TableCellRenderer {

    DefaultTableCellRenderer tableRenderer = new DefaultTableCellRenderer();

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        tableRenderer = (DefaultTableCellRenderer) tableRenderer.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);
        int index = table.getColumnModel().getColumnIndex("Time");
        String val = (String) table.getValueAt(row, index);
        if (val.contains("/")) {
            if (isSelected) {
                tableRenderer.setForeground(Color.white);
                tableRenderer.setBackground(new Color(51, 153, 255));
            } else {
                tableRenderer.setForeground(Color.BLACK);
                tableRenderer.setBackground(new Color(207, 228, 242));
            }
        } else {
            if (isSelected) {
                tableRenderer.setForeground(Color.white);
                tableRenderer.setBackground(new Color(51, 153, 255));
            } else {
                tableRenderer.setForeground(Color.BLACK);
                tableRenderer.setBackground(Color.WHITE);
            }
        }


        return tableRenderer;
    }

}
