/*
 * Routes each action event it receives to btnCancel_actionPerformed on the FileChooserDialog given
 * at construction, and keeps no other state.
 */
package mirabex.sshfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileChooserDialog_btnCancel_actionAdapter implements ActionListener {
    private FileChooserDialog adaptee;

    FileChooserDialog_btnCancel_actionAdapter(FileChooserDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btnCancel_actionPerformed(e);
    }
}
