/*
 * Forwards every selection change of the chooser's tab pane to tabPane_stateChanged, which
 * connects the remote panel when its tab is picked.
 */
package mirabex.sshfile;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FileChooserDialog_tabPane_changeAdapter implements ChangeListener {
	private FileChooserDialog adaptee;
	FileChooserDialog_tabPane_changeAdapter(FileChooserDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void stateChanged(ChangeEvent e) {
		adaptee.tabPane_stateChanged(e);
	}
}
