/*
 * Hands each key press to the stored SSHLoginDialog's txtPassword_keyPressed; released and typed
 * keys fall through to KeyAdapter's empty methods.
 */
package mirabex.sshfile;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SSHLoginDialog_txtPassword_keyAdapter extends KeyAdapter {
    private SSHLoginDialog adaptee;

    SSHLoginDialog_txtPassword_keyAdapter(SSHLoginDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void keyPressed(KeyEvent e) { adaptee.txtPassword_keyPressed(e); }
}
