/*
 * Applet host for the game: init adds the game's panel, start launches the loop thread, and stop
 * halts the loop and puts an "ended" label in place of the panel.
 */
import javax.swing.JApplet;
import javax.swing.JLabel;

public class JumpInApplet extends JApplet {
    GameLogic g;

    public void init() {
        g = new GameLogic();
        getContentPane().add(g.getGamePanel());
    }

    public void start() {
        g.start();
    }

    public void stop() {
        g.getGamePanel().stop();
        getContentPane().removeAll();
        getContentPane().add(new JLabel("ended"));
        validate();
        repaint();
    }
}
