/*
 * Checks that init puts exactly the game panel of g into the content pane, and that stop replaces
 * it with a single label reading "ended".
 */
import static org.junit.Assert.*;

import javax.swing.JLabel;

import org.junit.Test;

public class JumpInAppletTest {

    @Test
    public void initShowsTheGameAndStopShowsEnded() {
        JumpInApplet applet = new JumpInApplet();
        applet.init();
        assertEquals(1, applet.getContentPane().getComponentCount());
        assertSame(applet.g.getGamePanel(), applet.getContentPane().getComponent(0));
        applet.stop();
        assertEquals(1, applet.getContentPane().getComponentCount());
        assertEquals("ended", ((JLabel) applet.getContentPane().getComponent(0)).getText());
    }
}
