package mirabex.sshfile;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import mirabex.Log;
import mirabex.RowSelectTableCellRenderer;
import mirabex.TableSorterFileView;
import mirabex.TextViewerDialog;
import mirabex.Utils;
import mirabex.UtilsFile;

/**
 * Local side of the file panel. On Windows it lists directories with java.io.File; otherwise it
 * runs `ls` and parses the output. Mac is handled inside the isLinux branch, where Utils.isMac()
 * selects the BSD ls flags and reformatting.
 */
public class LocalFileDirPanel extends FileDirPanel {
    /**
     * Set only by the full constructor: "/" when isLinux, otherwise "\". It stays null after the
     * no-arg constructor.
     */
    private String pathSep = null;


    /**
     * Runs jbInit() only; no directory is listed, and pathSep and currentDir remain unset.
     */
    public LocalFileDirPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /** Constructor */
    public LocalFileDirPanel(FileDirListener fileDirListener, Frame owner, String initialDir, boolean compactDisplay, boolean showHiddenFiles) throws Exception {
        super(fileDirListener, owner, initialDir);
        this.compactDisplay = compactDisplay;
        this.showHiddenFiles = showHiddenFiles;

        isLinux = Utils.isLinux();

        initControls(initialDir);

        // While this flag is true, populateTableWithFileInfo() returns at once. Any refresh
        // triggered by the combo box changes below is therefore ignored. It must be cleared before
        // the last populateTableWithFileInfo() call, or the initial listing is skipped.
        ignoreTableUpdateEvents = true;

        // A null or nonexistent initialDir silently falls back to the home directory; no dialog is
        // shown because showError is false.
        if (!verifyDirPath(initialDir, false)) {
            initialDir = null;                      // default to user's home dir
        }

        // set up the top-level dir combo box and current dir path
        if (isLinux) {
            // get the user's home directory
            pathSep = "/";
            String userHomeDir = System.getProperty("user.home");
            // If user.home is missing, the root directory is used as home.
            if (userHomeDir == null) userHomeDir = "/";

            // Linux goes to the user's home directory (unless initialDir was set); add to combo box and establish as current
            String startDir = userHomeDir;
            // With no initialDir the home directory is added only once, just below; otherwise the
            // combo box holds both home and initialDir.
            if (initialDir == null) {
                this.currentDir = userHomeDir;
            } else {
                // use the caller's dir as current
                cbTopLevelDir.addItem(initialDir);              // add current directory
                this.currentDir = initialDir;
            }
            cbTopLevelDir.addItem(userHomeDir);                 // add home directory, last as btnHome expects
            cbTopLevelDir.setSelectedItem(currentDir);          // set current directory as current dir
        } else {
            // Windows lists the drive roots in the combo box
            pathSep = "\\";
            this.currentDir = initialDir;

            // populate the drive letters in the combo box
            File[] roots = File.listRoots();
            for (int idx=0; idx<roots.length; idx++) {
                cbTopLevelDir.addItem(roots[idx].getAbsolutePath());
            }

            // Windows path: the combo box lists every drive root first, then the (possibly
            // shortened) home directory.
            String userHomeDir = System.getProperty("user.home");

            // modify home dir to C:\ if it starts with C: (ex: 'C:\Documents and Settings\[username]'
            if (userHomeDir.toUpperCase().startsWith("C:")) {
                // Only a home directory on C: is cut back to the drive root, e.g. "C:\Documents
                // and Settings\x" becomes "C:\". Home directories on other drives keep their full
                // path.
                userHomeDir = userHomeDir.substring(0,2) + "\\";
            }

            // add the home dir
            cbTopLevelDir.addItem(userHomeDir);

            // When initialDir is given, currentDir was already set above.
            if (initialDir == null) {
                // cboToplevelDir already populated with home directory, so show it
                this.currentDir = userHomeDir;
                cbTopLevelDir.setSelectedItem(userHomeDir);
            } else {
                // select the caller's dir
                cbTopLevelDir.setSelectedItem(initialDir);
            }
        }

        // The listener is told the combo box selection before the table is filled.
        fileDirListener.pathChanged((String) cbTopLevelDir.getSelectedItem(), true);
        ignoreTableUpdateEvents = false;
        // Verification runs again here. If even the home directory is missing, an error dialog
        // appears and the table stays as it was.
        populateTableWithFileInfo(this.currentDir, true);

    } // LocalFileDirPanel() constructor


