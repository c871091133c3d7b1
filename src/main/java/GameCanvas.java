/*
 * Runs a brick-breaking game on a MIDP canvas. Balls fly left from a vertical pipe paddle at the
 * right edge, bounce off the walls and a 6-by-6 grid of bricks, bombs and bonus cells, and are
 * lost when they slip past the paddle. A thread started by showNotify steps the game, waiting up
 * to 30 ms between steps: it moves the paddle from the held-key flags, moves the balls, resolves
 * brick hits, checks for a cleared grid, and then repaints synchronously. paint also changes
 * state: it advances the scrolling background and sprite frames, sets paddle length and ball size
 * from the active bonus, empties exploded bombs and parks the thread on result screens. keyPressed
 * launches balls, starts levels and pauses, writing GameStore records that startGame reads back to
 * resume.
 */
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game positions are fixed pixel values laid out for a 240 by 320 area, the size drawScore
 * restores the clip to; only the blank pause screen uses getWidth and getHeight.
 */
final class GameCanvas extends Canvas implements Runnable {
    /**
     * launched is true while balls are in flight. movingUp and movingDown are held-key flags read
     * once per step. bigBallFrame alternates the two ball sprites on each draw. transitionPending
     * asks paint to draw the -0 pipe pieces for exactly one frame. endFrameOneShowing picks the
     * first half of the life-lost animation.
     */
    boolean launched, movingUp, movingDown, bigBallFrame, transitionPending, endFrameOneShowing;
    /**
     * The grid's first index runs across from gridOffsetX and its second down from gridOriginY, in
     * 28-pixel steps; cellHeight and cellWidth are equal, so either serves for either axis.
     * paddleX is the paddle's fixed left edge and paddleY its top.
     */
    int gridOffsetX, cellHeight, cellWidth, paddleX, paddleY, gridOriginY, ballSize, score;
    /**
     * paddleWidth is the paddle's vertical length: 55, or 64 and 42 under the two paddle bonuses.
     * ballCount is how many of the three ball slots are live. idleTimer counts steps after the
     * last ball is lost. cellX and cellDrawY are scratch positions for paint.
     */
    int paddleWidth, ballCount, idleTimer, cellX, cellDrawY, paddleDelta, backgroundFirstX;
    int backgroundSecondX;
    /**
     * How many live balls have passed the paddle this round; set back to 0 when slots are
     * compacted or a new ball is seated.
     */
    byte lostBallCount;
    /**
     * Set by setBallTarget when two balls touch in triple-ball mode; moveBalls uses it on the next
     * step to steer that ball away, then clears it.
     */
    boolean[] ballHitFlags;
    /**
     * Three parallel slots, one per ball: its top-left position, and the centre of the ball it
     * last touched.
     */
    short[] ballX, ballY, targetX, targetY;
    /**
     * Per-ball speed in pixels per step. ballOut is 1 once that ball has slipped past the paddle
     * and can no longer be caught.
     */
    byte[] ballDx, ballDy, ballOut;
    /**
     * blankScreen makes paint fill the screen white instead of drawing the game. inputLocked makes
     * keyPressed ignore keys after a pause save until showNotify clears it.
     */
    boolean blankScreen = false, inputLocked = false;
    /**
     * Five fixed layouts, and the live grid that loadLayout copies one into. Cell codes: 0 empty,
     * 1 to 4 bricks, 5 bomb, 6 to 13 bonuses, and 14 a bomb that has gone off and is waiting for
     * paint to draw its blast.
     */
    byte[][] layoutNormal, layoutDouble, layoutSplit,
                     layoutCross, layoutRow, grid;
    /**
     * paddleSpeed is pixels per step. roundEnd is 1 while the life-lost animation runs. gridSize
     * is used for both axes. lives starts at 5. animFrame counts paints within one half of the end
     * animation.
     */
    byte paddleSpeed = 5, roundEnd = 0, gridSize = 6, lives = 5, animFrame;
    Image brick1Image, brick2Image, brick3Image, brick4Image;
    Image ballImage, ballSecondImage, bombImage, upLineImage;
    Image blastImage, contrastImage, expandImage, backgroundTwoImage;
    Image plusTwoImage, bigBallImage, tripleBallImage, magnetImage;
    Image bigBallOneImage, bigBallTwoImage, backgroundOneImage;
    Image questionImage, multiplierTwoImage, numbersImage, endFrameOneImage, endFrameTwoImage;
    Image topImage, topZeroImage, bottomImage, bottomZeroImage, midImage, midZeroImage;
    Image nextLevelImage, gameOverImage, congratulationsImage;
    Font scoreFont;
    /**
     * gameState: 1 playing, 2 level cleared, 3 game over, 4 all five levels done. specialMode
     * holds one effect at a time (0 none, 1 blast to draw, 3 three balls, 4 big ball, 5 magnet, 8
     * long paddle, 9 short paddle), and each new pickup overwrites it.
     */
    int level, gameState, specialMode;
    boolean stateChanged = false;
    Thread gameThread;
    /**
     * When true, the game thread waits in run until wakeThread. It is set by hideNotify, by
     * pausing, and by paint on the result screens.
     */
    boolean suspended;
    JumpingBall midlet;

