/*
 * Static console logger: out sends ERROR messages to standard error and INFO messages to standard
 * output, each behind a switch that starts on; any other logType prints nothing.
 */
package mirabex;

public class Log {
  public static int INFO = 0;
  public static int ERROR = 1;

  private static boolean showInfos = true;
  private static boolean showErrors = true;

  public static void setShowInfos(boolean showInfos) {
    Log.showInfos = showInfos;
  }

  public static void setShowErrors(boolean showErrors) {
    Log.showErrors = showErrors;
  }

  public static void outBlankLine() {
    System.out.println();
  }

  public static void out(Object objMsg, int logType) {
    if (objMsg instanceof Exception) {
      Exception e = (Exception) objMsg;

      // An exception without a message is logged by its class instead, e.g. "ERROR: class
      // java.lang.NullPointerException".
      if (e.getMessage() == null) objMsg = objMsg.getClass().toString();
    }

    if (logType == Log.ERROR && showErrors) System.err.println("ERROR: " + objMsg);
    else if (logType == Log.INFO && showInfos) System.out.println("INFO: " + objMsg);
  }
}
