/*
 * Contract for a game mode: per-tick update, painting, its panel, and start.
 */
import java.awt.Graphics2D;

import javax.swing.JPanel;

public abstract class AbstractGameLogic {
  public abstract void update();
  public abstract void paint(Graphics2D g);
  public abstract JPanel getGamePanel();
  public abstract void start();
}