    /**
     * Sets the starting geometry, the layouts and the images. showNotify starts the game thread,
     * and startGame chooses between a fresh level and a resumed one.
     */
    public GameCanvas(JumpingBall midlet) {
        launched = false;
        endFrameOneShowing = true;
        // paddleX 224 seats a 12-pixel ball at x 212, just left of the paddle. The grid covers x 1
        // to 169 and y 76 to 244.
        gridOffsetX = 1; cellHeight = 28; cellWidth = 28; paddleX = 224; paddleY = 130; gridOriginY = 76;
        ballSize = 12; score = 0; paddleWidth = 55; ballCount = 1;
        idleTimer = 0; ballHitFlags = new boolean[3]; blankScreen = false; inputLocked = false;
        ballX = new short[3]; ballY = new short[3]; targetX = new short[3];
        targetY = new short[3]; ballDx = new byte[3]; ballDy = new byte[3]; ballOut = new byte[3];
        layoutNormal = new byte[][]{{2,2,2,2,2,2},{2,1,2,1,2,2},{2,2,2,2,1,2},{2,2,2,2,1,2},{2,1,2,1,2,2},{2,2,2,2,2,2}};
        layoutDouble = new byte[][]{{5,1,1,1,1,5},{1,5,1,1,5,1},{1,1,5,5,1,1},{1,1,5,5,1,1},{1,5,1,1,5,1},{5,1,1,1,1,5}};
        layoutSplit = new byte[][]{{4,2,2,2,2,4},{0,4,2,2,4,0},{1,0,4,4,0,1},{1,0,4,4,0,1},{0,4,2,2,4,0},{4,2,2,2,2,4}};
        layoutCross = new byte[][]{{4,4,4,4,4,4},{4,1,1,1,5,4},{4,1,1,5,2,4},{4,1,5,2,2,4},{4,5,2,2,2,4},{4,4,4,4,4,4}};
        layoutRow = new byte[][]{{1,1,0,0,1,1},{5,5,5,5,5,5},{1,1,0,0,1,1},{4,4,0,0,4,4},{4,4,3,3,4,4},{4,4,0,0,4,4}};
        grid = new byte[6][6];

	// Uses the parameter, because the midlet field is only assigned on the next line.
	midlet.setFullScreen(this);
        this.midlet = midlet;
        // The starting level is taken from the static level on JumpingBall.
        level = JumpingBall.level;
        scoreFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

        // A failure in any load skips all the loads after it and leaves those images null; paint
        // tests most images for null before drawing. Images created here without being assigned
        // are loaded and then discarded.
        try {
            bombImage = Image.createImage("/bomb.png");
            Image.createImage("/line-2.png"); Image.createImage("/line.png");
            Image.createImage("/animline.png"); Image.createImage("/line-3.png");
            ballImage = Image.createImage("/ball.png"); ballSecondImage = Image.createImage("/ball-2.png");
            bigBallOneImage = Image.createImage("/bigbal1.png"); bigBallTwoImage = Image.createImage("/bigbal2.png");
            upLineImage = Image.createImage("/up-line.png"); Image.createImage("/1-direct.png");
            Image.createImage("/2-direct.png"); Image.createImage("/1-OPP.png"); Image.createImage("/2-OPP.png");
            backgroundOneImage = Image.createImage("/back1.png");
            backgroundTwoImage = Image.createImage("/back2.png");
            Image.createImage("/bla-1.png"); blastImage = Image.createImage("/bla-2.png");
            plusTwoImage = Image.createImage("/+2.png");
            questionImage = Image.createImage("/q.png");
            multiplierTwoImage = Image.createImage("/x2.png");
            bigBallImage = Image.createImage("/big-ball.png");
            tripleBallImage = Image.createImage("/3-ball.png");
            magnetImage = Image.createImage("/magnet.png");
            contrastImage = Image.createImage("/contrast.png");
            expandImage = Image.createImage("/expand.png");
            nextLevelImage = Image.createImage("/next-level.png");
            gameOverImage = Image.createImage("/game-over.png");
            congratulationsImage = Image.createImage("/congrates.png");
            numbersImage = Image.createImage("/numbers.png");
            endFrameOneImage = Image.createImage("/end-1.png");
            endFrameTwoImage = Image.createImage("/end-2.png");
            topImage = Image.createImage("/Top.png");
            topZeroImage = Image.createImage("/Top-0.png");
            bottomImage = Image.createImage("/Bot.png");
            bottomZeroImage = Image.createImage("/Bot-0.png");
            midImage = Image.createImage("/Mid.png");
            midZeroImage = Image.createImage("/Mid-0.png");
            brick1Image = Image.createImage("/1.png");
            brick2Image = Image.createImage("/2.png");
            brick3Image = Image.createImage("/3.png");
            brick4Image = Image.createImage("/4.png");
        } catch (Exception e) {
        }
        // Set after the image loads have been attempted, whether or not they all succeeded.
        this.midlet.started = true;
    }

    /**
     * Each branch reads record 4 again. Any value other than 0 to 4 leaves every field as the
     * constructor set it.
     */
    public final void startGame() {
        // 1: paused mid-level, 2: paused on the level-complete screen, 3/4: finished, 0: fresh start
        if (GameStore.loadRecord4("JumpingBall") == 1) {
            int k = 0, l = 0;
            // Record 9 holds the 36 grid bytes in row order, the order keyPressed writes them. k
            // is the row and l the column.
            byte[] t = GameStore.readBytes("JumpingBall", 9);
            idleTimer = GameStore.loadRecord21("JumpingBall");
            for (int i = 0; i < 36; i++) {
                grid[k][l] = t[i];
                if (++l == gridSize) {
                    l = 0;
                    k++;
                }
            }
            // The loaded arrays replace the field arrays rather than filling them. They must
            // therefore come back with three elements each, because paint and moveBalls index
            // slots up to 2.
            ballX = GameStore.loadShorts("JumpingBall", 3, 10);
            ballY = GameStore.loadShorts("JumpingBall", 3, 11);
            targetX = GameStore.loadShorts("JumpingBall", 3, 12);
            targetY = GameStore.loadShorts("JumpingBall", 3, 13);
            ballDx = GameStore.readBytes("JumpingBall", 14);
            ballDy = GameStore.readBytes("JumpingBall", 15);
            ballOut = GameStore.readBytes("JumpingBall", 16);
            level = GameStore.loadRecord5("JumpingBall");
            score = GameStore.loadRecord6("JumpingBall");
            lives = (byte) GameStore.loadRecord7("JumpingBall");
            gameState = GameStore.loadRecord18("JumpingBall");
            specialMode = GameStore.loadRecord8("JumpingBall");
            // roundEnd is not saved, so resuming drops any life-lost animation that was running.
            roundEnd = 0;
            paddleY = GameStore.loadRecord20("JumpingBall");
            launched = (GameStore.loadRecord19("JumpingBall") == 1);
            backgroundFirstX = 0; backgroundSecondX = -239;
            // A positive idleTimer means the last ball was lost before the pause. The paddle goes
            // back to its start, where the pending reset in moveBalls will seat the new ball.
            if (idleTimer > 0) {
                paddleX = 224; paddleY = 130;
            }
            return;
        } else if (GameStore.loadRecord4("JumpingBall") == 2) {
            // On the level-complete screen only the counters are needed, because the * key reloads
            // the layout through loadLayout.
            backgroundFirstX = 0; backgroundSecondX = -239;
            gameState = GameStore.loadRecord18("JumpingBall");
            level = GameStore.loadRecord5("JumpingBall");
            score = GameStore.loadRecord6("JumpingBall");
            lives = (byte) GameStore.loadRecord7("JumpingBall");
            return;
        } else if (GameStore.loadRecord4("JumpingBall") == 3) {
            // The finished states need only the score for their result screen.
            backgroundFirstX = 0; backgroundSecondX = -239;
            gameState = GameStore.loadRecord18("JumpingBall");
            score = GameStore.loadRecord6("JumpingBall");
            return;
        } else if (GameStore.loadRecord4("JumpingBall") == 4) {
            backgroundFirstX = 0; backgroundSecondX = -239;
            gameState = GameStore.loadRecord18("JumpingBall");
            score = GameStore.loadRecord6("JumpingBall");
            return;
        } else if (GameStore.loadRecord4("JumpingBall") == 0) {
            lostBallCount = 0;
            paddleX = 224; paddleY = 130; ballSize = 12;
            // Seats the ball against the middle of the paddle: x = 224 - 12 = 212, and with
            // paddleWidth 55, y = 130 + 27 - 6 = 151.
            ballX[0] = (short) (paddleX - ballSize);
            ballY[0] = (short) (paddleY + paddleWidth / 2 - ballSize / 2);
            specialMode = 0; movingUp = movingDown = false;
            level = JumpingBall.level;
            gameState = 1; backgroundFirstX = 0; backgroundSecondX = -239;
            // dx -7 makes the first launch head left. ballDy is left as it is until the launch key
            // computes it.
            ballDx[0] = -7; ballOut[0] = 0; roundEnd = 0;
            launched = false; gameState = 1;
            level = JumpingBall.level; loadLayout(level);
            idleTimer = 0;
        }
    }

    /**
     * Copies a layout cell by cell, so the fixed layouts stay untouched while grid changes in
     * play. A level outside 1 to 5 leaves grid as it was.
     */
    private void loadLayout(int levelNumber) {
        switch (levelNumber) {
            case 1:
                for (int rowIndex = 0; rowIndex < gridSize; rowIndex++)
                    for (int colIndex = 0; colIndex < gridSize; colIndex++)
                        grid[rowIndex][colIndex] = layoutNormal[rowIndex][colIndex];
                break;
            case 2:
                for (int rowIndex = 0; rowIndex < gridSize; rowIndex++)
                    for (int colIndex = 0; colIndex < gridSize; colIndex++)
                        grid[rowIndex][colIndex] = layoutDouble[rowIndex][colIndex];
                break;
            case 3:
                for (int rowIndex = 0; rowIndex < gridSize; rowIndex++)
                    for (int colIndex = 0; colIndex < gridSize; colIndex++)
                        grid[rowIndex][colIndex] = layoutSplit[rowIndex][colIndex];
                break;
            case 4:
                for (int rowIndex = 0; rowIndex < gridSize; rowIndex++)
                    for (int colIndex = 0; colIndex < gridSize; colIndex++)
                        grid[rowIndex][colIndex] = layoutCross[rowIndex][colIndex];
                break;
            case 5:
                for (int rowIndex = 0; rowIndex < gridSize; rowIndex++)
                    for (int colIndex = 0; colIndex < gridSize; colIndex++)
                        grid[rowIndex][colIndex] = layoutRow[rowIndex][colIndex];
                break;
        }
    }

