/*
 * Provides a shared Swing panel for browsing one directory: a toolbar, an editable combo box
 * holding the top-level directory, and a read-only table of the entries directly under it.
 * Subclasses supply the platform work through the abstract methods (filling the table, running
 * commands, rename, delete, chmod, mkdir and path checks), while this class builds the widgets,
 * the right-click menu and the navigation handlers. Actions that change the shown directory or its
 * contents call populateTableWithFileInfo and, in most cases, then tell the FileDirListener
 * through pathChanged. Selection helpers read the NAME, SIZE, ATTR and TYPE cells and join names
 * onto currentDir to build full paths. Until initControls runs, the popup menu is empty and no
 * icons or files are shown.
 */
package mirabex.sshfile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableModel;

import mirabex.GetStringDialog;
import mirabex.User;
import mirabex.Utils;
import mirabex.UtilsFile;

/**
 * A FileDirPanel is the GUI display that shows a top level directory
 * as well as the files and directories directly under it.
 */
public abstract class FileDirPanel extends JPanel
{
  // File extension (upper case) -> file type description
  private Hashtable fileTypes = new Hashtable();  

  /**
   * Chooses path handling throughout. It is passed to appendFileSepIfMissing, picks '/' or '\\' in
   * getPathSeparator, makes isDir test the TYPE column instead of the ATTR column's leading 'd',
   * and sets the Properties menu label. That label is fixed when initPopupMenu runs, so the value
   * must already be set by then.
   */
  protected boolean isLinux = true;
  protected boolean compactDisplay = false;
  /**
   * Flipped by the Show hidden files menu item just before a refresh; this class never reads it,
   * so it takes effect only inside populateTableWithFileInfo.
   */
  protected boolean showHiddenFiles = false;
  /**
   * Parent for every dialog. The new-dir, rename and properties actions cast it to Frame, so it
   * must be a Frame or null for those actions to open their dialogs.
   */
  protected Component owner = null;
  /**
   * Receives pathChanged after navigation and refreshes, and sshConnDisconnected after Disconnect.
   * It is used without a null check, and the no-argument constructor leaves it null.
   */
  protected FileDirListener fileDirListener = null;
  /**
   * Directory whose entries are listed. Selection helpers prepend it to row names, a double-click
   * on a directory appends to it, and getCurrentDir returns it minus one trailing separator.
   */
  protected String currentDir = null;
  /**
   * Set true while initControls selects the combo item itself, because setSelectedItem fires an
   * action event. The Go and combo handlers return early while it is set, so that event does not
   * cause a second listing.
   */
  protected boolean ignoreTableUpdateEvents = false;

  // The following are the column index constants for the files table
  public static int NAME         = 0;
  /**
   * These indexes go straight into tblFiles.getValueAt, so the table's columns must appear in this
   * order. NAME through TYPE cover 0 to 6, which is why NUM_TABLE_COLUMNS is 7.
   */
  public static int ATTR         = 1;
  public static int SIZE         = 2;
  public static int DATE         = 3;
  public static int OWNER        = 4;
  public static int GROUP        = 5;
  public static int TYPE         = 6;  

  /**
   * On Linux, isDir compares the trimmed TYPE cell case-insensitively with DIR_CAPTION and
   * DIR_LINK_CAPTION. Directory rows must therefore carry exactly one of those words to be
   * recognised. The two file captions are not tested in this class.
   */
  public static String DIR_CAPTION       = "Dir";
  public static String FILE_CAPTION      = "File";
  public static String DIR_LINK_CAPTION  = "Dir link";
  public static String FILE_LINK_CAPTION = "File link";

  // NOTE: WATCH THE CONSTANT BELOW IF FIELDS ARE ADDED!
  public static int NUM_TABLE_COLUMNS = 7;

  /**
   * Loaded from the classpath root in initControls; until then they are null.
   */
  protected Icon refreshIcon    = null;
  protected Icon homeIcon       = null;
  protected Icon updirIcon      = null;
  protected Icon disconnectIcon = null;
  protected Icon goIcon         = null;
  protected Icon newdirIcon     = null;
  /**
   * Filled once by initPopupMenu and shown by PopupListener over the files table. Both this item
   * and the toolbar New-dir button end in miNewDir_actionPerformed.
   */
  JPopupMenu popupMenu = new JPopupMenu("File Menu");
  JMenuItem miNewDir   = new JMenuItem("New directory");

