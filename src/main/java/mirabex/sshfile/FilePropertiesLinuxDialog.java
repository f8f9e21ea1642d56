/*
 * Modal dialog that shows a path, size and date and lets the user edit the nine permission letters
 * of a ten-character attribute string such as -rw-------. The constructor calls jbInit to place
 * the controls, fills in the labels, and then ticks the checkboxes from the attribute. After the
 * dialog closes, the caller reads userCanceled and getAttrString. Only OK clears the cancel flag,
 * so both Cancel and closing the window count as canceling.
 */
package mirabex.sshfile;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class FilePropertiesLinuxDialog extends JDialog {
	/**
	 * This stays true unless btnOK_actionPerformed runs.
	 */
	private boolean userCanceled = true;
	/**
	 * This comes from the first attribute character and is written back by getAttrString, so the
	 * directory marker survives editing.
	 */
	private boolean isDir = false;

	JPanel panel1 = new JPanel();
	JLabel lblOwner = new JLabel();
	JLabel lblGroup = new JLabel();
	JLabel lblOther = new JLabel();
	JCheckBox ckGroupRead = new JCheckBox();
	JCheckBox ckOwnerRead = new JCheckBox();
	JCheckBox ckOtherRead = new JCheckBox();
	JCheckBox ckOwnerWrite = new JCheckBox();
	JCheckBox ckGroupWrite = new JCheckBox();
	JCheckBox ckOtherWrite = new JCheckBox();
	JCheckBox ckOwnerExec = new JCheckBox();
	JCheckBox ckGroupExec = new JCheckBox();
	JCheckBox ckOtherExec = new JCheckBox();
	JPanel pnlOwner = new JPanel();
	JPanel pnlGroup = new JPanel();
	JPanel pnlOther = new JPanel();
	JLabel lblFileSize = new JLabel();
	JButton btnOK = new JButton();
	JButton btnCancel = new JButton();
	JLabel lblFileDate = new JLabel();
	JTextArea taFilePath = new JTextArea();

	/**
	 * The attribute needs at least 10 characters. Positions 1-3, 4-6 and 7-9 hold the owner, group
	 * and other read, write and execute letters. Any other letter in a slot, such as s or t,
	 * leaves that box unticked.
	 */
	private void initControls(String attr) {
		// The background is copied from a label so the read-only path area looks like plain text.
		taFilePath.setBackground(lblFileDate.getBackground());
		ckOwnerRead.setSelected(attr.charAt(1) == 'r');
		ckOwnerWrite.setSelected(attr.charAt(2) == 'w');
		ckOwnerExec.setSelected(attr.charAt(3) == 'x');
		ckGroupRead.setSelected(attr.charAt(4) == 'r');
		ckGroupWrite.setSelected(attr.charAt(5) == 'w');
		ckGroupExec.setSelected(attr.charAt(6) == 'x');
		ckOtherRead.setSelected(attr.charAt(7) == 'r');
		ckOtherWrite.setSelected(attr.charAt(8) == 'w');
		ckOtherExec.setSelected(attr.charAt(9) == 'x');
	}

	public String getAttrString() {
		// The buffer starts as ten dashes, and a letter is set for each ticked box. For example,
		// owner read and write alone gives -rw------- for a file or drw------- for a directory.
		// Only d, r, w and x are ever written.
		StringBuffer buf = new StringBuffer("----------");
		if (isDir)
			buf.setCharAt(0, 'd');
		if (ckOwnerRead.isSelected())
			buf.setCharAt(1, 'r');
		if (ckOwnerWrite.isSelected())
			buf.setCharAt(2, 'w');
		if (ckOwnerExec.isSelected())
			buf.setCharAt(3, 'x');
		if (ckGroupRead.isSelected())
			buf.setCharAt(4, 'r');
		if (ckGroupWrite.isSelected())
			buf.setCharAt(5, 'w');
		if (ckGroupExec.isSelected())
			buf.setCharAt(6, 'x');
		if (ckOtherRead.isSelected())
			buf.setCharAt(7, 'r');
		if (ckOtherWrite.isSelected())
			buf.setCharAt(8, 'w');
		if (ckOtherExec.isSelected())
			buf.setCharAt(9, 'x');

		return buf.toString();
	}

	/**
	 * Read this after the modal dialog has closed; it is false only when OK was pressed.
	 */
	public boolean userCanceled() {
		return userCanceled;
	}

	/**
	 * @param attr -- linux file attribute string, example: -rw-------
	 */
	public FilePropertiesLinuxDialog(Frame parent, String filePath, String size, String date, String attr) {
		super(parent, "", true);
		try {
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			jbInit();
			// The attribute must not be empty, because its first character decides between a
			// directory and a file.
			isDir = attr.charAt(0) == 'd';
			if (isDir)
				taFilePath.setText("Directory: "+filePath);
			else
				taFilePath.setText("File: "+filePath);
			// A null size shows N/A rather than the text null.
			if (size == null)
				lblFileSize.setText("File Size: N/A");
			else
				lblFileSize.setText("File Size: "+size);
			lblFileDate.setText("File Date: "+date);
			initControls(attr);
			// The window size is fixed to fit the absolute bounds used in jbInit;
			// setResizable(false) keeps it that way.
			setSize(403, 280);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public FilePropertiesLinuxDialog() {
		// Builds the dialog with sample values, for example a read-write owner attribute.
		this(new Frame(), "test.txt", "232 KB", "03/12/2006", "-rw-------");
	}

	// Component initialization
	private void jbInit() throws Exception {
		// With a null layout, every child of panel1 is placed by the setBounds rectangles below.
		panel1.setLayout(null);
		lblOwner.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblOwner.setText("Owner");
		lblGroup.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblGroup.setText("Group");
		lblOther.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblOther.setText("Other");
		ckGroupRead.setText("Read");
		ckOwnerRead.setText("Read");
		ckOtherRead.setText("Read");
		ckOwnerWrite.setText("Write");
		ckGroupWrite.setText("Write");
		ckOtherWrite.setText("Write");
		ckOwnerExec.setText("Execute");
		ckGroupExec.setText("Execute");
		ckOtherExec.setText("Execute");
		pnlOwner.setBorder(BorderFactory.createEtchedBorder());
		// The three permission rows sit at y 80, 121 and 162, 41 pixels apart. Each row uses its
		// panel's default layout to line up a label and three checkboxes.
		pnlOwner.setBounds(new Rectangle(22, 80, 352, 36));
		pnlGroup.setBorder(BorderFactory.createEtchedBorder());
		pnlGroup.setBounds(new Rectangle(22, 121, 352, 36));
		pnlOther.setBorder(BorderFactory.createEtchedBorder());
		pnlOther.setBounds(new Rectangle(22, 162, 352, 36));
		lblFileSize.setFont(new Font("SansSerif", Font.PLAIN, 11));
		lblFileSize.setHorizontalAlignment(SwingConstants.TRAILING);
		lblFileSize.setText("2,3043 KB");
		lblFileSize.setBounds(new Rectangle(244, 40, 131, 18));
		btnOK.setBounds(new Rectangle(106, 215, 84, 25));
		btnOK.setText("OK");
		btnOK.addActionListener(new FilePropertiesLinuxDialog_btnOK_actionAdapter(this));
		btnCancel.setBounds(new Rectangle(200, 215, 84, 25));
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new FilePropertiesLinuxDialog_btnCancel_actionAdapter(this));
		this.setModal(true);
		this.setResizable(false);
		this.setTitle("File Properties");
		lblFileDate.setFont(new Font("SansSerif", Font.PLAIN, 11));
		lblFileDate.setText("03/12/2006");
		lblFileDate.setBounds(new Rectangle(22, 40, 166, 18));
		taFilePath.setFont(new Font("SansSerif", Font.PLAIN, 11));
		taFilePath.setEditable(false);
		taFilePath.setText("jTextArea1");
		taFilePath.setLineWrap(true);
		taFilePath.setBounds(new Rectangle(21, 7, 356, 32));
		getContentPane().add(panel1);
		pnlOwner.add(lblOwner);
		pnlOwner.add(ckOwnerRead);
		pnlOwner.add(ckOwnerWrite);
		pnlOwner.add(ckOwnerExec);
		panel1.add(pnlGroup);
		pnlOther.add(lblOther);
		pnlOther.add(ckOtherRead);
		pnlOther.add(ckOtherWrite);
		pnlOther.add(ckOtherExec);
		panel1.add(taFilePath);
		panel1.add(lblFileDate);
		panel1.add(lblFileSize);
		panel1.add(btnOK);
		panel1.add(btnCancel);
		panel1.add(pnlOwner);
		pnlGroup.add(lblGroup);
		pnlGroup.add(ckGroupRead);
		pnlGroup.add(ckGroupWrite);
		pnlGroup.add(ckGroupExec);
		panel1.add(pnlOther);
	}

	/**
	 * Disposes without changing the flag, so userCanceled stays true.
	 */
	public void btnCancel_actionPerformed(ActionEvent e) {
		dispose();
	}

	public void btnOK_actionPerformed(ActionEvent e) {
		// The flag is set before dispose so that the caller sees OK as soon as the modal call
		// returns.
		userCanceled = false;
		dispose();
	}
}
