/*
 * Sets up the same window as the game launcher, but its panel comes from an editor logic object.
 * The frame is shown inside its constructor, and main then starts that logic's loop.
 */
import java.awt.BorderLayout;

import javax.swing.JFrame;

public class JumpInEditor extends JFrame {
    private AbstractGameLogic gameLogic;

    public JumpInEditor() {
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        gameLogic = new EditorGameLogic();
        getContentPane().add(gameLogic.getGamePanel(), BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    public void start() {
        gameLogic.start();
    }

    public static void main(String[] args) {
        JumpInEditor ji = new JumpInEditor();
        ji.start();
    }
}
