/*
 * Routes the string dialog's OK click to btnOK_actionPerformed, which records OK and disposes the
 * dialog.
 */
package mirabex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetStringDialog_btnOK_actionAdapter implements ActionListener {
  private GetStringDialog adaptee;

  GetStringDialog_btnOK_actionAdapter(GetStringDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.btnOK_actionPerformed(e);
  }
}
