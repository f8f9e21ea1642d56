/*
 * Internal frame that browses a remote computer's files over SSH and shows a chosen file as text.
 * The full constructor first builds the buttons through the no-argument constructor. It then
 * fetches connection 0 for the named computer from the User singleton, and only on success puts a
 * connected SSHFileDirPanel in the centre. View as Text reads the panel's selected path over that
 * connection and opens the content in a TextViewerFrame in the same desktop pane. The listener
 * callbacks from the panel do nothing.
 */
package mirabex.sshfile;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import mirabex.TextViewerFrame;
import mirabex.User;

public class FileAndDirViewerFrame extends JInternalFrame implements FileDirListener {
	private SSHFileDirPanel sshFileDirPanel = new SSHFileDirPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	protected JPanel pnlMain = new JPanel();
	protected JPanel pnlBottom = new JPanel();
	protected JButton btnClose = new JButton();
	BorderLayout borderLayout2 = new BorderLayout();
	protected JButton btnViewAsText = new JButton();

	private Frame owner = null;
	SSHConnection sshConn = null;

	//Construct the frame
	public FileAndDirViewerFrame(Frame owner, String connectAfterOpenDlg, String computerName) throws Exception  {
		// Runs jbInit so the button bar exists even when the connection below fails.
		this();
		this.owner = owner;
		// The connection is kept, so View as Text reads from the computer browsed here.
		sshConn = User.getUser().getSSHConn((JFrame)owner, 0, computerName);
		// On failure the frame keeps only its buttons and sshConnected reports false. owner must
		// be a JFrame, because every use of it in this class casts it.
		if (sshConn == null) {
			JOptionPane.showMessageDialog((JFrame)owner, "ERROR: SSH Connection Failure", "", JOptionPane.ERROR_MESSAGE);
			return;
		}		
		
		sshFileDirPanel = new SSHFileDirPanel(sshConn, this, owner, connectAfterOpenDlg, false, false);
		this.pnlMain.add(sshFileDirPanel, BorderLayout.CENTER);
		this.setSize(580, 420);
	}
	
	//Construct the frame
	public FileAndDirViewerFrame() {
		try  {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.getContentPane().setLayout(borderLayout1);
		btnClose.setText("Close");
		btnClose.addActionListener(new FileAndDirViewerFrame_btnClose_actionAdapter(this));
		pnlMain.setLayout(borderLayout2);
		this.setClosable(true);
		this.setIconifiable(true);
		this.setResizable(true);
		this.setTitle("File And Dir Viewer");
		btnViewAsText.setText("View as Text");
		btnViewAsText.addActionListener(new FileAndDirViewerFrame_btnViewAsText_actionAdapter(this));
		this.getContentPane().add(pnlMain, BorderLayout.CENTER);
		this.getContentPane().add(pnlBottom, BorderLayout.SOUTH);
		pnlBottom.add(btnViewAsText, null);
		pnlBottom.add(btnClose, null);
	}


	public void setCurrentDir(String currentDir) {
		this.sshFileDirPanel.setCurrentDir(currentDir);
	}
	
	public String getCurrentDir() {
		return this.sshFileDirPanel.getCurrentDir();
	}

	public String getSelectedFilePath() {
		return this.sshFileDirPanel.getSelectedFilePath(true);
	}
	
	public void btnClose_actionPerformed(ActionEvent e) {
		this.dispose();
	}

	public void pathChanged(String dir, boolean isDir) {
	}

	public void sshConnCreated() {
	}

	public void sshConnDisconnected() {
	}

	public boolean sshConnected() {
		return sshConn != null;
	}

	public void btnViewAsText_actionPerformed(ActionEvent e) {
		String selectedFilePath = getSelectedFilePath();
		try {
			if (sshConn != null) {
				// The connection is fetched again by computer name before each read; when none was
				// kept, the default computer is used.
				sshConn = User.getUser().getSSHConn((JFrame)owner, 0, sshConn.getComputerName());
			} else {
				sshConn = User.getUser().getSSHConn((JFrame)owner, 0, User.getUser().getDefComputerName());
			}		
			String fileContent = sshConn.readTextFile(selectedFilePath);
			TextViewerFrame textViewerFrame = new TextViewerFrame((JFrame)owner, "File Viewer: "+selectedFilePath, fileContent);
			textViewerFrame.setSize(560, 450);
			// Any failure while reading or showing the file, a failed connection included, ends in
			// the error dialog below.
			getDesktopPane().add(textViewerFrame);
			textViewerFrame.setVisible(true);
		} catch(Exception ex) {
			JOptionPane.showMessageDialog(this, "Unable to read "+selectedFilePath,"FILE READ ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void upload() {
	}
	
	public void download() {
		
	}
}
