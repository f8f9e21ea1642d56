/*
 * Extends KeyAdapter, so pressed and typed events fall to its empty defaults; each release goes
 * unchanged to jTextArea_keyReleased on the frame given at construction.
 */
package mirabex.sshfile;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards only key-release events to the frame's handler.
 */
class SSHTerminalFrame_jTextArea_keyAdapter extends java.awt.event.KeyAdapter
{
    private SSHTerminalFrame adaptee;
    SSHTerminalFrame_jTextArea_keyAdapter(SSHTerminalFrame adaptee) {
        this.adaptee = adaptee;
    }
    public void keyReleased(KeyEvent e) {
        adaptee.jTextArea_keyReleased(e);
    }
}
