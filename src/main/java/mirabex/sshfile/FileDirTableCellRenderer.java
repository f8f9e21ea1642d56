/*
 * Renders file table cells with one fixed horizontal alignment and, in the NAME column, picks a
 * text color and icon from other cells of the same row. On the Linux path the caption in the TYPE
 * column selects one of four icons. Otherwise the first character of the ATTR column chooses
 * between the folder and the file icon.
 */
package mirabex.sshfile;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class FileDirTableCellRenderer extends DefaultTableCellRenderer {

	private int alignment;
	private boolean isLinux;

	public FileDirTableCellRenderer(int alignment, boolean isLinux) {
		this.alignment = alignment;
		this.isLinux = isLinux;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// The superclass call comes first because it sets the cell text and the selection colors,
		// which the lines below then adjust.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);
		setHorizontalAlignment(this.alignment);
		if (column == FileDirPanel.NAME) {
			if (isLinux) {
				// This reads the caption from the TYPE column of the same row, so that cell must
				// hold a String. Captions are compared without regard to case.
				String type = (String) table.getValueAt(row,
						FileDirPanel.TYPE);
				if (type.equalsIgnoreCase(FileDirPanel.DIR_LINK_CAPTION)) {
					this.setForeground(Color.BLUE);
					this.setIcon(new ImageIcon(getClass().getResource(
							"/folder_link.gif")));
				} else if (type.equalsIgnoreCase(FileDirPanel.FILE_LINK_CAPTION)) {
					this.setForeground(Color.BLACK);
					this.setIcon(new ImageIcon(getClass().getResource(
							"/file_link.gif")));
				} else if (type.equalsIgnoreCase(FileDirPanel.DIR_CAPTION)) {
					this.setForeground(Color.BLUE);
					this.setIcon(new ImageIcon(getClass().getResource(
							"/folder.gif")));
				} else {
					this.setForeground(Color.BLACK);
					this.setIcon(new ImageIcon(getClass().getResource(
							"/file.gif")));
				}
			} else {
				// An attribute such as drwxr-xr-x starts with d and gets a blue folder icon. An
				// attribute such as -rw------- gets a black file icon.
				String attr = (String) table.getValueAt(row,
						FileDirPanel.ATTR);
				if (attr.startsWith("d")) {
					this.setForeground(Color.BLUE);
					this.setIcon(new ImageIcon(getClass().getResource(
							"/folder.gif")));
				} else {
					this.setForeground(Color.BLACK);
					this.setIcon(new ImageIcon(getClass().getResource(
							"/file.gif")));
				}
			}
		}
		return this;
	}
}
