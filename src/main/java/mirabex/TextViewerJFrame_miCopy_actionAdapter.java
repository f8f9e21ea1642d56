package mirabex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Despite its name, forwards Copy clicks to a TextViewerDialog's copy handler.
 */
class TextViewerJFrame_miCopy_actionAdapter implements ActionListener {
  private TextViewerDialog adaptee;

  TextViewerJFrame_miCopy_actionAdapter(TextViewerDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miCopy_actionPerformed(e);
  }
}
