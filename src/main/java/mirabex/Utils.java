package mirabex;

import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Static helpers shared by the dialogs, the file panels and the SSH connection.
 */
public class Utils {
  public static Color disabledForeColor = Color.gray;

  /**
   * One entry a line, each followed by a newline, so splitToArrayList(s, false) gives the list
   * back.
   */
  public static String arrayListToString(ArrayList list) {
    return arrayListToString(list, list.size());
  }

  /**
   * As above, but only the first maxEntries are listed; the rest are counted on a last line.
   */
  public static String arrayListToString(ArrayList list, int maxEntries) {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < list.size() && i < maxEntries; i++) {
      buf.append(list.get(i)).append("\n");
    }
    if (list.size() > maxEntries) buf.append("... and " + (list.size() - maxEntries) + " more\n");
    return buf.toString();
  }

  /**
   * Splits text into its lines. The newline that ends the last line gives no extra entry, but
   * every other empty line is kept unless skipEmptyLines is true.
   */
  public static ArrayList splitToArrayList(String text, boolean skipEmptyLines) {
    ArrayList list = new ArrayList();
    String[] lines = text.split("\n", -1);
    for (int i = 0; i < lines.length; i++) {
      if (i == lines.length - 1 && lines[i].length() == 0) break;
      if (skipEmptyLines && lines[i].trim().length() == 0) continue;
      list.add(lines[i]);
    }
    return list;
  }

  /**
   * Centres the window on its owner, or on the screen when the owner is null or not showing, then
   * shows it. A modal dialog blocks here until it closes.
   */
  public static void centerAndShowWindow(Window owner, Window window) {
    window.setLocationRelativeTo(owner);
    window.setVisible(true);
  }

  /** Gives "yyyy-MM-dd_HH:mm:ss"; callers swap the '_' for a space. */
  public static String getDateAsYYYY_MM_DD_HH_MM_SS(Date date) {
    return new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss").format(date);
  }

  /** Same form as the date column of an ls listing, e.g. "2006-01-13 17:40". */
  public static String getDateFormattedForFileDisplay(Date date) {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
  }

  public static String getDoubleAsFormattedDecimal(double value, int decimals) {
    DecimalFormat df = new DecimalFormat("#,##0");
    df.setMinimumFractionDigits(decimals);
    df.setMaximumFractionDigits(decimals);
    return df.format(value);
  }

  /** 3,723,000 ms gives "01:02:03". */
  public static String getTimeAsHHMMSS(long millis) {
    long secs = millis / 1000;
    DecimalFormat df = new DecimalFormat("00");
    return df.format(secs / 3600) + ":" + df.format((secs / 60) % 60) + ":" + df.format(secs % 60);
  }

  public static String getPathSep(String osName) {
    if (osName.toLowerCase().startsWith("windows")) return "\\";
    return "/";
  }

  /**
   * serverDate is the output of the Unix date command, e.g. "Thu Dec 17 23:54:28 UTC 2026".
   * Returns the server clock minus localDate; text in another form throws ParseException.
   */
  public static long getTimeDiffInMillis(String serverDate, Date localDate) throws ParseException {
    String text = serverDate.trim().replaceAll("\\s+", " ");
    Date date = new SimpleDateFormat("EEE MMM d HH:mm:ss zzz yyyy", Locale.US).parse(text);
    return date.getTime() - localDate.getTime();
  }

  /** True on any local OS but Windows, so a Mac counts as Linux too. */
  public static boolean isLinux() {
    return !System.getProperty("os.name").toLowerCase().startsWith("windows");
  }

  public static boolean isMac() {
    return System.getProperty("os.name").toLowerCase().startsWith("mac");
  }

  /**
   * Replaces the combo's items with the list; a null selected picks the first item.
   */
  public static void populateComboBox(JComboBox comboBox, ArrayList items, String selected) {
    comboBox.removeAllItems();
    for (int i = 0; i < items.size(); i++) comboBox.addItem(items.get(i));
    if (selected != null) comboBox.setSelectedItem(selected);
    else if (items.size() > 0) comboBox.setSelectedIndex(0);
  }

  public static String replaceAllChars(String text, char oldChar, char newChar) {
    return text.replace(oldChar, newChar);
  }

  public static void selectFirstRowIfNoneSelected(JTable table) {
    if (table.getRowCount() > 0 && table.getSelectedRow() < 0) table.setRowSelectionInterval(0, 0);
  }

  /**
   * Selects the row under point, as a right click does, unless it is part of the selection.
   */
  public static void selectRowIfNotSelectedAlready(Point point, JTable table) {
    int row = table.rowAtPoint(point);
    if (row >= 0 && !table.isRowSelected(row)) table.setRowSelectionInterval(row, row);
  }
}
