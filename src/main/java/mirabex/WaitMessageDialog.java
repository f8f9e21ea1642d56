/*
 * Builds a small borderless dialog of fixed size that shows one centred bold line of text inside
 * an etched panel. While the dialog is shown, setMessage swaps the text, and closing the dialog
 * disposes it.
 */
package mirabex;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class WaitMessageDialog extends JDialog {
    JLabel lblMessage = new JLabel();
    JPanel pnlMain = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();

    public WaitMessageDialog(Frame frame, String title, boolean modal, String message) {
        super(frame, title, modal);
        try {
            this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);        	
            jbInit();
            this.setSize(400, 33);
            // Set after jbInit, which fills the label with placeholder text.
            this.lblMessage.setText(message);                        
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void setMessage(String msg) {
    	this.lblMessage.setText(msg);
    }
    
    public WaitMessageDialog() {
        // With no owner given, a new hidden Frame serves as the parent.
        this(new Frame(), "WaitMessageDialog", false, "message");
    }

    private void jbInit() throws Exception {
    	this.lblMessage.setFont(new Font("SansSerif", Font.BOLD, 12));
    	this.lblMessage.setHorizontalAlignment(SwingConstants.CENTER);
    	this.lblMessage.setText("lblMessage");
        this.getContentPane().setLayout(borderLayout1);
        this.setResizable(false);
        // Swing allows setUndecorated only before the dialog is displayable, which holds here
        // because jbInit runs inside the constructor.
        this.setUndecorated(true);
        this.getContentPane().add(pnlMain, BorderLayout.CENTER);
        this.pnlMain.setBorder(BorderFactory.createEtchedBorder());
        this.pnlMain.add(lblMessage);
    }
}
