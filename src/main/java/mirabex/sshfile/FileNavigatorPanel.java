package mirabex.sshfile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import mirabex.RowSelectTableCellRenderer;
import mirabex.SwingWorker;
import mirabex.User;
import mirabex.Utils;
import mirabex.UtilsFile;
import mirabex.WaitMessageDialog;

/**
 * Main user interface with a local file/dir list and remote file/dir list.
 */
public class FileNavigatorPanel extends JPanel implements FileDirListener {

   // ---------------------------------
   // ============   DATA
   // ---------------------------------

  // These lists store two things: (1) dirs selected for upload/download and (2) the nested dirs contained
  // in those dirs.
  private ArrayList localNestedDirs     = new ArrayList();
  /**
   * For one transfer, localNestedFileNames, remoteNestedFileNames and the size list in use are
   * index-aligned, so entry i of each describes the same file. Downloads fill
   * remoteNestedFileSizes and uploads fill localNestedFileSizes.
   */
  ArrayList localNestedFileNames = new ArrayList();
  ArrayList localNestedFileSizes = new ArrayList();
  private ArrayList remoteNestedDirs    = new ArrayList();
  ArrayList remoteNestedFileNames = new ArrayList();
  ArrayList remoteNestedFileSizes = new ArrayList();

  
  /**
   * Set by the workers while a file is moving. ProgressRenderer reads it to decide whether the
   * last table row shows the live progress components.
   */
  boolean fileTransferInProgress = false;
  
 /**
  * Modes for appendToTransferTable. APPEND_ROW adds a row, and any other value rewrites the last
  * row.
  */
 static int APPEND_ROW = 0;
 static int UPDATE_ROW = 1;

  // Shows details (e.g. transfer speed) when transfering a file.
  FileTransferMonitor monitor = null;

  TableCellRenderer defTableCellRenderer = null;

  // Pop up menu for the transfer table.
  JPopupMenu popupMenu = new JPopupMenu("Transfer Menu");


  /**
   * Replaced in initControls by the user's connection for the default computer.
   */
  SSHConnection sshConn = null;
 Frame owner = null;
 // Left-hand pane has local file list.
LocalFileDirPanel localFileDirPanel = null;
// Right-hand pane has remote file list.
SSHFileDirPanel sshFileDirPanel = null;

  protected Icon uploadIcon = null;
  protected Icon downloadIcon = null;

  
   // ---------------------------------
  // ============   GUI COMPONENTS
  // ---------------------------------
   BorderLayout borderLayout1 = new BorderLayout();

  // Empty space at top of window.
  JPanel pnlNorth = new JPanel();

  // Left- and right-hand list panes on top; transfer info on bottom.
  JSplitPane splitVertical = new JSplitPane();

  // Left- and right-hand list panes.
  JSplitPane splitHoriz = new JSplitPane();

  // Left list pane.
  JPanel pnlLocal = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();

  // Bottom pane which holds transfer progress table.
  JPanel pnlTransferProgress = new JPanel();
  BorderLayout borderLayout4 = new BorderLayout();

  // Bottom pane which holds progress table.
  JPanel pnlTransferSouth = new JPanel();

  // Shown in the status cell of the running transfer.
  JProgressBar progressBar = new JProgressBar();

  // Shown in the speed cell of the running transfer.
  JLabel lblSpeed = new JLabel();

  // Shown in the time cell of the running transfer.
  JLabel lblTime = new JLabel();
  BorderLayout borderLayout6 = new BorderLayout();

  // Pane which holds transfer information (e.g. speed, etc.) table.
  JScrollPane spTransferInfo = new JScrollPane();

  // Table showing transfer information.
  JTable tblTransferInfo = new JTable();

  
  
  // ============================================================================================
  // ==== CONSTRUCTORS ====
  // ============================================================================================

  public FileNavigatorPanel(Frame owner, SSHConnection sshConn, String startLocalDir, String startRemoteDir) {
    this.owner = owner;
    this.sshConn = sshConn;
    try {
       // jbInit must run first, because it places pnlLocal and splitHoriz in the layout that
       // initControls then fills and sizes. Any exception is only printed, which leaves the panel
       // partly built.
       jbInit();
       initControls(startLocalDir, startRemoteDir);
        } catch (Exception e) {
          e.printStackTrace();
        }
  }