  BorderLayout borderLayout1 = new BorderLayout();
  /**
   * pnlTop carries the toolbar and the directory combo; pnlMain carries only the scrolling file
   * table. jbInit wires them together.
   */
  JPanel pnlTop = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  TitledBorder titledBorder1 = new TitledBorder("Top Level Directory");
  final JPanel pnlMain = new JPanel();
  final JButton btnRefresh = new JButton();
  JButton btnHome = new JButton();
  JButton btnUpDir = new JButton();
  JButton btnGo = new JButton();
  JButton btnDisconnect = new JButton();
  JButton btnNewDir = new JButton();
  BorderLayout borderLayout3 = new BorderLayout();
  JScrollPane scrollPaneFiles = new JScrollPane();
  /**
   * Given a null layout in jbInit, so its buttons sit at fixed bounds and the panel's width
   * decides which of them can be seen.
   */
  JPanel pnlToolBar = new JPanel();
  JPanel pnlDirName = new JPanel();
  BorderLayout borderLayout4 = new BorderLayout();
  Component vstrutTop = Box.createVerticalStrut(2);
  Component vstrutBottom = Box.createVerticalStrut(2);
  /**
   * Editable. The selected item is the typed or chosen directory, and btnHome treats the last item
   * as the home directory.
   */
  JComboBox cbTopLevelDir = new JComboBox();
  JPanel pnlGo = new JPanel();
  JLabel lblGo = new JLabel();
  BorderLayout borderLayout5 = new BorderLayout();
  /**
   * Constructed with a null model, which JTable replaces with its default empty model. Cells are
   * never editable, so a double-click reaches tblFiles_mouseClicked for navigation instead of
   * starting an edit.
   */
  protected JTable tblFiles = new JTable((TableModel) null)
  {
    // Override to disallow editing of columns
    public boolean isCellEditable(int row, int column)
    {
      return false;
    }
  };


  /**
   * Platform operations supplied by each subclass. The popup actions call rename, delete, chmod
   * and mkdir, then refresh on success; any exception they throw is shown as a message dialog and
   * the refresh is skipped.
   */
  protected abstract String getDirRefreshErrorMsg();
  protected abstract ArrayList runCmd(String cmd) throws Exception;
  protected abstract void populateTableWithFileInfo(String filename, boolean showErrors);
  protected abstract String getPathSep();
  protected abstract void openFileAsText(String pathname);
  protected abstract void renameFile(String oldPathname, String newPathname) throws Exception;
  protected abstract void deleteFiles(ArrayList filesOrDirs) throws Exception;
  protected abstract void chmodFile(String fileOrDir, String attrChars) throws Exception;
  protected abstract void mkdir(String dir) throws Exception;
  public abstract boolean verifyDirPath(String candidateDirPath, boolean showStatusDialog);

  /**
   * Construct the panel
   */
  public FileDirPanel()
  {
    // An exception from jbInit is printed and swallowed. This constructor skips populateFileTypes,
    // so getFileType falls back to the '<NAME> file' form for every input.
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }


