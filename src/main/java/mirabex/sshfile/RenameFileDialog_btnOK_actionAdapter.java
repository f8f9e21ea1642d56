/*
 * Forwards OK button clicks to the owning RenameFileDialog, whose btnOK_actionPerformed receives
 * the original event unchanged; the adapter keeps no other state.
 */
package mirabex.sshfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RenameFileDialog_btnOK_actionAdapter implements ActionListener {
    private RenameFileDialog adaptee;

    RenameFileDialog_btnOK_actionAdapter(RenameFileDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btnOK_actionPerformed(e);
    }
}
