/*
 * Internal frame that hosts a FileNavigatorPanel for the current user's first SSH connection. The
 * constructor calls jbInit to build the layout and then initControls to add the panel. If no
 * connection exists, an error dialog appears and the frame stays empty.
 */
package mirabex.sshfile;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import mirabex.User;

public class FileNavigatorIFrame extends JInternalFrame {
	JPanel pnlMain = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	FileNavigatorPanel fileNavigatorPanel = null;

	private void initControls(Frame frame) {
		// Index 0 selects the first connection. A null result ends setup after the message, and
		// fileNavigatorPanel stays null.
		SSHConnection sshConnection = User.getUser().getSSHConnOrNull(0);
		if (sshConnection == null) {
			JOptionPane.showMessageDialog((JFrame)frame, "ERROR: SSH Connection Failure", "", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// Both initial directories are passed as null from this frame.
		fileNavigatorPanel = new FileNavigatorPanel(frame, sshConnection, null, null);
		
		pnlMain.add(fileNavigatorPanel, BorderLayout.CENTER);
	}

	public FileNavigatorIFrame(Frame frame, String title) {
		super(title, true, true, true, true);
		try {
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			jbInit();
			// This runs after jbInit because pnlMain needs its BorderLayout before the panel is
			// added with the CENTER constraint.
			initControls(frame);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public FileNavigatorIFrame() {
		this(new Frame(), "FileNavigatorDialog");
	}

	// Component initialization
	private void jbInit() throws Exception {
		this.getContentPane().setLayout(borderLayout1);
		pnlMain.setLayout(borderLayout2);
		this.getContentPane().add(pnlMain, BorderLayout.CENTER);
	}

}
