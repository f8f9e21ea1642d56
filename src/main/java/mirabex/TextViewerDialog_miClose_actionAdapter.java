/*
 * Relays each ActionEvent it receives unchanged to miClose_actionPerformed on the TextViewerDialog
 * given to its constructor; it keeps no other state.
 */
package mirabex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards Close clicks to the TextViewerDialog's close handler.
 */
class TextViewerDialog_miClose_actionAdapter implements ActionListener {
  private TextViewerDialog adaptee;

  TextViewerDialog_miClose_actionAdapter(TextViewerDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miClose_actionPerformed(e);
  }
}
