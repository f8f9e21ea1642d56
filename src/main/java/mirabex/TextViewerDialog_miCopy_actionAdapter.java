/*
 * Relays each ActionEvent it receives unchanged to miCopy_actionPerformed on the TextViewerDialog
 * given to its constructor; it keeps no other state.
 */
package mirabex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards Copy clicks to the TextViewerDialog's copy handler.
 */
class TextViewerDialog_miCopy_actionAdapter implements ActionListener {
  private TextViewerDialog adaptee;

  TextViewerDialog_miCopy_actionAdapter(TextViewerDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miCopy_actionPerformed(e);
  }
}
