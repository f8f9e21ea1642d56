/*
 * Relays each ActionEvent unchanged to btnCancel_actionPerformed on the SSHLoginDialog passed to
 * its constructor, so the dialog keeps all Cancel handling itself.
 */
package mirabex.sshfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards Cancel button actions to SSHLoginDialog.btnCancel_actionPerformed().
 */
class SSHLoginDialog_btnCancel_actionAdapter implements ActionListener {
    private SSHLoginDialog adaptee;

    SSHLoginDialog_btnCancel_actionAdapter(SSHLoginDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) { adaptee.btnCancel_actionPerformed(e); }
}
