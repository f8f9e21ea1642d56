/*
 * Relays each action event to btnDisconnect_actionPerformed on the FileDirPanel passed to the
 * constructor.
 */
package mirabex.sshfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileDirPanel_btnDisconnect_actionAdapter implements ActionListener {
  private FileDirPanel adaptee;
  FileDirPanel_btnDisconnect_actionAdapter(FileDirPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnDisconnect_actionPerformed(e);
  }
}
