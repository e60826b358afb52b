/*
 * Models one on-screen button, drawn either as a pair of scaled bitmaps (normal and highlighted)
 * or as a line of text in the script typeface. The static fields res, genUnderline and man are
 * shared by every button and must be set before buttons are built or touched. Touch positions come
 * in through testOver, which clears other buttons through man, runs the action string and sets
 * this button's over and selected flags. draw reads those flags each frame. In an action string, a
 * first "%" segment of "sticky" marks the button as sticky, and the second segment names the group
 * whose selections are cleared on a click.
 */
package american.history.wizard;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class MyButton {
	
	static Bitmap genUnderline = null;
	static public LayoutManager man;
	static Resources res;
	
	float x = 0;
	float y = 0;
	
	float width = 0;
	float height = 0;
	

	
	Bitmap pic = null;
	Bitmap picOver = null;
	boolean over = false;
	boolean selected = false;
	Bitmap underline = null;
	String action;
	String text = "";
	boolean sticky = false;
	boolean enabled = true;
	boolean clickEnabled = true;
	float font = 0;
	String color = "none";
	float adjustFactor = 0;
	float x1 = 0;
	/**
	 * Image button: an id of 0 means no bitmap. Both bitmaps are scaled to width×height, truncated
	 * to int. The underline is 1.5% of the screen height tall and as wide as the button.
	 */
	public MyButton(float tx, float ty, float width, float height, int picId, int overPicId, String action){
		x = tx;
		y = ty;
		this.width = width;
		this.height = height;
		this.action = action;
		
		if(picId != 0){
			pic = BitmapFactory.decodeResource(res, picId);
			pic = Bitmap.createScaledBitmap(pic, (int)width, (int)height, true);
		}
		
		if(overPicId != 0){
			picOver = BitmapFactory.decodeResource(res, overPicId);
			picOver = Bitmap.createScaledBitmap(picOver, (int)width, (int)height, true);
		}
		
		if(genUnderline != null){
			underline = Bitmap.createScaledBitmap(genUnderline, (int)width, (int)(SatSlayerActivity.height*0.015), true);
		}
		
		if(action.split("%")[0].equals("sticky")){
			sticky = true;
		}
	}
	
	/**
	 * Text button: the given width is kept, while the underline is sized to the text as measured
	 * at fsize in the script typeface.
	 */
	public MyButton(float tx, float ty, float width, float height, String words, float fsize,String action){
		x = tx;
		y = ty;
		this.width = width;
		this.height = height;
		this.action = action;
		
		Paint temp = new Paint();
		
		font = fsize;
		temp.setTextSize(font);
		temp.setTypeface(LayoutManager.script);
		
		float textWidth = (int)temp.measureText(words);
		
		text = words;
		
		if(genUnderline != null){
			underline = Bitmap.createScaledBitmap(genUnderline, (int)textWidth, (int)(SatSlayerActivity.height*0.015), true);
		}
		
		if(action.split("%")[0].equals("sticky")){
			sticky = true;
		}
		
		
	}
	
	/**
	 * Sets width to the measured text width at the stored font size, truncated to whole pixels.
	 */
	public void updateWidth(){
		Paint temp = new Paint();
		temp.setTextSize(font);
		temp.setTypeface(LayoutManager.script);
		this.width = (int)temp.measureText(text);
	}
	
	public void updateWidth(float fontSize){
		Paint temp = new Paint();
		temp.setTextSize(fontSize);
		temp.setTypeface(LayoutManager.script);
		this.width = (int)temp.measureText(text);
	}
	
	/**
	 * Centres the text horizontally within tX, e.g. tX=480 and a 100 px text gives x=190.
	 */
	public void updateX(float tX, float tY){
		Paint p = new Paint();
		p.setTypeface(LayoutManager.script);
		p.setTextSize(font);
		float length = p.measureText(text);
		
		x = tX/2 - length/2;
	}
	
	public void updateX(float tX, float tY, float fontSize){
		Paint p = new Paint();
		p.setTypeface(LayoutManager.script);
		p.setTextSize(fontSize);
		float length = p.measureText(text);
		
		x = tX/2 - length/2;
	}
	/**
	 * The bitmap is drawn only while the button is enabled: the normal bitmap when it is neither
	 * over nor selected, otherwise picOver if one exists. A disabled button shows no bitmap.
	 */
	public void draw(Canvas c, float adjustFactor){
		Paint p = new Paint();
		if(pic != null){
			if(over == false && selected == false && enabled == true){
				c.drawBitmap(pic, x, y, new Paint());
			}
			else if(picOver != null && enabled == true){
				c.drawBitmap(picOver, x, y, new Paint());
			}
		}
		
		if((over || selected) && underline != null){
			// The underline appears only under an image button with no text and no picOver.
			// Highlighted text is shown by drawing it in red instead.
			if(text.equalsIgnoreCase("") && picOver == null){
				c.drawBitmap(underline, x, y+height, new Paint());
			}
		
			p.setColor(Color.RED);
		}
		

		// A non-zero font marks a text button. Gray for a disabled button is overridden by an
		// explicit red or green color.
		if(font != 0){
			if(enabled == false){
				p.setColor(Color.GRAY);
			}
			if(color.equalsIgnoreCase("red")){
				p.setColor(Color.RED);
			}
			else if(color.equalsIgnoreCase("green")){
				p.setColor(Color.GREEN);
			}
			
			// Starts one above font because the loop subtracts before measuring, so the first pass
			// uses font itself. When adjustFactor is 0 the loop runs once.
			float fontSize = font+1;
			
			Rect bounds = new Rect();
			
			// shrink the font until the text fits the allowed share of the screen width
			do {
				this.adjustFactor = adjustFactor;
				fontSize-=1;
				p.setTextSize(fontSize);
				p.setTypeface(LayoutManager.script);
				
				p.getTextBounds(text, 0, text.length(),bounds);
			} while(bounds.width() >= SatSlayerActivity.width*adjustFactor && adjustFactor != 0);
			
			// Overwrites x so that the shrunk text is centred across the whole screen width.
			if(adjustFactor != 0){
				updateWidth(fontSize);
				updateX(SatSlayerActivity.width, SatSlayerActivity.height, fontSize);
			}
			
			// The baseline sits a third of the text height above the bottom edge.
			c.drawText(text, x, y+height-(bounds.height()/3f), p);
		}
		
		
		
	}
	
	/**
	 * A partial release only drops the hover highlight and leaves the selection intact.
	 */
	public void release(boolean fullRelease){
		if(fullRelease == true)
			selected = false;
		over = false;
		
	}
	
	public void testOver(float tX, float tY, boolean isClick){
		// The hit must be strictly inside the bounds. An action of "null" makes the button inert,
		// and a disabled or click-disabled button is never hit.
		if(tX > (x) && tX < x+width && tY > y && tY < y+height && action.equalsIgnoreCase("null") == false && enabled == true && clickEnabled == true){
			man.releaseAll(false, "all");
			
			if(isClick == true){
				String[] parts = action.split("%");
				
				boolean wasSelected = false;
				
				// The selection is read before releaseAll runs, so that a sticky toggle can tell
				// whether it was already on.
				if(selected == true)
					wasSelected = true;
				
				// Without a second "%" segment, selections are cleared across every group.
				if(parts.length <= 1)
					man.releaseAll(true, "all");
				else
					man.releaseAll(true, parts[1]);
				
				man.doAction(action);
				
				//sticky toggle buttons are released when pressed again, anything else stays selected
				boolean isSticky = (action.equalsIgnoreCase("sticky%star%star") || action.equalsIgnoreCase("sticky%hint%hint"));
				if((isSticky) && wasSelected == true){
					over = false;
					selected = false;
				}
				else
					selected = true;
				
				// These actions run once and never stay highlighted.
				if(action.equalsIgnoreCase("enter") || action.equalsIgnoreCase("add") || action.equalsIgnoreCase("removeCheck")){
					over = false;
					selected = false;
				}
				
				man.updateStar(man.currWord);
			}
			else {
				over = true;
			}
			
		}else if(action.equalsIgnoreCase("null") == false && enabled == true){
			over = false;
			
		}
	}
}