  /**
   * Called by the constructor to add components and initialize the layout.
   */
  private void initControls(String startLocalDir, String startRemoteDir){
      try {
          // Add the left (local) file/dir list pane.
          localFileDirPanel = new LocalFileDirPanel(this, owner, startLocalDir, true, false);
          this.pnlLocal.add(localFileDirPanel, BorderLayout.CENTER);
          this.pnlLocal.setPreferredSize(new Dimension(470, 400));
          
          String computer = User.getUser().getDefComputerName();
          // This replaces the connection passed to the constructor. A null result is reported, but
          // the remote pane is still built with it.
          sshConn = User.getUser().getSSHConn((JFrame)owner, 0, computer);
          if (sshConn == null){
            JOptionPane.showMessageDialog((JFrame)owner, "ERROR: SSH Connection Failure", "", JOptionPane.ERROR_MESSAGE);
          }

          sshFileDirPanel = new SSHFileDirPanel(sshConn, this, owner, startRemoteDir, true, false);
          this.sshFileDirPanel.setPreferredSize(new Dimension(500, 400));
          this.splitHoriz.add(sshFileDirPanel, "right");
          // Lays the split panes out again now that both file panes have preferred sizes.
          this.splitVertical.resetToPreferredSizes();
      }// end try
      catch (Exception ex) {
          JOptionPane.showMessageDialog(owner, ex.getMessage());

      }// end catch

      try{
            this.uploadIcon = new ImageIcon(this.getClass().getResource("/upload.gif"));
            this.downloadIcon = new ImageIcon(this.getClass().getResource("/download.gif"));
      }
      catch(Exception ex){
          JOptionPane.showMessageDialog(
                                        owner,
                                        "Missing button icon(s) (e.g. /upload.gif).\n",
                                        "BUTTON ICONS NOT FOUND",
                                        JOptionPane.ERROR_MESSAGE);
      }

      // Pixel positions: 445 from the left for the local/remote divider, and 590 from the top for
      // the transfer table divider.
      splitHoriz.setDividerLocation(445);
      splitVertical.setDividerLocation(590);

      tblTransferInfo.getTableHeader().setFont(new Font("SansSerif", Font.BOLD, 11));

      String colID = " Filename";
      String columnNames[] = {
                              colID,
                              " Local Dir",
                              " Remote Dir",
                              " Size",
                              " Status",
                              " Speed",
                              " Time"
                            };

      // The table starts with no rows, and each transfer adds one. Column indexes 0 to 6 follow
      // this order and are relied on by appendToTransferTable and ProgressRenderer.
      DefaultTableModel tm = new DefaultTableModel(columnNames, 0);
      tblTransferInfo.setModel(tm);

      // Set column widths
      tblTransferInfo.getColumnModel().getColumn(0).setPreferredWidth(80);
      tblTransferInfo.getColumnModel().getColumn(1).setPreferredWidth(110);
      tblTransferInfo.getColumnModel().getColumn(2).setPreferredWidth(110);
      tblTransferInfo.getColumnModel().getColumn(3).setPreferredWidth(13);
      tblTransferInfo.getColumnModel().getColumn(4).setPreferredWidth(150);
      tblTransferInfo.getColumnModel().getColumn(5).setPreferredWidth(13);
      tblTransferInfo.getColumnModel().getColumn(6).setPreferredWidth(13);

      // Set headings to left justification, default is center.
      ((DefaultTableCellRenderer)tblTransferInfo.getTableHeader().getDefaultRenderer()).
                                     setHorizontalAlignment(SwingConstants.LEFT);

      // Every column gets the row-select renderer here first. Columns 4 to 6 are replaced further
      // down, so those calls must stay after this loop.
      for (int i = 0; i < columnNames.length; i++){
        tblTransferInfo.getColumnModel().getColumn(i).setCellRenderer(new RowSelectTableCellRenderer(SwingConstants.LEFT));
      }// end for

      // Add popup menu to the transfer JTable, with listeners as well as options to clear list, etc.
      JMenuItem cancelMenuItem = new JMenuItem("Cancel transfer");
      // Terminates the monitor of the most recently started transfer. The worker then marks that
      // row canceled and stops the rest of the batch.
      cancelMenuItem.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            monitor.terminate();
         }
      });
      
      popupMenu.add(cancelMenuItem);
