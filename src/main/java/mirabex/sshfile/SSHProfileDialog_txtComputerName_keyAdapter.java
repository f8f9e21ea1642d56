/*
 * Passes key-release events from the host name field to
 * SSHProfileDialog.txtComputerName_keyReleased; other key events are ignored.
 */
package mirabex.sshfile;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SSHProfileDialog_txtComputerName_keyAdapter extends KeyAdapter {
  private SSHProfileDialog adaptee;
  SSHProfileDialog_txtComputerName_keyAdapter(SSHProfileDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void keyReleased(KeyEvent e) {
    adaptee.txtComputerName_keyReleased(e);
  }
}
