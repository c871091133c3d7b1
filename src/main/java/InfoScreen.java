/*
 * Full-screen canvas that word-wraps a block of text into lines and draws a title, a divider and
 * as many lines as fit. The up and down keys scroll the text. setText fills the st array and sets
 * lineCount and lastLine. paint draws from scroll onward and records firstHiddenLine, which
 * keyPressed checks before scrolling down. Star and pound play a sound and pass the left or right
 * command to the listener.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class is used to creating a canvas for displaying about
 * screen & high score screen.
 */

public final class InfoScreen extends Canvas 
{
    int scroll;

    /**
     * Holds the wrapped lines; it starts with five slots and growLines enlarges it in steps of
     * five.
     */
    String [] st = {null, null, null, null,null};

    int firstHiddenLine;

    int lastLine;

    String noData = "No Data ";

    String title;

    int lineCount;

    int w , h;

    int lineHeight;

    int padding = 6;

    int [] textColor = {255, 255, 255};

    int [] backGroundColor = {0,0,0};

    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    Command leftCommand;

    Command rightCommand;

    CommandListener mListener;

    JumpingBall midlet;

    Image backGroundImage;

    Image upArrow, downArrow;

    int canvasHeight = getHeight();

    int canvasWidth = getWidth();

    /**
     * Indent and gap for the divider, one twenty-first of the height; a 210-pixel canvas gives 10.
     */
    int space = canvasHeight /21;

    int labellineHeight = font.getHeight();
  
    public InfoScreen(CommandListener mListener,
		      String title, String image, JumpingBall midlet) 
    {
	super();
	this.title=title;
	w = getWidth(); 
	h = getHeight();
	// Vertical step between drawn lines in the multi-line case: font height plus padding.
	lineHeight = font.getHeight() + padding;
	this.mListener = mListener;
	this.midlet = midlet;
	midlet.setFullScreen(this);

	// If loading fails the image stays null, and paint fills the screen with backGroundColor
	// instead.
	try{	if(backGroundImage == null)	  backGroundImage = Image.createImage(image);  }
	catch(Exception e){}

	try
	{
	    upArrow = Image.createImage("/upArrow.png");
	    downArrow = Image.createImage("/downArrow.png");
	}
	catch(IOException ce) {}
    }
    

    public final void setTitle(String title)
    {
	this.title = title;
    }

    
    public final void paint(Graphics g)
    {
	int checkHeight = 0;
	g.setFont(font);

	if (backGroundImage == null) 
	    {
		g.setColor(backGroundColor[0], backGroundColor[1], backGroundColor[2]);
		g.fillRect(0, 0, w, h);
	    }

	else  
	    g.drawImage(backGroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
	    
	g.setColor(255, 255, 255);

	if (title != null)
	    {
		g.drawString(title, (w-font.stringWidth(title))/2,0 + padding/2+ 3,Graphics.LEFT | Graphics.TOP);
		checkHeight = font.getHeight() + padding/2;
	    }

	g.drawLine(space, labellineHeight + space+ 3, canvasWidth, labellineHeight + space+ 3);

	// Fixed offset so the text starts below the divider.
	checkHeight += 15;

	// With no lines the no-data message shows; a single line is drawn centred on the screen
	// instead of at the top.
	if (lineCount == 0)
	    {
	        g.setColor(textColor[0], textColor[1], textColor[2]);	
		g.drawString(noData, (w-font.stringWidth(noData)) / 2,  checkHeight + padding / 2, Graphics.LEFT | Graphics.TOP);
	    }

	else if (lineCount == 1)
	    g.drawString(st[0], w/2, h /2, Graphics.TOP | Graphics.HCENTER);

	else
	    {
		g.setColor(textColor[0], textColor[1], textColor[2]);
		int line = scroll;

		// Stops before a line whose bottom would pass the canvas height; with h 200, checkHeight
		// 180 and lineHeight 20, no further line is drawn.
		while (line < lineCount && checkHeight + lineHeight < h)
		    {  	
			g.drawString(st[line++], 3, checkHeight,
				     Graphics.LEFT | Graphics.TOP);
			checkHeight += lineHeight; 	 
		    }	
		// firstHiddenLine is the first line not drawn. keyPressed allows scrolling down only while
		// it is below lastLine.
		firstHiddenLine = line;
		// Arrows show only when lines are hidden above or below.
		if (scroll > 0)g.drawImage(upArrow, w / 2 - 6, h,Graphics.BOTTOM | Graphics.LEFT);

		if (firstHiddenLine < lineCount) g.drawImage(downArrow, (w / 2) - 14, h,Graphics.BOTTOM | Graphics.LEFT);
	    }

	
	g.setColor(255, 255, 255);
	if(leftCommand != null)
	    g.drawString(leftCommand.getLabel(), 2, h + 1, Graphics.BOTTOM |Graphics.LEFT);
	if(rightCommand != null)
	    g.drawString(rightCommand.getLabel(), w-font.stringWidth(rightCommand.getLabel()), h + 1,Graphics.BOTTOM |Graphics.LEFT);
    }
    
   public final void setCommand(Command command, int type)
    {
	// Type 0 sets the left command; any other value sets the right one.
	if (type == 0)
	    leftCommand = command;

	else
	    rightCommand = command;
    }

  
  public final void setText(String text)
     {
	int z=0;int progress = 0, offset = 0;
	scroll = 0; lineCount = 0; st[0] = "";
	// The trailing space makes the last word end on a separator, so the loop emits it too.
	char[] s = new StringBuffer().append(text).append(" ").toString().toCharArray();

	for (int i=0; i < s.length; i++)	
	    {
		if (s[i] != ' ' && s[i] != '\n') z++;
		else
		    {
			String chunk = String.valueOf(s, i-z, z);
			int length;
			// progress is the width used on the current line plus 5 per word. With w 100 and
			// progress 60, a 40-pixel word exceeds 35, so it starts a new line.
			if ((length = font.stringWidth(chunk)) > w - progress - 5)
			    {
				progress = 0; lineCount++;
				growLines(lineCount);
				st[lineCount] = "";
			    }
		       
			st[lineCount] += chunk += " ";
			progress += length+5;
			// A newline forces a break after its word.
			if(s[i] == '\n')
			    {
				progress = 0;
				lineCount++;growLines(lineCount);st[lineCount] = "";
			    }
			z = 0;
		    }
	    }

	// Counts the last partial line.
	if(progress > 0)lineCount++;
		growLines(lineCount);
	lastLine = lineCount;
     }
    
	private void growLines(int l)
	{
	// lineCount rises by one at a time, so checking for equality with the length catches every
	// overflow before st[l] is written.
	if(l == st.length)
	    {
		String str[] = new String[st.length + 5];
		System.arraycopy(st, 0, str, 0, st.length);
		st = null; st = str; System.gc();
	    }
	}
    
    public final void keyPressed(int keyCode)
    	{
	if (getGameAction(keyCode) == Canvas.DOWN)
	    {
		// Scrolls down only while some line is still hidden below.
		if(lastLine > firstHiddenLine) scroll++;
	    }

	else if (getGameAction(keyCode) == Canvas.UP)
	    {
		if (scroll > 0) scroll--;
	    }
	
	else if (keyCode == KEY_STAR)
	    {
		midlet.playSound(7);
		if (leftCommand != null)mListener.commandAction(leftCommand, this);
	    }
	
	else if (keyCode == KEY_POUND)
	    {
		midlet.playSound(7);
		if (rightCommand != null)mListener.commandAction(rightCommand, this);
	    }
	repaint();
    	}   
    
    public final void showNotify()
    	{
	    repaint();
    	}
    
}
