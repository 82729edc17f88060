/*
 * Starts the game as a desktop program. The window exits the JVM on close and holds the game's
 * panel in its centre. It is sized to the panel, centred on screen and shown, and main then starts
 * the game loop.
 */
import java.awt.BorderLayout;

import javax.swing.JFrame;

public class JumpIn extends JFrame {
    private AbstractGameLogic gameLogic;
    public JumpIn() {
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        gameLogic = new GameLogic();
        getContentPane().add(gameLogic.getGamePanel(), BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    public void start() {
        gameLogic.start();
    }


    public static void main(String[] args) {
        JumpIn ji = new JumpIn();
        ji.start();

    }
}
