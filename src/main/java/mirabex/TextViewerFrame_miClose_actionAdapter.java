/*
 * Forwards clicks on the internal frame's Close item to miClose_actionPerformed, which disposes
 * that TextViewerFrame.
 */
package mirabex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextViewerFrame_miClose_actionAdapter implements ActionListener {
  private TextViewerFrame adaptee;

  TextViewerFrame_miClose_actionAdapter(TextViewerFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miClose_actionPerformed(e);
  }
}
