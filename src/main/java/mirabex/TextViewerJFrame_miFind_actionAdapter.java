package mirabex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Despite its name, forwards Find clicks to a TextViewerDialog's find handler.
 */
class TextViewerJFrame_miFind_actionAdapter implements ActionListener {
  private TextViewerDialog adaptee;

  TextViewerJFrame_miFind_actionAdapter(TextViewerDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miFind_actionPerformed(e);
  }
}