    /**
     * Wakes the game thread from either wait in run. notify needs this object's monitor, hence the
     * synchronized block.
     */
    private void wakeThread() {
        synchronized (this) {
            notify();
        }
    }

    /**
     * Runs on the game thread for as long as gameThread points at it.
     */
    public final void run() {
        Thread current = Thread.currentThread();
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        // The loop ends as soon as gameThread no longer refers to this thread. While suspended it
        // waits for wakeThread, then checks again. suspended is read again under the lock, so a
        // wakeThread just before the wait is not lost.
        while (current == gameThread) {
            if (suspended) {
				try {
					synchronized (this) {
						if (suspended) wait();
					}
				} catch (InterruptedException ex) {
				}
				continue;
			}
			// Each step handles the paddle keys first. Ball motion, brick hits and the clear check
			// run only while balls are launched. A synchronous repaint comes last.
			if (! suspended) {
                if (movingUp) movePaddleUp();
                if (movingDown) movePaddleDown();
                if (launched) {
                    moveBalls();
                    checkBrickCollisions();
                    checkLevelClear();
                }
                // serviceRepaints blocks until paint has run. Paint's own state changes (sprite
                // frames, paddle length, bomb clearing) therefore happen once per step, before the
                // next moveBalls.
                repaint();
                serviceRepaints();
                try {
                    synchronized (this) {
                    // A timed wait is used instead of a sleep, so wakeThread can cut the pause
                    // short.
                    wait(30);
                    }
                } catch (InterruptedException ex) {
                }
            }
        }
    }

