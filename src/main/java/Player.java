/*
 * Holds the player's position, lives, points, exit flag and vertical state, and animates a sprite
 * strip cut into equal frames. The game logic picks the vertical state with jump, fall, walk or
 * setVState, passing a step it got from the map. update() then applies that step once per tick: a
 * jump rises 13 times before it turns into a fall, and a fall lasts until walk() is called. Frames
 * advance on every fifth update, and only while animation is on.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

public class Player extends GameElement {
    public static final int STATE_JUMP = 1;
    public static final int STATE_FALL = 2;
    public static final int STATE_WALK = 3;
    private int vState = STATE_WALK;
    private int jumpCount = 0, vStep;
    private int lifeCount = 3;
    private boolean isDead;
    private BufferedImage[] images;
    private int imageIndex = 0;
    private int tick = 0;
    private boolean animate = false;
    private boolean exited = false;
    private int points = 0;

    public Player(int x, int y, int width, int height, Image img, int imgCount) {
        images = new BufferedImage[imgCount];
        image = img;
        int w = img.getWidth(null), h = img.getHeight(null);
        // Cuts the strip into imgCount slices of equal width. With a 64-pixel strip and 2 frames,
        // frame 0 copies source columns 0 to 32 and frame 1 copies 32 to 64.
        for (int i = 0; i < imgCount; i++) {
            images[i] = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().
                    getDefaultConfiguration().createCompatibleImage(w / imgCount, h, Transparency.BITMASK);
            Graphics2D g = images[i].createGraphics();
            g.drawImage(img, 0, 0, w / imgCount, h, (i * w / imgCount), 0, ((i + 1) * w / imgCount) , h, null);
            g.dispose();
        }

        this.x = x;
        this.y = y;
        // The width and height arguments are not used; the size always comes from one frame of the
        // strip.
        this.width = w / imgCount;
        this.height = h;
    }

    public void update() {
        tick++;
        // tick cycles from 0 to 4, so the frame index moves on every fifth call.
        tick %= 5;
        if (tick == 0)
            imageIndex = (imageIndex + 1) % images.length;
        // Without animation the first frame is always shown.
        if (!animate) imageIndex = 0;
        switch (vState) {
            case STATE_JUMP:
                // A jump lasts at most 13 ticks; with steps of 5 pixels that is 65 pixels of rise,
                // if the map allows it.
                if (jumpCount >= 13) {
                    vState = STATE_FALL;
                    jumpCount = 0;
                } else {
                    y -= vStep;
                    jumpCount++;
                }
                break;
            case STATE_FALL:
                y += vStep;
                break;
        }
    }

    public void jump(int vStep) {
        if (vState == STATE_WALK) {
            // Calls made while already jumping keep the count running, so a jump cannot be
            // lengthened by repeating it.
            jumpCount = 0; // a new jump starts only from walking
        }
        this.vStep = vStep;
        vState = STATE_JUMP;
    }

    public void fall(int vStep) {
        this.vStep = vStep;
        vState = STATE_FALL;
        jumpCount = 0;
    }

    public void walk() {
        // A jump in progress is not turned into walking.
        if (vState != STATE_JUMP)
            vState = STATE_WALK;
    }

    public int getVState() {
        return vState;
    }

    public void paint(Graphics2D g) {
        if (images == null) {
            g.setColor(Color.orange);
            g.fillRect(x, y, width, height);
            g.drawString("" + vState, x, y);
        } else {
            g.drawImage(images[imageIndex], x, y, null);
        }
    }

    public void setY(int playerYValue) {
        y = playerYValue;
    }

    public void setX(int playerXValue) {
        x = playerXValue;
    }

    public void setAnimation(boolean on) {
        animate = on;
    }


    public boolean isDead() {
        return isDead;
    }

    public int getLifes() {
        return lifeCount;
    }

    public void decLifes()  {
        lifeCount--;
    }

    public void setDead(boolean isDead) {
        this.isDead = isDead;
    }

    public void setVState(int state) {
        // A jump is taken only from walking, so the player cannot jump again in mid-air; every
        // other state is set as given.
        if (state == Player.STATE_JUMP) {
            if (vState == Player.STATE_WALK)       vState = state;
        } else {
            vState = state;
        }

    }

    public boolean isExited() {
        return exited;
    }

    public void setExit(boolean b) {
        exited = b;
    }

    public int getPoints() {
        return points;
    }

    public void addPoints(int points) {
        this.points += points;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Adds one space for each power of ten from 1000 down that is above points: 5 gets three
        // spaces, 50 gets two, and 1000 gets none.
        for (int i = 1000; i > points; i /= 10)
            sb.append(' ');
        return "Leben: " + lifeCount + " Punkte: " + sb + points;

    }
}
