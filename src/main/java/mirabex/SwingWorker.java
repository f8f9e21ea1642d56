package mirabex;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own, then finished() on the event-dispatching thread, so
 * long work such as a file transfer keeps the GUI alive.
 */
public abstract class SwingWorker {

  /** Does the work; runs off the event-dispatching thread. */
  public abstract Object construct();

  /** Runs on the event-dispatching thread after construct() returns. */
  public void finished() {
  }

  public void start() {
    Thread thread = new Thread(new Runnable() {
      public void run() {
        try {
          construct();
        } finally {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              finished();
            }
          });
        }
      }
    });
    thread.start();
  }
}
