/*
 * Table cell renderer that gives every cell a fixed horizontal alignment and paints it with the
 * table's selection colors when selected, or the table's normal colors otherwise.
 */
package mirabex;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class RowSelectTableCellRenderer extends DefaultTableCellRenderer {
  private int alignment;

  public RowSelectTableCellRenderer(int alignment) {
    super();
    this.alignment = alignment;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                 int row, int column) {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                                        row, column);
    this.setHorizontalAlignment(alignment);
    // Selected cells get noFocusBorder, so the focused cell looks the same as the rest of the
    // selection.
    if (isSelected) {
      setForeground(table.getSelectionForeground());
      setBackground(table.getSelectionBackground());
      setBorder(noFocusBorder);
    } else {
      setForeground(table.getForeground());
      setBackground(table.getBackground());
    }
    return this;
  }
}
