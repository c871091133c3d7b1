import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Menu drawn on a Canvas. Soft commands fire on the star and pound keys. A background thread
 * cycles eight option images.
 */
public final class MenuList extends Canvas implements Runnable {

	// A single menu entry
	private static final class MenuItem {
		public String str;
	}

	// Various UI constants and constructs
	
	public int width = getWidth();
    public int height = getHeight();    
    public int maxMenuItemsPerScreen = 20;
	public int listTop = height / 4;
	public int listLeft = width / 5;
	public int listSpace = height / 21;
	CommandListener listener = null;
	String title = null;
	JumpingBall midlet;
	Image backgroudImage;
	Image selectOption = null;
	int noOfItems = 0;
	int selected = 0;
	int anchor = Graphics.LEFT | Graphics.TOP;
	int optionIndex=0;
	
	 Command cleft, cright;
	
	 // Facility to store the menu items
	private     MenuItem[] items = new MenuItem[maxMenuItemsPerScreen];

	// These keep track of what set of items are visible
	private int top      = 0;
	private int bottom   = 0;

	Font f  = Font.getFont(Font.FACE_SYSTEM,   Font.STYLE_BOLD,  Font.SIZE_SMALL);
	
    /**
     * pageSize below is computed from this. For example, height 320, listTop 80, listSpace 15 and
     * a font height of 15 give (320-80)/30 = 8 rows.
     */
    int smallHeight = f.getHeight();
    // How many items can we fit on screen?
	private int  pageSize = (height-listTop) / (smallHeight + listSpace);

	// Ticks since the option image last changed
	int counter = 0;

	// Thread data
	Thread thread = null;

	// Set to false while screen/app is  in background
	boolean running = false;
	
	Image[] option = new Image[8];
	
	public MenuList(CommandListener l, String title , String backgroundImage,String selectoptionImage,JumpingBall midlet ) {
		
		this.midlet = midlet;
		midlet.setFullScreen(this);
		listener = l;
		this.title = title;
		 
		try {
			backgroudImage = Image.createImage(backgroundImage);
		} catch (Exception e) {}
		
		try {
			if(selectOption==null)
			{
				selectOption = Image.createImage(selectoptionImage);
			}
			
			for(int i=0;i<8;i++)
			{
				if(option[i]==null){
					option[i] = Image.createImage("/0"+(i+1)+".png");
				}
			}
		} catch (Exception e) {}
		
	}

	// The main rendering function
	public final void paint(Graphics g) {
		
		// While the menu is hidden, only a white fill is drawn.
		if (!running) {
			g.setColor(0xffffff);
			g.fillRect(0, 0, getWidth(), getHeight());
			return;
		}
		// Set the font
		g.setFont(f);

		if (backgroudImage != null) {
			g.drawImage(backgroudImage, 0, 0, anchor);
		}
		else {
			g.setColor(255,255,255);
        	g.fillRect( 0, 0, width - 1, height - 1 );
		}
		
		
		g.setColor(0xffffff);
		if (title != null) {
			int xTitle = (width - g.getFont().stringWidth (title))/2;
			int yTitle = 6;
			g.drawString(title, xTitle, yTitle, Graphics.TOP|Graphics.LEFT);
		}
		int h=0;
		g.drawLine(listSpace,  f.getHeight()+listSpace+3, width, f.getHeight()+listSpace+3);

		// optionIndex is always 0..7, matching the eight entries of option.
		g.drawImage(option[optionIndex],180,30,anchor);
		if (noOfItems <= 0) {
			
			int x = (width - (title == null ? 0 : g.getFont().stringWidth (title)))/2+1;
			int y = listTop;
			g.drawString("", x, y, anchor);
		}
		else {
			// Display visible items
			

			for (int i = top;i <= bottom;i++) {
				// Determine pen location
				int x = listLeft;
				// h counts the rows drawn, so the first visible item sits at listTop whatever top
				// is.
				int y = listTop + h * (smallHeight + listSpace); 

				// Is the current item highlighted?
				if (selected == i) {
					if(selectOption!=null)g.drawImage(selectOption,x-selectOption.getWidth()-3,y+2,anchor);
					g.setColor(0x0000ff);
				}
				else
				{
					g.setColor(0xffff80);
				}
				g.drawString(items[i].str, x, y, anchor);
				++h;
			}
		}
		
		g.setColor(255,255,255);
		
		if (cleft != null)
			g.drawString(cleft.getLabel(), 1, height - smallHeight+49, anchor);
		
		if(cright != null)
			g.drawString(cright.getLabel(), width - g.getFont().stringWidth(cright.getLabel()) - 2, height - smallHeight+49, anchor);
		}

