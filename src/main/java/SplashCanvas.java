/*
 * Shows a startup splash and then hands over to the main menu. First comes a logo on black, then a
 * welcome image with a four-frame animation and a bouncing gradient bar. A background thread ticks
 * every 60 ms: it advances the frame counters and bar position and repaints, and paint chooses
 * what to draw from the tick count. The thread runs at least 61 ticks and until the midlet reports
 * started. It then requests the main menu and ends itself.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashCanvas extends Canvas implements Runnable {
    public JumpingBall midlet;

    private Image welcomeImage = null;

    Thread thread;
    Image logoImage = null;

    private int frame;

    
	
    int step=0,canvasWidth=getWidth(),canvasHeight=getHeight(),blocksize=canvasWidth/10,c;
	boolean up=true;
	
	int[][]framePositions={{60,53},{44,44},{22,31},{10,24}};
	Image[] frames = new Image[4];
	int f=0,t=0;

    public SplashCanvas(JumpingBall mid) {
        
        midlet=mid;
        midlet.setFullScreen(this);
        System.out.println("Height===="+getHeight());
        System.out.println("width===="+getWidth());
        try {
            welcomeImage = Image.createImage("/welcome.png");
            for(int i=0;i<4;i++)
        	{
        		frames[i] = Image.createImage("/welcome"+i+".png");
        	}
            
        	logoImage = Image.createImage("/M4masti40.png");
            thread = new Thread(this);
            thread.start();
        } catch (IOException e) {
          
        }
        
    }

    /**
     * step moves one block per tick and turns back at the ends without repeating them: …8, 9, 8…
     * and …1, 0, 1…. Reaching 10 becomes 8, and reaching -1 becomes 1.
     */
    private void advance() {
		step = (up) ? step + 1 : step - 1;
		if (step == 10) {
			step = 8;
			up = false;
		} else if (step == -1) {
			step = 1;
			up = true;
		}
	}

    public final void run() {
        Thread currentThread = Thread.currentThread();
        while (currentThread == thread) {
        	frame = 0;
        	repaint();
        	// The loop runs at least 61 ticks, about 3.7 s, and longer until the midlet is
        	// started. f moves to the next frame every seventh tick and stops at frame 3.
        	while(!midlet.started || frame <= 60){
        		repaint();
        		 t++;
                 if(t>6 && f<3)
                 {
                 	f++;
                 	t=0;
                 }
                 try {
        			Thread.sleep(60);
        		} catch (InterruptedException e1) {
        		}
        		advance();
        		frame++;
        	}
        	midlet.showMainMenu(1);
            // Clearing thread ends the outer loop after this pass and lets showNotify start a new
            // thread if the splash is shown again.
            thread = null;
            welcomeImage = null;
           
            System.gc();
            while (JumpingBall.display.getCurrent()!= midlet.menu) {
            	midlet.showMainMenu(1);
            }
        }
    }

    public final void paint(Graphics g) {
    	if (frame < 30) {//show logo first
            if (logoImage != null) {
            	g.setColor(0,0,0);
				g.fillRect(0,0,getWidth(),getHeight());
                g.drawImage(logoImage, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
            }
        } else {
        	
        	 if (welcomeImage != null) {
                 g.drawImage(welcomeImage, 0, 0, Graphics.LEFT | Graphics.TOP);
             }
        	
        	 
        	if(f>=0&&frames[f]!=null)
        	{
        		g.drawImage(frames[f], framePositions[f][0], framePositions[f][1], Graphics.LEFT|Graphics.TOP);
        	}
        	
        g.setColor(0, 0, 255);
		g.fillRect(blocksize * step, canvasHeight + 46, blocksize, 10);
		c = 1;
		// Blocks further from step are drawn lighter: at distance c, red and green are 25*c, so
		// distance 10 reaches 250.
		for (int i = step + 1; i <= 10; i++) {
			g.setColor(c * 25, c * 25, 255);
			c++;
			g.fillRect(blocksize * i, canvasHeight + 46, blocksize, 10);
		}
		c = 1;
		for (int i = step - 1; i >= 0; i--) {
			g.setColor(c * 25, c * 25, 255);
			c++;
			g.fillRect(blocksize * i, canvasHeight + 46, blocksize, 10);
		}
		
        }
        
    }

    public final void showNotify() {
        // Plays sound 1 only when record 1 holds 0, the value initStore seeds. An empty or
        // unreadable store gives -1 and no sound.
        if(GameStore.loadRecord1("JumpingBall") == 0){
    		midlet.playSound(1);
    	}
        
        // If an image failed to load, the constructor started no thread, so it starts here. f = -1
        // hides the frame image until the first advance.
        if (thread == null) {
        	f=-1;
            thread = new Thread(this);
            thread.start();
        }
    }
}
