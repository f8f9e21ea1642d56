/*
 * Modal file chooser with a local tab at index 0 and a remote SSH tab at index 1. Its mode (open,
 * save or choose-directory) sets the button label and whether the name field shows. The caller
 * shows the dialog and then reads getSelectedFilePath, getSelectedDir or getSelectedFileAsText.
 * The path and directory getters return null unless the dialog closed through Open, Save or
 * Choose, because userCanceled starts true and only btnOpen clears it. The remote panel connects
 * lazily when its tab becomes selected, and both panels report back through FileDirListener:
 * pathChanged fills the name field, and connection events retitle or leave the remote tab.
 */
package mirabex.sshfile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import mirabex.Log;
import mirabex.User;
import mirabex.Utils;
import mirabex.UtilsFile;

public class FileChooserDialog extends JDialog implements FileDirListener {
	private LocalFileDirPanel localFileDirPanel = new LocalFileDirPanel();
	private SSHFileDirPanel sshFileDirPanel = new SSHFileDirPanel();
	/**
	 * Mode values passed as fileMode, and tab indices that hold because the local tab is added
	 * first.
	 */
	public static int FILE_OPEN_MODE       = 0;
	public static int FILE_SAVE_MODE       = 1;
	public static int FILE_CHOOSE_DIR_MODE = 2;	
	public static int LOCAL_FILE_TAB       = 0;
	public static int REMOTE_FILE_TAB      = 1;
	private Frame owner  = null;
	private int   fileMode;
	/**
	 * Stays true unless the Open, Save or Choose button closed the dialog, so closing the window
	 * counts as a cancel.
	 */
	boolean userCanceled = true;

	JPanel pnlMain = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel pnlBottom = new JPanel();
	JButton btnOpen = new JButton();
	JButton btnCancel = new JButton();
	JTabbedPane tabPane = new JTabbedPane();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel pnlFileName = new JPanel();
	JPanel pnlOKCancel = new JPanel();
	JLabel lblPath = new JLabel();
	JTextField txtPath = new JTextField();
	BorderLayout borderLayout3 = new BorderLayout();
	Component vstrut1 = Box.createVerticalStrut(8);

	/**
	 * 
	 * @param owner
	 * @param title
	 * @param localEnabled
	 * @param sshEnabled
	 * @param localPath
	 * @param sshPath
	 * @param fileMode      - FILE_OPEN_MODE / FILE_SAVE_MODE / FILE_CHOOSE_DIR_MODE
	 * @param defaultFileName - only used when fileMode = FILE_SAVE_MODE;
	 */
	public FileChooserDialog(Frame owner, String title, boolean localEnabled, boolean sshEnabled, String localPath, String sshPath, int fileMode, String defaultFileName) {
		super(owner, title, true);
		this.owner    = owner;
		this.fileMode = fileMode;
		if (!localEnabled && !sshEnabled) {
			throw new RuntimeException("Error: you must enable at least one of the panels (local/ssh)");
		} 
		// Empty paths become null, and a local path that does not exist is dropped too;
		// isValidLocalPath(null) is false, so null stays null.
		if (localPath != null && localPath.length() < 1) {
			localPath = null;
		}
		if (sshPath != null && sshPath.length() < 1) {
			sshPath = null;
		}
		if (!UtilsFile.isValidLocalPath(localPath)) {
			localPath = null;
		}
		try  {
			this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			jbInit();
			// The local tab is added even when disabled, so the remote tab, once added, sits at
			// REMOTE_FILE_TAB.
			localFileDirPanel = new LocalFileDirPanel(this, owner, localPath, false, false);
			tabPane.add("Local Files", localFileDirPanel);
						
			sshFileDirPanel = new SSHFileDirPanel(User.getUser().getSSHConnOrNull(0), this, owner, sshPath, false, false);
			// When the user already has a connection, the remote tab takes its computer name and
			// is selected; otherwise it gets a generic title and waits for the lazy connect.
			if (User.getUser().getSSHConnectionCnt() > 0) {
				SSHConnection sshConn = User.getUser().getSSHConn((JFrame)owner, 0, User.getUser().getDefComputerName());
				if (sshConn == null) {
					JOptionPane.showMessageDialog((JFrame)owner, "ERROR: SSH Connection Failure", "", JOptionPane.ERROR_MESSAGE);
					return;
				}		
				tabPane.add(sshConn.getComputerName(), sshFileDirPanel);
				tabPane.setSelectedIndex(REMOTE_FILE_TAB);
			} else {
				tabPane.add("Remote computer", sshFileDirPanel);
			}
			if (!localEnabled) {
				tabPane.setEnabledAt(LOCAL_FILE_TAB, false);
				tabPane.setSelectedIndex(REMOTE_FILE_TAB);
			}
			if (fileMode == FILE_SAVE_MODE) {
				pnlFileName.setVisible(true);
				btnOpen.setText("Save");
				txtPath.setText(defaultFileName);
				lblPath.setText(" Filename:");
			} else if (fileMode == FILE_CHOOSE_DIR_MODE) {
				pnlFileName.setVisible(true);
				btnOpen.setText("Choose");
				lblPath.setText("Chosen Directory:");
			} else {
				pnlFileName.setVisible(false);
				btnOpen.setText("Open");
			}
			if (Utils.isLinux()) {
				this.setSize(750, 400);
			} else {
				this.setSize(680, 400);
			}
			// Runs after construction, so the tab selected by then (possibly the remote one) gets
			// its panel initialised even if no change event reached tabPane_stateChanged.
			SwingUtilities.invokeLater(new Runnable() { // to force dir contents to be initialized
				public void run() {
					tabPane_stateChanged(null);					
				}
			});
		}
		catch(Exception e) {
			Log.out("FileChooserDialog.Exception:"+e.getMessage(), Log.ERROR);			
			e.printStackTrace();
		}
	}

