/*
 * Passes action events from the dialog's New button to SSHProfileDialog.btnNew_actionPerformed on
 * the dialog given at construction.
 */
package mirabex.sshfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SSHProfileDialog_btnNew_actionAdapter implements ActionListener {
  private SSHProfileDialog adaptee;
  SSHProfileDialog_btnNew_actionAdapter(SSHProfileDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnNew_actionPerformed(e);
  }
}