    /** init popup menu */
    protected void initPopupMenu() {
        // Added before super.initPopupMenu() runs, so Upload comes ahead of any items the
        // superclass adds.
        JMenuItem menuItem = new JMenuItem("Upload");
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fileDirListener.upload();
            }
        });
        popupMenu.add(menuItem);

        super.initPopupMenu();
    }


    /** @return the path separator (for Linux it's forward slash (/); for Windows, backslash (\)) */
    public String getPathSep() {
        return pathSep;
    }


    /** @return true if the operating system is Linux/Unix */
    public boolean isLinux() {
        return isLinux;
    }


    /**
     * @return the currently selected full path of the selected line in the file list; returns null
     * if no file selected or the selection is a directory
     */
    public String getSelectedFilePath() {
        // A leading "d" in ATTR marks a directory. Links ("l…") count as files here. In the
        // Windows table, ATTR holds "dir" for directories, which also starts with "d".
        if (tblFiles.getSelectedRow() >= 0) {
            // only return the path if this is a file, not a directory
            if (!((String) tblFiles.getValueAt(tblFiles.getSelectedRow(), ATTR)).startsWith("d")) {
                // Avoids a doubled separator when currentDir is a root. For example, "/" + "a.txt"
                // gives "/a.txt", and "C:\" + "x" gives "C:\x".
                if (currentDir.endsWith(pathSep)) {
                    return currentDir + tblFiles.getValueAt(tblFiles.getSelectedRow(), NAME);
                } else {
                    return currentDir + pathSep + tblFiles.getValueAt(tblFiles.getSelectedRow(), NAME);
                }
            }
        }
        return null;
    }


    /**
     * @return the error message to display on the local tab if we're unable to refresh the file
     * listing (when the user selects a top-level directory in the combobox)
     */
    @Override
    protected String getDirRefreshErrorMsg() {
        return "Unable to refresh the listing for\n  " + currentDir + "\n\n"
                + "Does this directory exist on the local file system?\n"
                + "Do you have rights to access this directory?";
    }


    /**
     * Takes the Mac 'ls -alpT' output and reformats it so it resembles Linux 'ls -alp --time-style=long-iso',
     * and returns an updated ArrayList (original ArrayList not altered)
     */
    protected static ArrayList fixMacLSToLookLikeLinuxLS(ArrayList inputLines) throws ParseException {
        // Lines under 18 characters (such as the "total" line) and the "./" and "../" entries are
        // dropped. The date is located from the first ':' on the line, so that colon must be the
        // one in the time. In "Jul 18 21:31:50 2009", the date starts 9 characters before the
        // colon ("Jul 18 21") and ends 11 after it (":31:50 2009"), just before the space. The
        // month name is parsed with the default locale. A ParseException propagates to the caller.
        // Seconds are dropped in the output, e.g. "2009-07-18 21:31".
        ArrayList outputLines = new ArrayList();

        for (int i = 0; i < inputLines.size(); i++) {
            String currLine = (String) inputLines.get(i);
            if ((currLine.length() >= 18) && (!currLine.endsWith(" ./")) && (!currLine.endsWith(" ../"))) {
                // Mac: "drwxr-xr-x  13 user      staff         442 Jul 18 21:31:50 2009 pics/" -- fields are space delimited
                // Linux: "drwxr-xr-x  13 user        staff      442 2009-07-18 21:31 pics/" -- fields are space delimited

                // get the date from the Mac listing (example: 'Jul 18 21:31:50 2009') and convert it to desired format used by Linux
                int startDateIndex = currLine.indexOf(':') - 9;
                int endDateIndex = currLine.indexOf(':') + 11;  // last is 'space' between date and filename
                String sourceDate = currLine.substring(startDateIndex, endDateIndex);
                Date date = new SimpleDateFormat("MMM dd HH:mm:ss yyyy").parse(sourceDate);
                String destDate = (new SimpleDateFormat ("yyyy-MM-dd HH:mm")).format(date);
                String line = currLine.substring(0, startDateIndex) + destDate + " " + currLine.substring(endDateIndex);

                // Mac adds a marker column after the permissions that Linux does not have, so drop that character
                // In this example, there is the '@' sign: "drwxr-xr-x@   8 user  staff   272 Jul 18 21:31:50 2009 pics/"
                outputLines.add(line.substring(0,10) + line.substring(11));
            }
        }

        return outputLines;
    }


    /**
     * Populates the file listing for the specified directory, sets the 'currentDir' instance
     * variable to the passed in value, and sets the currently selected item in the 'cboToplevelDir'
     */
    protected void populateTableWithFileInfo(String dir, boolean verifyDir) {
        // Acts as a reentrancy guard: calls made while a refresh is running, or with a null dir,
        // do nothing.
        if ((!ignoreTableUpdateEvents) && (dir != null)) {
            ignoreTableUpdateEvents = true;

            // verify that the directory exists - caller may refuset 'verifyDir' if they've verified it
            if ((verifyDir) && (!verifyDirPath(dir, true))) {
                ignoreTableUpdateEvents = false;
                return;
            }

            String lsRespLine = null;
            try {
                if (isLinux) {
                    // run command to get the filenames
                    String[] cmd;
                    if (Utils.isMac()) {
                        // "--" ends option parsing, so a directory name beginning with '-' is
                        // treated as a path.
                        cmd = new String[] { "ls", "-alpT", "--", dir };   // "-T" shows the full date and time
                    } else {
                        cmd = new String[] { "ls", "-alp", "--time-style=long-iso", "--", dir };
                    }
                    ArrayList lines = runCmd(cmd);

                    if (Utils.isMac()) {
                        // Mac's listing format is quite different from Linux - reformat it to show same info as Linux
                        lines = fixMacLSToLookLikeLinuxLS(lines);
                    }

                    // if one line only and there is an "->" in it, process as linked folder
                    if ((lines.size() == 1) && (((String)lines.get(0)).indexOf("->") >= 0)) {
                        String linkLine = (String)lines.get(0);
                        dir = linkLine.substring(linkLine.indexOf("->")+2, linkLine.length()).trim();
                        if (Utils.isMac()) {
                            lines = runCmd(new String[] { "ls", "-alpT", "--", dir });
                            lines = fixMacLSToLookLikeLinuxLS(lines);
                        } else {
                            lines = runCmd(new String[] { "ls", "-alp", "--time-style=long-iso", "--", dir });    // display time in yyyy-MM-dd HH:mm format
                        }
                    }

                    // first count all lines that represent files to be added, then initialize the table
                    int count = 0;
                    // This count sizes the table model. The same filter is applied again in the
                    // fill loop below, so both must stay identical. With hidden files shown, only
                    // names ending in "." are skipped; otherwise names starting with "." are skipped.
                    if (showHiddenFiles) {
                        for (int idx=0; idx<lines.size(); idx++) {
                            lsRespLine = (String)lines.get(idx);
                            try {
                                if (!(LSFileInfo.getFileInfo(lsRespLine)).getFilename().endsWith(".")) {
                                    count++;
                                }
                            } catch (Exception e) {
                                // eat it
                            }
                        }
                    } else {
                        for (int idx=0; idx<lines.size(); idx++) {
                            lsRespLine = (String)lines.get(idx);
                            // A line that LSFileInfo cannot parse is not counted; the fill loop
                            // skips it too, so the row count still matches.
                            try {
                                if (!(LSFileInfo.getFileInfo(lsRespLine)).getFilename().startsWith(".")) {
                                    count++;
                                }
                            } catch (Exception e) {
                                // eat it
                            }
                        }
                    }

                    // initialize the table
                    String[] columnNames = new String[] { "File Name", "Attributes", "File Size", "File Date", "Owner", "Group", "Type" };
                    // Rows are created up front and filled by index (fileCount), not appended.
                    DefaultTableModel model = new DefaultTableModel(columnNames, count);
                    final TableSorterFileView sorter = new TableSorterFileView(model);
                    tblFiles.setModel(sorter);
                    sorter.setTableHeader(tblFiles.getTableHeader());

                    // sort by TYPE first (shows dirs first) and then by NAME
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            sorter.setSortingStatus(TYPE, 1);
                            sorter.setSortingStatus(NAME, 1);
                        }
                    });

                    // now populate the table with the info
                    int fileCount = 0;
                    for (int idx=0; idx<lines.size(); idx++) {
                        lsRespLine = (String)lines.get(idx);
                        LSFileInfo fileInfo = null;

                        try {
                            fileInfo = LSFileInfo.getFileInfo(lsRespLine);
                        } catch (Exception e) {
                            // Unparsable lines, such as the "total" line or error output from
                            // runCmd, are skipped.
                            continue;
                        }
                        
                        // && binds tighter than ||, so this reads as (!show && starts with ".") ||
                        // (show && ends with ".").
                        if ((!showHiddenFiles) && (fileInfo.getFilename().startsWith(".")) ||
                            (showHiddenFiles) && (fileInfo.getFilename().endsWith("."))) {
                            // skip
                        } else {
                            tblFiles.setValueAt(fileInfo.getFilename(), fileCount, NAME);
                            tblFiles.setValueAt(fileInfo.getAttr(), fileCount, ATTR);
                            tblFiles.setValueAt(fileInfo.getSizeInKB(), fileCount, SIZE);
                            tblFiles.setValueAt(fileInfo.getFileDate(), fileCount, DATE);
                            tblFiles.setValueAt(fileInfo.getOwner(), fileCount, OWNER);
                            tblFiles.setValueAt(fileInfo.getGroup(), fileCount, GROUP);
                            // Links are split by whether LSFileInfo reports the target as a
                            // directory.
                            if (fileInfo.getAttr().startsWith("l") && fileInfo.isDir()) {
                                tblFiles.setValueAt(DIR_LINK_CAPTION, fileCount, TYPE);
                            } else if (fileInfo.getAttr().startsWith("l") && !fileInfo.isDir()) {
                                tblFiles.setValueAt(FILE_LINK_CAPTION, fileCount, TYPE);
                            } else if (fileInfo.isDir()) {
                                tblFiles.setValueAt(DIR_CAPTION, fileCount, TYPE);
                            } else {
                                tblFiles.setValueAt(FILE_CAPTION, fileCount, TYPE);
                            }
                            fileCount++;
                        }
                    } // for each 'ls' response line

                    // set the column widths for compact or normal display
                    if (compactDisplay) {
                        tblFiles.getColumnModel().getColumn(NAME).setPreferredWidth(120);
                        tblFiles.getColumnModel().getColumn(ATTR).setPreferredWidth(78);
                        tblFiles.getColumnModel().getColumn(SIZE).setPreferredWidth(65);
                        tblFiles.getColumnModel().getColumn(DATE).setPreferredWidth(120);
                        tblFiles.getColumnModel().getColumn(OWNER).setPreferredWidth(55);
                        tblFiles.getColumnModel().getColumn(GROUP).setPreferredWidth(55);
                        tblFiles.getColumnModel().getColumn(TYPE).setPreferredWidth(55);
                    } else {
                        tblFiles.getColumnModel().getColumn(NAME).setPreferredWidth(220);
                        tblFiles.getColumnModel().getColumn(ATTR).setPreferredWidth(90);
                        tblFiles.getColumnModel().getColumn(SIZE).setPreferredWidth(70);
                        tblFiles.getColumnModel().getColumn(DATE).setPreferredWidth(130);
                        tblFiles.getColumnModel().getColumn(OWNER).setPreferredWidth(70);
                        tblFiles.getColumnModel().getColumn(GROUP).setPreferredWidth(70);
                        tblFiles.getColumnModel().getColumn(TYPE).setPreferredWidth(70);
                    }
                    // Column NAME gets the file/dir renderer; columns 1 to NUM_TABLE_COLUMNS-1 get
                    // the row-select renderer.
                    tblFiles.getColumnModel().getColumn(NAME).setCellRenderer(new FileDirTableCellRenderer(JLabel.LEFT, isLinux));
                    for (int idx=1; idx<NUM_TABLE_COLUMNS; idx++) {
                        tblFiles.getColumnModel().getColumn(idx).setCellRenderer(new RowSelectTableCellRenderer(JLabel.LEFT));
                    }

                } else {
                    // running on Windows
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    File currDir = new File(dir);
                    // listFiles() returns null for an unreadable or non-directory path. Then
                    // files.length throws, and the catch below shows the refresh error.
                    File[] files = currDir.listFiles();
                    // prepare the table for the files that will be displayed
                    String[] columnNames = new String[] { "File Name", "File Type", "File Size", "File Date" };
                    DefaultTableModel model = new DefaultTableModel(columnNames, files.length);
                    final TableSorterFileView sorter = new TableSorterFileView(model);
                    tblFiles.setModel(sorter);
                    sorter.setTableHeader(tblFiles.getTableHeader());

                    // now populate the table, dirs first and then files
                    int row = 0;
                    // Two separate listings put directories in the first rows and files after
                    // them.
                    File[] dirs = currDir.listFiles( new FileFilter() {
                                                         public boolean accept(File f) {
                                                             return f.isDirectory();
                                                         }
                                                     });
                    for (int idx=0; idx<dirs.length; idx++) {
                        addFileToTable(dirs[idx], (row++));
                    }
                    File[] plainFiles = currDir.listFiles( new FileFilter() {
                           public boolean accept(File f) {
                               return !f.isDirectory();
                           }
                       });
                    for (int idx=0; idx<plainFiles.length; idx++) {
                        addFileToTable(plainFiles[idx], (row++));
                    }

                    tblFiles.getColumnModel().getColumn(NAME).setCellRenderer(new FileDirTableCellRenderer(JLabel.LEFT, isLinux));
                    // The Windows table has four columns, so renderers cover indexes 1–3.
                    for (int idx=1; idx<=3; idx++) {
                        tblFiles.getColumnModel().getColumn(idx).setCellRenderer(new RowSelectTableCellRenderer(JLabel.LEFT));
                    }
                    // set the column widths for compact or normal display
                    if (compactDisplay) {
                        tblFiles.getColumnModel().getColumn(NAME).setPreferredWidth(160);
                        // On Windows the ATTR index holds the "File Type" column.
                        tblFiles.getColumnModel().getColumn(ATTR).setPreferredWidth(75);
                        tblFiles.getColumnModel().getColumn(SIZE).setPreferredWidth(64);
                        tblFiles.getColumnModel().getColumn(DATE).setPreferredWidth(122);
                    } else {
                        tblFiles.getColumnModel().getColumn(NAME).setPreferredWidth(200);
                        tblFiles.getColumnModel().getColumn(ATTR).setPreferredWidth(120);
                        tblFiles.getColumnModel().getColumn(SIZE).setPreferredWidth(70);
                        tblFiles.getColumnModel().getColumn(DATE).setPreferredWidth(150);
                    }
                }

                // currentDir and the combo box change only after a successful listing.
                currentDir = dir;
                cbTopLevelDir.setSelectedItem(currentDir);
                Utils.selectFirstRowIfNoneSelected(tblFiles);
            } catch (Exception e) {
                Log.out("Exception: " + e.getMessage(), Log.ERROR);
                Log.out("ls line: '" + lsRespLine + "'", Log.ERROR);
                JOptionPane.showMessageDialog(owner, getDirRefreshErrorMsg() , "DIRECTORY REFRESH ERROR", JOptionPane.ERROR_MESSAGE);
                // reset the current directory to the one shown in the top-level combo box (prior to trying to show dir)
                currentDir = (String)cbTopLevelDir.getSelectedItem();

            } finally {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                // Cleared in finally so an exception does not leave later refreshes blocked.
                ignoreTableUpdateEvents = false;
            }
        }
    } // populateTableWithFileInfo()


    /**
     * Adds the specified file / directory information to the specified row of the file table
     */
    private void addFileToTable(File ff, int row) {
        String fileType;
        if (ff.isDirectory()) {
            fileType = "dir";
        } else {
            fileType = getFileType(UtilsFile.extractExtensionFromFilename(ff.getName()));
        }

        tblFiles.setValueAt(ff.getName(), row, NAME);
        // On Windows the ATTR column holds "dir" or the type returned by getFileType().
        tblFiles.setValueAt(fileType, row, ATTR);
        if (ff.isDirectory()) {
            tblFiles.setValueAt("", row, SIZE);
        } else {
            // Integer division truncates, and anything under 1024 bytes, including empty files,
            // shows as 1 KB. For example, 1500 bytes shows 1 KB, 2048 shows 2 KB, and 1234567 KB
            // shows "1,234,567 KB".
            long sizeInKB = ff.length() / 1024;
            if (sizeInKB == 0) sizeInKB = 1;
            DecimalFormat df = new DecimalFormat("###,###,###,###");
            tblFiles.setValueAt(df.format(sizeInKB) + " KB", row, SIZE);
        }

        String dateFormattedForFileDisplay = Utils.getDateFormattedForFileDisplay(new Date(ff.lastModified()));
        tblFiles.setValueAt(dateFormattedForFileDisplay, row, DATE);
    } // addFileToTable()


    /** opens the specified local file as a text file in the java editor */
    protected void openFileAsText(String filePath) {
        // Any failure while reading or opening the file is reported as a read error dialog.
        try {
            String fileContents = UtilsFile.readTextFile(filePath);

            // open editor dialog
            TextViewerDialog dlg = new TextViewerDialog((JFrame)owner, "Text Editor: " + filePath, fileContents, true, filePath);
            dlg.setModal(true);
            dlg.setSize(660, 450);
            Utils.centerAndShowWindow(null, dlg);

        } catch (Exception e) {
            JOptionPane.showMessageDialog((JFrame)owner, "Unable to read " + filePath , "FILE READ ERROR", JOptionPane.ERROR_MESSAGE);
        }
    }


    /**
     * runs the specified command and returns a list of the lines of its output and error output;
     * failures are logged and whatever was collected is returned
     */
    protected ArrayList runCmd(String cmd) throws Exception {
        // Splits on whitespace only, so an argument containing spaces cannot be passed this way;
        // use the array overload instead.
        StringTokenizer st = new StringTokenizer(cmd);
        String[] cmdArray = new String[st.countTokens()];
        for (int i = 0; st.hasMoreTokens(); i++) {
            cmdArray[i] = st.nextToken();
        }
        return runCmd(cmdArray);
    }


    /**
     * runs the command given as separate arguments and returns a list of the lines of its output
     * and error output; failures are logged and whatever was collected is returned
     */
    private ArrayList runCmd(String[] cmdArray) throws Exception {
        // Standard output and error lines both land in this one list, so error text reaches
        // callers as ordinary lines.
        final ArrayList results = new ArrayList();

        // reads all lines from a process stream into 'results'
        class StreamGobbler extends Thread {
            InputStream is;
            String type;

            StreamGobbler(InputStream is, String type) {
                this.is = is;
                this.type = type;
            }

            public void run() {
                try {
                    InputStreamReader isr = new InputStreamReader(is);
                    BufferedReader br = new BufferedReader(isr);
                    String line;
                    while ((line = br.readLine()) != null) {
                        synchronized (results) {
                            results.add(line);
                        }
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        try {
            Process process = Runtime.getRuntime().exec(cmdArray);
            // the StreamGobbler class reads the output and puts it into the results list
            StreamGobbler outputGobbler = new StreamGobbler(process.getInputStream(), "OUTPUT");
            outputGobbler.start();
            // This pause only delays starting the error reader; it does not guarantee the order of
            // lines in results.
            Thread.sleep(50L);
            StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(), "ERROR");
            errorGobbler.start();
            // Both streams are drained on their own threads while waiting. The joins make sure
            // every line is collected before the list is returned.
            process.waitFor();
            outputGobbler.join();
            errorGobbler.join();

        } catch (Throwable t) {
            Log.out("runCmd Exception: " + t.getMessage(), Log.ERROR);
            t.printStackTrace();
        }

        return results;
    }


    /**
     * renames the specified file in the current directory with the specified new name
     * throws an Exception if unable to do this
     */
    protected void renameFile(String oldName, String newName) throws Exception {
        // Both names are resolved against currentDir. If renameTo() returns false, an Exception is
        // thrown.
        String dirWithSep = UtilsFile.appendFileSepIfMissing(isLinux(), currentDir);
        if (!(new File(dirWithSep + oldName)).renameTo(new File(dirWithSep + newName))) {
            throw new Exception("Rename from " + oldName + " to " + newName + " failed.");
        }
    }


    /** actually deletes the files and directories from the dir including any sub-dirs */
    private void recursiveDeleteDir(String dir) throws IOException {
        // Deletes only the contents; the caller deletes dir itself. A null listing would throw
        // NullPointerException, not IOException. A link to a dir is deleted as a file, so its
        // target is left alone.
        File currDir = new File(dir);

        // get a listing of the remaining files and dirs for this directory and delete all files and directories (recurse into dirs)
        File[] files = currDir.listFiles();

        // files will be null if this is a "FILE" but we just got here so it must be a dir
        for (int j=0; j<files.length; j++) {
            if (!files[j].isDirectory() || Files.isSymbolicLink(files[j].toPath())) {
                if (!files[j].delete()) {
                    throw new IOException("Unable to delete " + files[j].getPath());
                }
            } else {
                recursiveDeleteDir(files[j].getPath());
                // The result is not checked here. A subdirectory that survives makes the caller's
                // delete of the top directory fail instead.
                files[j].delete();//delete directory
            }
        }
    }


    /**
     * deletes all the specified local files (as a list of full paths); throws
     * an IOException if unable to delete one of the specified files
     */
    protected void deleteFiles(ArrayList files) throws IOException {
        File ff = null;
        String currFile = null;

        // Stops at the first failure; files deleted before it stay deleted.
        for (int i=0; i<files.size(); i++) {
            currFile = (String)files.get(i);
            ff = new File(currFile);
            if (ff.isDirectory() && !Files.isSymbolicLink(ff.toPath())) {
                // recurse throughthe dir and all subdirs and delete everything
                recursiveDeleteDir(currFile);
                if (!ff.delete()) {
                    throw new IOException("Unable to delete " + ff.getPath());
                }
            } else {
                // this ia a 'file', so just delete it
                if (!ff.delete()) {
                    throw new IOException("Unable to delete " + currFile);
                }
            }
        }
    }

    
    /**
     * runs chmod with the octal form of the specified attributes (e.g. "-rwxr-x---" gives 750);
     * anything chmod prints is an error and is thrown
     */
    protected void chmodFile(String file, String attributes) throws Exception {
        ArrayList lines = runCmd(new String[] { "chmod", UtilsFile.getFileAttrAsOctal(attributes), "--", file });
        if (lines.size() > 0) {
            throw new Exception(Utils.arrayListToString(lines));
        }
    }


    /**
     * creates the specified local directory
     * throws an Exception if unable to do this
     */
    protected void mkdir(String newDir) throws Exception {
        // Creates only the last path component. It fails if the parent is missing or newDir
        // already exists.
        if (!(new File(newDir)).mkdir()) {
            throw new Exception("ERROR: mkdir " + newDir + " failed");
        }
    }


    /**
     * verifies that the specified path exists; if not, optionally shows an error
     * dialog and returns false
     */
    public boolean verifyDirPath(String path, boolean showError) {
        // exists() is also true for a plain file, so a file path passes this check.
        if (path == null) return false;
        if (!(new File(path)).exists()) {
            if (showError) {
                JOptionPane.showMessageDialog(owner, path + " does not exist.\n\nIf you want to create a new directory, right\nclick and select 'New Directory' from the menu", "DIRECTORY DOES NOT EXIST", JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        return true;
    }


} // LocalFileDirPanel
