package mirabex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Despite its name, forwards Paste clicks to a TextViewerDialog's paste handler.
 */
class TextViewerJFrame_miPaste_actionAdapter implements ActionListener {
  private TextViewerDialog adaptee;

  TextViewerJFrame_miPaste_actionAdapter(TextViewerDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miPaste_actionPerformed(e);
  }
}
