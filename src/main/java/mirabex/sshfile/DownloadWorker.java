/*
 * Downloads the files and dirs selected in the remote pane on a background worker. construct has
 * the panel build index-aligned lists of local paths, remote paths and sizes. It then copies each
 * file over the panel's SSH connection while a new FileTransferMonitor drives the progress bar,
 * speed and time labels. finished restores the cursor, closes the wait dialog and refreshes the
 * local pane. The panel's monitor field and fileTransferInProgress flag are shared with the
 * transfer table's renderer and its cancel menu item.
 */
package mirabex.sshfile;

import java.awt.Cursor;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JOptionPane;

import mirabex.Log;
import mirabex.SwingWorker;
import mirabex.Utils;
import mirabex.UtilsFile;
import mirabex.WaitMessageDialog;

/**
 * Downloads the files and dirs selected in the remote pane.
 */
class DownloadWorker extends SwingWorker {

  // --------------------------------------------------------------------------
  // ================================  DATA
  // --------------------------------------------------------------------------

  private final FileNavigatorPanel panel;
  /**
   * Shown at the start of construct; disposed in finished and also early in the catch block.
   */
  private final WaitMessageDialog dlgWait;
  /**
   * Holds any errors that may occur while executing 'download'.
   */
   String errMsg;
   /**
    * String form of remote file path used during download.
    */
   String remoteFilePath;
   /**
    * String form of local download destination file path.
    */
   String localFilePath;
   /**
    * Size of file being downloaded.
    */
   String fileSize;
   /**
    * True if the user accepted an alert that the overwrite would occur.
    */
  boolean overwriteConfirmed;

  // --------------------------------------------------------------------------
  // ================================  CONSTRUCTOR
  // --------------------------------------------------------------------------

 DownloadWorker(FileNavigatorPanel panel, WaitMessageDialog dlgWait){
    this.panel = panel;
    this.dlgWait = dlgWait;
    // These fields hold the file being copied so the catch block can name it; they stay null if
    // list building fails before the first pass.
    errMsg = null;
    remoteFilePath = null;
    localFilePath = null;
    fileSize = null;
    overwriteConfirmed = false;
 }

  // --------------------------------------------------------------------------
  // ================================  OTHER METHODS
  // --------------------------------------------------------------------------

