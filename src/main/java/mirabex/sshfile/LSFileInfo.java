package mirabex.sshfile;

import java.text.DecimalFormat;

import mirabex.Log;

/**
 * One entry of a long ls listing, built by getFileInfo. lsLongName keeps the line after its
 * trailing slashes are removed.
 */
public class LSFileInfo {

  private String filename;
  private String attr;
  private String fileDate;
  private String group;
  private String owner;
  private long size;
  private boolean isDir;
  private String lsLongName;

  public LSFileInfo(String filename, String attr, String fileDate,
                     String group, String owner, long size, boolean isDir, String lsLongName) {
    this.filename = filename;
    this.attr = attr;
    this.fileDate = fileDate;
    this.group = group;
    this.owner = owner;
    this.size = size;
    this.isDir = isDir;
    this.lsLongName = lsLongName;
  }

  /**
   * example for result of ls "-rw-r--r--    1 appuser ad         6 2006-01-13 17:40 test file.txt"
   * @param file one line of a long ls listing
   * @return the parsed file information
   */
  public static LSFileInfo getFileInfo(String file) {
    /*
     * if folder then last char is a /
     */
    boolean isDir = file.endsWith("/");
    // Strips every trailing slash but always keeps at least one character.
    while (file.length() > 1 && file.endsWith("/")) {
      file = file.substring(0, file.length() - 1);
    }

    /*
     * scan backwards for the "dd hh:mm " sequence that ends the date,
     * minuteIndx stops at the first digit of the minutes
     */
    int minuteIndx = file.length() - 4 + 1;
    // The first candidate is length-4, which leaves room for at least one name character after the
    // space. If no "dd hh:mm " is found, charAt goes below zero and throws
    // StringIndexOutOfBoundsException. In the sample line, minuteIndx stops on the 4 of 17:40.
    do {
      minuteIndx--;
    } while (file.charAt(minuteIndx - 1) != ':' || !Character.isDigit(file.charAt(minuteIndx - 6))
             || !Character.isDigit(file.charAt(minuteIndx - 5)) || file.charAt(minuteIndx - 4) != ' '
             || !Character.isDigit(file.charAt(minuteIndx - 3)) || !Character.isDigit(file.charAt(minuteIndx - 2))
             || !Character.isDigit(file.charAt(minuteIndx)) || !Character.isDigit(file.charAt(minuteIndx + 1))
             || file.charAt(minuteIndx + 2) != ' ');

    // Skips the two minute digits and the space after them.
    int filenameStart = minuteIndx + 3;

    String filename = file.substring(filenameStart);

    /*
     * If the file is a symbolic link then remove the link (symbolic link file name) part
     */
    if(filename.indexOf("->") >= 0)
      filename = filename.substring(0, filename.indexOf("->") - 1).trim();

    /*
     * the first 10 characters are the type and permission flags
     */
    String attr = file.substring(0, 10);

    int ownerStart;
    int ownerEnd = -1;

    // The owner is the field after the link count, however wide ls pads that count. A marker such
    // as '+' may follow the 10 flags. In the sample line this gives "appuser".
    ownerStart = 10;
    while (file.charAt(ownerStart) != ' ') ownerStart++;
    while (file.charAt(ownerStart) == ' ') ownerStart++;
    while (file.charAt(ownerStart) != ' ') ownerStart++;
    while (file.charAt(ownerStart) == ' ') ownerStart++;

    for (int i = ownerStart; i < file.length(); i++) {
      if (i > ownerStart && file.charAt(i) == ' ') {
        ownerEnd = i;
        break;
      }
    }

    String owner = file.substring(ownerStart, ownerEnd);

    int groupStart = -1;
    int groupEnd = -1;

    // Group and size are each the next run of non-space characters. If no space follows, the end
    // index stays -1 and substring throws.
    groupStart = ownerEnd;

    for (int i = groupStart; i < file.length(); i++) {
      if (file.charAt(i) != ' ') {
        groupStart = i;
        break;
      }
    }

    for (int i = groupStart; i < file.length(); i++) {
      if (file.charAt(i) == ' ') {
        groupEnd = i;
        break;
      }
    }

    String group = file.substring(groupStart, groupEnd);

    int sizeStart = -1;
    int sizeEnd = -1;

    sizeStart = groupEnd;

    for (int i = sizeStart; i < file.length(); i++) {
      if (file.charAt(i) != ' ') {
        sizeStart = i;
        break;
      }
    }

    for (int i = sizeStart; i < file.length(); i++) {
      if (file.charAt(i) == ' ') {
        sizeEnd = i;
        break;
      }
    }

    long size = 0;

    // Directories keep size 0, and a size that does not parse as a long also leaves 0.
    if(!isDir) {
      String sizeStr = file.substring(sizeStart, sizeEnd);

      try {
        size = Long.parseLong(sizeStr);
      }
      catch(Exception ex) {
      }
    }

    // This is the text between the size and the space before the name, for example "2006-01-13
    // 17:40".
    String filedate = file.substring(sizeEnd + 1, filenameStart - 1);

    return new LSFileInfo(filename, attr, filedate, group, owner, size, isDir, file);
  }

  public String getLsLongName() {
    return lsLongName;
  }

  public static void main(String[] args) {

    String file = "-rw-r--r--    1 appuser ad         6 2006-01-13 17:40 test file.txt";
    LSFileInfo fi = getFileInfo(file);

    Log.out(fi.getFileDate(), Log.INFO);
  }

  public void setFilename(String filename) {
    this.filename = filename;
  }

  public void setAttr(String attr) {
    this.attr = attr;
  }

  public void setFileDate(String fileDate) {
    this.fileDate = fileDate;
  }

  public void setGroup(String group) {
    this.group = group;
  }

  public void setOwner(String owner) {
    this.owner = owner;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public void setIsDir(boolean isDir) {
    this.isDir = isDir;
  }

  public String getFilename() {
    return filename;
  }

  public String getAttr() {
    return attr;
  }

  public String getFileDate() {
    return fileDate;
  }

  public String getGroup() {
    return group;
  }

  public String getOwner() {
    return owner;
  }

  public long getSize() {
    return size;
  }

  public String getSizeInKB() {
    //convert the size to KB
    if (isDir)
      return "";

    // For example, 2,500,000 bytes gives 2441, formatted as "2,441 KB" with the default locale's
    // grouping separator.
    long sizeKB = size / 1024;

    // files smaller than 1 KB are shown as 1 KB
    if(sizeKB == 0) {
      sizeKB = 1;
    }

    DecimalFormat df = new DecimalFormat("###,###,###,###");

    return df.format(sizeKB) + " KB";
  }

  public boolean isDir() {
    return isDir;
  }

}
