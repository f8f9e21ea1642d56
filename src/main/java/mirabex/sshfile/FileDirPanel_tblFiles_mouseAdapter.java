/*
 * Overrides only mouseClicked and passes each click event unchanged to tblFiles_mouseClicked on
 * the wrapped FileDirPanel.
 */
package mirabex.sshfile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FileDirPanel_tblFiles_mouseAdapter extends MouseAdapter {
	private FileDirPanel adaptee;

	FileDirPanel_tblFiles_mouseAdapter(FileDirPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void mouseClicked(MouseEvent e) {
		adaptee.tblFiles_mouseClicked(e);
	}
}
