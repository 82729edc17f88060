/*
 * Runs a side-scrolling platform game on an 800 by 600 field. The constructor builds the panel,
 * the current level's brick map, two background ribbons and the player sprite. Key events set one
 * scroll direction shared by the map and both ribbons, and request jumps or falls. The panel's
 * loop thread calls update(), which scrolls the layers, moves the player up or down, and handles
 * death, lives and level exits. paint() then draws the layers from back to front and adds a status
 * line. The gameOver and levelStart flags and the player's dead flag stop update() until Enter or
 * Space is released.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;

public class GameLogic extends AbstractGameLogic implements KeyListener, GameConstants {
    private Player p;
    private Ribbon backRibbon, middleRibbon;
    private BrickMap brickMap;
    private GamePanel gamePanel;
    private boolean keyUp, keyLeft, keyRight;
    /**
     * Horizontal pixels asked of the map per update; update() halves it to 4 while the player is
     * jumping or falling.
     */
    private int moveSize = 8; //horizontal...
    /**
     * Vertical pixels asked of the map per update for jumps and falls.
     */
    private int vStep = 5; // vertical...
    private int fieldHeight, fieldWidth;
    /**
     * levelStart starts true, so nothing moves until the first Enter or Space release.
     */
    private boolean gameOver, levelStart = true;
    private int level = 0;
    private static final Font f = new Font("Arial", Font.BOLD, 16);
    private static final long fps = 40;

    public GameLogic() {
        fieldHeight = 600;
        fieldWidth = 800;
        // The panel reads the period as nanoseconds, so 25,000,000 gives one frame every 25 ms.
        gamePanel = new GamePanel(fieldWidth, fieldHeight, 25000000L, this);
        gamePanel.addKeyListener(this);
        backRibbon = new Ribbon("backRibbon1.gif");
        middleRibbon = new Ribbon("middleRibbon.gif");
        // The map must exist before getPlayerYValue runs, and the loader is given gamePanel, so
        // this call comes after the panel is built.
        loadCurrentBrickMap();
        Image tmpImg = new ImageIcon(this.getClass().getResource("manStrip0.gif")).getImage();
        BufferedImage img = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().
                getDefaultConfiguration().createCompatibleImage(tmpImg.getWidth(null), tmpImg.getHeight(null), Transparency.BITMASK);
        img.createGraphics();
        img.getGraphics().drawImage(tmpImg, 0, 0, null);
        // The zero-based size arguments are overridden: Player takes its width and height from the
        // strip, and with 2 frames each frame is half the strip's width.
        p = new Player(400, 0, img.getWidth(), img.getHeight(), img, 2);
        // This runs after the player exists because getPlayerYValue subtracts the player's height.
        p.setY(getPlayerYValue());
    }

    /**
     * Lade die aktuelle Karte in die Klasse BrickMap
     */
    private void loadCurrentBrickMap() {
        // Each image's place in this array is the index in its trailing comment; the loader
        // receives them in this order.
        Image[] images = new Image[]{
                getCompatibleImage(getClass().getResource("wallbrick.gif")),//0
                getCompatibleImage(getClass().getResource("wallbrick2.gif")),//1
                getCompatibleImage(getClass().getResource("wallbrick3.gif")),//2
                getCompatibleImage(getClass().getResource("kraw1.gif")),//3
                getCompatibleImage(getClass().getResource("fire001.gif")),//4
                getCompatibleImage(getClass().getResource("fire01.gif")),//5
                getCompatibleImage(getClass().getResource("stick0.gif")), //6
                getCompatibleImage(getClass().getResource("exiti.gif")),//7
                getCompatibleImage(getClass().getResource("empty.gif"))};//8
        try {
            // The file name follows the level number, so level 0 reads map0.txt and level 2 reads
            // map2.txt. An IOException prints its trace and ends the process with status 1.
            brickMap = BrickMapLoader.loadMap("map" + level + ".txt", images, gamePanel);
        } catch (IOException e) {
            e.printStackTrace();
            System.exit(1);
        }

    }

    /**
     * Gebe aus einem evtl langsamen Bild ein CompatibleImage
     * FastPaint - Image
     *
     * @param imgFile - Adresse des Bildes
     * @return schnelleres Bild
     */
    private static BufferedImage getCompatibleImage(URL imgFile) {
        // ImageIcon waits for the image to load, so its width and height are known when it is
        // copied.
        Image imgTmp = new ImageIcon(imgFile).getImage();
        return getCompatibleImage(imgTmp);
    }

    /**
     * Copies any image into a BITMASK image made for the default screen, which the platform can
     * draw quickly.
     */
    private static BufferedImage getCompatibleImage(Image img) {
        //final transparency = BITMASK für schnelles Rendering
        BufferedImage bimg = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().
                getDefaultConfiguration().createCompatibleImage(img.getWidth(null), img.getHeight(null), //Bildgröße
                Transparency.BITMASK);
        Graphics2D g = bimg.createGraphics();
        g.drawImage(img, 0, 0, null);
        g.dispose();
        return bimg;
    }

    /**
     * Puts the player's feet on top of the map column under the screen's middle. The column height
     * in bricks times the brick height gives that top, measured from the bottom. For example, 3
     * bricks of 32 pixels give 96, and a 48-pixel-tall player gets y = 600 - 96 - 48 = 456.
     */
    private int getPlayerYValue() {
        int colX = brickMap.getMiddlePaintetColIndex();
        int py = brickMap.getHeight(colX) * brickMap.getBrickHeight();
        py = fieldHeight - py - p.getHeight();
        return py;
    }

    /**
     * The panel's run loop calls update and paint on this new thread, not on the Swing event
     * thread.
     */
    public void start() {
        Thread t = new Thread(gamePanel);
        t.start();
    }

    public GamePanel getGamePanel() {
        return gamePanel;
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Left and Right set the same direction on the map and both ribbons so the layers scroll
     * together. Up only asks for a jump, which Player accepts only while walking.
     */
    public void keyPressed(KeyEvent e) {
        switch (e.getKeyCode()) {
            case KeyEvent.VK_LEFT:
                keyLeft = true;
                brickMap.setDirection(DIR_LEFT);
                backRibbon.setDirection(DIR_LEFT);
                middleRibbon.setDirection(DIR_LEFT);
                break;
            case KeyEvent.VK_UP:
                keyUp = true;
                p.setVState(Player.STATE_JUMP);
                break;
            case KeyEvent.VK_RIGHT:
                keyRight = true;
                brickMap.setDirection(DIR_RIGHT);
                backRibbon.setDirection(DIR_RIGHT);
                middleRibbon.setDirection(DIR_RIGHT);
                break;
            case KeyEvent.VK_DOWN:
                keyUp = false;
                break;
        }
    }

    /**
     * Enter and Space are acted on when released. The three checks run in order: respawn after a
     * death, start a level, or restart from level 0 after game over.
     */
    public void keyReleased(KeyEvent e) {
        switch (e.getKeyCode()) {
            case KeyEvent.VK_ENTER:
            case KeyEvent.VK_SPACE:
                if (!gameOver && p.isDead()) {
                    respan();
                }
                if (!gameOver && levelStart) {
                    levelStart = false;
                    respan();
                }
                if (gameOver) {
                    level = 0;
                    loadCurrentBrickMap();
                    gameOver = false;
                    // The new player starts with fresh lives and points and reuses the old sprite
                    // strip.
                    p = new Player(400, 0, 0, 0, p.getImage(), 2);
                    respan();
                }
                break;
            // Releasing Left stops scrolling only if the layers are still going left; if Right is
            // still held, they switch to right. Holding both keys and letting go of one therefore
            // keeps moving the other way.
            case KeyEvent.VK_LEFT:
                keyLeft = false;
                if (brickMap.getDirection() == DIR_LEFT) {
                    if (keyRight) {
                        brickMap.setDirection(DIR_RIGHT);
                        backRibbon.setDirection(DIR_RIGHT);
                        middleRibbon.setDirection(DIR_RIGHT);
                    } else {
                        brickMap.setDirection(DIR_NONE);
                        backRibbon.setDirection(DIR_NONE);
                        middleRibbon.setDirection(DIR_NONE);
                    }
                }
                break;
            // Releasing Up ends a jump early by switching to falling.
            case KeyEvent.VK_UP:
                keyUp = false;
                p.setVState(Player.STATE_FALL);
                break;
            case KeyEvent.VK_RIGHT:
                keyRight = false;
                if (brickMap.getDirection() == DIR_RIGHT) {
                    if (keyLeft) {
                        brickMap.setDirection(DIR_LEFT);
                        backRibbon.setDirection(DIR_LEFT);
                        middleRibbon.setDirection(DIR_LEFT);
                    } else {
                        brickMap.setDirection(DIR_NONE);
                        backRibbon.setDirection(DIR_NONE);
                        middleRibbon.setDirection(DIR_NONE);
                    }
                }
                break;
            case KeyEvent.VK_DOWN:
                break;
        }
    }

    /**
     * Moves the player back to the start position, clears the dead flag and unpauses the panel,
     * which update() paused when the player died.
     */
    private void respan() {
        reinitGame();
        p.setDead(false);
        gamePanel.reinit();
    }

    private void reinitGame() {
        brickMap.reInit();

        // Always places the player at x = 400, the middle of the field; the map is reset to supply
        // the terrain beneath.
        p.setX(fieldWidth / 2);
        p.setY(getPlayerYValue());
    }

    /**
     * Each tick asks the map how far the player may move in the chosen direction, at most
     * moveSize. It then moves the map by that step, and the ribbons by a quarter and a half of it.
     * For example, a step of 8 moves the back ribbon 2 and the middle ribbon 4; in the air a step
     * of 4 gives 1 and 2.
     */
    public void update() {
        if (!gameOver && !p.isDead() && !levelStart) {
            int step = 0;
            int moveSize = this.moveSize;
            if (p.getVState() != Player.STATE_WALK) moveSize /= 2;
            //ribbon upate
            if (brickMap.getDirection() == DIR_LEFT) {
                step = brickMap.getLeftDistance(p, moveSize);
            }
            if (brickMap.getDirection() == DIR_RIGHT) {
                step = brickMap.getRightDistance(p, moveSize);
            }
            // The walking frames play only when some horizontal movement was allowed.
            p.setAnimation(step > 0);
            brickMap.update(step, p);
            backRibbon.update(step / 4);
            middleRibbon.update(step / 2);

            // A jump goes on while the map allows upward room; when blocked, up is 0 and the
            // player switches to falling. Otherwise the player falls while there is room below and
            // walks once standing.
            if (p.getVState() == Player.STATE_JUMP) {
                int up = brickMap.getUpDistance(p, vStep);
                if (up > 0) {
                    p.jump(up);
                } else {
                    p.setVState(Player.STATE_FALL);
                }
            } else {
                int down = brickMap.getDownDistance(p, vStep);
                if (down > 0) {
                    p.fall(down);
                } else {
                    p.walk();
                }
            }
            p.update();
            // Dropping below the bottom of the field kills the player.
            if (p.getY() > fieldHeight) {
                p.setDead(true);
            }
            // Pausing stops the panel from calling update() until respan unpauses it. With 3 lives
            // the count goes 2, 1, 0, -1, so the fourth death ends the game.
            if (p.isDead()) {
                gamePanel.setPaused(true);
                p.decLifes();
                if (p.getLifes() < 0) {
                    gameOver = true;
                }
            }
            // Sleeping here blocks the panel's loop thread for 2 seconds, freezing the screen. The
            // next map is then loaded and the player placed on it; levelStart holds play until
            // Enter or Space.
            if (p.isExited()) {
                levelStart = true;
                p.setExit(false);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    //ignore
                }
                level++;
                loadCurrentBrickMap();
                brickMap.reInit();
                p.setX(fieldWidth / 2);
                p.setY(getPlayerYValue());
            }

        }
    }

    /**
     * Later checks overwrite s, so the level-start message wins over GAME OVER, and GAME OVER wins
     * over the death message.
     */
    public void paint(Graphics2D g) {
        backRibbon.paint(g);
        middleRibbon.paint(g);
        brickMap.paint(g);
        p.paint(g);
        String s = null;
        if (! gameOver && p.isDead()) {
            s = "You died (" + p.getLifes() + " lifes left)";
        }
        if (gameOver) {
            s = "GAME OVER";
        }
        if (levelStart) {
            s = "Ready for level " + level;
        }
        if (s != null) {
            Font merk = g.getFont();
            g.setFont(new Font(g.getFont().getName(), Font.BOLD, 70));
            g.setColor(Color.RED);
            TextLayout tl = new TextLayout(s, g.getFont(), g.getFontRenderContext());
            // Centres the text horizontally: text 500 pixels wide gives x = (800 - 500) / 2 = 150,
            // with the baseline at y = 300.
            int x = fieldWidth - (int) tl.getBounds().getWidth();
            x /= 2;
            g.drawString(s, x, fieldHeight / 2);
            // Restores the caller's font so the big font does not carry into later drawing.
            g.setFont(merk);
        }

        g.setFont(f);
        g.setColor(Color.ORANGE);
        TextLayout tl = new TextLayout(p.toString(), g.getFont(), g.getFontRenderContext());
        // Draws the player's lives and points with the right edge 10 pixels from the field's right
        // side and the baseline at the text height plus 10.
        g.drawString(p.toString(), (int) (fieldWidth - tl.getBounds().getWidth() - 10), (int) (tl.getBounds().getHeight() + 10));
    }
}