	public FileChooserDialog()  {
		this(new JFrame(), "RemoteFileChooserDialog", true, true, null, null, FILE_OPEN_MODE, null);
	}
	
	private void jbInit() throws Exception {
		vstrut1 = Box.createVerticalStrut(8);
		pnlMain.setLayout(borderLayout1);
		btnOpen.setText("Open");
		btnOpen.addActionListener(new FileChooserDialog_btnOpen_actionAdapter(this));
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new FileChooserDialog_btnCancel_actionAdapter(this));
		tabPane.addChangeListener(new FileChooserDialog_tabPane_changeAdapter(this));
		pnlBottom.setLayout(borderLayout2);
		lblPath.setText(" Filename:");
		txtPath.setPreferredSize(new Dimension(120, 19));
		pnlFileName.setLayout(borderLayout3);
		pnlFileName.setPreferredSize(new Dimension(1, 30));
		this.addWindowListener(new FileChooserDialog_this_windowAdapter(this));
		this.getContentPane().add(pnlMain, null);
		this.getContentPane().add(pnlBottom, BorderLayout.SOUTH);
		pnlMain.add(tabPane, BorderLayout.CENTER);
		pnlOKCancel.add(btnOpen, null);
		pnlOKCancel.add(btnCancel, null);
		pnlBottom.add(pnlOKCancel, BorderLayout.CENTER);
		pnlBottom.add(pnlFileName, BorderLayout.NORTH);
		pnlFileName.add(lblPath, BorderLayout.WEST);
		pnlFileName.add(vstrut1, BorderLayout.NORTH);
		pnlFileName.add(txtPath, BorderLayout.CENTER);
	}

	public void btnCancel_actionPerformed(ActionEvent e) {
		userCanceled = true;
		dispose();
	}

	public int getSelectedTabIndex() {
		return tabPane.getSelectedIndex();
	}

	public String getSelectedDir() {
		if (userCanceled) {
			return null;
		}
		if (tabPane.getSelectedIndex() == LOCAL_FILE_TAB) {
			return localFileDirPanel.getCurrentDir();
		} else {
			return sshFileDirPanel.getCurrentDir();			
		}
	}
	
	/**
	 * Returns "local" for the local tab, otherwise the computer name of connection 0.
	 */
	public String getComputerName() {
		if (this.getSelectedTabIndex() == LOCAL_FILE_TAB) {
			return "local";
		} else {
			return User.getUser().getSSHComputerName(0);
		}
	}
	
	/**
	 * In save mode the result is the panel's current directory plus the typed name: remote
	 * "/home/u" and "out.txt" give "/home/u/out.txt", while the local tab uses its panel's own
	 * separator. Other modes return the selection from the panel of the current tab.
	 */
	public String getSelectedFilePath() {
		if (userCanceled) {
			return null;
		}
		if (fileMode == FILE_SAVE_MODE) {
			if (tabPane.getSelectedIndex() == LOCAL_FILE_TAB) {
				return localFileDirPanel.getCurrentDir() + localFileDirPanel.getPathSep() + txtPath.getText();
			} else {
				return sshFileDirPanel.getCurrentDir() + "/" + txtPath.getText();
			}			
		} else  {
			if (tabPane.getSelectedIndex() == LOCAL_FILE_TAB) {
				return localFileDirPanel.getSelectedFilePath();
			} else {
				return sshFileDirPanel.getSelectedFilePath(false);			
			}
		}
	}

	/**
	 * Returns null when no connection is made, and "" after a read error has been shown. After
	 * cancel the path is null, so the read fails into that error.
	 */
	public String getSelectedFileAsText() {
		String result = "";
		try {
			if (tabPane.getSelectedIndex() == LOCAL_FILE_TAB) {
				return UtilsFile.readTextFile(this.getSelectedFilePath());
			} else {
				// Connection 0 is fetched by its computer name for each remote read.
				SSHConnection sshConn = User.getUser().getSSHConn((JFrame)owner, 0, User.getUser().getSSHComputerName(0));
				if (sshConn != null) {
					return sshConn.readTextFile(this.getSelectedFilePath());  
				} else {
					JOptionPane.showMessageDialog((JFrame)owner, "ERROR: SSH Connection Failure", "", JOptionPane.ERROR_MESSAGE);
					return null;
				}		        
			}
		} catch(Exception ex) {
			JOptionPane.showMessageDialog(owner, "Error reading file: "+this.getSelectedFilePath());
		}
		return result;
	}


	public void btnOpen_actionPerformed(ActionEvent e) {
		// Cleared first because getSelectedFilePath returns null while userCanceled is true; it is
		// set back to true when no file is selected.
		userCanceled = false;
		if (fileMode != FILE_CHOOSE_DIR_MODE) {
			if (this.getSelectedFilePath() == null) {
				userCanceled = true;
				JOptionPane.showMessageDialog(owner, "You must first select a file (not a directory).");
				return;
			}
		} else { // fileMode == FILE_CHOOSE_DIR_MODE, make sure the path is valid
			// In directory mode, the top-level directory picked in the current tab's box is
			// checked by verifyDirPath, and the dialog stays open if the check fails.
			if (tabPane.getSelectedIndex() == LOCAL_FILE_TAB) {
				if (!localFileDirPanel.verifyDirPath((String)localFileDirPanel.cbTopLevelDir.getSelectedItem(), true)) {
					return;
				}
			}
			if (tabPane.getSelectedIndex() == REMOTE_FILE_TAB) {
				if (!sshFileDirPanel.verifyDirPath((String)sshFileDirPanel.cbTopLevelDir.getSelectedItem(), true)) {
					return;
				}
			}
		}	
		dispose();
	}

	public void tabPane_stateChanged(ChangeEvent e) {	
		// Connects the remote panel only when its tab is selected and not yet connected. An
		// SSHException sends the user back to the local tab, which does not re-enter this branch
		// because that tab holds the local panel; other errors are shown.
		if (tabPane.getSelectedComponent().equals(sshFileDirPanel)) {
			if (!sshFileDirPanel.isConnected()) {
				try {
					sshFileDirPanel.initControls();
					// setName names the panel component, not the tab title.
					tabPane.getSelectedComponent().setName(User.getUser().getSSHComputerName(0));
				} catch (SSHException sshEx) {
					tabPane.setSelectedIndex(LOCAL_FILE_TAB);
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(owner, ex, "ERROR", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	public void pathChanged(String path, boolean isDir) {
		// In open and save modes only files fill the name field; in choose-directory mode only
		// directories do.
		if (((fileMode != FILE_CHOOSE_DIR_MODE) && !isDir) || (fileMode == FILE_CHOOSE_DIR_MODE && isDir)) {
			txtPath.setText(path);				
		} 
	}

	public void sshConnCreated() {
		// The remote tab is present only once both tabs exist.
		if (this.tabPane.getTabCount() > REMOTE_FILE_TAB) {
			this.tabPane.setTitleAt(REMOTE_FILE_TAB, User.getUser().getSSHComputerName(0));
		}
	}
	
	public void this_windowClosed(WindowEvent e) {
	}

	public void sshConnDisconnected() {
		// Expects the remote tab to exist, since setTitleAt throws on a missing index.
		this.tabPane.setSelectedIndex(LOCAL_FILE_TAB);
		this.tabPane.setTitleAt(REMOTE_FILE_TAB, "Remote computer");
	}
	
	public void upload() {
		
	}
	
	public void download() {
		
	}
}
