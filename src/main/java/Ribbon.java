/*
 * Loads one background image and scrolls it as an endless strip. update() shifts an offset by the
 * given step in the set direction and wraps it, and paint() draws the image split at that offset
 * as two pieces side by side.
 */
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class Ribbon implements GameConstants {
    private BufferedImage image;
    private int x;
    private int w, h;
    private int direction;

    public Ribbon(String s) {
        System.out.println(this.getClass().getResource(s) + "----" + s);
        Image img = new ImageIcon(this.getClass().getResource(s)).getImage();

        if (img != null) {
            BufferedImage bim = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().
                    getDefaultConfiguration().createCompatibleImage(img.getWidth(null), img.getHeight(null), Transparency.BITMASK);
            Graphics2D g = bim.createGraphics();
            g.drawImage(img, 0, 0, null);
            g.dispose();
            w = bim.getWidth();
            h = bim.getHeight();
            image = bim;
        }
    }

    public void update(int step) {
        // With any other direction, such as none, the offset stays as it is.
        switch (direction) {
            case DIR_RIGHT:
                x += step;
                break;
            case DIR_LEFT:
                x -= step;
                break;
        }
        // Wraps x into 0..w, so the two draws in paint() tile the image seamlessly; the image
        // must be at least 800 pixels wide to fill the field.
        if (x < 0) x += w;
        x %= w;
    }

    public void paint(Graphics2D g) {
        if (image == null) return;
        // With w = 1000 and x = 300, source columns 300 to 1000 fill screen 0 to 700, and the
        // second draw fills 700 to 1000 with columns 0 to 300.
        g.drawImage(image, 0, 0, w - x, h, x, 0, w, h, null);
        g.drawImage(image, w - x, 0, w, h, 0, 0, x, h, null);
    }

    public void setDirection(int dir) {
        direction = dir;
    }
}
