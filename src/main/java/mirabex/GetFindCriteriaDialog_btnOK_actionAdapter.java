/*
 * Routes the Find dialog's OK click to btnOK_actionPerformed, which disposes the dialog and leaves
 * the entered text readable.
 */
package mirabex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetFindCriteriaDialog_btnOK_actionAdapter implements ActionListener {
  private GetFindCriteriaDialog adaptee;

  GetFindCriteriaDialog_btnOK_actionAdapter(GetFindCriteriaDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.btnOK_actionPerformed(e);
  }
}
