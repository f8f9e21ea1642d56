/*
 * Forwards each action event from the Cancel button's listener, unchanged, to
 * btnCancel_actionPerformed on the FilePropertiesLinuxDialog it was built with.
 */
package mirabex.sshfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FilePropertiesLinuxDialog_btnCancel_actionAdapter implements ActionListener {
	private FilePropertiesLinuxDialog adaptee;

	FilePropertiesLinuxDialog_btnCancel_actionAdapter(FilePropertiesLinuxDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btnCancel_actionPerformed(e);
	}
}
