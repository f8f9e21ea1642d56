/*
 * Forwards each action event it receives, unchanged, to the btnRefresh_actionPerformed handler of
 * the FileDirPanel given to its constructor.
 */
package mirabex.sshfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileDirPanel_btnRefresh_actionAdapter implements ActionListener {
	private FileDirPanel adaptee;

	FileDirPanel_btnRefresh_actionAdapter(FileDirPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btnRefresh_actionPerformed(e);
	}
}
