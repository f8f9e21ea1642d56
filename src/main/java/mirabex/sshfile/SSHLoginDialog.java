/*
 * Collects a computer name, user name and password in a modal dialog with a fixed layout. The
 * constructor fills the editable computer box from an optional list and defers the initial focus.
 * OK, Enter in the password field and Cancel all close the dialog with dispose, after which
 * callers read the entered values through the getters. Cancel first blanks the user name and
 * password, so a cancelled login reads back as empty strings while the computer box keeps its
 * value.
 */
package mirabex.sshfile;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import mirabex.Utils;

public class SSHLoginDialog extends JDialog {
    JLabel lblUserName = new JLabel();
    JLabel lblPassword = new JLabel();
    JTextField txtUserName = new JTextField();
    JPasswordField txtPassword = new JPasswordField();
    JButton btnOK = new JButton();
    JButton btnCancel = new JButton();
    JLabel jLabel1 = new JLabel();
    JLabel lblComputer = new JLabel();
    JComboBox cboxComputer = new JComboBox();

    public SSHLoginDialog(Frame owner, String title, boolean modal, 
                          ArrayList computerNames, String defComputerName) 
    {
        super(owner, title, modal);
        try {
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            jbInit();
            // Only a non-null list is loaded, and defComputerName is passed to the helper along
            // with it.
            if (computerNames != null)
                Utils.populateComboBox(cboxComputer, computerNames, defComputerName);
            // Focus is requested on a later event-thread pass rather than during construction;
            // with a list the computer is already filled, so focus starts on the user name,
            // otherwise on the computer box.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (computerNames != null)
                        txtUserName.requestFocus();
                    else
                        cboxComputer.requestFocus();
                }
            });
        } 
        catch(Exception e) {
            // Setup failures are only printed, so the constructor still returns a possibly
            // half-built dialog.
            e.printStackTrace();
        }
    }
    
    public SSHLoginDialog() {
        // Uses a new throwaway Frame as owner and no computer list, so focus starts on the
        // computer box.
        this(new Frame(), "SSH Login", false, null, null);
    }
    private void jbInit() throws Exception {
        setSize(290, 188);
        lblUserName.setHorizontalAlignment(SwingConstants.TRAILING);
        lblUserName.setText("User Name:");
        lblUserName.setBounds(new Rectangle(15, 45, 85, 26));
        lblPassword.setHorizontalAlignment(SwingConstants.TRAILING);
        lblPassword.setText("Password:");
        lblPassword.setBounds(new Rectangle(24, 76, 76, 19));
        txtUserName.setMinimumSize(new Dimension(11, 21));
        txtUserName.setPreferredSize(new Dimension(11, 21));
        txtUserName.setText("");
        txtUserName.setBounds(new Rectangle(103, 49, 133, 21));
        txtPassword.addKeyListener(new SSHLoginDialog_txtPassword_keyAdapter(this));
        txtPassword.setBounds(new Rectangle(103, 76, 133, 21));
        // With a null layout each component is placed only by its setBounds; the preferred,
        // minimum and maximum sizes set here do not move anything.
        getContentPane().setLayout(null);
        btnOK.setBounds(new Rectangle(58, 116, 78, 24));
        btnOK.setMaximumSize(new Dimension(47, 24));
        btnOK.setMinimumSize(new Dimension(47, 24));
        btnOK.setPreferredSize(new Dimension(47, 24));
        btnOK.setText("OK");
        btnOK.addActionListener(new SSHLoginDialog_btnOK_actionAdapter(this));
        btnCancel.setBounds(new Rectangle(145, 116, 78, 24));
        btnCancel.setPreferredSize(new Dimension(65, 24));
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new SSHLoginDialog_btnCancel_actionAdapter(this));
        // Modality is forced here, so a modal argument of false, as the no-arg constructor passes,
        // is overridden once jbInit runs.
        setModal(true);
        setResizable(false);
        setTitle("SSH Login");
        jLabel1.setText("jLabel1");
        lblComputer.setHorizontalAlignment(SwingConstants.TRAILING);
        lblComputer.setText("Computer:");
        lblComputer.setBounds(new Rectangle(18, 19, 82, 21));
        // Editable so a computer not in the list can be typed in.
        cboxComputer.setEditable(true);
        cboxComputer.setBounds(new Rectangle(103, 19, 133, 22));
        txtPassword.setFont(new Font("SansSerif", Font.PLAIN, 12));
        getContentPane().add(txtUserName, null);
        getContentPane().add(cboxComputer, null);
        getContentPane().add(lblComputer, null);
        getContentPane().add(txtPassword, null);
        getContentPane().add(btnCancel, null);
        getContentPane().add(btnOK, null);
        getContentPane().add(lblPassword, null);
        getContentPane().add(lblUserName, null);
    }

    public String getUsername() {
        return txtUserName.getText();
    }

    public String getPassword() {
        return new String(txtPassword.getPassword());
    }

    /**
     * The SSH computer name.
     * @return String
     */
    public String getComputer() {
        // Whatever item the box currently holds, typed or chosen, is cast to String.
        return (String) cboxComputer.getSelectedItem();
    }

    public void txtPassword_keyPressed(KeyEvent e) {
        // Enter in the password field takes the same path as clicking OK.
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
            btnOK_actionPerformed(null);
    }

    public void btnOK_actionPerformed(ActionEvent e) {
        // Only closes the dialog; the typed values stay in the fields for the getters.
        dispose();
    }

    public void btnCancel_actionPerformed(ActionEvent e) {
        // Clearing both fields lets callers detect a cancelled login through empty strings.
        txtUserName.setText("");
        txtPassword.setText("");
        dispose();
    }
}
