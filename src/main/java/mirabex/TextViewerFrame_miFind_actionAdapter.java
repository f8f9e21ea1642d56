/*
 * Forwards clicks on the internal frame's Find item to miFind_actionPerformed on the
 * TextViewerFrame it was built with.
 */
package mirabex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextViewerFrame_miFind_actionAdapter implements ActionListener {
  private TextViewerFrame adaptee;

  TextViewerFrame_miFind_actionAdapter(TextViewerFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miFind_actionPerformed(e);
  }
}
