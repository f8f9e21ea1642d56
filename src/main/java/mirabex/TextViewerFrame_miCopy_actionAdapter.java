/*
 * Forwards clicks on the internal frame's Copy item to miCopy_actionPerformed on the
 * TextViewerFrame it was built with.
 */
package mirabex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextViewerFrame_miCopy_actionAdapter implements ActionListener {
  private TextViewerFrame adaptee;

  TextViewerFrame_miCopy_actionAdapter(TextViewerFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miCopy_actionPerformed(e);
  }
}
