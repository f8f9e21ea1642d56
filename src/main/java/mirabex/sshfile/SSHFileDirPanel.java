package mirabex.sshfile;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import mirabex.Log;
import mirabex.RowSelectTableCellRenderer;
import mirabex.TableSorterFileView;
import mirabex.TextViewerDialog;
import mirabex.User;
import mirabex.Utils;
import mirabex.UtilsFile;

public class SSHFileDirPanel extends FileDirPanel {
    
    /**
     * Null until supplied or created; initControls replaces a missing or disconnected one.
     */
    private SSHConnection sshConn = null;
    
    public SSHFileDirPanel() {
        try {
            jbInit();
        } 
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the SSHConnection being used by this panel (if any).
     * @return SSHConnection, otherwise null if none.
     */
    public SSHConnection getSSHConn() {
        return sshConn;
    }
    
    /**
     * Creates a FileDirPanel that shows directories and files from
     * a remote computer using SSH.
     * 
     * @param   sshConn An existing SSHConnection that will be used to
     *          query for file and directory information.
     * @param  currentDir The name of the directory you want to display.
     * @param  compactDisplay Show the table using small fonts and condensed
     *                 columns.
     * @param  showHiddenFiles Display hidden files and directories.
     */
    public SSHFileDirPanel(SSHConnection sshConn, FileDirListener fileDirListener,
                           Frame owner, String currentDir, boolean compactDisplay,
                           boolean showHiddenFiles) 
        throws Exception 
    {
        super(fileDirListener, owner, currentDir);
        this.sshConn = sshConn;
        this.compactDisplay = compactDisplay;
        this.showHiddenFiles = showHiddenFiles;
        this.currentDir = currentDir;
        // With no connection, controls are not built here.
        if (sshConn != null)
            initControls(currentDir);
        
        btnDisconnect.setVisible(true);
        pnlToolBar.setPreferredSize(new Dimension(154, pnlToolBar.getHeight()));
    }
    
    /**
     * Initializes any popup menus relevant to this component.
     */
    protected void initPopupMenu() {
        JMenuItem download = new JMenuItem("Download");
        download.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Download is passed to fileDirListener; this panel does no transfer itself.
                    fileDirListener.download();
                }
            }
        );
        popupMenu.add(download);
        super.initPopupMenu();
    }

    /**
     * Returns the computer name associated with this ssh connection.
     * @return String
     */
    public String computerName() {
        if (sshConn != null)
            return sshConn.getComputerName();
        return null;
    }
    
    /**
     * Returns true if there are any active SSH connections.
     * @return boolean
     */
    public boolean isConnected() {
        // Counts all of the user's SSH connections, not just this panel's.
        return User.getUser().getSSHConnectionCnt() > 0;
    }
    /**
     * Creates all the buttons/controls that are displayed for this panel.
     */
    protected void initControls() throws Exception {
        initControls(currentDir); 
    }

    /**
     * Creates all the buttons/controls that are displayed for this panel.
     */
    protected void initControls(String dirPath) throws Exception { 
        // A missing or dropped connection is replaced with one to the user's default computer; a
        // null result aborts with SSHException before any control is touched.
        if (sshConn == null || sshConn.isConnected() == false) {
            sshConn = User.getUser().addNewSSHConnection((JFrame) owner, User.getUser().getDefComputerName());
            if (sshConn == null)
                throw new SSHException("SSH connection failed");
        }
        
        fileDirListener.sshConnCreated();
        // Makes populateTableWithFileInfo return at once while the combo box and table are filled
        // here; it is cleared at the end.
        ignoreTableUpdateEvents = true;
        cbTopLevelDir.addItem("/");
        // Must run after connecting because it queries sshConn; a missing directory is dropped
        // silently and the home directory is shown instead.
        if (verifyDirPath(dirPath, false) == false)
            dirPath = null;
        
        if (dirPath != null) {
            super.initControls(dirPath);
            cbTopLevelDir.addItem(dirPath);
        } else {
            super.initControls(sshConn.getHomeDir());
        }
        
        btnDisconnect.setVisible(true);
        pnlToolBar.setPreferredSize(new Dimension(154, pnlToolBar.getHeight()));
        // The top-level combo lists "/", then dirPath if valid, then the home directory, which is
        // added only after pathChanged is reported.
        String topDir = (String) cbTopLevelDir.getSelectedItem();
        fileDirListener.pathChanged(topDir, true);
        cbTopLevelDir.addItem(sshConn.getHomeDir());
        ignoreTableUpdateEvents = false;
    }

    /**
     * OVERRIDEN: Returns the error message if the directory could not
     * be refreshed.
     */
    protected String getDirRefreshErrorMsg() {
        // Names the computer of this panel's connection.
        return "Unable to refresh the listing for" +
               "\n  " + currentDir +
               "\n\nDoes this directory exist on " + computerName() + "?";
    }
    
    
    /**
     * Runs the specified command over the SSH connection and returns
     * the results as an ArrayList of String objects.
     * @param command
     * @throws Exception
     */
    protected ArrayList runCmd(String command) throws Exception {
        // Command output is returned as one String per line.
        return Utils.splitToArrayList(sshConn.execCommand(command), false);
    }
    
    /**
     * OVERRIDEN: Displays the user's home directory.
     */
    public void btnHome_actionPerformed(ActionEvent e) {
        String dir = sshConn.getHomeDir();
        populateTableWithFileInfo(dir, false);
        fileDirListener.pathChanged(dir, true);
    }

    /**
     * OVERRIDEN: Populates the table with a list of files and directories
     * contained in dirPath.
     */
    protected void populateTableWithFileInfo(String dirPath, boolean isInputFromUser) {
        // The flag also guards re-entry: calls triggered by setSelectedItem below return
        // immediately.
        if (ignoreTableUpdateEvents == true || dirPath == null)
            return;
        dirPath = UtilsFile.appendFileSepIfMissing(isLinux, dirPath);

        ignoreTableUpdateEvents = true;
        // Only paths typed by the user are checked remotely; the flag must be reset on this early
        // return.
        if (isInputFromUser && verifyDirPath(dirPath, true) == false) {
            ignoreTableUpdateEvents = false;
            return;
        }
        currentDir = dirPath;
        cbTopLevelDir.setSelectedItem(currentDir);
        
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            ArrayList lst = sshConn.ls(dirPath);
            // Must apply the same filter as the fill loop, because the model gets exactly tblSize
            // rows. With hidden files shown, names ending in "." (such as "." and "..") are
            // skipped; otherwise names starting with "." are skipped.
            int tblSize = 0;
            if (showHiddenFiles) {
                for(int i = 0; i < lst.size(); i++) 
                    if (((LSFileInfo) lst.get(i)).getFilename().endsWith(".") == false) 
                        tblSize++;
            } else {
                for(int i = 0; i < lst.size(); i++) 
                    if (((LSFileInfo) lst.get(i)).getFilename().startsWith(".") == false) 
                        tblSize++;
            }

            String[] tblHeader = new String[]{"File Name", "Attr", "File Size", "File Date", "Owner", "Group", "Type"};
            DefaultTableModel m = new DefaultTableModel(tblHeader, tblSize);
            TableSorterFileView sorter = new TableSorterFileView(m);
            tblFiles.setModel(sorter);
            sorter.setTableHeader(tblFiles.getTableHeader());

            LSFileInfo pFileInfo = null;
            int ifile = 0;
            for(int i = 0; i < lst.size(); i++) {
                pFileInfo = (LSFileInfo) lst.get(i);
                // Same filter as the count; ifile advances only for kept entries, so rows stay
                // contiguous.
                if ((showHiddenFiles || pFileInfo.getFilename().startsWith(".") == false) &&
                    (showHiddenFiles == false || pFileInfo.getFilename().endsWith(".") == false)) {
                    tblFiles.setValueAt(pFileInfo.getFilename(), ifile, NAME);
                    tblFiles.setValueAt(pFileInfo.getAttr(), ifile, ATTR);
                    tblFiles.setValueAt(pFileInfo.getSizeInKB(), ifile, SIZE);
                    tblFiles.setValueAt(pFileInfo.getFileDate(), ifile, DATE);
                    tblFiles.setValueAt(pFileInfo.getOwner(), ifile, OWNER);
                    tblFiles.setValueAt(pFileInfo.getGroup(), ifile, GROUP);
                    // Entries whose attributes start with "l" are links, captioned as directory or
                    // file links according to isDir.
                    if (pFileInfo.getAttr().startsWith("l") && pFileInfo.isDir())
                        tblFiles.setValueAt(DIR_LINK_CAPTION, ifile, TYPE);
                    else if (pFileInfo.getAttr().startsWith("l") && pFileInfo.isDir() == false)
                        tblFiles.setValueAt(FILE_LINK_CAPTION, ifile, TYPE);
                    else if (pFileInfo.isDir())
                        tblFiles.setValueAt(DIR_CAPTION, ifile, TYPE);
                    else
                        tblFiles.setValueAt(FILE_CAPTION, ifile, TYPE);
                    ifile++;
                }
            }

            // Preferred widths total 540 in compact mode and 631 in normal mode.
            if (compactDisplay) {
                tblFiles.getColumnModel().getColumn(NAME).setPreferredWidth(140);
                tblFiles.getColumnModel().getColumn(ATTR).setPreferredWidth(68);
                tblFiles.getColumnModel().getColumn(SIZE).setPreferredWidth(58);
                tblFiles.getColumnModel().getColumn(DATE).setPreferredWidth(124);
                tblFiles.getColumnModel().getColumn(OWNER).setPreferredWidth(50);
                tblFiles.getColumnModel().getColumn(GROUP).setPreferredWidth(50);
                tblFiles.getColumnModel().getColumn(TYPE).setPreferredWidth(50);
            } else {
                tblFiles.getColumnModel().getColumn(NAME).setPreferredWidth(200);
                tblFiles.getColumnModel().getColumn(ATTR).setPreferredWidth(81);
                tblFiles.getColumnModel().getColumn(SIZE).setPreferredWidth(65);
                tblFiles.getColumnModel().getColumn(DATE).setPreferredWidth(130);
                tblFiles.getColumnModel().getColumn(OWNER).setPreferredWidth(55);
                tblFiles.getColumnModel().getColumn(GROUP).setPreferredWidth(50);
                tblFiles.getColumnModel().getColumn(TYPE).setPreferredWidth(50);
            }
            
            tblFiles.getColumnModel().getColumn(NAME).setCellRenderer(new FileDirTableCellRenderer(SwingConstants.LEFT, isLinux));
            for(int i = 1; i < NUM_TABLE_COLUMNS; i++) 
                tblFiles.getColumnModel().getColumn(i).setCellRenderer(new RowSelectTableCellRenderer(SwingConstants.LEFT));

            // Type is set to sort before name.
            sorter.setSortingStatus(TYPE, 1);
            sorter.setSortingStatus(NAME, 1);
            Utils.selectFirstRowIfNoneSelected(tblFiles);
        }
        catch(Exception e) {
            // Any failure, including a vanished directory, is logged and reported; the finally
            // block still restores the cursor and the flag.
            e.printStackTrace();
            Log.out(e, Log.ERROR);
            JOptionPane.showMessageDialog(owner, getDirRefreshErrorMsg(), 
                                          "DIRECTORY REFRESH ERROR", JOptionPane.ERROR_MESSAGE);
            return;
        }
        finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            ignoreTableUpdateEvents = false;
        }
    }

    /**
     * OVERRIDEN: Returns the path separator for the remote computer.
     */
    protected String getPathSep() {
        if (isLinux)
            return "/";
        return "\\";
    }
    
    /**
     * OVERRIDE: Opens a text viewer/editor and displays the contents of
     * the file.
     * @param filePath 
     */
    protected void openFileAsText(String filePath) {
        try {
            // The file is read from currentDir by name only, so any directory part of filePath is
            // dropped.
            String fileContent = sshConn.getTextFileFromRemote(currentDir, UtilsFile.extractFilenameFromFilePath(filePath));
            TextViewerDialog dlg = 
                new TextViewerDialog((JFrame) owner, "Text Editor: " + filePath, fileContent, false, filePath);
            dlg.setModal(true);
            dlg.setSize(660, 450);
            Utils.centerAndShowWindow(null, dlg);           
        } catch(Exception e) {
            JOptionPane.showMessageDialog((JFrame) owner, "Unable to read " + filePath, "FILE READ ERROR", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Wraps the value in single quotes for the remote shell, escaping any
     * single quotes it contains.
     */
    private static String shellQuote(String value) {
        // Example: it's becomes 'it'\''s', which closes the quote, adds an escaped quote and
        // reopens it. A null value becomes 'null'.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    /**
     * OVERRIDE: Renames the specified file.
     */
    protected void renameFile(String oldName, String newName) throws Exception {
        try {
            String dir = UtilsFile.appendFileSepIfMissing(isLinux, currentDir);
            // Both paths are built from currentDir. On failure the original cause is replaced by
            // this message.
            sshConn.execCommand("rename " + shellQuote(dir + oldName) + 
                                " " + shellQuote(dir + newName));  
        } catch(Exception e) {
            throw new Exception("Unable to rename\n" + oldName + " to " + newName);
        } 
    }
    
    
    /**
     * OVERRIDE: Deletes the files and directories specified in the list.
     * @param files An ArrayList of Strings holding the file or directories
     * to delete.
     */
    protected void deleteFiles(ArrayList files) throws Exception {
        // Stops at the first failure; entries already deleted stay deleted.
        for(int i = 0; i < files.size(); i++) {
            String filePath = (String) files.get(i);
            try {
                // Directories are removed with rm -rf, since plain rm does not remove them.
                if (sshConn.isDir(filePath))
                    sshConn.execCommand("rm -rf " + shellQuote(filePath));
                else
                    sshConn.execCommand("rm " + shellQuote(filePath));
            } catch(Exception e) {
                throw new Exception("Unable to delete\n" + filePath +
                    "\n\nYou might not have permission to delete this file or directory.");
            }
        }
    }

    /**
     * OVERRIDE: Changes the attributes of the specified file or directory.
     */
    protected void chmodFile(String filePath, String fileAttr) throws Exception {
        try {
            // The attribute string is converted to an octal mode for chmod.
            sshConn.execCommand("chmod " + 
                UtilsFile.getFileAttrAsOctal(fileAttr) + " " + shellQuote(filePath));
        }
        catch(Exception e) {
            throw new Exception("chmod command failed for file:\n" + filePath +
                "\nAttributes: '" + fileAttr + "'\nDo you have permission to change this file?");
        }
    }
    
    /**
     * OVERRIDE: Creates a new directory.
     */
    protected void mkdir(String newDir) throws Exception {
        try {
            sshConn.execCommand("mkdir " + shellQuote(newDir));
        } catch(Exception e) {
            throw new Exception("Unable to mkdir " + newDir);
        }        
    }
    
    /**
     * Verifies that the directory exists on the remote computer.
     * @param dirPath The name of the directory to verify.
     * @param showError If true, will alert the user with a popup message
     * that the directory does not exist.
     * @return boolean
     */
    public boolean verifyDirPath(String dirPath, boolean showError) {
        // A null path is rejected without a remote call; any other path needs a live sshConn.
        if (dirPath == null)
            return false;
        if (sshConn.doesFileExist(dirPath) == false) {
            if (showError)
                JOptionPane.showMessageDialog(owner, 
                    dirPath + " does not exist.\n\nIf you want to create a new directory, right\nclick and select 'New Directory' from the menu",
                    "DIRECTORY DOES NOT EXIST", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }
}
