/*
 * Passes action events from the dialog's Cancel/Close button to
 * SSHProfileDialog.btnCancel_actionPerformed on the dialog given at construction.
 */
package mirabex.sshfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SSHProfileDialog_btnCancel_actionAdapter implements ActionListener {
  private SSHProfileDialog adaptee;
  SSHProfileDialog_btnCancel_actionAdapter(SSHProfileDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnCancel_actionPerformed(e);
  }
}
