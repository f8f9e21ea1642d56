/*
 * Modal Swing dialog that lets the user pick, create, save or delete SSH connection profiles, then
 * collects the host, user, password and start directories for a connection. Profiles live in a
 * text file in the user's home directory. They are read into profileLines as a flat list with five
 * lines per profile: name, host, user, initial local dir and initial remote dir; the password is
 * never written. The constructor runs jbInit to build and place the widgets, then initControls to
 * load profiles and adjust the view. Button, combo and key events reach the handler methods
 * through the small adapter classes, and choosing a profile copies its record into the text
 * fields. After the dialog closes, callers check wasConnectButtonPressed and read the getters.
 */
package mirabex.sshfile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import mirabex.Utils;
import mirabex.UtilsFile;

public class SSHProfileDialog extends JDialog {
  JPanel pnlMain = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel pnlCenter = new JPanel();
  JPanel pnlSouth = new JPanel();
  JButton btnNew = new JButton();
  JButton btnDelete = new JButton();
  JButton btnSave = new JButton();
  JButton btnCancel = new JButton();
  JButton btnConnect = new JButton();
  JLabel lblProfileName = new JLabel();
  JComboBox cbProfileName = new JComboBox();
  JLabel lblComputerName = new JLabel();
  JLabel lblPassword = new JLabel();
  JLabel lblLocalInitialDir = new JLabel();
  JLabel lblRemoteDir = new JLabel();
  JLabel lblUserName = new JLabel();
  JTextField txtComputerName = new JTextField();
  JTextField txtUserName = new JTextField();
  JTextField txtInitialLocalDir = new JTextField();
  JTextField txtInitialRemoteDir = new JTextField();
  JPasswordField txtPassword = new JPasswordField();
  Component component1 = Box.createHorizontalStrut(12);
  Component component2 = Box.createHorizontalStrut(12);
  /**
   * Flat record list loaded from the profile file: profile n occupies indexes 5n to 5n+4. It stays
   * null until loadProfileLinesAndPopulateComboBox runs inside initControls.
   */
  private ArrayList profileLines = null;
  /**
   * Set to true only by a Connect that passes validation. Cancel clears it, and closing the window
   * never touches it, so it stays false in that case.
   */
  private boolean connectButtonPressed = false;
  JLabel lblTitle = new JLabel();
  JScrollPane spShareware = new JScrollPane();
  /**
   * HTML pane shown in the scroll area above the form; its text is overwritten in jbInit and again
   * in initControls.
   */
  JEditorPane jEditorPane = new JEditorPane("text/html","<b>bold</b> text"
    );
  //Construct the dialog
  public SSHProfileDialog(Frame parent, String title, boolean modal, boolean fileNavigator) {
    super(parent, title, modal);
    try {
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      jbInit();
      initControls(fileNavigator);
      setSize(490,400);
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Uses a new hidden Frame as the owner and the non-navigator text and layout.
   */
  public SSHProfileDialog() {
    this(new Frame(), "SSHProfileDialog", false, false);
  }

  /**
   * Read after the modal dialog returns, to decide whether the getters hold connection input that
   * should be used.
   */
  public boolean wasConnectButtonPressed() {
    return this.connectButtonPressed;
  }

  /**
   * With fileNavigator set, this swaps the notice text, the Cancel button's wording and tooltip,
   * and the title, and reduces the center panel's preferred height by 80 pixels.
   */
  private void initControls(boolean fileNavigator) {
    String message = "<html><font size=4><b>SSH Navigator</b> is copyrighted &copy; 2007 by Northwind Labs LLC and Pat Example and can not be redistributed without their consent. Register your product for $19.95 from our website at: <br><a href='http://www.vendor.example/products/sshNav.htm'>http://www.vendor.example/products/sshNav.htm</a><br><br>This product is released as shareware to give potential users an opportunity to evaluate the software before buying it. <br>If you have already registered your copy of SSH Navigator, we thank you!<br><br></font></html>";
    // Null means no particular profile is requested as the selection.
    loadProfileLinesAndPopulateComboBox(null);
    this.getRootPane().setDefaultButton(btnConnect);
    if (fileNavigator) {
      message = "<html><b>SSH File Navigator</b> is a tool that enables you to navigate both your local and a remote file system. It allows you to easily open files in a text editor, change the permissions on files, delete and copy files, etc.<br> Choose a computer to connect to via SSH:</html>";
      btnCancel.setText("Close");
      btnCancel.setToolTipText("Close SSH File Navigator");
      lblTitle.setText("SSH File Navigator");
      pnlCenter.setPreferredSize(new Dimension(pnlCenter.getWidth(),pnlCenter.getHeight()-80));
    }
    jEditorPane.addHyperlinkListener(new MyHyperlinkListener());
    jEditorPane.setText(message);

    // Deferred to the event queue so the focus requests run once the dialog is showing. More than
    // two lines means at least one record was read. Selecting index 0 fires the combo's action
    // listener, which fills the fields, so focus goes straight to the password, the only field
    // that is never stored.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (profileLines.size() > 2) {
          cbProfileName.setSelectedIndex(0);
          txtPassword.requestFocus();
        } else {
          cbProfileName.requestFocus();
        }
      }
    });
    // Overrides the editable state set in jbInit; only New makes the combo editable again.
    cbProfileName.setEditable(false);
    // With no profiles loaded, the input fields stay disabled until New is pressed.
    if (cbProfileName.getModel().getSize() == 0) {
      enableTextFields(false);
    }
  }

  private void enableTextFields(boolean enabled) {
    this.txtComputerName.setEnabled(enabled);
    this.txtUserName.setEnabled(enabled);
    this.txtInitialLocalDir.setEnabled(enabled);
    this.txtInitialRemoteDir.setEnabled(enabled);
    this.txtPassword.setEnabled(enabled);
  }

  /**
   * Collects the element at every fifth index, which is each profile name, in file order, so combo
   * index n matches record n. For example, ten lines give the names at indexes 0 and 5.
   */
  private ArrayList getProfileNamesFromList() {
    ArrayList list = new ArrayList(50);

    for (int x=0; x<profileLines.size(); x+=5) {
      list.add((String)profileLines.get(x));
    }

    return list;
  }

  /**
   * The config file sits directly in the user's home directory, joined with the separator that
   * Utils.getPathSep picks for the os.name value.
   */
  private String getProfileFilePath() {
    String path;
    String home = System.getProperty("user.home");
    String osName = System.getProperty("os.name");
    path = home + Utils.getPathSep(osName) +
        "SSH-Navigator.cfg";
    return path;
  }

  /**
   * Reloads profileLines from disk and refills the combo. A read failure, such as when no file
   * exists yet, leaves an empty list, Save and Delete disabled, and the combo unchanged. Otherwise
   * Save and Delete are enabled only when more than one line was read.
   */
  private void loadProfileLinesAndPopulateComboBox(String selectedName) {
    ArrayList profileNamesList;
    String fileText = null;

    try {
      fileText = UtilsFile.readTextFile(getProfileFilePath());
    } catch (IOException e) {
      profileLines = new ArrayList(50);
      btnDelete.setEnabled(false);
      btnSave.setEnabled(false);
      return;
    }

    profileLines = Utils.splitToArrayList(fileText, false);
    if (profileLines.size() >1) {
      btnDelete.setEnabled(true);
      btnSave.setEnabled(true);
    }
    else {
      btnDelete.setEnabled(false);
      btnSave.setEnabled(false);
    }
    profileNamesList = getProfileNamesFromList();
    Utils.populateComboBox(cbProfileName, profileNamesList, selectedName);
  }

  private void refreshProfileWithCurrentSelection()
  {
    int index = cbProfileName.getSelectedIndex();
    String computerName;
    String userName;
    String initialLocalDir;
    String initialRemoteDir;

    if (index < 0 || profileLines.size() < 2) {
      txtComputerName.setText("");
      txtUserName.setText("");
      txtInitialLocalDir.setText(System.getProperty("user.home"));
      txtInitialRemoteDir.setText("/");
      txtComputerName.requestFocus();
      return;
    }

    try {
      // offset by 1 since the profile name is at index 0
      computerName = (String)profileLines.get(index * 5 + 1);
      userName = (String)profileLines.get(index * 5 + 2);
      initialLocalDir = (String)profileLines.get(index * 5 + 3);
      initialRemoteDir = (String)profileLines.get(index * 5 + 4);
      txtComputerName.setText(computerName);
      txtUserName.setText(userName);
      txtInitialLocalDir.setText(initialLocalDir);
      txtInitialRemoteDir.setText(initialRemoteDir);
    }

    catch(IndexOutOfBoundsException e)
    {
      // All four values are read before any setText call, so a truncated record leaves every field
      // unchanged and only logs this warning.
      System.out.println("Warning: config file incomplete, using defaults");
    }

  }


  public String getComputerName() {
    return txtComputerName.getText();
  }

  public String getInitialLocalDir() {
    return txtInitialLocalDir.getText();
  }

  public String getInitialRemoteDir()
  {
    return txtInitialRemoteDir.getText();
  }

  /**
   * Returns a constant rather than reading the os.name property.
   */
  public String getOSName() {
    return "linux";
  }

  public String getUserName() {
    return txtUserName.getText();
  }

  /**
   * Copies the password characters into a new String on each call.
   */
  public String getPassword() {
    return new String(txtPassword.getPassword());
  }


  //Component initialization
  private void jbInit() throws Exception  {
    // Sets the font, tooltip, text, listener and absolute bounds of each widget, then adds them
    // all to the panels.
    pnlMain.setLayout(borderLayout1);
    btnNew.setFont(new Font("SansSerif", Font.BOLD, 11));
    btnNew.setToolTipText("Create a new profile");
    btnNew.setText("New");
    btnNew.addActionListener(new SSHProfileDialog_btnNew_actionAdapter(this));
    btnDelete.setFont(new Font("SansSerif", Font.BOLD, 11));
    btnDelete.setToolTipText("Delete current profile");
    btnDelete.setText("Delete");
    btnDelete.addActionListener(new SSHProfileDialog_btnDelete_actionAdapter(this));
    btnSave.setFont(new Font("SansSerif", Font.BOLD, 11));
    btnSave.setToolTipText("Save current profile (except password)");
    btnSave.setText("Save");
    btnSave.addActionListener(new SSHProfileDialog_btnSave_actionAdapter(this));
    btnCancel.setFont(new Font("SansSerif", Font.BOLD, 11));
    btnCancel.setToolTipText("Exit the program");
    btnCancel.setText("Exit Program");
    btnCancel.addActionListener(new SSHProfileDialog_btnCancel_actionAdapter(this));
    btnConnect.setFont(new Font("SansSerif", Font.BOLD, 11));
    btnConnect.setToolTipText("Connect to host name (remote computer)");
    btnConnect.setText("Connect");
    btnConnect.addActionListener(new SSHProfileDialog_btnConnect_actionAdapter(this));
    lblProfileName.setHorizontalAlignment(SwingConstants.TRAILING);
    lblProfileName.setText("Profile Name:");
    lblProfileName.setBounds(new Rectangle(34, 139, 167, 16));
    // Null layout: the center panel's children appear only at the bounds set on them, so moving a
    // widget means editing its Rectangle.
    pnlCenter.setLayout(null);
    cbProfileName.setFont(new Font("SansSerif", Font.PLAIN, 11));
    cbProfileName.setToolTipText("The name of this profile");
    cbProfileName.setEditable(true);
    cbProfileName.setBounds(new Rectangle(205, 136, 202, 23));
    cbProfileName.addActionListener(new SSHProfileDialog_cbProfileName_actionAdapter(this));
    lblComputerName.setHorizontalAlignment(SwingConstants.TRAILING);
    lblComputerName.setText("Host Name or IP Address:");
    lblComputerName.setBounds(new Rectangle(34, 170, 167, 16));
    lblPassword.setHorizontalAlignment(SwingConstants.TRAILING);
    lblPassword.setText("Password:");
    lblPassword.setBounds(new Rectangle(34, 233, 167, 16));
    lblLocalInitialDir.setHorizontalAlignment(SwingConstants.TRAILING);
    lblLocalInitialDir.setText("Initial Local Dir:");
    lblLocalInitialDir.setBounds(new Rectangle(34, 264, 167, 16));
    lblRemoteDir.setHorizontalAlignment(SwingConstants.TRAILING);
    lblRemoteDir.setText("Initial Remote Dir:");
    lblRemoteDir.setBounds(new Rectangle(34, 295, 167, 16));
    lblUserName.setHorizontalAlignment(SwingConstants.TRAILING);
    lblUserName.setText("User Name:");
    lblUserName.setBounds(new Rectangle(34, 202, 167, 16));
    txtComputerName.setFont(new Font("SansSerif", Font.PLAIN, 11));
    txtComputerName.setToolTipText("Remote computer to connect to");
    txtComputerName.setText("");
    txtComputerName.setBounds(new Rectangle(205, 167, 201, 23));
    txtComputerName.addKeyListener(new SSHProfileDialog_txtComputerName_keyAdapter(this));
    txtUserName.setFont(new Font("SansSerif", Font.PLAIN, 11));
    txtUserName.setToolTipText("User name on remote computer");
    txtUserName.setText("");
    txtUserName.setBounds(new Rectangle(205, 198, 201, 23));
    txtInitialLocalDir.setFont(new Font("SansSerif", Font.PLAIN, 11));
    txtInitialLocalDir.setToolTipText("The local directory the program starts in");
    txtInitialLocalDir.setText("");
    txtInitialLocalDir.setBounds(new Rectangle(205, 260, 201, 23));
    txtInitialRemoteDir.setFont(new Font("SansSerif", Font.PLAIN, 11));
    txtInitialRemoteDir.setToolTipText("The remote directory the program starts in");
    txtInitialRemoteDir.setText("");
    txtInitialRemoteDir.setBounds(new Rectangle(205, 291, 201, 23));
    txtPassword.setFont(new Font("SansSerif", Font.PLAIN, 11));
    txtPassword.setToolTipText(
        "Password on remote computer (note this password is not saved to disk)");
    txtPassword.setBounds(new Rectangle(205, 229, 202, 23));
    // Forces modality whatever the constructor received, so callers block until the dialog is
    // disposed.
    this.setModal(true);
    this.setResizable(false);
    lblTitle.setFont(new Font("SansSerif", Font.BOLD, 14));
    lblTitle.setHorizontalAlignment(SwingConstants.CENTER);
    lblTitle.setHorizontalTextPosition(SwingConstants.LEADING);
    lblTitle.setText("SSH Navigator v1.04");
    lblTitle.setBounds(new Rectangle(10, 6, 455, 19));
    spShareware.setBounds(new Rectangle(25, 25, 438, 91));
    jEditorPane.setText("jEditorPane1");
    jEditorPane.setEditable(false);
    this.getContentPane().add(pnlMain);
    pnlMain.add(pnlCenter, BorderLayout.CENTER);
    pnlCenter.add(lblTitle, null);
    pnlCenter.add(spShareware, null);
    pnlCenter.add(txtInitialRemoteDir, null);
    pnlCenter.add(lblProfileName, null);
    pnlCenter.add(cbProfileName, null);
    pnlCenter.add(lblComputerName, null);
    pnlCenter.add(txtComputerName, null);
    pnlCenter.add(lblUserName, null);
    pnlCenter.add(txtUserName, null);
    pnlCenter.add(lblPassword, null);
    pnlCenter.add(txtPassword, null);
    pnlCenter.add(lblLocalInitialDir, null);
    pnlCenter.add(txtInitialLocalDir, null);
    pnlCenter.add(lblRemoteDir, null);
    spShareware.getViewport().add(jEditorPane, null);
    pnlMain.add(pnlSouth, BorderLayout.SOUTH);
    pnlSouth.add(btnNew, null);
    pnlSouth.add(btnDelete, null);
    pnlSouth.add(btnSave, null);
    pnlSouth.add(component1, null);
    pnlSouth.add(component2, null);
    pnlSouth.add(btnConnect, null);
    pnlSouth.add(btnCancel, null);
  }

  /**
   * Host, user and password must each have at least two characters. The first failure shows an
   * error, focuses that field and keeps the dialog open. Success sets the flag and disposes the
   * dialog, which ends the modal wait, while the text fields keep their values for the getters.
   */
  public void btnConnect_actionPerformed(ActionEvent e) {
    if (txtComputerName.getText().length() < 2) {
      JOptionPane.showMessageDialog(this, "You must provide a valid host name (or IP address)", "", JOptionPane.ERROR_MESSAGE);
      txtComputerName.requestFocus();
      return;
    }
    if (txtUserName.getText().length() < 2) {
      JOptionPane.showMessageDialog(this, "You must provide a valid user name", "", JOptionPane.ERROR_MESSAGE);
      txtUserName.requestFocus();
      return;
    }
    if (this.getPassword().length() < 2) {
      JOptionPane.showMessageDialog(this, "You must provide a valid password", "", JOptionPane.ERROR_MESSAGE);
      txtPassword.requestFocus();
      return;
    }

    cbProfileName.setEditable(false);
    connectButtonPressed = true;
    this.dispose();
  }

  /**
   * Fires on every selection change, including programmatic setSelectedIndex calls, so the fields
   * always follow the chosen profile.
   */
  public void cbProfileName_actionPerformed(ActionEvent e) {
    refreshProfileWithCurrentSelection();
  }

  /**
   * Selecting -1 fires the combo listener, which resets the fields to defaults; the editable combo
   * then takes the new profile name as typed text.
   */
  public void btnNew_actionPerformed(ActionEvent e) {
    this.enableTextFields(true);
    cbProfileName.setEditable(true);
    cbProfileName.setSelectedIndex(-1);
    cbProfileName.requestFocus();
  }

  private void removeProfileFromList(String profileName) {
    if (getProfileNamesFromList().contains(profileName)) {
      for (int x=0; x<profileLines.size(); x+=5) {
        if (((String)profileLines.get(x)).equals(profileName)) {
          for (int y=0; y<5; y++) {
            profileLines.remove(x);
          }
        }
      }
    }
  }

  /**
   * Removes the named record and rewrites the whole file from profileLines. If removal runs past
   * the end of the list, the config file is deleted outright and the form switches to New mode.
   */
  private void deleteProfile(String profileName) {
    try {
      removeProfileFromList(profileName);
    } catch (IndexOutOfBoundsException ex) {
      File file = new File(getProfileFilePath());
      if (file.exists()) {
        file.delete();
      }
      this.btnNew_actionPerformed(null);
      return;
    }
    try {
      UtilsFile.writeTextFile(Utils.arrayListToString(profileLines),
          getProfileFilePath());
    } catch (IOException ex) {
      JOptionPane.showMessageDialog(this, "Unable to delete profile", "", JOptionPane.ERROR_MESSAGE);
    }
  }


  /**
   * Replaces any record with the same name, then inserts the new one at the front. If removal runs
   * past the end of the list, every record is dropped and only this one is written.
   */
  private void saveProfile(String profileName) {
    try {
      removeProfileFromList(profileName);
    }
    catch(IndexOutOfBoundsException e) {
      profileLines.clear();
    }

    // Each insert at index 0 pushes earlier ones right, so adding in reverse order leaves name,
    // host, user, local dir and remote dir at indexes 0 to 4. The password is not included.
    profileLines.add(0, txtInitialRemoteDir.getText());
    profileLines.add(0, txtInitialLocalDir.getText());
    profileLines.add(0, txtUserName.getText());
    profileLines.add(0, txtComputerName.getText());
    profileLines.add(0, profileName);

    try {
      UtilsFile.writeTextFile(Utils.arrayListToString(profileLines),
          this.getProfileFilePath());
    }
    catch(IOException e2) {
      JOptionPane.showMessageDialog(this, "Unable to save profile", "", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Host, user and profile name each need at least two characters. After writing, the file is
   * reloaded with the saved name passed for selection, the combo is locked and Delete is enabled.
   */
  public void btnSave_actionPerformed(ActionEvent e) {
    String profileName;
    if (txtComputerName.getText().length() < 2) {
      JOptionPane.showMessageDialog(this, "You must provide a valid host name", "", JOptionPane.ERROR_MESSAGE);
      return;
    }
    if (txtUserName.getText().length() < 2) {
      JOptionPane.showMessageDialog(this, "You must provide a valid user name", "", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // getSelectedItem returns null when nothing is chosen or typed.
    if (cbProfileName.getSelectedItem() == null || ((String)cbProfileName.getSelectedItem()).length() < 2) {
      JOptionPane.showMessageDialog(this, "You must provide a valid profile name", "", JOptionPane.ERROR_MESSAGE);
      return;
    }
    profileName = (String)cbProfileName.getSelectedItem();
    this.saveProfile(profileName);
    this.loadProfileLinesAndPopulateComboBox(profileName);
    cbProfileName.setEditable(false);
    btnDelete.setEnabled(true);
  }

  /**
   * Disposing ends the modal wait, and the cleared flag tells the caller not to connect.
   */
  public void btnCancel_actionPerformed(ActionEvent e) {
    connectButtonPressed = false;
    this.dispose();
  }

  public void btnDelete_actionPerformed(ActionEvent e) {
    // Only YES deletes; No, Cancel or closing the prompt change nothing. Afterwards the profiles
    // are reloaded with no requested selection.
    if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete profile '"+
      cbProfileName.getSelectedItem()+
      "'?\n\n",
      "Delete SSH Connection Profile?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {

      deleteProfile((String)cbProfileName.getSelectedItem());
      loadProfileLinesAndPopulateComboBox(null);
    }
  }

  /**
   * Save is enabled for any non-empty host, although btnSave_actionPerformed still requires at
   * least two characters.
   */
  public void txtComputerName_keyReleased(KeyEvent e) {
    String text = txtComputerName.getText();
    btnSave.setEnabled(text.length() > 0);
  }
}
