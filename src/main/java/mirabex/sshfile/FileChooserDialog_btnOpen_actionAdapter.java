/*
 * Passes every action event it receives straight to btnOpen_actionPerformed on the
 * FileChooserDialog supplied when it was built.
 */
package mirabex.sshfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileChooserDialog_btnOpen_actionAdapter implements ActionListener {
    private FileChooserDialog adaptee;

    FileChooserDialog_btnOpen_actionAdapter(FileChooserDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btnOpen_actionPerformed(e);
    }
}
