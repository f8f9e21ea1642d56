/*
 * Forwards the dialog's windowClosed event to FileChooserDialog.this_windowClosed, whose body is
 * empty.
 */
package mirabex.sshfile;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FileChooserDialog_this_windowAdapter extends WindowAdapter {
	private FileChooserDialog adaptee;
	FileChooserDialog_this_windowAdapter(FileChooserDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void windowClosed(WindowEvent e) {
		adaptee.this_windowClosed(e);
	}
}
