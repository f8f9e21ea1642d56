/*
 * Relays each action event to btnGo_actionPerformed on the FileDirPanel passed to the constructor.
 */
package mirabex.sshfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileDirPanel_btnGo_actionAdapter implements ActionListener {
  private FileDirPanel adaptee;
  FileDirPanel_btnGo_actionAdapter(FileDirPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnGo_actionPerformed(e);
  }
}
