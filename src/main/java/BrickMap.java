/*
 * Stores a side-scrolling level as an array of columns, each a list of Bricks, scrolled by one
 * shared horizontal offset dx. paint draws the visible columns shifted by dx and, in edit mode, a
 * grid. update moves dx in the current direction unless the player touches an active walkable exit
 * brick. The collision queries turn the player's screen x into map x by subtracting dx, then into
 * a column by dividing by brickWidth, and scan only the bricks in the columns involved. drawAll
 * judges visibility from each column's first brick, so bricks in a column should share that
 * column's x span.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.ImageIcon;

public class BrickMap implements GameConstants {
  /**
   * One list of Brick per column, indexed by column number; the order within a list is insertion
   * order, not height.
   */
  private   ArrayList[] bricks;  
  /**
   * Added to brick x when painting and subtracted from screen x in queries: with dx=-120, a brick
   * at map x 200 is drawn at screen x 80.
   */
  private int   dx = 0;     // displacement
  /**
   * One of the GameConstants DIR_ values; update reads it on each call.
   */
  private int   direction;
  private GamePanel painter;
  private int brickWidth;
  private int brickHeight;
  private int fieldWidth;
  private int fieldHeight;
  /**
   * getHBrick copies the player's map-space box here on every call.
   */
  private Rectangle debugRect = new Rectangle(0,0,0,0);
  private boolean editMode;

  /**
   * Takes brick height before brick width. The field size is read from the panel once, here, and
   * is not refreshed afterwards.
   */
  public BrickMap (int n, int brickHeigth, int brickWidth, GamePanel painter, boolean editormode){
    this.painter=painter;
    bricks = new ArrayList[n];
    for (int i=0; i<bricks.length; i++){
      bricks[i] = new ArrayList();
    }
    fieldHeight = painter.getHeight();
    fieldWidth = painter.getWidth();
    System.out.println("fh/fw: "+fieldHeight+"/"+fieldWidth);
    this.brickHeight = brickHeigth;
    this.brickWidth = brickWidth;
    editMode=editormode;
  }  
  public BrickMap (int n, int brickHeigth, int brickWidth, GamePanel painter){
    this(n,brickHeigth,brickWidth,painter,false);
  }
  
  public BrickMap(int n, GamePanel gp){
    this(n,20,40,gp);
  }
  
  /**
   * Fügt am rechten Rand weitere Reihe hinzu
   */
  public void addColumn(){
    // Copies the column references into an array one longer, so existing column lists are kept;
    // each call costs time linear in the column count.
    ArrayList[] brick2 = new ArrayList[bricks.length+1];
    System.arraycopy(bricks, 0, brick2, 0, bricks.length);
    brick2[brick2.length-1] = new ArrayList();
    bricks=brick2;
  }


  public void addBrick(int column, Brick b){
    bricks[column].add(b);
  }
  
  public Brick getBrick(int column, int row){
    // Returns null for a row above the column's top, but a column index out of range still throws
    // ArrayIndexOutOfBoundsException.
    if (bricks[column].size() > row){
      return (Brick) bricks[column].get(row);  
    } else {
      return null;
    }
  }

  public int getSize(){
    return bricks.length;
  }
  
  public int getHeight(int column){
    return bricks[column].size();
  }


  private void drawAll(Graphics2D g){
    for (int i=0; i<bricks.length; i++){
      // <Optimierungsversuch>
      if (bricks[i].size() != 0){
        Brick b = (Brick)bricks[i].get(0);
        if (b.getX()+b.getWidth()+dx < 0){
          continue;
        }
        if (b.getX()+dx > painter.getWidth()){
          // Stops at the first column that starts past the right edge, which relies on columns
          // being in increasing x order.
          return;
        }
        else {
          for (int y=0; y<getHeight(i); y++){
            b = (Brick) bricks[i].get(y);
            // Eaten (inactive) bricks are not drawn.
            if (b.isActive()) {
              b.paint(g,dx);
            } 
          }
        }
      }
    }    
  }

  public void paint(Graphics2D g){
    drawAll(g);
    if (!editMode) return;
    g.setColor(Color.BLACK);
    // Shifts the vertical grid lines with the scroll: with dx=-50 and width 40, off = 50%40 = 10,
    // then 40-10 = 30. Lines fall at screen x 30, 70, 110, which are map x 80, 120, 160.
    int off = -dx;
    off %= getBrickWidth();
    off=getBrickWidth()-off;
    for (int i=0; i<fieldWidth; i+= getBrickWidth()){
      g.drawLine(i+off, 0,i+off,fieldHeight);
    }
    // Horizontal grid lines never move, since the map does not scroll vertically.
    for (int i=0; i<fieldHeight; i+=getBrickHeight()){
      g.drawLine(0,i,fieldWidth,i);
    }
  }
  
  public void update(int moveSize, Player p){
  	// The editor passes p=null and always scrolls. In play, getHBrick runs first and applies
  	// eating and deadly effects as a side effect; touching an exit skips the scroll and flags the
  	// player instead.
  	if(p==null|| !getHBrick(p,direction)){
  	switch (direction){
    case DIR_RIGHT: dx -= moveSize; break;
    // Clamped so dx never rises above 0, which keeps the view from scrolling past the map's left
    // edge.
    case DIR_LEFT:  dx += moveSize;if(dx>0){dx=0;} break;
    }
  	}
  	else{
  		p.setExit(true);
  	}
  }
  
  private static BufferedImage getCompatibleImage(String imgFile) {
      Image imgTmp = new ImageIcon(imgFile).getImage();
      return getCompatibleImage( imgTmp);
  }
  /**
   * Redraws the image into a screen-compatible BufferedImage with bitmask transparency.
   */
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
  
  /**
   * Builds random terrain of 600 columns. Each column's height takes a random step from the
   * previous one and is clamped to 0..10 bricks stacked up from the field bottom. For example, a
   * draw of 0.1 adds 2, 0.2 adds 1, 0.7 subtracts 1 and 0.8 subtracts 2.
   */
  public static BrickMap getTestMap(GamePanel gp){
    BrickMap brickMap = new BrickMap(600,gp);
    brickMap.brickHeight=20;
    brickMap.brickWidth=40;
    BufferedImage[] images = new BufferedImage[]{
    	getCompatibleImage(
        "wallbrick.gif"), 
        getCompatibleImage(
        "wallbrick2.gif"),
        getCompatibleImage(
            "wallbrick3.gif") 
    };
    double zufall;
    int hi;
    int height=1;
    for (int i=0; i<brickMap.getSize(); i++){
      zufall = Math.random();
      if (zufall<0.15) height++;
      if (zufall<.30)  height++;
      if (zufall>.6)   height--;
      if (zufall>.75)  height--;
      if (height<0) height =0;
      if (height > 10) height=10;
      for (hi=0; hi<height; hi++) {
        if (hi % 2 == 0){
          brickMap.addBrick(
            i, new Brick(brickMap.brickWidth*i,
                         brickMap.fieldHeight-hi*brickMap.brickHeight-brickMap.brickHeight,
                         brickMap.brickWidth, 
                         brickMap.brickHeight,
                         images[0]));
        } else {
          brickMap.addBrick(
            i, new Brick(brickMap.brickWidth*i,
                         brickMap.fieldHeight-hi*brickMap.brickHeight-brickMap.brickHeight,
                         brickMap.brickWidth, 
                         brickMap.brickHeight,
                         images[0]));
        }
      }      
    }
    return brickMap;
  }
  
  public void setDirection(int dir){
    direction = dir;
  }
  
  public int getDirection(){
    return direction;
  }
  
  public int getBrickWidth(){
    return brickWidth;
  }
  
  public int getBrickHeight(){
    return brickHeight;
  }
  public int getMiddlePaintetColIndex(){
	  return getMiddlePaintetColIndex(0);
  }
  /** Gibt den index der momentanen bildschirm-mittleren spalte zurück.
   */
  private int getMiddlePaintetColIndex(int off){
	// Scroll distance from the map's left edge, clamped at 0, plus half a screen of columns:
	// dx=-400, width 40 and field 1200 give 10 + 15 = column 25.
	int pdx=-(dx+off);
	if(pdx<0){
		pdx=0;
	}
  	int leftOff = pdx/brickWidth;
  	int mult=fieldWidth/brickWidth;
  	mult/=2;
  	return leftOff+mult;
  }
  
  /**
   * Scans the player's column and the next one for active walkable bricks that overlap the player.
   * Each overlapped eatable brick is eaten for 10 points, and a deadly one marks the player dead.
   * The scan returns true at the first overlapped exit brick, so bricks after it are not
   * processed.
   */
  private boolean getHBrick(Player p, int dirx){
	  // Converts screen x to map x: screen 100 with dx=-200 is map x 300, which is column 7 at
	  // width 40.
	  int cx= (p.getX()-dx);
	  int px=cx;
	  cx/=getBrickWidth();
	  
	   debugRect.x=px;
	  debugRect.y=p.y;
	  debugRect.width=p.width;
	  debugRect.height=p.height;
	  
	  	for(int col=cx;col<=cx+1;col++){
	  		for(int i = 0; i<getHeight(col);i++){
	  			Brick b=getBrick(col,i);
	  		
	  			// Only walkable bricks are items here; the distance methods below consider only
	  			// non-walkable bricks.
	  			if(b.isWalkable()&&
	  					b.isActive()){
	  				if(b.intersects(px,p.y,p.width,p.height)){
	  					
	  			   
	  					if(b.isEatable()){
	  						p.addPoints(10);
	  						b.eat();
	  					}
	  					if(b.isDeadly()){
	  						p.setDead(true);
	  					}
	  					if(b.isExit()){
	  						return true;
	  					}
	  				}
	  			}
	  		}
	  		
	  }
	  return false;
  }
	/** Prüft, ob im Bereich <pre>(0,p.pos+p.width,p.height,moveSize)</pre>
	 *  der Brickmap ein Hindernis ist (Ist nur bei Letzterem false)
	 *  Wenn nicht, moveSize, sonst Distanz zu Hindernis. 
	 */
	public int getDownDistance(Player p, int moveSize){
	  // Covers every column the player's width spans: px=70, width 30 and brick width 40 give
	  // columns 70/40=1 through 99/40=2.
	  int px = p.getX()-dx;
	  int colIndex0 = px / getBrickWidth();
	  int colIndex1 = (px+p.getWidth()-1)/getBrickWidth();
	  int pBottom = p.y+p.height;
	  int min = moveSize;
	  for(int col = colIndex0; col<=colIndex1; col++){
	    for(int i=0; i<getHeight(col); i++){
	      if(!getBrick(col,i).isWalkable()){
	      	int brickTop = getBrick(col,i).getY();
	      	// Only solid bricks whose top is at or below the player's bottom count. The result is
	      	// the smallest gap, capped at moveSize, and 0 means the player stands on a brick;
	      	// pBottom 570, brickTop 580 and moveSize 15 give 10.
	      	if(pBottom <= brickTop){
	      		if (brickTop - pBottom < min){
	      			min = brickTop - pBottom;
	      		}
	      	}
	      } // i-ter Brick in col
	    } // col-Stapel
	  } //col
	  return min;
	}
	/** s. getDownDistance
	 * 
	 */
	public int getUpDistance(Player p, int moveSize){
	  int px = p.getX()-dx;
	  int colIndex0 = px / getBrickWidth();
	  int colIndex1 = (px+p.getWidth()-1)/getBrickWidth();
	  int pTop = p.y;
	  int min = moveSize;
	  for(int col = colIndex0; col<=colIndex1; col++){
	    for(int i=0; i<getHeight(col); i++){
	      if(!getBrick(col,i).isWalkable()){
	      	// Uses the map's brickHeight, not the brick's own height, plus one pixel: a brick at
	      	// y=400 gives 421, so a player top of 430 with moveSize 15 gives 9.
	      	int brickBottom = getBrick(col,i).getY()+getBrickHeight()+1;
	      	if(pTop >= brickBottom){
	      		if (pTop - brickBottom < min){
	      			min = pTop - brickBottom;
	      		}
	      	}
	      } // i-ter Brick in col
	    } // col-Stapel
	  } //col
	  return min;
	}
	
	public int getLeftDistance(Player p, int moveSize){
		// At the map's left edge this returns dx, which is 0 while update's clamp holds, so the
		// player cannot move further left.
		if(dx >=0){
			return dx;
		}
	  int x = p.getX()-dx;
	  int colIndex = x / getBrickWidth();
	  int colOffset = x % getBrickWidth();
	  // Rows are counted upward from the field bottom. With field 600 and brick height 20, a
	  // player at y=540 with height 40 spans row (600-579)/20=1 through row (600-541)/20=2.
	  int rowIndex0 = (fieldHeight-(p.getY()+ p.getHeight()-1))/ getBrickHeight();
	  int rowIndex1 = (fieldHeight-p.getY()-1)/ getBrickHeight();
	  // Entweder left off < moveSize oder korrespondieren
	  if (colOffset < moveSize){
	    for(int inRow = rowIndex0; inRow <= rowIndex1; inRow++){
	      for(int i=0; i<getHeight(colIndex-1); i++){
	        if (!getBrick(colIndex-1,i).isWalkable()){
	          // Puts the brick's top y on the same bottom-up row scale: y=580 gives (600-580-1)/20
	          // = 0.
	          int vC = (fieldHeight - getBrick(colIndex-1,i).getY()-1) / getBrickHeight();
	          if (vC==inRow){
	            return colOffset;
	          }
	        } 
	      }
	    }
	  }
	  return moveSize;
	}
	
	public int getRightDistance(Player p, int moveSize){
	  // Pixels of map left to the right of the screen. With 600 columns of 40 on a 1200-wide panel
	  // and dx=-22800, this is -1200-22800+24000=0, so the method returns 0 at the map's end.
	  int endDist=(-painter.getWidth()+dx+(bricks.length*getBrickWidth()));
	  if (endDist <= 0){
		  return endDist;
	  }
	  int x = p.getX()-dx;
	  int colIndex = x / getBrickWidth();
	  // Gap between the player's right side and its column's right boundary: x%40=10 with width 20
	  // gives 40-10-20=10.
	  int colOffset = getBrickWidth()-(x % getBrickWidth())-p.getWidth();
	  int rowIndex0 = (fieldHeight-(p.getY()+ p.getHeight()-1))/ getBrickHeight();
	  int rowIndex1 = (fieldHeight-p.getY()-1)/ getBrickHeight();
	  // Entweder right off < moveSize oder korrespondieren
	  if (colOffset < moveSize){
	    for(int inRow = rowIndex0; inRow <= rowIndex1; inRow++){
	      for(int i=0; i<getHeight(colIndex+1); i++){
	        if (!getBrick(colIndex+1,i).isWalkable()){
	          int vC = (fieldHeight - getBrick(colIndex+1,i).getY()-1) / getBrickHeight();
	          if (vC==inRow){
	            return colOffset;
	          }
	        } 
	      }
	    }
	  }
	  return moveSize;
	}
	
	public void reInit(){
		dx=0;
	}
	
	public void setDx(int i){
		// Takes a positive scroll distance and stores it negated: setDx(200) makes dx=-200.
		dx=-i;
	}
	
	/**Gibt koordinaten des gesuchten Brick 
	 * getBrick(x,y).getPosx,getPosy()
	 * @param p --> Koordinaten (pixelbasier)
	 * @return x,y der brick in der Map (widthbrick/brickheight)
	 */
	public Point getBrickCoords(Point p){
		// Works on a copy, so the caller's point is unchanged. x is unscrolled before division and
		// y is not, so rows count from the top here: (130,45) with dx=-40 gives column 4, row 2.
		Point q=new Point(p);
		q.x-=dx;
		q.x/=getBrickWidth();
		q.y/=getBrickHeight();
		return q;
	}
	/**
	 * löscht den Brick an der angegebenen Stelle
	 * ab sofort nicht mehr painted etc...
	 * @param x --> x-koordinate
	 * @param b --> brick
	 */
	public void remove(int x,Brick b){
		// Removes by equality from that column's list only; a brick stored in another column is
		// left in place.
		bricks[x].remove(b);
	}
	
	/**
	 * schaltet EDITMODE ein oder aus
	 * editmode: Gitter wird angezeigt
	 * @param b --> on/off geschaltet
	 */
	public void setEditMode(boolean b){
		editMode=b;
	}
}