  /**
   * Stores owner and listener and fills the file-type table before laying out widgets. currentDir
   * is assigned only after jbInit returns normally; if jbInit throws, it stays null and the stack
   * trace is printed.
   */
  public FileDirPanel(FileDirListener fileDirListener, Component owner, String currentDir)
    throws Exception
  {
    this.owner = owner;      // so we can parent any dialogs
    this.fileDirListener = fileDirListener;
    populateFileTypes();
    try
    {
      jbInit();
      this.currentDir = currentDir;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }


  // Get the description of the file name, e.g. "HTML document"
  protected String getFileType(String filename)
  {
    // Uses the upper-cased argument itself as the key, so only an extension such as 'html' matches
    // an entry, giving 'HTML document'. An unknown 'foo' gives 'FOO file', and null gives an empty
    // string.
    if (filename == null) return "";
    String type = (String) fileTypes.get(filename.toUpperCase());
    if (type == null) type = filename.toUpperCase() + " file";
    return type;
  }


  /**
   * Second stage of setup after construction. It sets the button icons, sizes the toolbar, builds
   * the popup menu, styles the table, selects initialDir in the combo, and finally lists that
   * directory with errors shown.
   */
  protected void initControls(String initialDir) throws Exception
  {
    try
    {
      // First initialize the buttons' icons
      refreshIcon = new ImageIcon(this.getClass().getResource("/refresh.gif"));
      homeIcon    = new ImageIcon(this.getClass().getResource("/home.gif"));
      updirIcon   = new ImageIcon(this.getClass().getResource("/up_dir.gif"));
      disconnectIcon = new ImageIcon(this.getClass().getResource("/disconnect.gif"));
      goIcon = new ImageIcon(this.getClass().getResource("/green_arrow.gif"));
      newdirIcon = new ImageIcon(this.getClass().getResource("/newdir.gif"));
      btnRefresh.setIcon(refreshIcon);
      btnHome.setIcon(homeIcon);
      btnUpDir.setIcon(updirIcon);
      btnDisconnect.setIcon(disconnectIcon);
      btnGo.setIcon(goIcon);
      btnNewDir.setIcon(newdirIcon);
    }
    catch (Exception er)
    {
      // A missing resource makes getResource return null, and the ImageIcon constructor then
      // fails, so one dialog covers every icon. Icons set before the failure stay; the rest remain
      // null and the dialog's buttons stay blank.
      JOptionPane.showMessageDialog(owner,
                                    "Missing button icon(s) (e.g. /refresh.gif).\n",
                                    "BUTTON ICONS NOT FOUND",
                                    JOptionPane.ERROR_MESSAGE);
    }

    // Size the toolbar depending on the OS and the kind of panel
    if (Utils.isLinux())
    {
      // Buttons sit at x 3, 33, 63, 93 and 123, each 29 wide. A width of 184 fits all five. A
      // width of 124 ends just past the New-dir button (93 + 29 = 122), which leaves the
      // Disconnect button at 123 outside the preferred width. Only the SSH panel on Linux gets the
      // wider bar.
      if (this instanceof SSHFileDirPanel)
      {
        pnlToolBar.setPreferredSize(new Dimension(184, pnlToolBar.getHeight()));
        pnlToolBar.setSize(new Dimension(184, pnlToolBar.getHeight()));
      }
      else
        pnlToolBar.setPreferredSize(new Dimension(124, pnlToolBar.getHeight()));
    }
    else
      pnlToolBar.setPreferredSize(new Dimension(124, pnlToolBar.getHeight()));

    // Build the popup menu
    initPopupMenu();

    // Init the JTable
    ignoreTableUpdateEvents = true;

    // Make the column headers bigger for readability
    tblFiles.getTableHeader().setFont(new Font("SansSerif", Font.BOLD, 11));

    // Mac users open the popup with control-click, so the hint changes by platform.
    if (Utils.isMac())
      tblFiles.setToolTipText("Control-click the mouse for more options");
    else
      tblFiles.setToolTipText("Right click the mouse for more options");

    // setSelectedItem fires the combo's action event. The flag set above makes
    // cbTopLevelDir_actionPerformed ignore it, and the explicit populateTableWithFileInfo call
    // below lists the directory exactly once.
    cbTopLevelDir.setSelectedItem(initialDir);
    currentDir = initialDir;
    // Columns keep their own widths and the scroll pane scrolls sideways rather than squeezing
    // them to fit.
    tblFiles.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    ignoreTableUpdateEvents = false;

    // Init the displayed files as well
    populateTableWithFileInfo(currentDir, true);
  }


  /**
   * Asks for a name, builds the new path as currentDir with a separator plus that name, creates it
   * through the subclass mkdir, and refreshes. A cancelled dialog or a null string does nothing. A
   * mkdir failure shows its message and skips the refresh.
   */
  void miNewDir_actionPerformed(ActionEvent e)
  {
    GetStringDialog dlg = new GetStringDialog((Frame) owner,
                                              "Make New Directory",
                                              "Dir Name",
                                              40,
                                              null);
    Utils.centerAndShowWindow((Frame) owner, dlg);
    if (dlg.wasOKSelected())
    {
      String dirname = dlg.getString();
      if (dirname == null)
        return;

      try
      {
        mkdir(UtilsFile.appendFileSepIfMissing(isLinux, currentDir) + dirname);
        btnRefresh_actionPerformed(null);
      }
      catch (Exception ex)
      {
        JOptionPane.showMessageDialog(owner, ex.getMessage());
      }
    }
  }


  /**
   * Adds items in display order: New directory, open as text, rename, delete, copy names, the
   * hidden-files toggle, then Properties, with separators between groups. It finishes by attaching
   * PopupListener to the table. A second call would add every item and listener again.
   */
  protected void initPopupMenu()
  {
    miNewDir.addActionListener(new FileDirPanel_miNewDir_actionAdapter(this));
    popupMenu.add(miNewDir);
    popupMenu.addSeparator();

    // Open file as text
    JMenuItem miOpenFileAsText = new JMenuItem("Open file in text editor");
    miOpenFileAsText.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // getSelectedFilePath(false) gives null when the first selected row is a directory or
        // nothing is selected, and that null is passed to openFileAsText as is.
        openFileAsText(getSelectedFilePath(false));
      }
    });
    popupMenu.add(miOpenFileAsText);

    // Rename file
    JMenuItem miRenameFile = new JMenuItem("Rename file");
    miRenameFile.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The dialog receives only the file-name part of the selected path. renameFile then gets
        // whatever old and new names the dialog returns; a null new name means the user backed
        // out.
        RenameFileDialog dlg = new RenameFileDialog((Frame) owner,
                                                    "Rename File",
                                                    UtilsFile.extractFilenameFromFilePath(getSelectedFilePath(true)));
        Utils.centerAndShowWindow((Frame) owner, dlg);
        try
        {
          if (dlg.getNewName() != null)  // user OK'd change
          {
            renameFile(dlg.getOldName(), dlg.getNewName());
            btnRefresh_actionPerformed(null);
          }
        }
        catch (Exception ex)
        {
          JOptionPane.showMessageDialog(owner, ex.getMessage());
        }
      }
    });
    popupMenu.add(miRenameFile);

    // Delete file(s) or dir(s)
    JMenuItem miDeleteFiles = new JMenuItem("Delete file(s) or dir(s)");
    miDeleteFiles.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Directories are included. The same list is shown in the confirmation text and passed to
        // deleteFiles.
        ArrayList filesOrDirs = getSelectedFilePaths(true);
        try
        {
          String delList = "Are you sure you want to delete the following?\n\n" +
                          Utils.arrayListToString(filesOrDirs, 10);
          int confirm = JOptionPane.showConfirmDialog(owner,
                                                      delList,
                                                      "Delete File(s) and Dir(s)?",
                                                      JOptionPane.YES_NO_CANCEL_OPTION,
                                                      JOptionPane.WARNING_MESSAGE);
          // Only Yes deletes; No, Cancel and closing the dialog all leave the files alone.
          if (confirm == JOptionPane.YES_OPTION)
          {
            // Show the wait cursor
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            Thread.sleep(75);    // give the cursor change a chance to take effect
            // The finally block restores the default cursor even when deleteFiles throws. The
            // exception then reaches the outer catch, which shows its message, and the refresh is
            // skipped.
            try
            {
              deleteFiles(filesOrDirs);
              btnRefresh_actionPerformed(null);
            }
            finally
            {
              setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
          }
        }
        catch (Exception ex)
        {
          JOptionPane.showMessageDialog(owner, ex.getMessage());
        }
      }
    });
    popupMenu.add(miDeleteFiles);
    popupMenu.addSeparator();


    // Copy selected files list to clipboard
    JMenuItem miCopySelFileListToClipboard = new JMenuItem("Copy selected filenames to clipboard");
    miCopySelFileListToClipboard.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        copySelFileListToClipboard();
      }
    });
    popupMenu.add(miCopySelFileListToClipboard);

    // Show hidden files
    final JCheckBoxMenuItem miShowHiddenFiles = new JCheckBoxMenuItem("Show hidden files", false);
    // Clicking a JCheckBoxMenuItem already toggles its own state. Setting it from the field
    // afterward keeps the tick mark and showHiddenFiles equal, and the refresh applies the new
    // setting.
    miShowHiddenFiles.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        showHiddenFiles = !showHiddenFiles;
        miShowHiddenFiles.setState(showHiddenFiles);
        btnRefresh_actionPerformed(null);
      }
    });

    popupMenu.add(miShowHiddenFiles);
    popupMenu.addSeparator();

    // Created here, but attached to the table only at the end of this method.
    PopupListener popupListener = new PopupListener(this);


    // Properties
    String menuLabel;
    // Only the label depends on isLinux. Both variants open the same Linux properties dialog and
    // call chmodFile.
    if (isLinux)
      menuLabel = "Properties (chmod)";
    else
      menuLabel = "Properties";
    JMenuItem miProperties = new JMenuItem(menuLabel);
    miProperties.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Every value comes from the first selected row, which may be a directory. SIZE, DATE and
        // ATTR arrive as the trimmed cell text.
        String filePath = getSelectedFilePath(true);
        String size = getSelectedFileField(SIZE);
        String date = getSelectedFileField(DATE);
        String attrs = getSelectedFileField(ATTR);

        FilePropertiesLinuxDialog dlg = new FilePropertiesLinuxDialog((Frame) owner,
                                                                      filePath,
                                                                      size,
                                                                      date,
                                                                      attrs);
        Utils.centerAndShowWindow((Frame) owner, dlg);
        // Cancelling leaves permissions unchanged and skips the refresh.
        if (dlg.userCanceled())
          return;  // ignore any change if user canceled dialog

        try
        {
          chmodFile(filePath, dlg.getAttrString());
          btnRefresh_actionPerformed(null);
        }
        catch (Exception ex)
        {
          JOptionPane.showMessageDialog(owner, ex.getMessage());
        }
      }
    });
    popupMenu.add(miProperties);

    tblFiles.addMouseListener(popupListener);  // Add a listener to work with popup
  }


  /*
   * Shows the popup menu over the files table
   */
  static class PopupListener extends MouseAdapter
  {
    /**
     * Panel whose popupMenu and tblFiles this listener uses.
     */
    private final FileDirPanel fileDirPanel;

    PopupListener(FileDirPanel fileDirPanel)
    {
      this.fileDirPanel = fileDirPanel;
    }

    /**
     * Checks on both press and release, because isPopupTrigger is true on press on some platforms
     * and on release on others.
     */
    public void mousePressed(MouseEvent e)
    {
      showPopup(e);
    }

    public void mouseReleased(MouseEvent e)
    {
      // On a right-button release, the row under the pointer is selected first unless it already
      // is. Menu actions then apply to the clicked row rather than to an earlier selection.
      if (SwingUtilities.isRightMouseButton(e))
      {
        // Select the row at this mouse point if it's not already selected
        Utils.selectRowIfNotSelectedAlready(e.getPoint(), fileDirPanel.tblFiles);
      }

      // Show the popup as usual
      showPopup(e);
    }

    private void showPopup(MouseEvent e)
    {
      if (e.isPopupTrigger())
      {
        // Opens the menu at the pointer, in the coordinates of the component that was clicked.
        fileDirPanel.popupMenu.show(e.getComponent(), e.getX(), e.getY());
      }
    }
  }


  /**
   * Get the selected file path
   */
  public String getSelectedFilePath(boolean allowSelectDirs)
  {
    // Reads only the first selected row, even when several are selected. With allowSelectDirs
    // false, a directory row gives null, the same result as no selection. Otherwise the trimmed
    // NAME cell is appended to currentDir after appendFileSepIfMissing.
    if (tblFiles.getSelectedRow() < 0)   // nothing selected
      return null;

    if (!allowSelectDirs)
    {
      // If a dir is selected, return null so dir can't be selected/operated on
      if (isDir(tblFiles.getSelectedRow()))
        return null;
    }

    String filename   = (String) tblFiles.getValueAt(tblFiles.getSelectedRow(), FileDirPanel.NAME);
    // This local shadows the currentDir field, which is left unchanged.
    String currentDir = UtilsFile.appendFileSepIfMissing(isLinux, this.currentDir);
    String path = currentDir + filename.trim();
    return path;
  }


  public String getSelectedFileField(int field)
  {
    // Gives the trimmed text of the given column in the first selected row, or null when nothing
    // is selected. The field should be one of the column constants.
    if (tblFiles.getSelectedRow() < 0)   // nothing selected
      return null;

    String value = (String) tblFiles.getValueAt(tblFiles.getSelectedRow(), field);
    return value.trim();
  }


  /**
   * Writes a header line 'Files in <dir>' and a blank line, then one bare name per selected row,
   * directories included. With nothing selected, only the header is copied. The null owner means
   * no callback when another program replaces the clipboard.
   */
  private void copySelFileListToClipboard()
  {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Clipboard clipboard = toolkit.getSystemClipboard();

    StringBuffer sb = new StringBuffer();
    sb.append("Files in " + getCurrentDir() + "\n\n");
    ArrayList filesOrDirs = getSelectedFilePaths(true);
    if (filesOrDirs != null)
    {
      for (int i=0; i < filesOrDirs.size(); i++)
      {
        String path = (String) filesOrDirs.get(i);
        sb.append(UtilsFile.extractFilenameFromFilePath(path) + "\n");
      }
    }

    StringSelection sel = new StringSelection(sb.toString());
    clipboard.setContents(sel, null);
  }


  /**
   * @row The row in the file display list
   * @return Whether the file type at that row is a directory
   */
  protected boolean isDir(int row)
  {
    // Linux tables mark directories in the TYPE column, and links to directories count as
    // directories. Other tables are checked for an ATTR cell starting with 'd', as in a mode
    // string such as 'drwxr-xr-x'.
    if (isLinux)
    {
      String type = (String) tblFiles.getValueAt(row, TYPE);
      type = type.trim();
      return type.equalsIgnoreCase(FileDirPanel.DIR_LINK_CAPTION) ||
             type.equalsIgnoreCase(FileDirPanel.DIR_CAPTION);
    }
    else
    {
      String attrs = (String) tblFiles.getValueAt(row, ATTR);
      return attrs.trim().startsWith("d");
    }
  }


  /**
   * Get the selected file paths (absolute)
   */
  public ArrayList getSelectedFilePaths(boolean includeDirs)
  {
    // Returns null both when nothing is selected and when every selected row was skipped as a
    // directory, so it never returns an empty list and callers must check for null. Paths keep the
    // table's selection order.
    if (tblFiles.getSelectedRow() < 0)   // nothing selected
      return null;

    int selections[] = tblFiles.getSelectedRows();

    ArrayList selectedFilePaths = new ArrayList();
    for (int i=0; i < selections.length; i++)
    {
      int selectedRow = selections[i];
      if (isDir(selectedRow) && !includeDirs)
        continue;

      String currentDir = UtilsFile.appendFileSepIfMissing(isLinux, this.currentDir);
      String path = currentDir + ((String) tblFiles.getValueAt(selectedRow, FileDirPanel.NAME)).trim();
      selectedFilePaths.add(path);
    }

    if (selectedFilePaths.size() == 0)
      return null;

    return selectedFilePaths;
  }


  /**
   * Get the selected directory names (absolute)
   */
  public ArrayList getSelectedDirNames()
  {
    // Same walk as getSelectedFilePaths with the filter inverted: only directory rows are kept
    // (including directory links on Linux), and null means there were none.
    if (tblFiles.getSelectedRow() < 0)   // nothing selected
      return null;

    int selections[] = tblFiles.getSelectedRows();

    ArrayList selectedDirPaths = new ArrayList();
    for (int i=0; i < selections.length; i++)
    {
      int selectedRow = selections[i];
      if (!isDir(selectedRow))
        continue;

      String currentDir = UtilsFile.appendFileSepIfMissing(isLinux, this.currentDir);
      String path = currentDir + ((String) tblFiles.getValueAt(selectedRow, FileDirPanel.NAME)).trim();
      selectedDirPaths.add(path);
    }

    if (selectedDirPaths.size() == 0)
      return null;

    return selectedDirPaths;
  }


  /**
   * Get the sizes of the selected files (dirs excluded)
   */
  public ArrayList getSelectedFileSizes()
  {
    // Skips directories exactly as getSelectedFilePaths(false) does and walks rows in the same
    // order. When both results are non-null, the two lists line up index by index. Sizes stay as
    // trimmed text and are not parsed.
    if (tblFiles.getSelectedRow() < 0)   // nothing selected
      return null;

    int selections[] = tblFiles.getSelectedRows();

    ArrayList selectedFileSizes = new ArrayList();
    for (int i=0; i < selections.length; i++)
    {
      int selectedRow = selections[i];
      if (isDir(selectedRow))
        continue;

      String size = ((String) tblFiles.getValueAt(selectedRow, FileDirPanel.SIZE)).trim();
      selectedFileSizes.add(size);
    }

    if (selectedFileSizes.size() == 0)
      return null;

    return selectedFileSizes;
  }


  /**
   * Depends on isLinux alone, whereas getCurrentDir trims with the subclass's getPathSep string.
   */
  public char getPathSeparator()
  {
    if (isLinux)
      return '/';
    else
      return '\\';
  }


  /**
   *  Set a new current dir and show its files
   */
  public void setCurrentDir(String dir)
  {
    // Sets the field before listing and shows errors. Unlike the toolbar actions, it does not
    // notify fileDirListener.
    currentDir = dir;
    populateTableWithFileInfo(dir, true);
  }


  /**
   * Strips exactly one trailing separator as given by getPathSep, so '/home/a/' becomes '/home/a'
   * and '/' becomes an empty string. currentDir must be non-null here.
   */
  public String getCurrentDir()
  {
    if (currentDir.endsWith(getPathSep()))
      return currentDir.substring(0, currentDir.length()-1);
    return currentDir;
  }


  /**
   * Component initialization
   */
  protected void jbInit() throws Exception
  {
    // Lays out the panel. The table fills the center through pnlMain's scroll pane. pnlTop is 33
    // pixels high with 2-pixel struts at north and south, and holds the toolbar on the west and
    // the combo with the Go button in the center. Every button and the table get their adapters
    // here; the popup's listener is added later by initPopupMenu.
    vstrutBottom = Box.createVerticalStrut(2);
    vstrutTop    = Box.createVerticalStrut(2);
    this.setLayout(borderLayout1);
    pnlTop.setBorder(BorderFactory.createLoweredBevelBorder());
    pnlTop.setPreferredSize(new Dimension(10, 33));
    pnlTop.setLayout(borderLayout2);
    pnlMain.setLayout(borderLayout3);
    btnRefresh.setBounds(new Rectangle(3, 1, 29, 22));
    btnRefresh.setToolTipText("Refresh");
    btnRefresh.addActionListener(new FileDirPanel_btnRefresh_actionAdapter(this));
    btnHome.setBounds(new Rectangle(33, 1, 29, 22));
    btnHome.setToolTipText("Home dir");
    btnHome.addActionListener(new FileDirPanel_btnHome_actionAdapter(this));
    btnUpDir.setBounds(new Rectangle(63, 1, 29, 22));
    btnUpDir.setToolTipText("Up one dir");
    btnUpDir.addActionListener(new FileDirPanel_btnUpDir_actionAdapter(this));
    pnlToolBar.setMinimumSize(new Dimension(1, 1));
    pnlToolBar.setPreferredSize(new Dimension(154, 20));
    // With no layout manager, the setBounds calls fix each button's place, and only the panel's
    // width limits what is visible.
    pnlToolBar.setLayout(null);
    pnlDirName.setLayout(borderLayout4);
    tblFiles.addMouseListener(new FileDirPanel_tblFiles_mouseAdapter(this));
    btnGo.setToolTipText("Go to directory");
    btnGo.addActionListener(new FileDirPanel_btnGo_actionAdapter(this));
    cbTopLevelDir.setToolTipText("Type in a directory and press Enter");
    cbTopLevelDir.setEditable(true);
    cbTopLevelDir.addActionListener(new FileDirPanel_cbTopLevelDir_actionAdapter(this));
    lblGo.setText(" ");
    pnlGo.setLayout(borderLayout5);
    pnlGo.setMinimumSize(new Dimension(26, 14));
    pnlGo.setPreferredSize(new Dimension(26, 14));
    btnDisconnect.setBounds(new Rectangle(123, 1, 29, 22));
    btnDisconnect.setMaximumSize(new Dimension(33, 9));
    btnDisconnect.setToolTipText("Disconnect");
    btnDisconnect.addActionListener(new FileDirPanel_btnDisconnect_actionAdapter(this));
    btnNewDir.setBounds(new Rectangle(93, 1, 29, 22));
    btnNewDir.setMaximumSize(new Dimension(33, 9));
    btnNewDir.setToolTipText("Create new directory");
    btnNewDir.addActionListener(new FileDirPanel_btnNewDir_actionAdapter(this));
    this.add(pnlMain, BorderLayout.CENTER);
    scrollPaneFiles.getViewport().add(tblFiles, null);
    this.add(pnlTop, BorderLayout.NORTH);
    pnlTop.add(vstrutTop, BorderLayout.SOUTH);
    pnlTop.add(vstrutBottom, BorderLayout.NORTH);
    pnlToolBar.add(btnRefresh, null);
    pnlToolBar.add(btnHome, null);
    pnlToolBar.add(btnUpDir, null);
    pnlToolBar.add(btnDisconnect, null);
    pnlToolBar.add(btnNewDir, null);
    pnlMain.add(scrollPaneFiles, BorderLayout.CENTER);
    pnlTop.add(pnlToolBar, BorderLayout.WEST);
    pnlTop.add(pnlDirName, BorderLayout.CENTER);
    pnlDirName.add(cbTopLevelDir, BorderLayout.CENTER);
    pnlDirName.add(pnlGo, BorderLayout.EAST);
    pnlGo.add(lblGo, BorderLayout.WEST);
    pnlGo.add(btnGo, BorderLayout.CENTER);
  }


  /**
   * Refresh the top level directory's subfiles (and subdirs)
   */
  public void btnRefresh_actionPerformed(ActionEvent e)
  {
    // Do not change the current dir shown, but populate the files list
    populateTableWithFileInfo(currentDir, false);
    // The listing above reloads without error dialogs and leaves currentDir and the combo alone.
    // This line then reports currentDir to the listener as a directory.
    fileDirListener.pathChanged(currentDir, true);
  }


  /**
   * Set the current directory to home (the last entry in the combo box)
   */
  public void btnHome_actionPerformed(ActionEvent e)
  {
    // Populate the files list under the home dir in combo box
    String homeDir = (String) cbTopLevelDir.getItemAt(cbTopLevelDir.getItemCount()-1);
    // Treats the combo's last item as home. This method loads the listing and notifies the
    // listener, but does not itself assign currentDir.
    populateTableWithFileInfo(homeDir, false);
    fileDirListener.pathChanged(homeDir, true);
  }


  /**
   * Starts from the combo's selected text, not from currentDir. It scans backward from the
   * second-to-last character for '/' or '\\', so a trailing separator is skipped. For
   * '/home/user/' (length 11), the scan starts at index 9, finds '/' at index 5, and keeps '/home'
   * before appendFileSepIfMissing is applied. Text of length 0 or 1, or text with no separator
   * before its last character, does nothing.
   */
  public void btnUpDir_actionPerformed(ActionEvent e)
  {
    String newDir = "";

    String currDir = (String) cbTopLevelDir.getSelectedItem();
    if (currDir.length() > 1)   // yes, can at least try to go up one dir
    {
      int startCheckPos = currDir.length()-2;  // skip a possible trailing separator
      for (int i=startCheckPos; i >= 0; i--)
      {
        char c = currDir.charAt(i);
        if (c == '/' || c == '\\')   // found a path sep, so current dir becomes the up dir
        {
          newDir = currDir.substring(0, i);
          newDir = UtilsFile.appendFileSepIfMissing(isLinux, newDir);
          populateTableWithFileInfo(newDir, false);
          fileDirListener.pathChanged(newDir, true);
          break;
        }
      }
    }
  }


  /**
   *  Update the current dir for a double click on a sub dir name
   *  or file name, or update the Selected file name and field.
   */
  public void tblFiles_mouseClicked(MouseEvent e)
  {
    // A selected row is needed for any action. Because a double-click first arrives as a single
    // click, a file's name is sent on the first click and nothing is sent on the second. Single
    // clicks on directories send nothing.
    int selectedRow  = tblFiles.getSelectedRow();
    if (selectedRow < 0)   // nothing selected
      return;

    boolean isDir = isDir(selectedRow);
    String filename = (String) tblFiles.getValueAt(selectedRow, FileDirPanel.NAME);
    filename = filename.trim();

    if (e.getClickCount() == 2)
    {
      if (isDir)
      {
        // Uses '\\' only for a LocalFileDirPanel that is not on Linux, and '/' otherwise. For
        // example, '/var' + 'log' and '/var/' + 'log' both give '/var/log'. The listener then
        // receives the combo's top-level directory, not the new currentDir.
        String delimiter = "/";
        if (this instanceof LocalFileDirPanel && !isLinux)
        {
          delimiter = "\\";
        }
        if (currentDir.endsWith(delimiter))
          currentDir = currentDir + filename;
        else
          currentDir = currentDir + delimiter + filename;
        populateTableWithFileInfo(currentDir, false);
        String topLevelDir = (String) cbTopLevelDir.getSelectedItem();
        topLevelDir = UtilsFile.appendFileSepIfMissing(isLinux, topLevelDir);
        fileDirListener.pathChanged(topLevelDir, isDir);
      }
    }
    else
    {
      // Don't change the highlighted dir if it's a dir
      if (!isDir)
        fileDirListener.pathChanged(filename, isDir);
    }
  }

  /**
   * Set the directory manually (in case the user just typed in the top level dir)
   */
  public void btnGo_actionPerformed(ActionEvent e)
  {
    // Verifies without a status dialog before listing. The selected item is read again after
    // verifyDirPath, so any change it makes to the combo is what gets listed and reported.
    if (ignoreTableUpdateEvents)
      return;

    String dir = (String) cbTopLevelDir.getSelectedItem();
    if (verifyDirPath(dir, false))
    {
      dir = (String) cbTopLevelDir.getSelectedItem();
      populateTableWithFileInfo(dir, true);
      fileDirListener.pathChanged(dir, true);
    }
  }


  public void cbTopLevelDir_actionPerformed(ActionEvent e)
  {
    // Ignore if the combo box event came from a setItem() call vs. the user
    if (ignoreTableUpdateEvents)
      return;

    // 'comboBoxEdited' is the command Swing sends when the user presses Enter in the editable
    // field, and only that case asks verifyDirPath for a status dialog. Picking an existing item
    // verifies silently. Neither branch notifies fileDirListener or assigns currentDir in this
    // method.
    if (e.getActionCommand().equalsIgnoreCase("comboBoxEdited"))
    {
      if (verifyDirPath((String) cbTopLevelDir.getSelectedItem(), true))
        populateTableWithFileInfo((String) cbTopLevelDir.getSelectedItem(), true);
    }
    else  // an existing item was selected, so don't need to refresh the combo box
    {
      if (verifyDirPath((String) cbTopLevelDir.getSelectedItem(), false))
        populateTableWithFileInfo((String) cbTopLevelDir.getSelectedItem(), true);
    }
  }


  /**
   * Populate the file types hashtable with descriptions
   * based on file extension.
   */
  private void populateFileTypes()
  {
    // Keys are upper-case extensions without the dot, matching getFileType, which upper-cases its
    // argument before lookup. A later put with an existing key would replace the earlier
    // description.
    fileTypes.put("AIF", "Audio file");
    fileTypes.put("AIFF", "Audio file");
    fileTypes.put("ANI", "Animated cursor");
    fileTypes.put("ARC", "Archive file");
    fileTypes.put("AS", "Flash ActionScript");
    fileTypes.put("ASP", "Active Server page");
    fileTypes.put("ASPX", "Web form");
    fileTypes.put("AVI", "Video clip");
    fileTypes.put("BAT", "DOS batch file");
    fileTypes.put("BMP", "Bitmap image");
    fileTypes.put("CDA", "Audio file");
    fileTypes.put("CFM", "Coldfusion file");
    fileTypes.put("CHM", "HTML help file");
    fileTypes.put("CLASS", "Java class");
    fileTypes.put("CSS", "Cascading style sheet");
    fileTypes.put("CSV", "Comma separated file");
    fileTypes.put("CUR", "Cursor file");
    fileTypes.put("DIB", "Bitmap image");
    fileTypes.put("DIVX", "DivX Video");
    fileTypes.put("DOC", "Document");
    fileTypes.put("DOT", "Word template");
    fileTypes.put("EPS", "Encapsulated Postscript");
    fileTypes.put("EXE", "Executable program");
    fileTypes.put("FLA", "Flash document");
    fileTypes.put("FON", "Font file");
    fileTypes.put("GIF", "GIF image");
    fileTypes.put("GZ", "GZip archive");
    fileTypes.put("HLP", "Help file");
    fileTypes.put("HTM", "HTML document");
    fileTypes.put("HTML", "HTML document");
    fileTypes.put("ICO", "Icon file");
    fileTypes.put("IMG", "Image file");
    fileTypes.put("INF", "Setup file");
    fileTypes.put("INI", "Config settings");
    fileTypes.put("JAR", "Java archive");
    fileTypes.put("JNLP", "Java webstart file");
    fileTypes.put("JPEG", "JPEG image");
    fileTypes.put("JPG", "JPEG image");
    fileTypes.put("JSP", "Java server page");
    fileTypes.put("LZH", "Archive file");
    fileTypes.put("MIDI", "MIDI sequence");
    fileTypes.put("MID", "MIDI sequence");
    fileTypes.put("MOV", "Quicktime movie");
    fileTypes.put("MP3", "Audio file");
    fileTypes.put("MPEG", "Movie clip");
    fileTypes.put("MPG", "Movie clip");
    fileTypes.put("MSI", "Windows installer");
    fileTypes.put("OCX", "ActiveX control");
    fileTypes.put("PAS", "Pascal file");
    fileTypes.put("PCX", "Image file");
    fileTypes.put("PDF", "Adobe acrobat doc");
    fileTypes.put("PHP", "PHP script file");
    fileTypes.put("PNG", "PNG image");
    fileTypes.put("QDB", "Quicken data file");
    fileTypes.put("RTF", "Rich text doc");
    fileTypes.put("TAR", "Archive file");
    fileTypes.put("TIF", "TIFF image");
    fileTypes.put("TIFF", "TIFF image");
    fileTypes.put("TXT", "Text file");
    fileTypes.put("WAV", "WAV audio file");
    fileTypes.put("WMA", "WMA audio file");
    fileTypes.put("WMV", "Movie clip");
    fileTypes.put("XLS", "Excel spreadsheet");
    fileTypes.put("XML", "XML document");
    fileTypes.put("XSL", "XSL stylesheet");
    fileTypes.put("XSLT", "XSL transformation");
    fileTypes.put("ZIP", "Zip archive");

    fileTypes.put("ASC", "ASCII text");
    fileTypes.put("AWK", "AWK script");
    fileTypes.put("BAK", "Backup file");
    fileTypes.put("C", "C program source");
    fileTypes.put("CGI", "CGI web program");
    fileTypes.put("DAT", "Data file");
    fileTypes.put("F", "Fortran source");
    fileTypes.put("F77", "Fortran source");
    fileTypes.put("FOR", "Fortran source");
    fileTypes.put("H", "C/C++ Header file");
    fileTypes.put("PL", "Perl program");
    fileTypes.put("Z", "Compressed file");
  }

  /**
   * Closes the SSH session held by the shared User object, then tells the listener. The table is
   * not cleared here.
   */
  public void btnDisconnect_actionPerformed(ActionEvent e)
  {
    User user = User.getUser();
    user.disconnectSSH();
    fileDirListener.sshConnDisconnected();
  }


  /**
   * Shares the popup item's handler; the null event is never read there.
   */
  public void btnNewDir_actionPerformed(ActionEvent e)
  {
    miNewDir_actionPerformed(null);
  }
}