    /**
     * Draws one frame and also advances frame-based state. It runs once per game step through
     * serviceRepaints, and also whenever the platform asks for a repaint.
     */
    public final void paint(Graphics g) {
        if (blankScreen) { 
			g.setColor(255, 255, 255); 
			g.fillRect(0, 0, getWidth(), getHeight());
            return;
        }
        try {
            // Two copies of the back1 image drift right 2 pixels per paint. A copy that reaches
            // 239 jumps back to -239 before it moves.
            if (backgroundFirstX >= 239) backgroundFirstX = -239;
            if (backgroundSecondX >= 239) backgroundSecondX = -239;
            backgroundFirstX += 2;
            backgroundSecondX += 2;
            if (backgroundOneImage != null) {
                // Anchor 20 is Graphics.TOP | Graphics.LEFT, which every drawImage call here uses.
                g.drawImage(backgroundOneImage, backgroundFirstX, 0, 20);
                g.drawImage(backgroundOneImage, backgroundSecondX, 0, 20);
            }
            if (backgroundTwoImage != null) {
                g.drawImage(backgroundTwoImage, 0, 44, 20);
            }
            g.setFont(scoreFont);
            if (gameState == 1) {
                if (upLineImage != null) {
                    g.drawImage(upLineImage, 0, 30, 20);
                    g.drawImage(upLineImage, 0, 290, 20);
                }
                g.setColor(255, 255, 255);
                String scoreText = String.valueOf(score);
                // The score is drawn from the numbers image strip rather than with the font. The
                // font is still used for the lives count and the labels.
                drawScore(g, 10, 8, score, scoreText.length(), numbersImage);
                if (bigBallOneImage != null) g.drawImage(bigBallOneImage, 175, 12, 20);
                g.drawString("x " + lives, 198, 6, 20);
                g.drawString("Pause", 190, 295, 20);
                // cellX comes from the first index and goes across; cellDrawY comes from the
                // second and goes down. A cell holding 0, or any code without a branch, draws
                // nothing.
                for (byte rowIdx = 0; rowIdx < gridSize; rowIdx++) {
                    cellX = rowIdx * cellHeight + gridOffsetX;
                    for (byte colIdx = 0; colIdx < gridSize; colIdx++) {
                        cellDrawY = colIdx * cellWidth + gridOriginY;
                        if (grid[rowIdx][colIdx] == 1) {
                            if (brick1Image != null) g.drawImage(brick1Image, cellX, cellDrawY, 20);
                        } else if (grid[rowIdx][colIdx] == 2) {
                            if (brick2Image != null) g.drawImage(brick2Image, cellX, cellDrawY, 20);
                        } else if (grid[rowIdx][colIdx] == 3) {
                            if (brick3Image != null) g.drawImage(brick3Image, cellX, cellDrawY, 20);
                        } else if (grid[rowIdx][colIdx] == 4) {
                            if (brick4Image != null) g.drawImage(brick4Image, cellX, cellDrawY, 20);
                        } else if (grid[rowIdx][colIdx] == 5) {
                            if (bombImage != null) g.drawImage(bombImage, cellX, cellDrawY, 20);
                        } else if (grid[rowIdx][colIdx] == 6) {
                            if (plusTwoImage != null) g.drawImage(plusTwoImage, cellX, cellDrawY, 20);
                        } else if (grid[rowIdx][colIdx] == 7) {
                            if (tripleBallImage != null) g.drawImage(tripleBallImage, cellX, cellDrawY, 20);
                        } else if (grid[rowIdx][colIdx] == 8) {
                            if (bigBallImage != null) g.drawImage(bigBallImage, cellX, cellDrawY, 20);
                        } else if (grid[rowIdx][colIdx] == 9) {
                            if (magnetImage != null) g.drawImage(magnetImage, cellX, cellDrawY, 20);
                        } else if (grid[rowIdx][colIdx] == 10) {
                            if (questionImage != null) g.drawImage(questionImage, cellX, cellDrawY, 20);
                        } else if (grid[rowIdx][colIdx] == 11) {
                            if (multiplierTwoImage != null) g.drawImage(multiplierTwoImage, cellX, cellDrawY, 20);
                        } else if (grid[rowIdx][colIdx] == 12) {
                            if (expandImage != null) g.drawImage(expandImage, cellX, cellDrawY, 20);
                        } else if (grid[rowIdx][colIdx] == 13) {
                            if (contrastImage != null) g.drawImage(contrastImage, cellX, cellDrawY, 20);
                        } else if (specialMode == 1 && grid[rowIdx][colIdx] == 14) {
                            // exploded bomb: play the blast once and scatter debris around the cell
                            midlet.playSound(6);
                            // Emptied while drawing, so the blast shows for a single frame and
                            // checkLevelClear can then count the cell as empty. A 14 cell stays
                            // until a paint runs with specialMode 1.
                            grid[rowIdx][colIdx] = 0;
                            if (blastImage != null) {
                                g.drawImage(blastImage, cellX, cellDrawY, 20);
                                g.drawImage(blastImage, cellX - 7, cellDrawY - 7, 20);
                                g.drawImage(blastImage, cellX - 14, cellDrawY - 14, 20);
                                g.drawImage(blastImage, cellX + 7 + 14, cellDrawY - 7, 20);
                                g.drawImage(blastImage, cellX + 14 + 14, cellDrawY - 14, 20);
                                g.drawImage(blastImage, cellX + 7, cellDrawY - 7, 20);
                                g.drawImage(blastImage, cellX + 7, cellDrawY - 14, 20);
                                g.drawImage(blastImage, cellX + 7, cellDrawY + 14 + 7, 20);
                                g.drawImage(blastImage, cellX + 7, cellDrawY + 14 + 14, 20);
                                g.drawImage(blastImage, cellX + 7 + 14, cellDrawY + 14 + 7, 20);
                                g.drawImage(blastImage, cellX + 14 + 14, cellDrawY + 14 + 14, 20);
                                g.drawImage(blastImage, cellX - 7, cellDrawY + 14 + 7, 20);
                                g.drawImage(blastImage, cellX - 14, cellDrawY + 14 + 14, 20);
                                g.drawImage(blastImage, cellX - 7, cellDrawY + 7, 20);
                                g.drawImage(blastImage, cellX - 14, cellDrawY + 7, 20);
                                g.drawImage(blastImage, cellX + 14 + 7, cellDrawY + 7, 20);
                                g.drawImage(blastImage, cellX + 14 + 14, cellDrawY + 7, 20);
                            }
                        }
                    }
                }
                // The paddle's length is set here from the active bonus: 3 middle pieces at width
                // 64, 1 at 42, and otherwise 2. paddleWidth goes back to 55 only when a new ball
                // is seated or the next level starts.
                if (specialMode == 8) {
                    paddleWidth = 64;
                    // transitionPending swaps in the -0 pieces for one frame. This flash is
                    // requested when a ball bounces off the paddle or is launched.
                    if (!transitionPending) drawPipeUp(g, 3);
                    else { drawPipeDown(g, 3); transitionPending = false; }
                } else if (specialMode == 9) {
                    paddleWidth = 42;
                    if (!transitionPending) drawPipeUp(g, 1);
                    else { drawPipeDown(g, 1); transitionPending = false; }
                } else if (roundEnd == 1) {
                    // Life lost: end-1 shows for three paints, then end-2 for three more, and then
                    // the paddle returns to its start. This branch draws no pipe.
                    if (endFrameOneShowing) {
						if (endFrameOneImage != null) g.drawImage (endFrameOneImage, paddleX, paddleY+27-10, 20);
                        if(++animFrame==3){ animFrame=0; endFrameOneShowing=false; }	} 
					else {
						if (endFrameTwoImage != null) g.drawImage (endFrameTwoImage, paddleX, paddleY+27-10, 20);
						if(++animFrame==3){ roundEnd=0; paddleX=224; paddleY=130; } } }
                else { 
					if (!transitionPending) drawPipeUp(g, 2); 
						else { drawPipeDown(g, 2); transitionPending = false; } }
                // ballCount is derived from specialMode on every paint: three in triple-ball mode,
                // otherwise one.
                ballCount = (specialMode == 3) ? 3 : 1;
                for (byte i = 0; i < ballCount; i++) {
                    // Big-ball mode grows the ball to 14 pixels. moveBalls and the collision code
                    // read that size through ballSize.
                    if (specialMode == 4) {
                        ballSize = 14;
                        if (bigBallFrame) { g.drawImage(bigBallOneImage, ballX[i], ballY[i], 20); bigBallFrame = false; }
                        else { g.drawImage(bigBallTwoImage, ballX[i], ballY[i], 20); bigBallFrame = true; }
                    } else {
                        ballSize = 12;
                        // Before launch the plain sprite is drawn and the frame flag is left
                        // alone.
                        if (!launched) { g.drawImage(ballImage, ballX[i], ballY[i], 20); continue; }
                        if (bigBallFrame && launched) { 
							if (ballImage != null) g.drawImage(ballImage, ballX[i], ballY[i], 20); 
								bigBallFrame = false; 
							}
						else if (!bigBallFrame && launched) {
                            if (ballSecondImage != null) g.drawImage(ballSecondImage, ballX[i], ballY[i], 20); bigBallFrame = true;
								}
							}
						}
					}
				else if (gameState == 2) {
                    // Level-complete screen. * starts the next level and # pauses to the menu.
                    if (nextLevelImage != null) g.drawImage(nextLevelImage, 0, 65, 20);
                    midlet.playSound(2);
                    g.setColor(255, 255, 0);
                    g.drawString("Your Score: " + score, 55, 140, 20);
                    g.drawString("Next", 2, 295, 20);
                    g.drawString("pause", 190, 295, 20);
                    // Parking the thread stops game steps. Clearing stateChanged reopens the keys
                    // for this screen.
                    suspended = true; stateChanged = false;
                } else if (gameState == 3) {
                    // Record 4 goes back to 0, so the next start is a fresh game instead of a
                    // resume of the finished one.
                    GameStore.saveRecord4("JumpingBall", 0);
                    if (gameOverImage != null) g.drawImage(gameOverImage, 0, 65, 20);
                    midlet.playSound(3);
                    g.setColor(255, 255, 0);
                    g.drawString("Your Score: " + score, 55, 140, 20);
                    g.drawString("Menu", 2, 295, 20);
                    g.drawString("Exit", 200, 295, 20);
                    suspended = true; stateChanged = false;
                } else if (gameState == 4) {
                    GameStore.saveRecord4("JumpingBall", 0);
                    if (congratulationsImage != null) g.drawImage(congratulationsImage, 0, 65, 20);
                    midlet.playSound(4);
                    g.setColor(255, 255, 0);
                    g.drawString("Your Score: " + score, 55, 140, 20);
                    g.drawString("Menu", 2, 295, 20);
                    g.drawString("Exit", 200, 295, 20);
                    suspended = true; stateChanged = false;
                }
            } catch (Exception ex) { Alert a = new Alert("Title", "error in paint" + ex.getClass(), null, AlertType.INFO); JumpingBall.display.setCurrent(a, this);}
	}

    /**
     * Ball centre from the current ballSize. It shifts by one pixel when big-ball mode changes the
     * size from 12 to 14.
     */
    private int ballCenterX(int i) { return ballX[i] + ballSize / 2; }
    private int ballCenterY(int i) { return ballY[i] + ballSize / 2; }

    /**
     * Clears the held-direction flags. Releasing any other key changes nothing.
     */
    public final void keyReleased(int keyCode) {
        if (keyCode == -1 || keyCode == KEY_NUM2) movingUp = false;
        else if (keyCode == -2 || keyCode == KEY_NUM8) movingDown = false;
    }