JMenuItem clearListMenuItem = new JMenuItem("Clear list");
      clearListMenuItem.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            DefaultTableModel tm = (DefaultTableModel)tblTransferInfo.getModel();
            tm.setNumRows(0);
         }
      });
      popupMenu.add(clearListMenuItem);
      PopupListener popupListener = new PopupListener(this);
      tblTransferInfo.addMouseListener(popupListener);
      
      // These renderers swap in progressBar, lblSpeed and lblTime on the last row while
      // fileTransferInProgress is true.
      tblTransferInfo.getColumnModel().getColumn(4).setCellRenderer(new ProgressRenderer(this));
      tblTransferInfo.getColumnModel().getColumn(5).setCellRenderer(new ProgressRenderer(this));
      tblTransferInfo.getColumnModel().getColumn(6).setCellRenderer(new ProgressRenderer(this));
      this.lblSpeed.setFont(new Font("SansSerif", Font.PLAIN, 11));
      this.lblTime.setFont(new Font("SansSerif", Font.PLAIN, 11));
  }// end initControls()


  /**
   * Zero-argument constructor.
   */
  public FileNavigatorPanel() {
    // A new JFrame that is never shown serves as owner, and the null connection is replaced in
    // initControls.
    this(new JFrame(), null, null, null);
  }


  /**
   * Called by constructor to initialize GUI.
   */
  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    pnlLocal.setLayout(borderLayout2);
    splitVertical.setOrientation(JSplitPane.VERTICAL_SPLIT);
    // Extra height all goes to the file panes, so the transfer table keeps its size when the
    // window grows.
    this.splitVertical.setResizeWeight(1);
    pnlTransferProgress.setMinimumSize(new Dimension(10, 60));
    pnlTransferProgress.setPreferredSize(new Dimension(10, 70));
    pnlTransferProgress.setSize(10, 70);
    pnlTransferProgress.setLayout(borderLayout4);
    pnlTransferSouth.setLayout(borderLayout6);
    // Extra width is split evenly between the local and remote panes.
    splitHoriz.setResizeWeight(.5);
    pnlTransferSouth.setPreferredSize(new Dimension(0, 10));
    spTransferInfo.setPreferredSize(new Dimension(469, 20));
    this.add(pnlNorth, BorderLayout.NORTH);
    this.add(splitVertical, BorderLayout.CENTER);
    splitHoriz.add(pnlLocal, "left");
    splitVertical.add(splitHoriz, "top");
    splitVertical.add(pnlTransferProgress, "bottom");
    spTransferInfo.getViewport().add(tblTransferInfo);
    pnlTransferProgress.add(pnlTransferSouth, BorderLayout.CENTER);
    pnlTransferSouth.add(spTransferInfo, BorderLayout.CENTER);
  }// end jbInit()


/**
 * Add a row to the transfer info table, or update its last row.
 */
