/*
 * Overrides only windowClosed and forwards it to FileNavigatorJFrame.this_windowClosed, which
 * disconnects SSH and then exits or reruns main.
 */
package mirabex.sshfile;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FileNavigatorJFrame_this_windowAdapter extends WindowAdapter {
	private FileNavigatorJFrame adaptee;

	FileNavigatorJFrame_this_windowAdapter(FileNavigatorJFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void windowClosed(WindowEvent e) {
		adaptee.this_windowClosed(e);
	}
}
