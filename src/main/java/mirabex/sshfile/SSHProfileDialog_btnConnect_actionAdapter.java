/*
 * Passes action events from the dialog's Connect button to
 * SSHProfileDialog.btnConnect_actionPerformed, which validates the input before closing the
 * dialog.
 */
package mirabex.sshfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SSHProfileDialog_btnConnect_actionAdapter implements ActionListener {
  private SSHProfileDialog adaptee;
  SSHProfileDialog_btnConnect_actionAdapter(SSHProfileDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnConnect_actionPerformed(e);
  }
}
