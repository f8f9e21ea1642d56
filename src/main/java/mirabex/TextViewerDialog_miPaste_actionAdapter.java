/*
 * Relays each ActionEvent it receives unchanged to miPaste_actionPerformed on the TextViewerDialog
 * given to its constructor; it keeps no other state.
 */
package mirabex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards Paste clicks to the TextViewerDialog's paste handler.
 */
class TextViewerDialog_miPaste_actionAdapter implements ActionListener {
  private TextViewerDialog adaptee;

  TextViewerDialog_miPaste_actionAdapter(TextViewerDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miPaste_actionPerformed(e);
  }
}