    public final void keyPressed(int keyCode) {
        // stateChanged is true from a level clear or the last lost life until paint shows the
        // result screen, so no key acts in between. The negative codes are device-specific.
        if (!inputLocked && !stateChanged) {
            if (keyCode == -1 || keyCode == KEY_NUM2) {
                movingUp = true;
            } else if (keyCode == -2 || keyCode == KEY_NUM8) {
                movingDown = true;
                // A down press is dropped while paddleY is 260 or more.
                if (expandImage != null && paddleY >= 260) movingDown = false;
            } else if ((keyCode == -5 && !launched && lives >= 1 && !suspended) || (keyCode == KEY_NUM5 && !launched && lives >= 1 && !suspended)) {
                // A launch needs an unlaunched ball, at least one life and a running thread. Both
                // -5 and KEY_NUM5 fire it.
                try {
                    midlet.playSound(5);
                } catch (Exception e) {
                }
                // After a magnet catch the ball leaves with its old vertical speed. The magnet
                // stays active, so it can catch again.
                if (specialMode == 5) {
                    launched = true;
                    ballDx[0] = -7;
                } else {
                    // Otherwise the vertical speed comes from where the ball sits on the paddle,
                    // and any bonus effect ends.
                    ballDx[0] = -7;
                    ballDy[0] = (byte) paddleBounceSpeed(0);
                    roundEnd = 0;
                    specialMode = 0;
                    bigBallFrame = true;
                    transitionPending = true;
                    launched = true;
                }
            } else if (keyCode == KEY_STAR && !launched && gameState == 2) {
                // Next level. checkLevelClear has already raised level, so loadLayout fills the
                // next layout. The ball is seated on the paddle as in startGame, and the parked
                // thread is woken.
                midlet.playSound(7);
                backgroundFirstX = 0;
                backgroundSecondX = -239;
                roundEnd = 0;
                specialMode = 0;
                paddleX = 224;
                paddleY = 130;
                ballX[0] = (short) (paddleX - ballSize);
                ballY[0] = (short) (paddleY + paddleWidth / 2 - ballSize / 2);
                ballCount = 1;
                ballOut[0] = 0;
                paddleWidth = 55;
                ballSize = 12;
                loadLayout(level);
                gameState = 1;
                suspended = false;
                wakeThread();
            } else if ((keyCode == KEY_POUND && gameState == 1) || (keyCode == KEY_POUND && gameState == 2)) {
                // The lock stops a repeated # from saving twice. showNotify clears it when the
                // canvas is shown again.
                if (!inputLocked) {
                    inputLocked = true;
                    midlet.playSound(7);
                    // Record 22 stays 0 from here until the save below is complete, and is then
                    // set to 1.
                    GameStore.saveRecord22("JumpingBall", 0);
                    suspended = true;
                    // The screen stays white while the save runs and the menu takes over.
                    blankScreen = true;
                    repaint();
                    if (gameState == 1) {
                        // save the whole running level so it can be resumed from the menu
                        GameStore.saveRecord19("JumpingBall", launched ? 1 : 0);
                        GameStore.saveRecord4("JumpingBall", 1);
                        GameStore.saveRecords5To7("JumpingBall", level, score, lives);
                        GameStore.saveRecord18("JumpingBall", gameState);
                        GameStore.saveRecord8("JumpingBall", specialMode);
                        // The best score is stored only when this score beats it.
                        GameStore.saveRecord3IfHigher("JumpingBall", score);
                        GameStore.saveRecord20("JumpingBall", paddleY);
                        GameStore.saveRecord21("JumpingBall", idleTimer);
                        // The grid is written row by row, the order startGame reads the 36 bytes
                        // back. Record numbers 9 to 16 must match the ones startGame uses.
                        byte[] buffer = new byte[36];
                        int index = 0;
                        for (int row = 0; row < gridSize; row++) {
                            for (int col = 0; col < gridSize; col++) {
                                buffer[index++] = grid[row][col];
                            }
                        }
                        GameStore.writeBytes(buffer, "JumpingBall", 9, false);
                        GameStore.saveShorts("JumpingBall", ballX, 3, 10);
                        GameStore.saveShorts("JumpingBall", ballY, 3, 11);
                        GameStore.saveShorts("JumpingBall", targetX, 3, 12);
                        GameStore.saveShorts("JumpingBall", targetY, 3, 13);
                        GameStore.writeBytes(ballDx, "JumpingBall", 14, false);
                        GameStore.writeBytes(ballDy, "JumpingBall", 15, false);
                        GameStore.writeBytes(ballOut, "JumpingBall", 16, false);
                        midlet.showMainMenu(1);
                    } else if (gameState == 2) {
                        // A level-complete pause stores only the counters; the record 4 value of 2
                        // makes startGame read back just those.
                        GameStore.saveRecord18("JumpingBall", gameState);
                        GameStore.saveRecord4("JumpingBall", 2);
                        GameStore.saveRecord3IfHigher("JumpingBall", score);
                        GameStore.saveRecords5To7("JumpingBall", level, score, lives);
                        midlet.showMainMenu(1);
                    }
                    GameStore.saveRecord22("JumpingBall", 1);
                }
            } else if ((keyCode == KEY_POUND && gameState == 3) || (keyCode == KEY_POUND && gameState == 4)) {
                // # on a result screen stores the best score, marks the next start as fresh and
                // exits.
                midlet.playSound(7);
                GameStore.saveRecord4("JumpingBall", 0);
                GameStore.saveRecord3IfHigher("JumpingBall", score);
                midlet.exitApp();
            } else if ((keyCode == KEY_STAR && gameState == 3) || (keyCode == KEY_STAR && gameState == 4)) {
                // * returns to the menu with the thread parked and the screen blank.
                midlet.playSound(7);
                suspended = true;
                blankScreen = true;
                repaint();
                GameStore.saveRecord4("JumpingBall", 0);
                GameStore.saveRecord3IfHigher("JumpingBall", score);
                midlet.showMainMenu(1);
            }
        }
    }