final void appendToTransferTable(final int mode, String fullLocalFilePath,
                         String fullRemoteFilePath, final String sizeInKB,
                         final String status, Date startDate, Date endDate){
    // The dirs come from each side's path, but the filename comes only from the remote path, so
    // both paths must name the same file.
    final String localDir=UtilsFile.extractDirFromFilePath(fullLocalFilePath);
    final String remoteDir=UtilsFile.extractDirFromFilePath(fullRemoteFilePath);
    final String filename=UtilsFile.extractFilenameFromFilePath(fullRemoteFilePath);

    // Calculate transfer elapsed time and speed (if possible) and set values.
    String elapsedHHMMSS = "";
    String speed = "";
    // Speed and time stay blank when either date is null, as on the error rows.
    if (startDate != null && endDate != null){
          long elapsedMS = endDate.getTime() - startDate.getTime();
          elapsedHHMMSS = Utils.getTimeAsHHMMSS(elapsedMS);
          // sizeInKB must end in a space and a two-character unit, as getLocalFileSize builds it.
          // "2,441 KB" becomes "2,441" here and "2441" after the comma loop.
          String sizeInKBNoComma = sizeInKB.substring(0,sizeInKB.length()-2).trim();
          StringBuffer sizeInKBNoCommaSB = new StringBuffer();
          for (int i = 0; i < sizeInKBNoComma.length(); i++){
             if (sizeInKBNoComma.charAt(i) != ','){
                sizeInKBNoCommaSB.append(sizeInKBNoComma.charAt(i));
             }
          }
          long sizeKB = Integer.parseInt(sizeInKBNoCommaSB.toString());
          // Example: 2441 KB over 4000 ms gives kps = 2441 / 4.0 = 610.25, which is then formatted
          // to one decimal place.
          double kps = sizeKB/(elapsedMS/1000.0);
          speed = Utils.getDoubleAsFormattedDecimal(kps, 1) + " kb/s";
    }

    final String speedShown = speed;
    final String elapsedShown = elapsedHHMMSS;
    try{
      // The rows are changed on the event-dispatch thread, which paints the table. invokeAndWait
      // blocks until the row and the scroll are done, and it throws an Error rather than an
      // Exception when called on the event-dispatch thread. Call this method from the worker
      // threads.
      SwingUtilities.invokeAndWait(new Runnable(){
        public void run(){
           // Add new row; set values from params.
           int rowCount = tblTransferInfo.getRowCount();
           DefaultTableModel tm = (DefaultTableModel)tblTransferInfo.getModel();
           // UPDATE_ROW rewrites row rowCount - 1, so it needs at least one row already in the table.
           if (mode == APPEND_ROW){
              tm.setNumRows(rowCount+1);
           }
           else {
              rowCount--;
           }
           tm.setValueAt(filename, rowCount, 0);
           tm.setValueAt(localDir, rowCount, 1);
           tm.setValueAt(remoteDir, rowCount, 2);
           tm.setValueAt(sizeInKB, rowCount, 3);
           tm.setValueAt(status, rowCount, 4);
           tm.setValueAt(speedShown, rowCount, 5);
           tm.setValueAt(elapsedShown, rowCount, 6);

           // Scroll table down so newest row in view.
           spTransferInfo.getVerticalScrollBar().setValue(spTransferInfo.getVerticalScrollBar().getMaximum() - 1);
           tblTransferInfo.repaint();
        }
      });
    }
    catch(Exception ex){
       System.err.println("createGUI didn't successfully complete");
    }
}// end appendToTransferTable()


  /**
   * Reset the progress bar to 0%.
   */
  final void resetProgressBarToZero(){
     this.progressBar.setValue(0);
     this.progressBar.setString("0%");
  }// end resetProgressBarToZero()


    /**
     * Recursively collect the dirs and files nested in the given remote dir,
     * together with the sizes of the files and the matching local file paths.
     */
    private void populateListOfRemoteNestedDirsAndFiles(String remoteDir) throws Exception {
        // Each nested dir is added once by its parent's loop and again here by the recursive call,
        // so the list holds duplicates. createDirsOnLocal skips dirs that already exist.
        remoteNestedDirs.add(remoteDir);

        // Get a listing of a folder: this returns a list of files and dirs in the folder.
        ArrayList al = this.sshConn.ls(remoteDir);
        for (int i = 0; i < al.size(); i++){
            LSFileInfo fi = (LSFileInfo)al.get(i);

            // If it's a dir:
            if (fi.isDir()){
                // Add the dir path to the list.
                String newRemoteDir = UtilsFile.appendFileSepIfMissing(this.sshFileDirPanel.isLinux, remoteDir) + fi.getFilename();
                this.remoteNestedDirs.add(newRemoteDir);
                // Look for more subdirs.
                populateListOfRemoteNestedDirsAndFiles(newRemoteDir);
            }
            // If it's just a regular file, add full path name into
            // remoteNestedFileNames and localNestedFileNames lists.
            else{
                String remoteNestedFileName =
                                                  UtilsFile.appendFileSepIfMissing(this.sshFileDirPanel.isLinux, remoteDir) + fi.getFilename();
                remoteNestedFileNames.add(remoteNestedFileName);
                remoteNestedFileSizes.add(fi.getSizeInKB());
                // Convert the path separators if local and remote differ.
                String substr = remoteDir.substring(this.sshFileDirPanel.getCurrentDir().length()+1);
                // With "/" on the remote side and "\" on the local side, "a/b" becomes "a\b"
                // before it is joined to the local current dir.
                if (!this.localFileDirPanel.getPathSep().equals(sshFileDirPanel.getPathSep())){
                   substr = Utils.replaceAllChars(substr, sshFileDirPanel.getPathSep().charAt(0), localFileDirPanel.getPathSep().charAt(0));
                }
                // Append the filename to local dir name.
               String localNestedFileName = 
                                             UtilsFile.appendFileSepIfMissing(this.localFileDirPanel.isLinux, this.localFileDirPanel.getCurrentDir()) +
                                             UtilsFile.appendFileSepIfMissing(this.localFileDirPanel.isLinux, substr) +
                                             fi.getFilename();
                // Added right after the remote name and size, which keeps the three lists
                // index-aligned.
                localNestedFileNames.add(localNestedFileName);
            } //end else
        } // end for
    } // end populateListOfRemoteNestedDirsAndFiles()

    /**
     * For each dir in the input dir list (remoteDirs), create a dir
     * on the local machine.
     */
    private void createDirsOnLocal(String localDir, String remoteDir, ArrayList remoteDirs){
        for (int i = 0; i < remoteDirs.size(); i++) {
            String remoteDirTmp = (String)remoteDirs.get(i);
            // Cuts off the remote current dir and the separator after it, leaving the path
            // relative to the current dir.
            remoteDirTmp = remoteDirTmp.substring(remoteDir.length()+1);
            if (!this.localFileDirPanel.getPathSep().equals(this.sshFileDirPanel.getPathSep())){
               remoteDirTmp = Utils.replaceAllChars(remoteDirTmp, sshFileDirPanel.getPathSep().charAt(0), localFileDirPanel.getPathSep().charAt(0));
            }
            String localDirToCreate =
                                        UtilsFile.appendFileSepIfMissing(this.localFileDirPanel.isLinux, localDir) + remoteDirTmp;
            File localDirToCreateFileObj = new File(localDirToCreate);
            // Dirs that exist, including repeated entries in the list, are skipped. mkdirs also
            // creates any missing parent dirs.
            if (!localDirToCreateFileObj.exists()){
               localDirToCreateFileObj.mkdirs();
            }
        }
    }// end createDirsOnLocal()

    /**
     * Convert remote file path to local full (absolute) path.
     */
    private String getLocalAbsFilePath(String remoteRelFilePath,
                                       String localDir, String remoteDir){
       // remoteRelFilePath must start with remoteDir plus one separator. With remoteDir "/home/u",
       // path "/home/u/a/x.txt" and localDir "C:\data", substr is "a/x.txt", which becomes
       // "a\x.txt" and is appended to the local dir with its separator.
       String substr = remoteRelFilePath.substring(remoteDir.length()+1);
       if (!this.localFileDirPanel.getPathSep().equals(sshFileDirPanel.getPathSep())){
          substr = Utils.replaceAllChars(substr, sshFileDirPanel.getPathSep().charAt(0), localFileDirPanel.getPathSep().charAt(0));
       }
       String localPath=UtilsFile.appendFileSepIfMissing(this.localFileDirPanel.isLinux, localDir) + substr;
       return localPath;
    }// end getLocalAbsFilePath()

    /**
     * Make sure the local path lies within the given local dir.
     */
    private void checkLocalPathInDir(String localDir, String localPath) throws IOException {
       // normalize() removes "." and ".." segments, so "C:\data\a\..\..\x" resolves outside
       // "C:\data" and is rejected.
       Path base = Paths.get(localDir).toAbsolutePath().normalize();
       Path target = Paths.get(localPath).toAbsolutePath().normalize();
       // Path.startsWith compares whole name elements, so "/data2/x" does not count as inside
       // "/data".
       if (!target.startsWith(base)){
          throw new IOException("Local path is outside of the target folder: " + localPath);
       }
    }// end checkLocalPathInDir()

    /**
     * Fill localNestedFileNames, remoteNestedFileNames and remoteNestedFileSizes
     * with the local and remote versions of the file paths selected, and create
     * the selected dirs on the local machine.
     */
  final void createDownloadFileListAndCreateDirs() throws Exception {
      // Either selection may be null, and the loops below check for that before using it.
      ArrayList remoteFilesSelected = this.sshFileDirPanel.getSelectedFilePaths(false);
      ArrayList remoteDirsSelected = this.sshFileDirPanel.getSelectedDirNames();
      // Clear old data.
      this.remoteNestedDirs.clear();
      this.remoteNestedFileNames.clear();
      this.localNestedFileSizes.clear();
      this.remoteNestedFileSizes.clear();
      this.localNestedFileNames.clear();
      // Selected dirs
      for (int i = 0; remoteDirsSelected != null && i < remoteDirsSelected.size(); i++) {
          String remoteDir = (String)remoteDirsSelected.get(i);
          populateListOfRemoteNestedDirsAndFiles(remoteDir);
      }
      // All nested dir and file paths are checked before createDirsOnLocal runs. A remote name
      // that resolves outside the local dir therefore stops the download before any local dir is
      // made.
      for (int i = 0; i < this.remoteNestedDirs.size(); i++) {
          String localDirPath = this.getLocalAbsFilePath((String)this.remoteNestedDirs.get(i),
                            this.localFileDirPanel.getCurrentDir(), this.sshFileDirPanel.getCurrentDir());
          checkLocalPathInDir(this.localFileDirPanel.getCurrentDir(), localDirPath);
      }
      for (int i = 0; i < this.localNestedFileNames.size(); i++) {
          checkLocalPathInDir(this.localFileDirPanel.getCurrentDir(), (String)this.localNestedFileNames.get(i));
      }
      createDirsOnLocal(this.localFileDirPanel.getCurrentDir(),
                        this.sshFileDirPanel.getCurrentDir(),
                        this.remoteNestedDirs);
      // Selected files
      for (int i = 0; remoteFilesSelected != null && i < remoteFilesSelected.size(); i++) {
          // Selected files go after the files found inside selected dirs. Each one is checked and
          // added to all three lists in the same pass, after the dirs have been created.
          this.remoteNestedFileNames.add(remoteFilesSelected.get(i));
          // Full path
          String localFilePath = this.getLocalAbsFilePath((String)remoteFilesSelected.get(i),
                            this.localFileDirPanel.getCurrentDir(), this.sshFileDirPanel.getCurrentDir());
          checkLocalPathInDir(this.localFileDirPanel.getCurrentDir(), localFilePath);
          this.localNestedFileNames.add(localFilePath);
          // Entry i of getSelectedFileSizes() must belong to the same file as entry i of
          // getSelectedFilePaths(false).
          this.remoteNestedFileSizes.add(this.sshFileDirPanel.getSelectedFileSizes().get(i));
      }
  }// end createDownloadFileListAndCreateDirs()

