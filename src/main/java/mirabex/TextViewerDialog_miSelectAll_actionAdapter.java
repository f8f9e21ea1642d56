/*
 * Relays each ActionEvent it receives unchanged to miSelectAll_actionPerformed on the
 * TextViewerDialog given to its constructor; it keeps no other state.
 */
package mirabex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards Select All clicks to the TextViewerDialog's handler.
 */
class TextViewerDialog_miSelectAll_actionAdapter implements ActionListener {
  private TextViewerDialog adaptee;

  TextViewerDialog_miSelectAll_actionAdapter(TextViewerDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miSelectAll_actionPerformed(e);
  }
}
