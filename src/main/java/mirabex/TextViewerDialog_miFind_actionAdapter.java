/*
 * Relays each ActionEvent it receives unchanged to miFind_actionPerformed on the TextViewerDialog
 * given to its constructor; it keeps no other state.
 */
package mirabex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards Find clicks to the TextViewerDialog's find handler.
 */
class TextViewerDialog_miFind_actionAdapter implements ActionListener {
  private TextViewerDialog adaptee;

  TextViewerDialog_miFind_actionAdapter(TextViewerDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miFind_actionPerformed(e);
  }
}
