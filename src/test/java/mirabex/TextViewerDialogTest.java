/*
 * Drives a TextViewerDialog holding "Alpha beta alpha\nend\n" through its menu items, Ctrl+F and
 * the right-click popup, all by way of SwingTestSupport helpers that run on or wait for the event
 * thread. Each test gets a fresh visible editor and closes it with its Close item afterwards. Find
 * is exercised through search(), which fills in and confirms the Find dialog, and results are read
 * back through selected() as selection start and text. The remaining tests cover cancelling Find,
 * the Select All, Copy and Paste round trip through the system clipboard, and the popup menu.
 */
package mirabex;

import static mirabex.sshfile.SwingTestSupport.answer;
import static mirabex.sshfile.SwingTestSupport.clipboardText;
import static mirabex.sshfile.SwingTestSupport.click;
import static mirabex.sshfile.SwingTestSupport.find;
import static mirabex.sshfile.SwingTestSupport.later;
import static mirabex.sshfile.SwingTestSupport.onEdt;
import static mirabex.sshfile.SwingTestSupport.waitForDialog;
import static mirabex.sshfile.SwingTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The editor that "Open file in text editor" brings up, on either pane.
 */
public class TextViewerDialogTest {
  TextViewerDialog dlg;
  EnhancedTextPane pane;

  @Before
  public void openEditor() throws Exception {
    onEdt(new Runnable() {
      public void run() {
        dlg = new TextViewerDialog(new JFrame(), "Text Editor", "Alpha beta alpha\nend\n");
        dlg.setSize(500, 300);
        dlg.setVisible(true);
      }
    });
    // Looks the text pane up by class inside the dialog, since the tests read and dispatch events
    // to it directly.
    pane = (EnhancedTextPane) find(dlg, EnhancedTextPane.class, null);
  }

  @After
  public void closeEditor() throws Exception {
    click(dlg, "Close");
  }

  /**
   * Joins start and text so one assertion checks both; when nothing is selected, the text part
   * reads "null".
   */
  String selected() throws Exception {
    return (String) onEdt(new Callable() {
      public Object call() {
        return pane.getSelectionStart() + ":" + pane.getSelectedText();
      }
    });
  }

  /** Fills in the Find dialog and presses OK; the dialog comes back after each search. */
  public static void search(final String text, final boolean matchCase, final boolean fromTop) throws Exception {
    final GetFindCriteriaDialog find = (GetFindCriteriaDialog) waitForDialog("Find");
    onEdt(new Runnable() {
      public void run() {
        find.txtFind.setText(text);
        find.ckMatchCase.setSelected(matchCase);
        find.ckStartFindAtTop.setSelected(fromTop);
      }
    });
    click(find, "OK");
    // Waits for the Find dialog to go away, so the caller sees the selection that this search
    // produced.
    waitUntil(new Callable() {
      public Object call() {
        return Boolean.valueOf(!find.isDisplayable());
      }
    });
  }

  @Test
  public void findWithMatchCaseFromTopAndCannotFind() throws Exception {
    click(dlg, "Find");
    // With "Alpha" at 0 and "alpha" at 11, a case-blind search first hits 0, then continues to 11;
    // from the top it finds 0 again, while with match case it skips "Alpha" and lands on 11.
    search("alpha", false, false);
    assertEquals("0:Alpha", selected());
    search("alpha", false, false);
    assertEquals("11:alpha", selected());
    search("alpha", false, true);
    assertEquals("0:Alpha", selected());
    search("alpha", true, true);
    assertEquals("11:alpha", selected());
    search("gamma", false, true);
    // A miss shows a NOT FOUND message; after OK, the Find dialog reappears and is cancelled to
    // end the test.
    assertEquals("Cannot find 'gamma'", answer("NOT FOUND", "OK"));
    click(waitForDialog("Find"), "Cancel");
  }

  @Test
  public void closingTheFindWindowCancelsTheFind() throws Exception {
    click(dlg, "Find");
    final GetFindCriteriaDialog find = (GetFindCriteriaDialog) waitForDialog("Find");
    onEdt(new Runnable() {
      public void run() {
        find.txtFind.setText("alpha");
        find.dispatchEvent(new WindowEvent(find, WindowEvent.WINDOW_CLOSING));
      }
    });
    // Gives any search the close might wrongly trigger time to run before checking that nothing
    // was selected.
    Thread.sleep(500);
    assertTrue(selected().endsWith(":null"));
  }

  @Test
  public void selectAllCopyAndPaste() throws Exception {
    click(dlg, "Select All");
    click(dlg, "Copy");
    waitUntil(new Callable() {
      public Object call() throws Exception {
        return Boolean.valueOf("Alpha beta alpha\nend\n".equals(clipboardText()));
      }
    });
    onEdt(new Runnable() {
      public void run() {
        pane.setText("");
      }
    });
    click(dlg, "Paste");
    waitUntil(new Callable() {
      public Object call() {
        return Boolean.valueOf(pane.getText().equals("Alpha beta alpha\nend\n"));
      }
    });
  }

  @Test
  public void ctrlFAndThePopupMenuOpenFind() throws Exception {
    // Queued with later rather than onEdt, so this thread goes straight on to search() without
    // waiting for the key's handling.
    later(new Runnable() {
      public void run() {
        pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_TYPED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK,
            KeyEvent.VK_UNDEFINED, (char) 6));
      }
    });
    search("end", false, false);
    assertEquals("17:end", selected());
    click(waitForDialog("Find"), "Cancel");

    onEdt(new Runnable() {
      public void run() {
        // A right-button press flagged as a popup trigger at (20,10); the popup that opens is then
        // the first element of the menu selection path.
        pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 20, 10, 1, true,
            MouseEvent.BUTTON3));
      }
    });
    click((JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0], "Select All");
    assertEquals("0:Alpha beta alpha\nend\n", selected());
  }
}