    /**
     * One physics step for each live ball: steer apart after contact, move, catch or lose at the
     * paddle, and bounce off the walls. After that it handles a finished round and compacts
     * surviving balls into the low slots.
     */
    private void moveBalls() {
        // Triple-ball repulsion reverses each speed component that points toward the touched
        // ball's recorded centre. Example: a centre at x 100 with a target at x 120 gives dx 20,
        // so a ballDx of 7 becomes -7 while -7 stays -7.
        if (specialMode == 3) {
            for (int i = 0; i < ballCount; i++) {
                if (!ballHitFlags[i]) continue;
                int dx = targetX[i] - ballCenterX(i);
                int dy = targetY[i] - ballCenterY(i);
                if ((ballDx[i] > 0 && dx > 0) || (ballDx[i] < 0 && dx < 0)) ballDx[i] = (byte) (-ballDx[i]);
                if ((ballDy[i] > 0 && dy > 0) || (ballDy[i] < 0 && dy < 0)) ballDy[i] = (byte) (-ballDy[i]);
                ballHitFlags[i] = false;
            }
        }
        for (int i = 0; i < ballCount; i++) {
            ballX[i] += ballDx[i];
            ballY[i] += ballDy[i];
            // A ball is out once it reaches the paddle line (x past paddleX - ballSize) while
            // lying wholly above the paddle top or below its bottom. With paddleY 130, width 55
            // and a 12-pixel ball, y up to 118 or above 185 is out, and 119 to 185 is caught.
            if ((paddleY - ballY[i] >= ballSize && ballX[i] > paddleX - ballSize) || (ballY[i] > paddleY + paddleWidth && ballX[i] > paddleX - ballSize)) {
                ballOut[i] = 1;
            }
            // A caught ball takes a new vertical speed from where it meets the paddle.
            if (ballX[i] > paddleX - ballSize && ballOut[i] == 0) {
                ballDy[i] = (byte) paddleBounceSpeed(i);
            }
            // Horizontal bounce at the left wall (x below 1) or at the paddle. It happens only
            // while no life-lost animation runs and the ball is still in play.
            if ((ballX[i] < 1 && roundEnd == 0 && ballOut[i] == 0) || (ballX[i] > paddleX - ballSize && roundEnd == 0 && ballOut[i] == 0)) {
                // With the magnet, the catch stops play and puts slot 0 back on the paddle line,
                // keeping its y.
                if (ballX[i] > paddleX - ballSize && roundEnd == 0 && specialMode == 5) {
                    launched = false;
                    ballX[0] = (short) (paddleX - ballSize);
                } else {
                    if (ballX[i] > paddleX - ballSize && roundEnd == 0) {
                        try {
                            midlet.playSound(5);
                        } catch (Throwable t) {
                        }
                    }
                    // Requests the one-frame pipe flash for a paddle bounce.
                    if (ballX[i] >= paddleX - ballSize && roundEnd == 0) transitionPending = true;
                    ballDx[i] = (byte) (-ballDx[i]);
                    // Puts the ball back at x 1; for example, x -5 becomes -5 + 6 = 1.
                    if (ballX[i] < 1) ballX[i] += 1 - ballX[i];
                }
            }
            // Top and bottom walls at y 35 and 290 - ballSize. A ball above 35 is moved to 35. A
            // 12-pixel ball past 278 is moved to 277.
            if ((ballY[i] < 35 && roundEnd == 0) || (ballY[i] > 290 - ballSize && roundEnd == 0)) {
                ballDy[i] = (byte) (-ballDy[i]);
                if (ballY[i] < 35) ballY[i] += 35 - ballY[i];
                else if (ballY[i] > 290 - ballSize) ballY[i] -= ballY[i] - (289 - ballSize);
            }
            // A lost ball is counted once it is more than 4 pixels right of paddleX. Ball i is
            // counted only while lostBallCount is at most i, and never during the reset countdown.
            if (ballOut[i] == 1 && ballX[i] > paddleX + 4 && lostBallCount < i + 1 && idleTimer == 0) {
                lostBallCount++;
                // Every live ball is gone: one life is lost, the end animation starts from its
                // first frame and bonuses end. At zero lives the game-over state is raised, and
                // keys are held off until paint shows it.
                if (lostBallCount == ballCount) {
                    lives -= 1;
                    roundEnd = 1;
                    endFrameOneShowing = true;
                    animFrame = 0;
                    specialMode = 0;
                    if (lives == 0) {
                        gameState = 3;
                        stateChanged = true;
                    }
                }
            }
            // A ball still in play is never left beyond the paddle line; it is set back to paddleX
            // - ballSize.
            if (ballX[i] > paddleX - ballSize && ballOut[i] != 1) {
                ballX[i] -= ballX[i] - (paddleX - ballSize);
            }
        }
        // idleTimer starts on the step when every ball is lost with a life left, then rises by one
        // each step. At 20 a new ball is seated, unlaunched, against the paddle. With no lives it
        // jumps straight to 20, but gameState 3 blocks the reset.
        if (idleTimer > 0 || (lostBallCount == ballCount && lives >= 1)) {
            idleTimer++;
        } else if (lives == 0) {
            idleTimer = 20;
        }
        if (idleTimer >= 20 && gameState != 3) {
            launched = false;
            specialMode = 0;
            ballCount = 1;
            ballOut[0] = 0;
            paddleWidth = 55;
            ballX[0] = (short) (paddleX - ballSize);
            ballY[0] = (short) (paddleY + paddleWidth / 2 - ballSize / 2);
            idleTimer = 0;
            lostBallCount = 0;
            return;
        }
        // Compaction keeps the live balls in the first ballCount slots. With two of three lost,
        // the survivor is copied into slot 0, and nothing is copied if slot 0 survived.
        if (lostBallCount == 2 && ballCount == 3 && gameState != 3) {
            if (ballOut[0] == 1 && ballOut[1] == 1) {
                ballX[0] = ballX[2];
                ballY[0] = ballY[2];
                ballDx[0] = ballDx[2];
                ballDy[0] = ballDy[2];
            } else if (ballOut[0] == 1 && ballOut[2] == 1) {
                ballX[0] = ballX[1];
                ballY[0] = ballY[1];
                ballDx[0] = ballDx[1];
                ballDy[0] = ballDy[1];
            }
            ballCount -= 2;
            ballOut[0] = 0;
            lostBallCount = 0;
            return;
        }
        // With one of two lost, slot 1 moves into slot 0 only when slot 0 was the lost one.
        if (lostBallCount == 1 && ballCount == 2 && gameState != 3) {
            if (ballOut[0] == 1) {
                ballX[0] = ballX[1];
                ballY[0] = ballY[1];
                ballDx[0] = ballDx[1];
                ballDy[0] = ballDy[1];
            }
            ballCount -= 1;
            ballOut[0] = 0;
            lostBallCount = 0;
            return;
        }
        // With one of three lost, later slots shift down over the lost one. If slot 2 was the lost
        // one, nothing moves.
        if (lostBallCount == 1 && ballCount == 3 && gameState != 3) {
            if (ballOut[0] == 1) {
                ballX[0] = ballX[1];
                ballY[0] = ballY[1];
                ballDx[0] = ballDx[1];
                ballDy[0] = ballDy[1];
                ballX[1] = ballX[2];
                ballY[1] = ballY[2];
                ballDx[1] = ballDx[2];
                ballDy[1] = ballDy[2];
            } else if (ballOut[1] == 1) {
                ballX[1] = ballX[2];
                ballY[1] = ballY[2];
                ballDx[1] = ballDx[2];
                ballDy[1] = ballDy[2];
            }
            lostBallCount = 0;
            ballOut[0] = 0;
            ballOut[1] = 0;
            ballCount -= 1;
        }
    }

    /**
     * Tests ball ballIndex against the cell at across-index row and down-index col, and reflects
     * the ball on the first matching case, returning true. The brick spans x from row*28 + 1 and y
     * from col*28 + 76, 28 pixels each way.
     */
    private boolean bounceOffBrick(int row, int col, int ballIndex) {
        try {
            // The first four cases fire when the ball covers a corner point of the brick
            // (top-left, bottom-left, top-right, bottom-right), and both speeds reverse. Example:
            // row 2, col 1 puts the top-left corner at (57, 104), and a 12-pixel ball at (50, 100)
            // covers it.
            if (ballX[ballIndex] < row * cellWidth + gridOffsetX && ballX[ballIndex] + ballSize > row * cellWidth + gridOffsetX && ballY[ballIndex] < col * cellHeight + gridOriginY && ballY[ballIndex] + ballSize > col * cellHeight + gridOriginY) {
                ballDx[ballIndex] = (byte) (-ballDx[ballIndex]);
                ballDy[ballIndex] = (byte) (-ballDy[ballIndex]);
                return true;
            }
            if (ballX[ballIndex] < row * cellWidth + gridOffsetX && ballX[ballIndex] + ballSize > row * cellWidth + gridOffsetX && ballY[ballIndex] < col * cellHeight + gridOriginY + cellHeight && ballY[ballIndex] + ballSize > col * cellHeight + cellHeight + gridOriginY) {
                ballDx[ballIndex] = (byte) (-ballDx[ballIndex]);
                ballDy[ballIndex] = (byte) (-ballDy[ballIndex]);
                return true;
            }
            if (ballX[ballIndex] < row * cellWidth + gridOffsetX + cellWidth && ballX[ballIndex] + ballSize > row * cellWidth + cellWidth + gridOffsetX && ballY[ballIndex] < col * cellHeight + gridOriginY && ballY[ballIndex] + ballSize > col * cellHeight + gridOriginY) {
                ballDx[ballIndex] = (byte) (-ballDx[ballIndex]);
                ballDy[ballIndex] = (byte) (-ballDy[ballIndex]);
                return true;
            }
            if (ballX[ballIndex] < row * cellWidth + gridOffsetX + cellWidth && ballX[ballIndex] + ballSize > row * cellWidth + cellWidth + gridOffsetX && ballY[ballIndex] < col * cellHeight + cellHeight + gridOriginY && ballY[ballIndex] + ballSize > col * cellHeight + cellHeight + gridOriginY) {
                ballDx[ballIndex] = (byte) (-ballDx[ballIndex]);
                ballDy[ballIndex] = (byte) (-ballDy[ballIndex]);
                return true;
            }
            // The edge cases cover a ball overlapping the left edge while moving right, the right
            // edge moving left, the top edge moving down or the bottom edge moving up. Only that
            // one speed reverses, and a ball overlapping an edge while moving away from it is not
            // reflected.
            if (ballX[ballIndex] > row * cellWidth + gridOffsetX - ballSize && ballX[ballIndex] < row * cellWidth + gridOffsetX && ballDx[ballIndex] > 0 && ballY[ballIndex] > col * cellHeight + gridOriginY - ballSize && ballY[ballIndex] < col * cellHeight + gridOriginY + cellHeight) {
                ballDx[ballIndex] = (byte) (-ballDx[ballIndex]);
                return true;
            }
            if (ballX[ballIndex] < row * cellWidth + gridOffsetX + cellWidth && ballX[ballIndex] > row * cellWidth + gridOffsetX + cellWidth - ballSize && ballDx[ballIndex] < 0 && ballY[ballIndex] > col * cellHeight + gridOriginY - ballSize && ballY[ballIndex] < col * cellHeight + gridOriginY + cellHeight) {
                ballDx[ballIndex] = (byte) (-ballDx[ballIndex]);
                return true;
            }
            if (ballY[ballIndex] > col * cellHeight + gridOriginY - ballSize && ballY[ballIndex] < col * cellHeight + gridOriginY && ballDy[ballIndex] > 0 && ballX[ballIndex] > row * cellWidth + gridOffsetX - ballSize && ballX[ballIndex] < row * cellWidth + gridOffsetX + cellWidth) {
                ballDy[ballIndex] = (byte) (-ballDy[ballIndex]);
                return true;
            }
            if (ballY[ballIndex] < col * cellHeight + gridOriginY + cellHeight && ballY[ballIndex] > col * cellHeight + gridOriginY + cellHeight - ballSize && ballDy[ballIndex] < 0 && ballX[ballIndex] > row * cellWidth + gridOffsetX - ballSize && ballX[ballIndex] < row * cellWidth + gridOffsetX + cellWidth) {
                ballDy[ballIndex] = (byte) (-ballDy[ballIndex]);
                return true;
            }
            return false;
        } catch (Exception e) {
            // Any exception is shown in an alert over this canvas and counts as no hit.
            Alert a = new Alert("Title", e.getMessage(), null, AlertType.INFO);
            JumpingBall.display.setCurrent(a, this);
            return false;
        }
    }

