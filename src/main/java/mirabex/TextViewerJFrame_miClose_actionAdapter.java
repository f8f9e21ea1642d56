package mirabex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Despite its name, forwards Close clicks to a TextViewerDialog's close handler.
 */
class TextViewerJFrame_miClose_actionAdapter implements ActionListener {
  private TextViewerDialog adaptee;

  TextViewerJFrame_miClose_actionAdapter(TextViewerDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miClose_actionPerformed(e);
  }
}
