/*
 * Forwards Cancel button clicks to the owning RenameFileDialog, whose btnCancel_actionPerformed
 * receives the original event unchanged; the adapter keeps no other state.
 */
package mirabex.sshfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RenameFileDialog_btnCancel_actionAdapter implements ActionListener {
    private RenameFileDialog adaptee;

    RenameFileDialog_btnCancel_actionAdapter(RenameFileDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btnCancel_actionPerformed(e);
    }
}
