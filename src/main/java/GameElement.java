/*
 * Holds the position, size and image shared by game elements and hands them out through read-only
 * getters; subclasses set the protected fields directly.
 */
import java.awt.Image;

/**
 * Basis aller Spielelemente (Brick, Player): Position, Größe und Bild.
 */
public abstract class GameElement implements GraphicItem {
    protected int x, y, width, height;
    protected Image image;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Image getImage() {
        return image;
    }
}
