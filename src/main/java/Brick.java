/*
 * A rectangular map tile with a fixed position and size. It paints its image, or, when there is no
 * image, a green outlined box labelled with its y, shifted horizontally by a scroll offset. Flags
 * set at construction mark it eatable, walkable, deadly or an exit. Eating an eatable brick clears
 * isActive, which callers use to stop painting it and colliding with it.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

public class Brick extends GameElement {
  private boolean isEatable=false;
  private boolean isWalkable=false;
  private boolean isActive=true;
  private boolean isDeadly=false;
  private boolean isExit=false;
  public Brick(int x, int y, int w, int h, Image i ){
    this(x, y, w, h, i, false, false,false,false);  
  }
  
  public Brick(int x, int y, int w, int h, Image i, boolean eat){
    this(x, y, w, h, i, eat, false,false,false);  
  }
  /**
   * Full constructor; every shorter one delegates here and passes false for each flag it does not
   * take.
   */
  public Brick(int x, int y, int w, int h, Image i, boolean eat,boolean walk, boolean deat,boolean e){
    height = h;
    width = w;
    this.x = x;
    this.y = y;
    image = i;
    this.isEatable = eat;
    this.isWalkable = walk;
    this.isDeadly=deat;
    this.isExit=e;
  }
  
  /**
   * Size comes from the image's own dimensions, so those must be known when the brick is built.
   */
  public Brick(int x, int y, Image i ){
    this(x, y, i.getWidth(null), i.getHeight(null), i, false, false,false,false);  
  }
  
  public Brick(int x, int y, Image i, boolean eat){
    this(x, y, i.getWidth(null), i.getHeight(null), i, eat, false,false,false);  
  }
  
  public void update() {}
  public void paint(Graphics2D g) {
    paint(g,0);    
  }
  /**
   * dx is the map's horizontal scroll offset and is added to x only; y is never shifted.
   */
  public void paint(Graphics2D g, int dx) {
    if (image == null){
      g.setColor(Color.GREEN);
      g.fillRect(x+dx,y,width,height);
      g.setColor(Color.BLACK);
      g.drawRect(x+dx,y,width,height);
      g.drawString(""+y,x+dx,y+10);
    } else {
      g.drawImage(image,x+dx,y,null);
    }
  }
  public boolean isExit(){
  	return isExit;
  }
  public boolean isWalkable(){
	  return isWalkable;
  }
  
  public boolean isEatable() {
    return isEatable;
  }
  /**
   * Has no effect on non-eatable bricks; once eaten, a brick stays inactive because no method here
   * sets isActive back to true.
   */
  public void eat() {
    if (! isEatable )return;
    isActive = false;
  }
  public boolean isActive(){
    return isActive;
  }
  
  public boolean isDeadly() {
    return isDeadly;
  }
  public void die() {
    if(isDeadly){
    	
    }
  }
  
  public boolean intersects(Rectangle r){
    return r.intersects(x,y,width,height);
  }
  /**
   * Uses strict inequalities, so boxes that only share an edge do not intersect: a brick at x=0
   * with width 40 against a box starting at x1=40 gives 40>40, which is false.
   */
  public boolean intersects(int x1, int y1, int w1, int h1){
	    return (x+width > x1) && (x1+w1 > x) && (y+height > y1) && (y1+h1 > y);
	  }
  public String toString(){
    StringBuilder sb = new StringBuilder();
    sb.append("Brick(").append(x).append(",").append(y).append(",");
    sb.append(width).append(",").append(height);
    sb.append(") -> eat: ").append(isEatable);  
    sb.append(" act: ").append(isActive);
    sb.append(",").append("");
    return sb.toString();
  }
}