 //Compute the value.
 public Object construct(){// Called when the thread executing the 'download' is started (i.e. 'run').

    // The dialog stays up for the whole list-building and copy phase.
    Utils.centerAndShowWindow(panel.owner, dlgWait);

    // Only selected files are counted here, not dirs, so one file selected together with dirs
    // still gets the detailed overwrite prompt.
    ArrayList filesSelected = panel.sshFileDirPanel.getSelectedFilePaths(false);

    panel.setMouseCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    try{
      // Fills the three lists and creates the nested dirs locally; a path that would land outside
      // the local current dir throws, which goes to the catch block.
      panel.createDownloadFileListAndCreateDirs();
      // Index i reads the same position in all three lists, which the panel fills in step.
      for (int i = 0; i < panel.localNestedFileNames.size(); i++){

        // Assign file path and size to temp variables.
        this.fileSize = (String)panel.remoteNestedFileSizes.get(i); // in format # KB.
        this.localFilePath = (String)panel.localNestedFileNames.get(i);
        this.remoteFilePath = (String)panel.remoteNestedFileNames.get(i);

        // For example, i = 2 with 10 files shows "Downloading file 3 of 10".
        dlgWait.setMessage("Downloading file " + (i+1) + " of " + panel.localNestedFileNames.size());
        File fileObj = new File(this.localFilePath);
        // The prompt appears only for a local file that already exists, and at most once: after
        // one Yes, later existing files are overwritten silently.
        if (!this.overwriteConfirmed && fileObj.exists()){
           String remoteFileDateStr = panel.sshConn.getFileDateStr(this.remoteFilePath);
           String localFileDateStr = panel.getLocalFileDate(this.localFilePath);
           String msg = null;
           if (filesSelected == null || filesSelected.size() == 1){
               msg = "Overwrite local file '" + UtilsFile.extractFilenameFromFilePath(this.localFilePath) +
               "' dated\n  " + localFileDateStr + "\nwith remote file dated\n  " + remoteFileDateStr + " ?";
           }// end if
           else {
               msg = "Overwrite existing local files?";
           }
           int answer = JOptionPane.showConfirmDialog(
                                                       panel.owner, msg,
                                                       "Confirm File Overwrite",
                                                       JOptionPane.YES_NO_CANCEL_OPTION,
                                                       JOptionPane.WARNING_MESSAGE
                                                     );
           // No, Cancel or closing the dialog stops the whole download, including files not yet
           // reached.
           if (answer != JOptionPane.YES_OPTION){
              return null;
           }
           this.overwriteConfirmed = true;
        }// end if

    // The same start time feeds the monitor and both table rows, so the final row's speed and time
    // cover the whole copy.
    Date startDate = new Date();
        panel.appendToTransferTable(
                                     FileNavigatorPanel.APPEND_ROW,
                                     this.localFilePath,
                                     this.remoteFilePath,
                                     this.fileSize,
                                     "downloading...",
                                     startDate, new Date()
                                   );

        // While set, the renderer draws the progress bar, speed and time labels in the table's
        // last row.
        panel.fileTransferInProgress = true;

        panel.monitor = new FileTransferMonitor(panel.tblTransferInfo, startDate, panel.progressBar,
                                                panel.lblSpeed, panel.lblTime);

        // Blocks until the file is done or the monitor is terminated through the cancel menu item.
        panel.sshConn.getFile(this.localFilePath, this.remoteFilePath, panel.monitor);
        // --------------------------------------
        // Note: Returns when file done transfering.
        // --------------------------------------

        String txt = "download successful";
        // Termination is read before end() so a cancelled copy is reported as such.
        if (panel.monitor.isTerminated()){ txt = "download canceled"; }
        panel.monitor.end();
        panel.fileTransferInProgress = false;
        panel.resetProgressBarToZero();

        // UPDATE_ROW rewrites the table's last row, normally the one appended above for this file.
        panel.appendToTransferTable(
                                     FileNavigatorPanel.UPDATE_ROW, this.localFilePath,
                                     this.remoteFilePath, this.fileSize, txt,
                                     startDate, new Date()
                                   );
        // A cancel also skips every remaining file.
        if (panel.monitor.isTerminated()){
           return null;
        }
       }// end for
    }// end try
    catch (Exception e) {
       this.dlgWait.dispose();
       // The monitor is null only if nothing has been transferred yet in this panel.
       if (panel.monitor != null){ panel.monitor.terminate(); }
       panel.fileTransferInProgress = false;
       panel.resetProgressBarToZero();
       // Null dates leave the speed and time cells blank.
       panel.appendToTransferTable(
                                    FileNavigatorPanel.UPDATE_ROW, this.localFilePath,
                                    this.remoteFilePath, this.fileSize,
                                    "Download error", null, null
                                  );
       // If list building failed, the path is still null and the message reads "null".
       this.errMsg =
                  "Error while downloading " + this.remoteFilePath +
                        "\n" + e.toString();
       Log.out(this.errMsg, Log.ERROR);
       JOptionPane.showMessageDialog(
                                      panel.owner, this.errMsg, "Download Error",
                                      JOptionPane.ERROR_MESSAGE
                                    );
    }// end catch

    return null;

 }//end construct()

 //Runs on the event-dispatching thread.
 public void finished() {
    panel.setMouseCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    this.dlgWait.dispose();
    // Refreshes the local pane so the downloaded files and new dirs appear.
    panel.localFileDirPanel.btnRefresh_actionPerformed(null);
 }// end finished()

}// end class DownloadWorker
