/*
 * Forwards each action event it receives, unchanged, to btnOK_actionPerformed on the
 * FilePropertiesLinuxDialog it was built with.
 */
package mirabex.sshfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FilePropertiesLinuxDialog_btnOK_actionAdapter implements ActionListener {
	private FilePropertiesLinuxDialog adaptee;

	FilePropertiesLinuxDialog_btnOK_actionAdapter(FilePropertiesLinuxDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btnOK_actionPerformed(e);
	}
}