/**
 * Set mouse cursor over panel (not frame) to default or wait.
 */
final void setMouseCursor(Cursor cursor){
   // Only the two file panes get the cursor; the frame and the transfer table keep theirs.
   this.sshFileDirPanel.setCursor(cursor);
   this.localFileDirPanel.setCursor(cursor);
}// end setMouseCursor()

    /**
     * Called when clicking download button: iterate through
     * list of dirs and files in each (i.e. list of selected
     * files and dirs on remote server (in right-hand displayed
     * tree)) downloading them one by one.
     *
     */
  public void download() {
     // First, gather a list of all paths and dirs, then start
     // downloading one by one, updating the progress bar.
     final WaitMessageDialog dlgWait =
                  new WaitMessageDialog(owner, "Please Wait", false, "Building list of files to download...");
     // List building and the transfers run in DownloadWorker.construct, which also shows the wait
     // dialog, so this method returns at once.
     SwingWorker worker = new DownloadWorker(this, dlgWait);
     worker.start();  // The construct() method starts list creation and download.
  }// end download()

  
  /**
   * Each subdir is added by its parent and again by its own recursive call, so createDirsOnRemote
   * receives duplicates. A dir that cannot be listed is taken as one without subdirs.
   */
  private void populateListOfLocalNestedDirs(String localDir){
       this.localNestedDirs.add(localDir);
       FileFilter dirFileFilter = new FileFilter(){
          public boolean accept(File pathname){
             if (pathname.isDirectory()){ return true; }
             return false;
          }
       };
       File listFileFileObj = new File(localDir);
       File[] fileArray = listFileFileObj.listFiles(dirFileFilter);
       for (int i = 0; fileArray != null && i < fileArray.length; i++){
          this.localNestedDirs.add(fileArray[i].getPath());
          populateListOfLocalNestedDirs(fileArray[i].getPath()); // recursive call
       }
  }// end populateListOfLocalNestedDirs()

  
    /**
     * Convert local file path to remote full (absolute) path.
     */
    private String getRemoteAbsFilePath(String localRelFilePath,
                                       String localDir, String remoteDir){
       // Example: localDir "C:\data", path "C:\data\a\x.txt" and remote dir "/home/u" give
       // "a\x.txt", which becomes "a/x.txt" and is appended to the remote dir with its separator.
       String substr = localRelFilePath.substring(localDir.length()+1);
       if (!this.localFileDirPanel.getPathSep().equals(sshFileDirPanel.getPathSep())){
          substr = Utils.replaceAllChars(substr, localFileDirPanel.getPathSep().charAt(0), sshFileDirPanel.getPathSep().charAt(0));
       }
       String remotePath = UtilsFile.appendFileSepIfMissing(this.sshFileDirPanel.isLinux, remoteDir) + substr;
       return remotePath;
    }// end getRemoteAbsFilePath()

    /**
     * Construct the date and time in the format yyyy-mm-dd hh:mm:ss
     * associated with the local file indicated by fullPath.
     */
    final String getLocalFileDate(String fullPath){
       File fileObj = new File(fullPath);
       Date date = new Date();
       // lastModified() returns 0 for a missing file, which gives the epoch date.
       date.setTime(fileObj.lastModified());
       String formattedDate = Utils.getDateAsYYYY_MM_DD_HH_MM_SS(date);
       return Utils.replaceAllChars(formattedDate, '_', ' ');
    }
    
    /**
     * Return file size in KB (at least 1 KB) for file indicated by 'fullPath'.
     */
    private String getLocalFileSize(String fullPath){
       // Returns a string such as "2,441 KB".
       File fileObj = new File(fullPath);
       // Integer division truncates, so 2,500,000 bytes gives 2441. Anything under 1024 bytes, an
       // empty file included, gives 0 and is then shown as 1 KB.
       long sizeInKB = fileObj.length()/1024;
       if (sizeInKB == 0){ sizeInKB = 1; }
       // Thousands are grouped with commas. appendToTransferTable strips the unit and the commas
       // to compute speed, so the two formats must change together.
       DecimalFormat df = new DecimalFormat("###,###,###,###");
       String formatted = df.format(sizeInKB);
       return formatted + " KB";
    }

  /**
   * Walks localDir recursively. For each file it appends the local path, its size and the matching
   * remote path, keeping the three lists index-aligned. Dirs are not listed themselves, and a dir
   * that cannot be listed adds no files.
   */
  private void populateListOfLocalNestedFiles(String localDir){
       /**
        * Accepts every file and dir in the current directory.
        */
       FileFilter fileFileFilter = new FileFilter(){
          public boolean accept(File pathname){
             return true;
          }
       };

       File listFileFileObj = new File(localDir);
       File[] fileArray = listFileFileObj.listFiles(fileFileFilter);

       for (int i = 0; fileArray != null && i < fileArray.length; i++){
         if (!fileArray[i].isDirectory()){
             this.localNestedFileNames.add(fileArray[i].getPath());
             String sizeInKB = this.getLocalFileSize(fileArray[i].getPath());
             this.localNestedFileSizes.add(sizeInKB);
             String remoteFilePath = this.getRemoteAbsFilePath(fileArray[i].getPath(),
                                          this.localFileDirPanel.getCurrentDir(), this.sshFileDirPanel.getCurrentDir());
             this.remoteNestedFileNames.add(remoteFilePath);
         } // end if
         else {
             populateListOfLocalNestedFiles(fileArray[i].getPath()); // recursive call
         }
       }// end for
  }// end populateListOfLocalNestedFiles()

    /**
     * For each dir in the input dir list (localDirs), create a dir
     * on the remote machine.
     */
    private void createDirsOnRemote(String localDir, ArrayList localDirs) throws Exception {
        for (int i = 0; i < localDirs.size(); i++) {
            // Each entry must start with localDir plus one separator; the rest is rebuilt under
            // the remote pane's current dir.
            String localDirTmp = ((String)localDirs.get(i)).substring(localDir.length()+1);
            if (!this.localFileDirPanel.getPathSep().equals(this.sshFileDirPanel.getPathSep())){
               localDirTmp = Utils.replaceAllChars(localDirTmp, localFileDirPanel.getPathSep().charAt(0), sshFileDirPanel.getPathSep().charAt(0));
            }
            String remoteDir2 = UtilsFile.appendFileSepIfMissing(this.sshFileDirPanel.isLinux, sshFileDirPanel.getCurrentDir()) + localDirTmp;
            this.sshConn.createNestedUnixDirFromFullPath(remoteDir2);
        }
    } // end createDirsOnRemote()

  /**
   * Order matters here: every selected dir tree is created on the server first, then files inside
   * selected dirs are listed, then individually selected files. remoteNestedDirs and
   * remoteNestedFileSizes are not touched.
   */
  final void createUploadFileListAndCreateDirs() throws Exception {
      ArrayList localFilesSelected = this.localFileDirPanel.getSelectedFilePaths(false);
      ArrayList localDirsSelected = this.localFileDirPanel.getSelectedDirNames();
      // Clear old data.
      this.localNestedDirs.clear();
      this.remoteNestedFileNames.clear();
      this.localNestedFileSizes.clear();
      this.localNestedFileNames.clear();
      // Selected dirs
      for (int i = 0; localDirsSelected != null && i < localDirsSelected.size(); i++){
          String localDir = (String)localDirsSelected.get(i);
          this.populateListOfLocalNestedDirs(localDir);
      }
      // Create the selected dirs and their nested dirs on the server.
      this.createDirsOnRemote(this.localFileDirPanel.getCurrentDir(), this.localNestedDirs);
      // Selected dirs
      for (int i = 0; localDirsSelected != null && i < localDirsSelected.size(); i++){
          String localDir = (String)localDirsSelected.get(i);
          this.populateListOfLocalNestedFiles(localDir);
      }
      // Selected files
      for (int i = 0; localFilesSelected != null && i < localFilesSelected.size(); i++){
          this.localNestedFileNames.add(localFilesSelected.get(i));
          // Get file size of local file and add to list.
          String size = this.getLocalFileSize((String)localFilesSelected.get(i));
          this.localNestedFileSizes.add(size);
          // Full path
          String remoteFilePath = this.getRemoteAbsFilePath((String)localFilesSelected.get(i),
                                              this.localFileDirPanel.getCurrentDir(), this.sshFileDirPanel.getCurrentDir());
          this.remoteNestedFileNames.add(remoteFilePath);
      }// end for
  }// end createUploadFileListAndCreateDirs()

  /**
   * Called when clicking upload button: iterate through
   * list of files selected on local machine (in left-
   * hand displayed tree), uploading them to the remote
   * server one by one.
   *
   */
  public void upload() {
      // Upload sets the wait cursor and shows the dialog on the calling thread, while download
      // does both inside its worker.
      setMouseCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // First, gather a list of all paths and dirs, then start
      // uploading one by one, updating the progress bar.
      final WaitMessageDialog dlgWait =
                  new WaitMessageDialog(owner, "Please Wait", false, "Building list of files to upload...");
                  Utils.centerAndShowWindow(owner, dlgWait);
      SwingWorker worker = new UploadWorker(this, dlgWait);
      worker.start();  // The construct() method starts list creation and upload.
  }// end upload()

  public void sshConnCreated() {}

  
  public void pathChanged(String path, boolean isLocalDir) {

  }// end pathChanged()

   /**
    * Closes this window and starts a new one through FileNavigatorJFrame.main.
    */
   public void sshConnDisconnected() {
     this.owner.dispose();
      FileNavigatorJFrame.main(null);
  }// end sshConnDisconnected()

  /**
   * Renders the progress bar, speed and time labels in the last row
   * of the transfer table while a transfer is in progress.
   */
  private static class ProgressRenderer extends DefaultTableCellRenderer {

    // --------------------------------------------------------------------------
    // ================================  DATA
    // --------------------------------------------------------------------------

    private final FileNavigatorPanel panel;

    // --------------------------------------------------------------------------
    // ================================  CONSTRUCTOR
    // --------------------------------------------------------------------------

    private ProgressRenderer(FileNavigatorPanel panel){
       this.panel = panel;
    }

    // --------------------------------------------------------------------------
    // ================================  OTHER METHODS
    // --------------------------------------------------------------------------

     public Component getTableCellRendererComponent(
                                                     JTable table, Object value,
                                                     boolean isSelected, boolean hasFocus, int row, int column
                                                   )
     {
        // Only the last row is live during a transfer, because each worker appends the running
        // file's row at the end.
        if ( panel.fileTransferInProgress &&
                 (panel.tblTransferInfo.getRowCount() == (row+1)) )
        {
         if (column == 4) return panel.progressBar;
         if (column == 5) return panel.lblSpeed;
         if (column == 6) return panel.lblTime;
         // Not reached while this renderer is only installed on columns 4 to 6.
         return null;
        }
        // Every other row, and every row once the transfer ends, renders its stored text.
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus,row, column);
     }// end getTableCellRendererComponent()

  }// end class ProgressRenderer

  /**
   * Handles popup menu visibility.
   */
  static class PopupListener extends MouseAdapter {

    private final FileNavigatorPanel panel;

    PopupListener(FileNavigatorPanel panel){
       this.panel = panel;
    }

    /**
     * isPopupTrigger is true on press on some platforms and on release on others, so both events
     * call showPopup.
     */
    public void mousePressed(MouseEvent e){
       showPopup(e);
    }
    public void mouseReleased(MouseEvent e){
      // Select table row that mouse was on top of if not selected already and
      // right mouse button was the one clicked.
      if (SwingUtilities.isRightMouseButton(e)){
        Utils.selectRowIfNotSelectedAlready(e.getPoint(), panel.tblTransferInfo);
      }
      showPopup(e);
    }
    private void showPopup(MouseEvent e){
      if (e.isPopupTrigger()){
        panel.popupMenu.show(e.getComponent(), e.getX(), e.getY());
      }
    }// end showPopup()
  }// end class PopupListener

}// end class FileNavigatorPanel