	public final void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
		case UP:
			midlet.playSound(7);
			if (noOfItems > 0) {
				// Java % keeps the sign of the dividend, so adding noOfItems wraps backwards. For
				// example, with 5 items, 0 gives -1, then 4, then 4.
				selected = (( ( ( ( selected - 1 )%noOfItems ) + noOfItems ) )%noOfItems);
				adjustTopBottom();
				repaint();
			}
			break;
		case DOWN:
			midlet.playSound(7);
			if (noOfItems > 0) {
				selected = (selected + 1)%noOfItems;
				adjustTopBottom();
				repaint();
			}
			break;
		case FIRE:
			midlet.playSound(7);
			listener.commandAction(List.SELECT_COMMAND, this);
			break;
		}
		// Checked by raw key code, separately from the game action above.
		switch (keyCode) {
		case KEY_STAR:
			midlet.playSound(7);
			if(cleft!=null)
				listener.commandAction(cleft, this);
			break;
		case KEY_POUND:
			midlet.playSound(7);
			if(cright!=null)
				listener.commandAction(cright, this);
			break;
		}
		
	}
	
	
	/**
	 * Adjust the size of the menu, to include/remove new items and keep the selected
	 * item visible
	 */
	private void adjustTopBottom() {
		// If the selected item is off the top of the menu, compensate...
		if (selected < top) {
			top    = selected;
			bottom = top + pageSize - 1;
		}
		// Else, if it's off the bottom, compensate
		else if (selected > bottom) {
			bottom = selected;
			top    = bottom - pageSize + 1;
		}
		else if ((bottom - top) < (pageSize - 1)) {
			--top;
		}
		// Keep top and bottom inside the allocated range
		if (bottom >= noOfItems)
			bottom = noOfItems-1;
		if (top < 0)
			top = 0;
	}

	public final void removeCommand(final Command cmd) 
	{		
    	if (cmd == cleft) {
    		cleft = null;
    	}
    	else if (cmd == cright) {
    		cright = null;
    	}	
	}
	
	/**
	 * pos 0 sets the left command (star key); any other value sets the right command (pound key).
	 */
	public final void addMenuCommand(final Command cmd, final int pos)
	{	
    	if (pos == 0)
    		cleft  = cmd;
    	else
    		cright = cmd;
	}
	public final void addCommand(final Command cmd) {
		// Commands are accepted only through addMenuCommand.
		throw new IllegalStateException();
	}

	/**
	 * The listener is fixed by the constructor, and this call has no effect.
	 */
	public final void setCommandListener(final CommandListener l) {
	}

	/**
	 * Capacity is maxMenuItemsPerScreen (20); adding beyond that throws. bottom grows with new
	 * items until a page is full.
	 */
	public final void appendItem(final String str) {
		items[noOfItems]      = new MenuItem();
		items[noOfItems].str  = str;
		++noOfItems;
		if ((bottom-top) < (pageSize-1)  &&  bottom < (noOfItems-1))
			++bottom;
	}

	public final void setTitle(final String t) {
		title = t;
	}

	public final int getSelected() {
		return selected;
	}

	public final void setSelected(final int i) {
		selected = i;
	}
	
	public final int getItemCount() {
		return noOfItems;
	}

	public final void deleteItem(final int which) {
		if (which < noOfItems && noOfItems > 0) {
			for (int i = which;i < noOfItems - 1;i++) {
				// Shifts each later item down one slot.
				items[i] = items[i+1];
			}
			items[noOfItems - 1] = null;
			--noOfItems;
			// The selection steps back when the item removed was the last one and was selected at
			// the bottom.
			if ((selected >= noOfItems) && (selected != 0) && (bottom == selected))
				--selected;
			adjustTopBottom();
		}
	}
	
	
	/**
	 Called when the canvas becomes visible; starts the animation thread or wakes it up.
	 */
	public final void showNotify() {
		// Resetting the counter gives the current option image a full period.
		counter = 0;
		running = true;
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
		else {
			wakeUp();
		}
	}

	
	/**
	 Called when the canvas is hidden; the animation thread waits until showNotify(). The host
	 also calls it when the menu is set current over itself, so it runs on while still shown.
	 */
	public final void hideNotify() {
		running = isShown();
	}

	
	private void wakeUp() {
		synchronized(this) {
			this.notify();
		}
	}

	
	public final void run() {
		Thread t = Thread.currentThread();
		while (thread == t) {
			if (running) {
				
				counter++;
				// 40 ticks of about 100 ms each change the option image roughly every 4 s.
				if(counter>39){
					counter = 0;
					optionIndex = (optionIndex<7)?optionIndex+1:0;
				}
				
				
				
				repaint();
				try {
					synchronized(this){
						// Uses wait rather than sleep so that a notify from wakeUp ends the pause
						// early.
						this.wait(100);
						}
				}
				catch(final InterruptedException ie) {}
			}
			else {
				try {
					synchronized(this){
						// Blocks while the menu is hidden until showNotify calls wakeUp. running is
						// read again under the lock, so a wakeUp just before the wait is not lost.
						if (!running) this.wait();
						}
				}
				catch(final InterruptedException ie) {}
			}
		}
	}
    
}
