/*
 * Forwards clicks on the internal frame's Select All item to miSelectAll_actionPerformed on its
 * TextViewerFrame.
 */
package mirabex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextViewerFrame_miSelectAll_actionAdapter implements ActionListener {
  private TextViewerFrame adaptee;

  TextViewerFrame_miSelectAll_actionAdapter(TextViewerFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miSelectAll_actionPerformed(e);
  }
}
