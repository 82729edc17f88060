/*
 * A mouse-and-keyboard level editor. Mouse handlers record the pointer and the held button, and
 * update turns that into placing or removing a brick at the pointer's cell. Arrow keys scroll the
 * map by setting its direction, digit keys 0-8 choose the image to place, and S writes the map in
 * the loader's hex format. It starts from map0.txt; if loading fails, the error is printed and the
 * empty edit-mode map is kept.
 */
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class EditorGameLogic extends AbstractGameLogic implements MouseListener, KeyListener,MouseMotionListener {
  private BrickMap brickMap;
  private GamePanel gamePanel;
  private int fieldHeight=600;
  private int fieldWidth=1200; 
  private static final long fps=40;
  private boolean setBrick;
  private boolean clearBrick;
  private Point p;
  private Image[] images;
  private String[] praefix;
  private int imageIndex;
  private int direction;
  
  public EditorGameLogic(){
    // Nanoseconds per frame: 1000*1000*1000/40 = 25,000,000.
    gamePanel= new GamePanel(fieldWidth,fieldHeight,1000l*1000l*1000l/fps,this);
    gamePanel.addMouseListener(this);
    gamePanel.addKeyListener(this);
    gamePanel.addMouseMotionListener(this);
    brickMap = new BrickMap(0,20, 40,gamePanel,true);
    // Order matters: digit keys, praefix entries and the loader's low hex digit all index this
    // array.
    images= new Image[] {getCompatibleImage(getClass().getResource("wallbrick.gif")), getCompatibleImage(getClass().getResource("wallbrick2.gif")),getCompatibleImage(getClass().getResource("wallbrick3.gif")),getCompatibleImage(getClass().getResource("kraw1.gif")),getCompatibleImage(getClass().getResource("fire001.gif")),getCompatibleImage(getClass().getResource("fire01.gif")),getCompatibleImage(getClass().getResource("stick0.gif")),getCompatibleImage(getClass().getResource("exiti.gif")),getCompatibleImage(getClass().getResource("empty.gif"))};          
    try {
    brickMap=BrickMapLoader.loadMap("map0.txt",images,gamePanel);
    brickMap.setEditMode(true);  
    } catch (Throwable e) {e.printStackTrace();}
    // map file code per image: flags nibble + image index nibble
    praefix=new String[] {  "00","01","02","33","64","65","66","A7","28"};                     
    imageIndex = 0;
  }
  

  
  private static BufferedImage getCompatibleImage(URL imgFile) {
    Image imgTmp = new ImageIcon(imgFile).getImage();
    return getCompatibleImage( imgTmp);
}
private static BufferedImage getCompatibleImage(Image img) {
  BufferedImage bimg = GraphicsEnvironment.getLocalGraphicsEnvironment().
      getDefaultScreenDevice().getDefaultConfiguration().
	      createCompatibleImage(img.getWidth(null), img.getHeight(null),
	      BufferedImage.BITMASK);
  Graphics2D g = bimg.createGraphics();
  g.drawImage(img, 0, 0, null);
  g.dispose();
  return bimg;
}
  
  public void update(){
    // Scrolls 10 pixels per tick; the null player skips exit detection.
    brickMap.update(10,null);
    if ((setBrick || clearBrick) && (p != null)){
      Point pcoord = brickMap.getBrickCoords(p);
      // A drag past the left or bottom edge leaves the map's cells; those are skipped.
      if (pcoord.x < 0 || pcoord.y >= fieldHeight/20) return;
      // Clicking to the right of the last column grows the map up to that column.
      while (pcoord.x >= brickMap.getSize()){
        brickMap.addColumn();
      }
      Brick b=null;
      boolean exist=false;
      for (int i=0; i<brickMap.getHeight(pcoord.x); i++){
        // Existence is tested by the exact y the current image would get, bottom-aligned in the
        // 20-pixel cell.
        int y =  pcoord.y*20 + (20 - images[imageIndex].getHeight(null));
        if (brickMap.getBrick(pcoord.x,i).getY() ==  y){
          b = brickMap.getBrick(pcoord.x,i);
          exist = true;
          break;
        }
      }
      // A held button repeats every tick, and the exist check keeps it from stacking duplicates in
      // one cell; placed bricks are always 40 wide.
      if (setBrick && !exist && imageIndex > -1){
        brickMap.addBrick(pcoord.x, new Brick(pcoord.x*40,pcoord.y*20 + (20-images[imageIndex].getHeight(null)), 40, images[imageIndex].getHeight(null), images[imageIndex]));
      } 
      if (clearBrick && exist){
        brickMap.remove(pcoord.x, b);
      }
    }
  }
  
  
  public void paint(Graphics2D dbg){
    brickMap.paint(dbg);
  }
  
  public JPanel getGamePanel(){
    return gamePanel;
  }
  
  public void start(){
    Thread t = new Thread(gamePanel);
    t.start();
  }
  
  /**
   * Compares by identity against images and keeps the last match; returns -1 for null or for an
   * image not in the array.
   */
  private int imageIndex(Brick b){
    if (b == null) return -1;
    int index = - 1;
    for (int i=0; i<images.length; i++){
      if (b.getImage() == images[i]){
        index = i;
      } 
    }
    return index;
  }
  
  /**
   * The first pass finds the highest bottom-up row. The second fills a column-by-row grid with
   * image index+1, so 0 marks an empty cell. The file path is relative to the working directory.
   */
  public void save(){
    try (FileWriter fw = new FileWriter("./classes/map0.txt")){
      int maxy=0;
      for (int x=0; x<brickMap.getSize(); x++){
        for (int y=0; y<brickMap.getHeight(x); y++){
          Brick b = brickMap.getBrick(x,y);
          // Row counted from the bottom: y=588, height 12 and field 600 give (600-588-12)/20 = 0.
          int row =  (fieldHeight - b.getY() - b.getHeight())/brickMap.getBrickHeight();
          if (row > maxy){
            maxy = row;
          }
        }
      }
      maxy++;
      int[][] index = new int[brickMap.getSize()][maxy];
      for (int x=0; x<brickMap.getSize(); x++){
        for (int y=0; y<brickMap.getHeight(x); y++){
          Brick b = brickMap.getBrick(x,y);
          int row =  (fieldHeight - b.getY() - b.getHeight())/brickMap.getBrickHeight();
          System.out.println("x/row="+x+"/"+row+"  "+fieldHeight+"..."+b.getY()+"..."+b.getHeight()+".-."+brickMap.getBrickHeight());
          // A brick whose image is not in images stores 0 and is therefore saved as empty.
          index[x][row] = (imageIndex(b) + 1);
        }        
      }
      // Writes the top row first, matching the loader's bottom-aligned reading; empty cells become
      // two spaces, and each line ends with CRLF.
      for (int y=maxy-1; y>=0; y--){
        for (int x=0; x<index.length; x++){
          int i=index[x][y]-1;
          if (i <0) {
            fw.write("  ");
          } else {
            fw.write(praefix[i]);
          }
        }
        fw.write("\r\n");
      }
    } catch (IOException e){
      e.printStackTrace();
    }
  }
  public void mouseClicked(MouseEvent e) {
  } 
  public void mousePressed(MouseEvent e) {
    // The left button places and the right button removes; any release clears both flags.
    if (e.getButton() == MouseEvent.BUTTON1){
      setBrick = true;
    }
    if (e.getButton() == MouseEvent.BUTTON3){
      clearBrick = true;
    }
    p=e.getPoint();
  }
  public void mouseReleased(MouseEvent e) {
    setBrick = false;
    clearBrick = false;
  }
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}  
  public void mouseDragged(MouseEvent e) {
    p=e.getPoint();    
  }
  public void mouseMoved(MouseEvent e){
  }
  public void keyTyped(KeyEvent e) {}
  public void keyPressed(KeyEvent e) {
    switch (e.getKeyCode()){
    case KeyEvent.VK_LEFT:brickMap.setDirection(BrickMap.DIR_LEFT);break;
    case KeyEvent.VK_RIGHT:brickMap.setDirection(BrickMap.DIR_RIGHT);break;
    } // switch
  }
  public void keyReleased(KeyEvent e) {
    switch (e.getKeyCode()){
    case KeyEvent.VK_LEFT:brickMap.setDirection(BrickMap.DIR_NONE);break;
    case KeyEvent.VK_RIGHT:brickMap.setDirection(BrickMap.DIR_NONE);break;
    case KeyEvent.VK_0:
    case KeyEvent.VK_1:
    case KeyEvent.VK_2:
    case KeyEvent.VK_3:
    case KeyEvent.VK_4:
    case KeyEvent.VK_5:
    case KeyEvent.VK_6:
    case KeyEvent.VK_7:
    // The subtraction works because VK_0 through VK_8 are consecutive key codes.
    case KeyEvent.VK_8:imageIndex=e.getKeyCode()-KeyEvent.VK_0;break;
    case KeyEvent.VK_S:save();break;
    }
  }  
}