    /**
     * For each live ball, scans the grid and applies the first hit found in each across-index row.
     * break leaves only the inner loop, so a ball can hit one cell per row in a step.
     */
    private void checkBrickCollisions() {
        Random random = new Random();
        for (int ballIdx = 0; ballIdx < ballCount; ballIdx++) {
            int collisionCount = 0;
            for (int row = 0; row < gridSize; row++) {
                for (int col = 0; col < gridSize; col++) {
                    if (grid[row][col] != 0 && bounceOffBrick(row, col, ballIdx)) {
                        // bounceOffBrick has already reflected the ball. On the second hit in one
                        // step, the vertical speed flips once more.
                        if (++collisionCount == 2) ballDy[ballIdx] = (byte) (-ballDy[ballIdx]);
                        // 100 points per hit, added before any doubling below. Example: 900
                        // becomes 1000, and an x2 cell then makes it 2000.
                        score += 100;
                        if (grid[row][col] <= 4) {
                            // Code 4 takes two hits: the first turns it into a 2.
                            if (grid[row][col] == 4) grid[row][col] = 2;
                            else {
                                // a destroyed brick sometimes leaves a random bonus (6..13) behind
                                byte specialCell = (byte) Math.abs(random.nextInt() % 100);
                                // The first roll gives 0 to 99, so 71 to 99 (29 in 100) leave a
                                // bonus. The second roll repeats until it lands in 6 to 13. A 7,
                                // or a 6 while lives is 5 or more, leaves the cell empty instead.
                                if (specialCell > 70) {
                                    while ((specialCell = (byte) Math.abs(random.nextInt() % 14)) <= 5);
                                    if ((specialCell == 6 && lives >= 5) || specialCell == 7) grid[row][col] = 0;
                                    else grid[row][col] = specialCell;
                                } else grid[row][col] = 0;
                            }
                        } else if (grid[row][col] == 5) {
                            // Bomb: clears the cells one step before and after it on both axes, a
                            // plus shape cut off at the grid edge, without scoring them. The
                            // centre becomes 14 with specialMode 1, so paint draws the blast and
                            // then empties the cell.
                            for (int r = row - 1; r <= row + 1; r++) if (r >= 0 && r < gridSize) grid[r][col] = 0;
                            for (int c = col - 1; c <= col + 1; c++) if (c >= 0 && c < gridSize) grid[row][c] = 0;
                            grid[row][col] = 14;
                            specialMode = 1;
                        } else if (grid[row][col] == 6) {
                            grid[row][col] = 0;
                            // Code 6 adds one life.
                            lives++;
                        } else if (grid[row][col] == 7) {
                            // Code 7 splits into three balls. Slots 1 and 2 copy ball 0's position
                            // and horizontal speed but get different vertical speeds: a ballDy[0]
                            // of 7 gives -5 and 0, and a ballDy[0] of 0 gives -5 and 5.
                            ballX[1] = ballX[0]; ballY[1] = ballY[0]; ballDx[1] = ballDx[0];
                            ballX[2] = ballX[0]; ballY[2] = ballY[0]; ballDx[2] = ballDx[0];
                            ballOut[0] = ballOut[1] = ballOut[2] = 0;
                            if (ballDy[0] > 0) { ballDy[1] = -5; ballDy[2] = 0; }
                            else if (ballDy[0] < 0) { ballDy[1] = 5; ballDy[2] = 0; }
                            else if (ballDy[0] == 0) { ballDy[1] = -5; ballDy[2] = 5; }
                            specialMode = 3;
                            grid[row][col] = 0;
                        } else if (grid[row][col] == 8) {
                            // Big-ball mode; paint sets ballSize to 14 from this.
                            grid[row][col] = 0;
                            specialMode = 4;
                        } else if (grid[row][col] == 9) {
                            // Magnet mode: the next paddle contact catches the ball instead of
                            // bouncing it.
                            grid[row][col] = 0;
                            specialMode = 5;
                        } else if (grid[row][col] == 10) {
                            // Code 10 turns into a random bonus in place instead of clearing, so a
                            // further hit is needed to collect it. The roll is 6 to 13, with a 7,
                            // or a 6 at 5 or more lives, replaced by 8; the result can be 10
                            // again.
                            byte questionResult;
                            while ((questionResult = (byte) Math.abs(random.nextInt() % 14)) <= 5);
                            if ((questionResult == 6 && lives >= 5) || questionResult == 7) grid[row][col] = 8;
                            else grid[row][col] = questionResult;
                        } else if (grid[row][col] == 11) {
                            grid[row][col] = 0;
                            // Doubles the whole score, including this hit's 100.
                            score *= 2;
                        } else if (grid[row][col] == 12) {
                            grid[row][col] = 0;
                            // Codes 12 and 13 set modes 8 and 9, which paint turns into paddle
                            // lengths 64 and 42.
                            specialMode = 8;
                        } else if (grid[row][col] == 13) {
                            grid[row][col] = 0;
                            specialMode = 9;
                        }
                        break;
                    }
                }
            }
        }
        // Every ordered pair is tested, so both balls of a touching pair record each other's
        // centre. setBallTarget ignores a ball already flagged.
        if (specialMode == 3) {
            for (int i = 0; i < ballCount; i++) {
                for (int j = 0; j < ballCount; j++) {
                    if (i != j && ballsCollide(i, j)) {
                        setBallTarget(i, j);
                        setBallTarget(j, i);
                    }
                }
            }
        }
    }

