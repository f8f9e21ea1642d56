/*
 * Accumulates the byte counts an SFTP transfer reports and shows progress in the given Swing
 * components. A timer starts at construction and first fires after one second, then once a second;
 * each tick writes speed, elapsed time and progress. init resets the counter and stores the
 * expected total. count returns false once terminate has run, which stops the transfer. end and
 * terminate cancel the timer.
 */
package mirabex.sshfile;

import com.jcraft.jsch.SftpProgressMonitor;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;

import mirabex.Utils;

/**
 * SFTP progress monitor that refreshes the speed, elapsed time and progress bar once a second.
 */
public class FileTransferMonitor implements SftpProgressMonitor {

  private static int TIMER_INITIAL_DELAY_MILLISEC = 1000;
  private static int TIMER_INTERVAL_MILLISEC = 1000;

  private JTable jTable = null;

  private Date startTime = null;
  /**
   * Counts timer ticks rather than reading the clock, so each run of RefreshTask adds one second.
   */
  private int elapsedSec = 0;

  private JProgressBar progressBar = null;
  private JLabel lblSpeed = null;
  private JLabel lblTime = null;
 
  private Timer refreshTimer = null;

  private long count = 0;
  private long max = 0;

  /**
   * Volatile so that a terminate call on another thread is seen by count on the transfer thread.
   */
  private volatile boolean isTerminated;

  public FileTransferMonitor(JTable jTable, Date startTime, JProgressBar progressBar, JLabel lblSpeed, JLabel lblTime) {

    progressBar.setStringPainted(true);

    this.jTable = jTable;

    this.startTime = startTime;

    this.progressBar = progressBar;
    this.lblSpeed = lblSpeed;
    this.lblTime = lblTime;

    isTerminated = false;

    refreshTimer = new Timer();
    refreshTimer.schedule(new RefreshTask(this), TIMER_INITIAL_DELAY_MILLISEC, TIMER_INTERVAL_MILLISEC);
  }

  public void terminate() {
    refreshTimer.cancel();
    isTerminated = true;
  }

  public boolean isTerminated() {
    return isTerminated;
  }

  public void init(int op, String src, String dest, long max) {
    this.max = max;
    count = 0;
  }

  public boolean count(long bytes) {

    count += bytes;

    // returning false tells the transfer to stop
    return !isTerminated;
  }

  public long getCount() {
    return count;
  }

  public long getMax() {
    return max;
  }
  
  public void end() {
    refreshTimer.cancel();
  }
  
  static class RefreshTask extends TimerTask {
    private final FileTransferMonitor monitor;

    RefreshTask(FileTransferMonitor m) {
      monitor = m;
    }

    public void run() {

      // Incrementing before dividing makes the first tick divide by 1, never 0; 3,145,728 bytes
      // after 3 ticks gives 3145728/3/1024 = 1024 kb/s.
      monitor.elapsedSec++;

      String speed = (monitor.getCount() / monitor.elapsedSec / 1024) + " kb/s";
      String time = Utils.getTimeAsHHMMSS(monitor.elapsedSec * 1000);

      monitor.lblSpeed.setText(speed);
      monitor.lblTime.setText(time);

      // Skipped while the total is unknown (0), which would divide by zero; 512 of 2048 bytes
      // shows "25%".
      if (monitor.getMax() > 0) {
        String percent = "" + Math.round(100 * ((double) monitor.getCount() / monitor.getMax())) + "%";
        monitor.progressBar.setString(percent);
      }
      // Counted in KB, so a file over 2 GB still fits the bar's int range.
      monitor.progressBar.setValue((int)(monitor.getCount() / 1024));
      monitor.progressBar.setMaximum((int)(monitor.getMax() / 1024));
      
      if(monitor.jTable != null) {
        monitor.jTable.repaint();
      }
    }
  }

}
