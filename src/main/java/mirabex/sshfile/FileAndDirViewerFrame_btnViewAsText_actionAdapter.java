/*
 * Relays each View as Text action event to FileAndDirViewerFrame.btnViewAsText_actionPerformed;
 * the frame's jbInit registers it on that button.
 */
package mirabex.sshfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileAndDirViewerFrame_btnViewAsText_actionAdapter implements ActionListener {
	private FileAndDirViewerFrame adaptee;
	FileAndDirViewerFrame_btnViewAsText_actionAdapter(FileAndDirViewerFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.btnViewAsText_actionPerformed(e);
	}
}
