/*
 * Forwards clicks on the dialog's Save and Close item to miSaveAndClose_actionPerformed on the
 * TextViewerDialog it was built with.
 */
package mirabex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextViewerDialog_miSaveAndClose_actionAdapter implements ActionListener {
  private TextViewerDialog adaptee;

  TextViewerDialog_miSaveAndClose_actionAdapter(TextViewerDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miSaveAndClose_actionPerformed(e);
  }
}
