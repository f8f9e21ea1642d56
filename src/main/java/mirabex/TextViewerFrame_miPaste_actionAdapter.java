/*
 * Forwards clicks on the internal frame's Paste item to miPaste_actionPerformed on the
 * TextViewerFrame it was built with.
 */
package mirabex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextViewerFrame_miPaste_actionAdapter implements ActionListener {
  private TextViewerFrame adaptee;

  TextViewerFrame_miPaste_actionAdapter(TextViewerFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miPaste_actionPerformed(e);
  }
}
