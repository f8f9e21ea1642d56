/*
 * Routes the Find dialog's Cancel click to btnCancel_actionPerformed, which clears the search text
 * and disposes the dialog.
 */
package mirabex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetFindCriteriaDialog_btnCancel_actionAdapter implements ActionListener {
  private GetFindCriteriaDialog adaptee;

  GetFindCriteriaDialog_btnCancel_actionAdapter(GetFindCriteriaDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.btnCancel_actionPerformed(e);
  }
}
