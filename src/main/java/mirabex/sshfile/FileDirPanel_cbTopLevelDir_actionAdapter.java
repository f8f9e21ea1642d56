/*
 * Forwards each action event it receives, unchanged, to the cbTopLevelDir_actionPerformed handler
 * of the FileDirPanel given to its constructor.
 */
package mirabex.sshfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileDirPanel_cbTopLevelDir_actionAdapter implements ActionListener {
	private FileDirPanel adaptee;

	FileDirPanel_cbTopLevelDir_actionAdapter(FileDirPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cbTopLevelDir_actionPerformed(e);
	}
}
