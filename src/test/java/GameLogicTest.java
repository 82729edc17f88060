/*
 * Exercises the game without a running loop. Reflection reads the private player, map, level and
 * flag fields, and key events go straight to the panel's key listeners. The tests cover walking,
 * eating, dying and reaching the exit, the map loader's flags and bottom-up rows, walking
 * distances near walls, and losing every life until Enter restarts at level 0.
 */
import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

public class GameLogicTest {

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so a field inherited from a
        // superclass is not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Hands a key event to the listeners that the game registered on its panel. */
    static void key(GamePanel panel, int id, int code, char c) {
        KeyEvent e = new KeyEvent(panel, id, 0, 0, code, c);
        for (KeyListener l : panel.getKeyListeners()) {
            // Only KEY_PRESSED reaches keyPressed; every other id is delivered as a release.
            if (id == KeyEvent.KEY_PRESSED) l.keyPressed(e);
            else l.keyReleased(e);
        }
    }

    static void key(GamePanel panel, int id, int code) {
        key(panel, id, code, KeyEvent.CHAR_UNDEFINED);
    }

    private static Player player(GameLogic g) throws Exception {
        return (Player) field(g, "p");
    }

    private static BrickMap map(GameLogic g) throws Exception {
        return (BrickMap) field(g, "brickMap");
    }

    @Test
    public void walkingRightEatsDiesAndTheExitLoadsLevel1() throws Exception {
        JumpIn frame = new JumpIn();
        try {
            GameLogic g = (GameLogic) field(frame, "gameLogic");
            GamePanel panel = g.getGamePanel();
            key(panel, KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER);
            key(panel, KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT);
            Player p = player(g);
            // The loops are capped at 100 frames, so a broken game fails the assertion instead of
            // hanging.
            for (int i = 0; i < 100 && p.getPoints() == 0; i++) g.update();
            assertEquals(10, p.getPoints());
            for (int i = 0; i < 100 && !p.isDead(); i++) g.update();
            assertTrue(p.isDead());
            // The player starts this test with 3 lives, as the restart test also shows, so one
            // death leaves 2.
            assertEquals(2, p.getLifes());

            key(panel, KeyEvent.KEY_RELEASED, KeyEvent.VK_SPACE);
            assertFalse(p.isDead());
            assertEquals(400, p.getX());
            // map0's exit stands in column 36; scroll to 40 pixels before it and walk on
            map(g).setDx(36 * 40 - 400 - 40);
            // the frames as the game loop runs them: the death paused it, Space resumed it
            Method loopUpdate = GamePanel.class.getDeclaredMethod("gameUpdate");
            loopUpdate.setAccessible(true);
            loopUpdate.invoke(panel);
            Object dx = field(map(g), "dx");
            // After one unpaused frame, dx must no longer equal the negated offset, which shows
            // the loop moved the map.
            assertNotEquals(-(36 * 40 - 400 - 40), dx);
            panel.setPaused(true);
            loopUpdate.invoke(panel);
            // A paused frame must leave the scroll untouched.
            assertEquals(dx, field(map(g), "dx"));
            panel.setPaused(false);
            for (int i = 0; i < 20 && (Integer) field(g, "level") == 0; i++) loopUpdate.invoke(panel);
            assertEquals(1, field(g, "level"));
            assertTrue((Boolean) field(g, "levelStart"));
            // Level 1's map has 56 columns, against 48 for level 0 (see the restart test).
            assertEquals(56, map(g).getSize());
        } finally {
            frame.dispose();
        }
    }

    @Test
    public void loaderReadsFlagsAndRowsBottomUp() throws Exception {
        Image[] images = new Image[9];
        // Nine blank 40 by 20 images give the loader an image for every index from 0 to 8.
        for (int i = 0; i < images.length; i++) images[i] = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
        BrickMap m = BrickMapLoader.loadMap("loadertest.txt", images, new GamePanel(800, 600, 1, null));
        assertEquals(3, m.getSize());
        Brick wall = m.getBrick(0, 0);
        // Rows count up from the bottom, so row 0 on a 600-pixel panel sits at 600 - 20 = 580 and
        // row 1 at 560.
        assertEquals(580, wall.getY());
        assertFalse(wall.isWalkable() || wall.isEatable() || wall.isDeadly() || wall.isExit());
        Brick deadly = m.getBrick(1, 0), exit = m.getBrick(1, 1), item = m.getBrick(2, 0);
        assertTrue(deadly.isWalkable() && deadly.isDeadly() && !deadly.isExit());
        assertSame(images[4], deadly.getImage());
        assertEquals(560, exit.getY());
        assertTrue(exit.isWalkable() && exit.isExit() && !exit.isDeadly());
        assertSame(images[7], exit.getImage());
        // Column 2 starts at 2 * 40 = 80.
        assertEquals(80, item.getX());
        assertTrue(item.isWalkable() && item.isEatable() && !item.isDeadly());
        assertEquals(1, m.getHeight(0));
        assertEquals(2, m.getHeight(1));
        try {
            // The test expects loading map2.txt to throw FileNotFoundException.
            BrickMapLoader.loadMap("map2.txt", images, new GamePanel(800, 600, 1, null));
            fail();
        } catch (FileNotFoundException e) {
        }
    }

    @Test
    public void onlyANonWalkableBrickStopsTheWalk() throws Exception {
        BrickMap m = new BrickMap(30, new GamePanel(800, 600, 1, null));
        Player p = new Player(400, 540, 0, 0, new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB), 2);
        // A walkable brick in the player's row, plus walls just above the head, must not shorten a
        // step.
        m.addBrick(11, new Brick(440, 560, 40, 20, null, true, true, false, false));
        // walls in the row just above the head, on either side
        m.addBrick(11, new Brick(440, 520, 40, 20, null));
        m.addBrick(9, new Brick(360, 520, 40, 20, null));
        m.setDx(4);
        assertEquals(8, m.getLeftDistance(p, 8));
        m.setDx(16);
        assertEquals(8, m.getRightDistance(p, 8));
        m.addBrick(11, new Brick(440, 560, 40, 20, null));
        // Once a non-walkable brick stands in the player's row of column 11, the right step
        // shrinks from 8 to the 4 pixels left at this scroll.
        assertEquals(4, m.getRightDistance(p, 8));
    }

    @Test
    public void fallsCostLivesUntilGameOverAndEnterRestartsAtLevel0() throws Exception {
        GameLogic g = new GameLogic();
        GamePanel panel = g.getGamePanel();
        key(panel, KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER);
        Field level = GameLogic.class.getDeclaredField("level");
        level.setAccessible(true);
        // Starting at level 1 shows that the restart goes back to level 0, not just to the current
        // level.
        level.set(g, 1);
        // Each pass costs one life (2, 1, 0, -1), and only the drop below zero sets gameOver;
        // Enter then respawns or restarts.
        for (int lifes = 2; lifes >= -1; lifes--) {
            // Putting the player at the panel's bottom edge makes the next update count a fall.
            player(g).setY(600);
            g.update();
            assertTrue(player(g).isDead());
            assertEquals(lifes, player(g).getLifes());
            assertEquals(lifes < 0, field(g, "gameOver"));
            key(panel, KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER);
        }
        assertFalse((Boolean) field(g, "gameOver"));
        assertEquals(0, level.get(g));
        assertEquals(48, map(g).getSize());
        assertEquals(3, player(g).getLifes());
        assertFalse(player(g).isDead());
    }
}
