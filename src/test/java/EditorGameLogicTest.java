/*
 * Drives the map editor through the listeners it registers on its panel. It places, re-images and
 * removes bricks with mouse clicks and digit keys, saves with S, then checks the written text file
 * and reloads it with the game's loader to compare it with the edited map.
 */
import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class EditorGameLogicTest {

    /** Presses a button on the cell (col, row from the top), lets the editor run a frame, releases. */
    private static void click(EditorGameLogic g, int button, int col, int row) {
        GamePanel panel = (GamePanel) g.getGamePanel();
        // Bricks span 40 by 20 pixels, so adding 5 lands inside the cell; for example, column 2,
        // row 0 gives the point (85, 5).
        int x = col * 40 + 5, y = row * 20 + 5;
        for (MouseListener l : panel.getMouseListeners()) {
            l.mousePressed(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, button));
        }
        // One frame runs while the button is still down, so the editor sees a held button.
        g.update();
        for (MouseListener l : panel.getMouseListeners()) {
            l.mouseReleased(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, button));
        }
    }

    /**
     * Collects "y:imageIndex" per brick and sorts the strings, so the comparison ignores the order
     * the bricks were added in; a column past the map's size gives an empty list.
     */
    private static List<String> column(BrickMap m, int col, Image[] images) {
        List<String> bricks = new ArrayList<String>();
        for (int i = 0; col < m.getSize() && i < m.getHeight(col); i++) {
            Brick b = m.getBrick(col, i);
            bricks.add(b.getY() + ":" + Arrays.asList(images).indexOf(b.getImage()));
        }
        Collections.sort(bricks);
        return bricks;
    }

    @Test
    public void placesRemovesAndSavesTheMapThatTheGameLoads() throws Exception {
        EditorGameLogic g = new EditorGameLogic();
        GamePanel panel = (GamePanel) g.getGamePanel();
        click(g, MouseEvent.BUTTON1, 2, 0);
        GameLogicTest.key(panel, KeyEvent.KEY_RELEASED, KeyEvent.VK_3, '3');
        // 9 has no image: the chosen one stays
        GameLogicTest.key(panel, KeyEvent.KEY_RELEASED, KeyEvent.VK_9, '9');
        // Shift still held: the key's character is '#', the image is 3 all the same
        GameLogicTest.key(panel, KeyEvent.KEY_RELEASED, KeyEvent.VK_3, '#');
        click(g, MouseEvent.BUTTON1, 4, 0);
        // a drag past the bottom or left edge places nothing
        click(g, MouseEvent.BUTTON1, 5, 30);
        click(g, MouseEvent.BUTTON1, -2, 10);
        click(g, MouseEvent.BUTTON3, 0, 29);
        // Gives the save a directory to write classes/map0.txt into.
        new File("classes").mkdirs();
        GameLogicTest.key(panel, KeyEvent.KEY_RELEASED, KeyEvent.VK_S, 's');

        List<String> lines = Files.readAllLines(new File("classes/map0.txt").toPath(), StandardCharsets.UTF_8);
        assertEquals(30, lines.size());
        assertEquals("00", lines.get(0).substring(4, 6));
        assertEquals("33", lines.get(0).substring(8, 10));
        assertEquals("  00", lines.get(29).substring(0, 4));
        assertEquals("33", lines.get(28).substring(26, 28));

        Image[] images = (Image[]) GameLogicTest.field(g, "images");
        // Reloading the saved file with the editor's own image array lets image indices be
        // compared between the two maps.
        BrickMap saved = BrickMapLoader.loadMap("classes/map0.txt", images, panel);
        BrickMap edited = (BrickMap) GameLogicTest.field(g, "brickMap");
        for (int col = 0; col < edited.getSize(); col++) {
            assertEquals("column " + col, column(edited, col, images), column(saved, col, images));
        }
    }
}
