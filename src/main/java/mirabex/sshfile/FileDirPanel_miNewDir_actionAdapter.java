/*
 * Forwards each action event it receives, unchanged, to the miNewDir_actionPerformed handler of
 * the FileDirPanel it was built with.
 */
package mirabex.sshfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileDirPanel_miNewDir_actionAdapter implements ActionListener {
	private FileDirPanel adaptee;

	FileDirPanel_miNewDir_actionAdapter(FileDirPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.miNewDir_actionPerformed(e);
	}
}
