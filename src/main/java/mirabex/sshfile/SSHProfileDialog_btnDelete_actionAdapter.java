/*
 * Passes action events from the dialog's Delete button to
 * SSHProfileDialog.btnDelete_actionPerformed on the dialog given at construction.
 */
package mirabex.sshfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SSHProfileDialog_btnDelete_actionAdapter implements ActionListener {
  private SSHProfileDialog adaptee;
  SSHProfileDialog_btnDelete_actionAdapter(SSHProfileDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnDelete_actionPerformed(e);
  }
}
