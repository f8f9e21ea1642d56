/*
 * Passes action events from the dialog's Save button to SSHProfileDialog.btnSave_actionPerformed
 * on the dialog given at construction.
 */
package mirabex.sshfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SSHProfileDialog_btnSave_actionAdapter implements ActionListener {
  private SSHProfileDialog adaptee;
  SSHProfileDialog_btnSave_actionAdapter(SSHProfileDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnSave_actionPerformed(e);
  }
}
