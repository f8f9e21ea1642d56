package mirabex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Despite its name, forwards Select All clicks to a TextViewerDialog's handler.
 */
class TextViewerJFrame_miSelectAll_actionAdapter implements ActionListener {
  private TextViewerDialog adaptee;

  TextViewerJFrame_miSelectAll_actionAdapter(TextViewerDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miSelectAll_actionPerformed(e);
  }
}
