/*
 * Routes the string dialog's Cancel click to btnCancel_actionPerformed, which disposes it with OK
 * unrecorded.
 */
package mirabex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetStringDialog_btnCancel_actionAdapter implements ActionListener {
  private GetStringDialog adaptee;

  GetStringDialog_btnCancel_actionAdapter(GetStringDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.btnCancel_actionPerformed(e);
  }
}
