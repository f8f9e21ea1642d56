/*
 * Relays each Close button action event to FileAndDirViewerFrame.btnClose_actionPerformed, which
 * disposes the frame.
 */
package mirabex.sshfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileAndDirViewerFrame_btnClose_actionAdapter implements ActionListener {
	private FileAndDirViewerFrame adaptee;
	FileAndDirViewerFrame_btnClose_actionAdapter(FileAndDirViewerFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.btnClose_actionPerformed(e);
	}
}
