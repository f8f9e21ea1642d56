/*
 * Uploads the files and dirs selected in the local pane on a background worker. construct has the
 * panel create the remote dirs and build index-aligned lists of local paths, sizes and remote
 * paths. It then sends each file over the panel's SSH connection while a new FileTransferMonitor
 * drives the progress bar, speed and time labels. finished restores the cursor, closes the wait
 * dialog and refreshes the remote pane. The panel's monitor field and fileTransferInProgress flag
 * are shared with the transfer table's renderer and its cancel menu item.
 */
package mirabex.sshfile;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JOptionPane;

import mirabex.Log;
import mirabex.SwingWorker;
import mirabex.UtilsFile;
import mirabex.WaitMessageDialog;

/**
 * Uploads the files and dirs selected in the local pane.
 */
class UploadWorker extends SwingWorker {

  // --------------------------------------------------------------------------
  // ================================  DATA
  // --------------------------------------------------------------------------
  private final FileNavigatorPanel panel;
  /**
   * Already shown by the panel's upload method before this worker starts; disposed in finished and
   * early in the catch block.
   */
  private final WaitMessageDialog dlgWait;

  /**
   * Holds any errors that may occur while executing 'upload'.
   */
  String errMsg;
  /**
   * String form of local file path used during upload.
   */
  String localFilePath;
  /**
   * String form of remote file path used during upload.
   */
  String remoteFilePath;
  /**
   * String form of file size used during upload.
   */
  String fileSize;
  /**
    * True if the user accepted an alert that the overwrite would occur.
    */
   boolean overwriteConfirmed;

  // --------------------------------------------------------------------------
  // ================================  CONSTRUCTOR
  // --------------------------------------------------------------------------

 UploadWorker(FileNavigatorPanel panel, WaitMessageDialog dlgWait){
    this.panel = panel;
    this.dlgWait = dlgWait;
    // These fields hold the file being sent so the catch block can name it; they stay null if list
    // building fails.
    errMsg = null;
    localFilePath = null;
    remoteFilePath = null;
    fileSize = null;
    overwriteConfirmed = false;
 }

  // --------------------------------------------------------------------------
  // ================================  OTHER METHODS
  // --------------------------------------------------------------------------

 //Compute the value.
 public Object construct(){
    try{
     // Remote dirs are created before any file is listed or sent, so a failure here can leave
     // empty dirs on the server.
     panel.createUploadFileListAndCreateDirs();
      // Index i reads the same position in the local names, local sizes and remote names lists.
      for (int i = 0; i < panel.localNestedFileNames.size(); i++){

        // Assign file path and size to temp variables.
        this.fileSize = (String)panel.localNestedFileSizes.get(i); // in format # KB.
        this.localFilePath = (String)panel.localNestedFileNames.get(i);
        this.remoteFilePath = (String)panel.remoteNestedFileNames.get(i);

        dlgWait.setMessage("Uploading file " + (i+1) + " of " + panel.localNestedFileNames.size());

        // After one Yes, later existing remote files are overwritten without asking.
        if (!this.overwriteConfirmed){
           ArrayList remoteFileList = null;
           // Any failure of the listing is treated as "no remote file", so the upload goes ahead
           // without a prompt.
           try { remoteFileList = panel.sshConn.ls(this.remoteFilePath); } catch (Exception ex){}
           if (remoteFileList != null && remoteFileList.size() > 0){
              // The first listing entry supplies the remote date shown in the detailed prompt.
              LSFileInfo lsFI = (LSFileInfo)remoteFileList.get(0);
              String msg = null;
              // This counts every file to upload, including files inside selected dirs, so the
              // detailed prompt appears only when exactly one file is sent in total.
              if (panel.localNestedFileSizes == null || panel.localNestedFileSizes.size() == 1){
                 msg = "Overwrite '" +
                                         UtilsFile.extractFilenameFromFilePath(this.remoteFilePath) +
                                         "' on host '" +
                                         panel.sshConn.getComputerName() +
                                         "' dated\n  " +
                                         lsFI.getFileDate() + "\nwith local copy dated\n  " +
                                         panel.getLocalFileDate(this.localFilePath) + " ?";
              }
              else{
                 msg = "Overwrite existing remote files?";
              }
              int answer = JOptionPane.showConfirmDialog(
                                                          panel.owner, msg,
                                                          "Confirm File Overwrite",
                                                          JOptionPane.YES_NO_CANCEL_OPTION,
                                                          JOptionPane.WARNING_MESSAGE
                                                        );
              // No, Cancel or closing the dialog ends the whole upload, not just this file.
              if (answer != JOptionPane.YES_OPTION){
                 return null;
              }
              this.overwriteConfirmed = true;
           }// end if
        }//end if

    // Shared by the monitor and both table rows, so the final speed and time span the whole copy.
    Date startDate = new Date();

        panel.appendToTransferTable(
                               FileNavigatorPanel.APPEND_ROW, this.localFilePath,
                               this.remoteFilePath, this.fileSize,
                               "uploading...", startDate, new Date()
                              );

        // While set, the renderer shows the progress bar, speed and time labels in the last row.
        panel.fileTransferInProgress = true;

        panel.monitor =
                   new FileTransferMonitor(
                                            panel.tblTransferInfo, startDate,
                                            panel.progressBar, panel.lblSpeed,
                                            panel.lblTime
                                          );

        // Blocks until the file is sent or the monitor is terminated from the popup menu.
        panel.sshConn.putFile(
                               this.localFilePath, this.remoteFilePath,
                               panel.monitor
                             );

        // --------------------------------------
        // Note: Returns when file done transfering.
        // --------------------------------------

        String txt = "upload successful";
        // Read before end() so a cancelled upload is reported as cancelled.
        if (panel.monitor.isTerminated()){ txt = "upload canceled"; }
        panel.monitor.end();
        panel.fileTransferInProgress = false;
        panel.resetProgressBarToZero();

        panel.appendToTransferTable(
                               FileNavigatorPanel.UPDATE_ROW, this.localFilePath,
                               this.remoteFilePath, this.fileSize, txt,
                               startDate, new Date()
                              );
        // A cancel also drops every remaining file.
        if (panel.monitor.isTerminated()){
           return null;
        }
     }// end for
    }// end try
    catch (Exception e) {
       this.dlgWait.dispose();
       // The monitor is null only if no transfer has started in this panel yet.
       if (panel.monitor != null){ panel.monitor.terminate(); }
       panel.fileTransferInProgress = false;
       this.errMsg = "Error while uploading " + this.localFilePath + "\n" +
                                e.toString();
       panel.resetProgressBarToZero();
       try{
         // Wrapped so a failure while updating the row still lets the error be logged and shown.
         panel.appendToTransferTable(
                                      FileNavigatorPanel.UPDATE_ROW, this.localFilePath,
                                      this.remoteFilePath, this.fileSize,
                                      "upload error", null, null
                                    );
       }
       catch(Exception ex){}
       // Logs only the exception message, while the dialog shows errMsg with the local path and
       // the exception's text.
       Log.out(e.getMessage(), Log.ERROR);
       JOptionPane.showMessageDialog(
                                      panel.owner, errMsg, "Upload Error",
                                      JOptionPane.ERROR_MESSAGE
                                    );
    }// end catch

    return null;

 }//end construct()

 //Runs on the event-dispatching thread.
 public void finished() {
    panel.setMouseCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    this.dlgWait.dispose();
    // Refreshes the remote pane so the uploaded files and new dirs appear.
    panel.sshFileDirPanel.btnRefresh_actionPerformed(null);
 }// end finished()

}// end class UploadWorker