    // integer square root, rounded down
    private static int integerSqrt(int n) {
        // The first loop halves the upper bound until guess*guess is at most n; the second steps
        // up until it reaches n. Example with n = 50: guesses 25, 12 and 6, then 7 and 8; 64 is
        // not 50, so the result is 7. An n of 0 gives 0.
        int low = 0, high = n, guess;
        while ((guess = (low + high) / 2) * guess > n) high = guess;
        while (guess * guess < n) guess += 1;
        return (guess * guess == n) ? guess : guess - 1;
    }

    // vertical speed after touching the paddle: up or down depending on the side of the paddle's centre
    private int paddleBounceSpeed(int i) {
        int bounceSpeed;
        // Example: paddleY 130 and paddleWidth 55 give a paddle centre of 157. A 12-pixel ball at
        // y 151 has centre 157 and gets 0, while one pixel lower gets 7.
        int paddleCenter = paddleY + paddleWidth / 2;
        int offset = ballCenterY(i) - paddleCenter;
        // Only the side of the centre matters, not the distance, so any off-centre contact gets
        // the full speed of 7.
        if (offset == 0) bounceSpeed = 0;
        else if (ballCenterY(i) > paddleCenter) bounceSpeed = 7;
        else bounceSpeed = -7;
        return bounceSpeed;
    }

    /**
     * Balls touch when their centres are closer than one ball size. Example: centres 10 apart with
     * ballSize 12 give a root of 10, which is a hit; 12 apart is not.
     */
    private boolean ballsCollide(int i, int j) {
        int dx = ballCenterX(i) - ballCenterX(j);
        int dy = ballCenterY(i) - ballCenterY(j);
        int distance = integerSqrt(dx * dx + dy * dy);
        return distance < ballSize;
    }

    /**
     * Records j's current centre as i's steering target, once per contact. moveBalls clears the
     * flag after using it.
     */
    private void setBallTarget(int i, int j) {
        if (!ballHitFlags[i]) {
            targetX[i] = (short) ballCenterX(j);
            targetY[i] = (short) ballCenterY(j);
            ballHitFlags[i] = true;
        }
    }

    /**
     * Moves the paddle 5 pixels up while its top is below 38, so from the start at 130 it stops at
     * 35. Before launch, ball 0 stays put until its centre lies more than paddleWidth below the
     * paddle top, and is then carried up. In magnet mode, a ball within the paddle span also moves
     * with it.
     */
    private void movePaddleUp() {
        if (paddleY > 38) {
            paddleY -= paddleSpeed;
            paddleDelta = ballCenterY(0) - paddleY;
            if (Math.abs(paddleDelta) > paddleWidth && !launched) ballY[0] -= paddleSpeed;
            else if (specialMode == 5 && !launched && ballY[0] >= paddleY && ballY[0] < paddleY + paddleWidth - ballSize) ballY[0] -= paddleSpeed;
        }
    }

    /**
     * The paddle moves only while paddleY is under 290 - paddleWidth - 25, for example under 210
     * at width 55, so from 130 it stops at 210. Before launch the ball is pushed down once the
     * paddle top reaches the ball's top. The ball moves first, so the span test uses the old
     * paddleY.
     */
    private void movePaddleDown() {
        if (paddleY < (290 - paddleWidth - paddleSpeed - 20)) {
            if ((paddleY >= ballY[0] && !launched) || (specialMode == 5 && !launched && ballY[0] >= paddleY && ballY[0] < paddleY + paddleWidth - ballSize)) {
                ballY[0] += paddleSpeed;
            }
            paddleY += paddleSpeed;
        }
    }

    /**
     * Draws value right to left from a digit strip. Each digit gets a 10 by 30 clip at its slot,
     * and the strip is shifted left 8 pixels per digit value. Example: 120 with three digits from
     * x 10 draws the 0 at 26, the 2 at slot 18 (strip at 2) and the 1 at slot 10 (strip at 2). The
     * clip is then reset to 240 by 320.
     */
    private static void drawScore(Graphics g, int startX, int startY, int value, int digitCount, Image numberImage) {
        int currentX = startX + (8 * (digitCount - 1));
        for (int i = 0; i < digitCount; i++) {
            int digit = value % 10;
            g.setClip(currentX, startY, 10, 30);
            if (numberImage != null) g.drawImage(numberImage, currentX - (digit * 8), startY, 20);
            value /= 10;
            currentX -= 8;
        }
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Draws the paddle as a top piece, then segments middle pieces 16 pixels apart, then a bottom
     * piece. With 2 segments they sit at paddleY, +16, +32 and +48. If the middle image is
     * missing, the bottom piece is drawn at paddleY.
     */
    private void drawPipeUp(Graphics g, int segments) {
        byte pipeOffset = 0;
        if (topImage != null) g.drawImage(topImage, paddleX, paddleY, 20);
        if (midImage != null) {
            // pipeOffset ends one past the last middle piece, where the bottom piece goes
            byte s = 1;
            while ((pipeOffset = s) <= segments) {
                g.drawImage(midImage, paddleX, paddleY + 16 * s, 20);
                s++;
            }
        }
        if (bottomImage != null) g.drawImage(bottomImage, paddleX, paddleY + 16 * pipeOffset, 20);
    }

    /**
     * Same layout with the -0 pieces, used for the one-frame flash.
     */
    private void drawPipeDown(Graphics g, int segments) {
        byte pipeOffset = 0;
        if (topZeroImage != null) g.drawImage(topZeroImage, paddleX, paddleY, 20);
        if (midZeroImage != null) {
            // pipeOffset ends one past the last middle piece, where the bottom piece goes
            byte s = 1;
            while ((pipeOffset = s) <= segments) {
                g.drawImage(midZeroImage, paddleX, paddleY + 16 * s, 20);
                s++;
            }
        }
        if (bottomZeroImage != null) g.drawImage(bottomZeroImage, paddleX, paddleY + 16 * pipeOffset, 20);
    }

    /**
     * Starts the game thread on the first show and wakes it on later ones. suspended is cleared
     * before the wake, so run leaves its wait. It also ends the blank pause screen and reopens the
     * keys.
     */
    public final void showNotify() {
		suspended = false; blankScreen=false; inputLocked=false;
		if (gameThread == null) { gameThread = new Thread(this); gameThread.start(); }
		else wakeThread(); }

	/**
	 * Parks the game thread at its next check; run keeps its loop and does not end.
	 */
	public final void hideNotify() { suspended = true; }

    /**
     * The level is clear only when every cell is 0. A bomb cell still waiting for its blast (14)
     * counts as occupied.
     */
    private void checkLevelClear() {
        boolean isCleared = true;
        for (int row = 0; row < gridSize; row++) {
            for (int col = 0; col < gridSize; col++) {
                if (grid[row][col] != 0) isCleared = false;
            }
        }
        if (isCleared) {
            // Draws one last playing frame before the state changes.
            repaint(); serviceRepaints();
            gameState = 2;
            stateChanged = true;
        }
        // Runs on the step that clears the grid. Setting launched to false stops run from calling
        // this method, so level rises only once. Clearing level 5 makes level 6 and the final
        // state 4.
        if (gameState == 2) {
            GameStore.saveRecord3IfHigher("JumpingBall", score);
            level += 1;
            if (level == 6) { gameState = 4; }
            launched = false;
        }
    }

}
