/*
 * Modal dialog that collects a search string of at most 29 characters, plus Match case and Start
 * from top options, for EnhancedTextPane.findText. The two owner constructors build the layout and
 * install the length limit through initControls. OK only disposes the dialog, while Cancel and the
 * close button also clear the text first. The caller reads the getters once the dialog has closed.
 */
package mirabex;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Modal find dialog. After Cancel, or closing the window, getFindText returns an empty string,
 * which findText treats as stop.
 */
public class GetFindCriteriaDialog extends JDialog {
  JLabel lblPrompt1 = new JLabel();
  JButton btnCancel = new JButton();
  JButton btnOK = new JButton();
  JTextField txtFind = new JTextField();
  JCheckBox ckMatchCase = new JCheckBox();
  JCheckBox ckStartFindAtTop = new JCheckBox();

  public GetFindCriteriaDialog(Frame owner, String searchFor) {
    super(owner, "Find", true);
    initControls(searchFor);
  }

  public GetFindCriteriaDialog(JDialog owner, String searchFor) {
    super(owner, "Find", true);
    initControls(searchFor);
  }

  /**
   * Only lays out the controls; this constructor installs neither the close handler nor the
   * 29-character limit.
   */
  public GetFindCriteriaDialog() {
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void initControls(String searchFor) {
    try {
      this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      this.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          // The event is passed as null because the Cancel handler never reads it.
          btnCancel_actionPerformed(null);
        }
      });
      jbInit();
      // Replacing the document discards any earlier text, so the initial search text must be set
      // after this line; the limit of 29 matches the cutoff in findText.
      txtFind.setDocument(new JTextFieldLimit(29));

      // A null or empty searchFor leaves the field blank.
      if (searchFor != null && searchFor.length() > 0) txtFind.setText(searchFor);


    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    lblPrompt1.setHorizontalAlignment(SwingConstants.RIGHT);
    lblPrompt1.setText("Find what:");
    lblPrompt1.setBounds(new Rectangle(12, 10, 86, 18));
    // With a null layout, every control sits at the absolute bounds set here.
    this.getContentPane().setLayout(null);
    btnCancel.setBounds(new Rectangle(148, 95, 71, 24));
    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new GetFindCriteriaDialog_btnCancel_actionAdapter(this));
    btnOK.setBounds(new Rectangle(65, 95, 71, 24));
    btnOK.setText("OK");
    btnOK.addActionListener(new GetFindCriteriaDialog_btnOK_actionAdapter(this));
    this.setResizable(false);
    txtFind.setBounds(new Rectangle(104, 10, 140, 19));
    ckMatchCase.setText("Match case?");
    ckMatchCase.setBounds(new Rectangle(81, 40, 159, 16));
    ckStartFindAtTop.setText("Start search from top?");
    ckStartFindAtTop.setBounds(new Rectangle(81, 59, 170, 23));
    this.getContentPane().add(txtFind, null);
    this.getContentPane().add(btnOK, null);
    this.getContentPane().add(btnCancel, null);
    this.getContentPane().add(ckStartFindAtTop, null);
    this.getContentPane().add(ckMatchCase, null);
    this.getContentPane().add(lblPrompt1, null);
    setSize(280, 158);
  }

  public void btnOK_actionPerformed(ActionEvent e) {
    this.dispose();
  }

  public String getFindText() {
    return txtFind.getText();
  }

  public boolean isMatchCase() {
    return ckMatchCase.isSelected();
  }

  public boolean isStartFindAtTop() {
    return ckStartFindAtTop.isSelected();
  }

  /**
   * Clearing the text before disposing is what ends the find loop in EnhancedTextPane.findText.
   */
  public void btnCancel_actionPerformed(ActionEvent e) {
    txtFind.setText("");
    this.dispose();
  }
}
