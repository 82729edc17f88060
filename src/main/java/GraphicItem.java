import java.awt.Graphics2D;

/**
 * Das Interface für alle Dinge, die gezeichnet werden sind auf dieser Welt!
 */
public interface GraphicItem {
    /**
     * Draws the item onto the given graphics, in this case the off-screen buffer of the game
     * panel.
     */
    void paint(Graphics2D g);
}  // end of interface GraphicItem
