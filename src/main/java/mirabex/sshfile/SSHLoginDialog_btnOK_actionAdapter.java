/*
 * Relays each ActionEvent unchanged to btnOK_actionPerformed on the SSHLoginDialog passed to its
 * constructor, so the dialog keeps all OK handling itself.
 */
package mirabex.sshfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards OK button actions to SSHLoginDialog.btnOK_actionPerformed().
 */
class SSHLoginDialog_btnOK_actionAdapter implements ActionListener {
    private SSHLoginDialog adaptee;

    SSHLoginDialog_btnOK_actionAdapter(SSHLoginDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) { adaptee.btnOK_actionPerformed(e); }
}
