/*
 * Builds a BrickMap from a text resource looked up through the panel's class. Each two-character
 * cell is a hex code: the high digit carries the eatable, walkable, deadly and exit flag bits, and
 * the low digit indexes images. All lines are read first, then processed from the last line up,
 * and the last line rests on the panel's bottom edge.
 */
import java.awt.Image;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class BrickMapLoader{
	
	public static BrickMap loadMap(String filename, Image[] images, GamePanel gp) throws IOException{
		InputStream in= gp.getClass().getResourceAsStream(filename);
		if (in == null) throw new FileNotFoundException(filename);
		BufferedReader br= new BufferedReader(new InputStreamReader(in));
		String s;
		int brickHeight=20;
		int brickWidth=40;
		BrickMap bm =new BrickMap(0,brickHeight,brickWidth,gp);

		ArrayList rows= new ArrayList();
		try{
			while( (s=br.readLine())!=null){
				rows.add(s);
			}
		} finally {
			br.close();
		}
		int maxHeight=rows.size();
		for(int row=rows.size()-1; row>=0; row--){
			String rowS=(String)rows.get(row);
			for(int x=0;x< rowS.length();x+=2){
				// A trailing single character is ignored, and a blank cell leaves a gap.
				if (rowS.length() < (x+2)) break;
				String col=rowS.substring(x,x+2).trim();

				if(col.length()==0) continue;
				// high nibble: flags, low nibble: image index
				int index=Integer.parseInt(col,16);
				int flags=index/16;
				boolean eatable=((flags & 0x01)!=0);
				boolean walkable=((flags & 0x02)!=0);
				boolean deadly=((flags & 0x04)!=0);
				boolean exit=((flags & 0x08)!=0);
				
				index=index%16;
				int y=gp.getHeight()- brickHeight*(maxHeight-row) + (brickHeight - images[index].getHeight(null));
					if (x >= 0){
						Brick b= new Brick(brickWidth*x/2,y, images[index].getWidth(null),images[index].getHeight(null), images[index],eatable, walkable,deadly,exit);
						// Columns are created on demand, two characters per column, so character
						// x=6 lands in column 3 at pixel x 120.
						while (bm.getSize() <= x/2){
							bm.addColumn();
						}
						bm.addBrick(x/2,b);
					}
				}
			}
			return bm;
	}
}
