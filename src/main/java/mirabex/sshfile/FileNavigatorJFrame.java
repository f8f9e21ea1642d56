/*
 * Standalone entry point and window for browsing files over SSH. main shows a modal profile
 * dialog. Once Connect is pressed, it builds the global User, one SSHConnection and a connection
 * list, then opens a centered frame that holds a FileNavigatorPanel. Closing the frame disconnects
 * SSH. With the WRFPortal argument it calls main again to show a fresh profile dialog; otherwise
 * the process exits. The two static fields carry state between these calls.
 */
package mirabex.sshfile;

import com.jcraft.jsch.JSchException;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import mirabex.User;

public class FileNavigatorJFrame extends JFrame {
	/**
	 * main sets this from its first argument and this_windowClosed reads it again. main(null)
	 * never clears it, so portal mode lasts across reopened sessions.
	 */
	static boolean isWRFPortalApplication = false;
	/**
	 * main disposes any previous dialog before creating a new one, and clears this field once the
	 * frame is built.
	 */
	static SSHProfileDialog sshProfileDialog = null;
	
	JPanel pnlMain = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();

	private void initControls(String initialLocalDir, String initialRemoteDir) {
		SSHConnection sshConnection = User.getUser().getSSHConnOrNull(0);
		if (sshConnection == null) {
			JOptionPane.showMessageDialog(null, "ERROR: SSH Connection Failure", "", JOptionPane.ERROR_MESSAGE);
			return;
		}
		final FileNavigatorPanel fileNavigatorPanel = new FileNavigatorPanel(this, sshConnection, initialLocalDir, initialRemoteDir);
		pnlMain.add(fileNavigatorPanel, BorderLayout.CENTER);

		// This is deferred so that the local file list refreshes after construction finishes. A
		// null event is passed to the refresh handler.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fileNavigatorPanel.localFileDirPanel.btnRefresh_actionPerformed(null);
			}
		});
	}

	public FileNavigatorJFrame(String title, String initialLocalDir, String initialRemoteDir) {
		super(title);
		try {
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			jbInit();
			initControls(initialLocalDir, initialRemoteDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public FileNavigatorJFrame() {
		this("FileNavigatorJFrame", "", "");
	}

	// Component initialization
	private void jbInit() throws Exception {
		this.getContentPane().setLayout(borderLayout1);
		pnlMain.setLayout(borderLayout2);
		this.addWindowListener(new FileNavigatorJFrame_this_windowAdapter(this));

		this.getContentPane().add(pnlMain, BorderLayout.CENTER);
	}

	public static void main(String[] args) {
		// Portal mode turns on only when the first argument is exactly WRFPortal.
		if (args != null && args.length > 0 && args[0].equals("WRFPortal"))
			isWRFPortalApplication = true;
		
		// show profile dialog
		if (sshProfileDialog != null)
			sshProfileDialog.dispose();
		sshProfileDialog = new SSHProfileDialog(new JFrame(), "SSH Connection Profile", true, isWRFPortalApplication);
		// set position
		int screenWidth = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
		int screenHeight = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
		// This centers the dialog. For example, a 1920-pixel-wide screen and a 400-pixel-wide
		// dialog give x = 960 - 200 = 760.
		sshProfileDialog.setLocation(screenWidth / 2 - sshProfileDialog.getWidth() / 2, screenHeight / 2 - sshProfileDialog.getHeight() / 2);

		// setVisible below blocks because the dialog is modal, so this queued task runs inside the
		// dialog's event loop and scrolls spShareware back to the top.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				sshProfileDialog.spShareware.getVerticalScrollBar().setValue(0);
			}
		});

		sshProfileDialog.setVisible(true);
		// A dialog closed without Connect ends here: in portal mode main returns to its caller,
		// and otherwise the process exits.
		if (!sshProfileDialog.wasConnectButtonPressed())
			if (isWRFPortalApplication)
				return;
			else
				System.exit(0);

		try {
			// The User and its connection list must exist before the frame is built, because
			// initControls reads connection 0 through User.getUser().
			User.setUser(new User(0, sshProfileDialog.getUserName(), null, true, sshProfileDialog.getInitialLocalDir(), sshProfileDialog.getComputerName(), null, null, null, null, false));
			SSHConnection sshConnection = new SSHConnection(null, sshProfileDialog.getComputerName(), sshProfileDialog.getOSName(), sshProfileDialog
					.getUserName(), sshProfileDialog.getPassword());
			SSHConnectionList sshConnectionList = new SSHConnectionList();
			sshConnectionList.add(sshConnection);
			User.getUser().setSshConnections(sshConnectionList);
			FileNavigatorJFrame filenavFrame = new FileNavigatorJFrame("SSH File Navigator [host: " + sshConnection.getComputerName() + "]", sshProfileDialog
					.getInitialLocalDir(), sshProfileDialog.getInitialRemoteDir());
			FileNavigatorJFrame.sshProfileDialog = null;

			// set position
			filenavFrame.setSize(Math.min(1024, screenWidth), Math.min(745, screenHeight - 18));
			// The frame is centered like the dialog, then raised 10 pixels.
			filenavFrame.setLocation(screenWidth / 2 - filenavFrame.getWidth() / 2, screenHeight / 2 - filenavFrame.getHeight() / 2 - 10);

			filenavFrame.setVisible(true);
		} catch (JSchException se) {
			// A JSchException from the try block is shown as a message and then handled the same
			// way as a canceled dialog.
			JOptionPane.showMessageDialog(null, se.getMessage(), "SSH ERROR", JOptionPane.ERROR_MESSAGE);
			if (isWRFPortalApplication)
				return;
			else
				System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This runs once the window has been disposed, through the window adapter that jbInit
	 * registers.
	 */
	public void this_windowClosed(WindowEvent e) {
		User.getUser().disconnectSSH();
		if (isWRFPortalApplication)
			main(null);
		else
			System.exit(0);
	}

}
