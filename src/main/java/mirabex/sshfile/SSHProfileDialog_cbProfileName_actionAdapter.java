/*
 * Passes selection events from the profile combo box to
 * SSHProfileDialog.cbProfileName_actionPerformed, which refreshes the form fields.
 */
package mirabex.sshfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SSHProfileDialog_cbProfileName_actionAdapter implements ActionListener {
  private SSHProfileDialog adaptee;
  SSHProfileDialog_cbProfileName_actionAdapter(SSHProfileDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cbProfileName_actionPerformed(e);
  }
}
