import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Stands in for an applet host, which no longer runs here: makes the JumpInApplet, calls init(),
 * shows it in a window and calls start(); closing the window calls stop().
 */
public class JumpInAppletHost {
    public static void main(String[] args) {
        final JumpInApplet applet = new JumpInApplet();
        // init() runs before the panel is placed in the window, and start() only once the window
        // is visible, in the order an applet host uses.
        applet.init();
        JFrame frame = new JFrame("JumpInApplet");
        frame.getContentPane().add(applet);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
            }
        });
        frame.pack();
        frame.setVisible(true);
        applet.start();
    }
}
