/*
 * Modal dialog that asks for one string, typed into a length-limited text field or picked from a
 * combo box when two or more choices are given. The public constructors chain to a private one
 * that builds the fixed layout, then set the prompt, limit and choices. The six-argument form also
 * adds an error label. After the dialog closes, callers check wasOKSelected and read the value
 * through getString.
 */
package mirabex;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class GetStringDialog extends JDialog {
  /**
   * Set only by the OK handler; Cancel and closing the window leave it false.
   */
  private boolean wasOKSelected = false;
  JPanel panel1 = new JPanel();
  JLabel lblPrompt = new JLabel();
  JTextField txtString = new JTextField();
  JButton btnCancel = new JButton();
  JButton btnOK = new JButton();
  JComboBox cbString = new JComboBox();

  JLabel jLabelError = new JLabel();

  TitledBorder titledBorder1;
  TitledBorder titledBorder2;

  /**
   * The text field's visibility picks the source: with two or more choices the field is hidden, so
   * the combo box's selection is returned.
   */
  public String getString() {
    if (this.txtString.isVisible()) {
      return this.txtString.getText();
    } else {
      return (String) this.cbString.getSelectedItem();
    }
  }

  // ---- Constructor used if choices are to be displayed
  public GetStringDialog(Frame frame, String title, String prompt, int maxLength, String[] choices) {
    this(frame, title, true);
    lblPrompt.setText(prompt);
    txtString.setText("");
    // The limited document goes in after the field is cleared, and any single choice is written
    // into it afterwards.
    txtString.setDocument(new JTextFieldLimit(maxLength));
    // Pressing Enter triggers OK.
    this.getRootPane().setDefaultButton(btnOK);

    // With null choices only the text field shows.
    if (choices == null) {
      cbString.setVisible(false);
      return;
    }
    // One choice prefills the text field; two or more fill the combo box and select the first,
    // e.g. {"a","b"} shows the combo with "a" selected; an empty array shows the empty text field.
    txtString.setVisible(choices.length < 2);
    cbString.setVisible(choices.length >= 2);
    if (choices.length == 1) this.txtString.setText(choices[0]);
    else if (choices.length > 1) {
      for (int i = 0; i < choices.length; i++) cbString.addItem(choices[i]);
      cbString.setSelectedIndex(0);
    }
  }

  public GetStringDialog(Frame frame, String title, String errorMessage, String prompt, int maxLength, String[] choices) {
    this(frame, title, prompt, maxLength, choices);
    // The error label is added to the content pane only in this constructor, so dialogs built
    // otherwise show no error text.
    this.getContentPane().add(jLabelError, null);
    jLabelError.setText(errorMessage);
  }

  private GetStringDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Non-modal, and owned by a newly created Frame.
   */
  public GetStringDialog() {
    this(new Frame(), "GetStringDialog", false);
  }

  private void jbInit() throws Exception {
    titledBorder1 = new TitledBorder("");
    titledBorder2 = new TitledBorder("");
    panel1.setLayout(null);
    lblPrompt.setHorizontalAlignment(SwingConstants.RIGHT);
    lblPrompt.setText("Prompt");
    lblPrompt.setBounds(new Rectangle(33, 17, 175, 27));
    this.getContentPane().setLayout(null);
    btnCancel.setBounds(new Rectangle(301, 60, 83, 24));
    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new GetStringDialog_btnCancel_actionAdapter(this));
    btnOK.setBounds(new Rectangle(216, 60, 71, 24));
    btnOK.setText("OK");
    btnOK.addActionListener(new GetStringDialog_btnOK_actionAdapter(this));
    txtString.setToolTipText("");
    txtString.setBounds(new Rectangle(213, 17, 225, 25));
    this.setResizable(false);
    cbString.setBounds(new Rectangle(213, 17, 227, 26));
    panel1.setBounds(new Rectangle(0, 214, 0, 0));
    jLabelError.setBorder(titledBorder2);
    jLabelError.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelError.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabelError.setText("");
    jLabelError.setBounds(new Rectangle(10, 15, 550, 30));
    this.getContentPane().add(panel1, null);
    this.getContentPane().add(txtString, null);
    this.getContentPane().add(cbString, null);
    this.getContentPane().add(lblPrompt, null);
    this.getContentPane().add(btnCancel, null);
    this.getContentPane().add(btnOK, null);
    setSize(new Dimension(600, 130));
  }

  /**
   * Records the OK choice before disposing, so wasOKSelected reports it afterwards.
   */
  public void btnOK_actionPerformed(ActionEvent e) {
    wasOKSelected = true;
    this.dispose();
  }

  public boolean wasOKSelected() {
    return wasOKSelected;
  }

  public void btnCancel_actionPerformed(ActionEvent e) {
    this.dispose();
  }
}
