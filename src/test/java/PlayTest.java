/*
 * Drives the game through the emulator: the menu is opened once for the whole class, and each test
 * starts a fresh game from it, presses keys and then polls the game's fields while its own thread
 * moves the ball. Tests write cells straight into the 6x6 grid to set up one collision at a time.
 * Every wait is a polling loop with no limit of its own, so a rule that never fires ends the test
 * through its 30000 ms timeout rather than hanging.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** Playing: New Game from the menu, then the cells' rules run by the game's own thread. */
public class PlayTest {

    /**
     * Shared by every test because it is set once in the class setup, while game is replaced
     * before each test.
     */
    static MenuList menu;
    GameCanvas game;

    @BeforeClass
    public static void startToMenu() throws Exception {
        menu = Phone.startToMenu();
    }

    @Before
    public void newGame() throws Exception {
        game = Phone.newGame(menu);
    }

    /** Holds a key down for a while, then lets it go. */
    static void hold(int key, int millis) throws InterruptedException {
        // Presses and releases go through the same display access, so the game sees a held key for
        // the whole sleep.
        DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
        access.keyPressed(key);
        Thread.sleep(millis);
        access.keyReleased(key);
        Phone.settle();
    }

    /**
     * Empties the board but for one far cell that keeps the level open, and puts the given cell
     * in the launched ball's way. Returns once the ball has hit it.
     */
    void hit(int type) throws InterruptedException {
        hit(type, true);
    }

    void hit(int type, boolean keepLevelOpen) throws InterruptedException {
        // Both loops run to 6, so a grid with more rows or columns would keep cells outside this
        // square.
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 6; col++) {
                game.grid[row][col] = 0;
            }
        }
        // With keepLevelOpen false the board holds nothing but the target, so removing it clears
        // the level.
        game.grid[0][0] = (byte) (keepLevelOpen ? 1 : 0);
        game.grid[5][2] = (byte) type;
        Phone.press(53);
        // Stops as soon as the cell holds any other value, not only when it is empty, so for type
        // 4 it ends with the cell at 2.
        while (game.grid[5][2] == type) {
            Thread.sleep(5);
        }
    }

    @Test(timeout = 30000)
    public void newGameStartsLevelOneAndTheBallScoresOnABrick() throws Exception {
        assertEquals(1, game.level);
        assertEquals(5, game.lives);
        assertEquals(0, game.score);
        assertArrayEquals(game.layoutNormal, game.grid);
        hold(50, 200);
        // The paddle is read between key releases, each followed by Phone.settle, so the position
        // has stopped changing.
        assertTrue(game.paddleY < 130);
        int top = game.paddleY;
        hold(Phone.DOWN, 200);
        assertTrue(game.paddleY > top);
        assertFalse(game.launched);
        Phone.press(53);
        assertTrue(game.launched);
        while (game.score == 0) {
            Thread.sleep(5);
        }
        assertEquals(100, game.score);
    }

    @Test(timeout = 30000)
    public void cellsDoWhatTheirTypeSays() throws Exception {
        hit(4);
        assertEquals("a type 4 brick takes two hits", 2, game.grid[5][2]);
        assertEquals(100, game.score);

        // Calling newGame directly resets the board, lives and score between checks inside this
        // one test.
        newGame();
        game.grid[4][2] = game.grid[5][1] = game.grid[5][3] = game.grid[3][2] = 1;
        game.grid[5][2] = 5;
        Phone.press(53);
        while (game.grid[5][2] != 0) {
            Thread.sleep(5);
        }
        assertEquals("the bomb clears its row and column neighbours", 0, game.grid[4][2] + game.grid[5][1] + game.grid[5][3]);
        assertEquals(1, game.grid[3][2]);

        newGame();
        hit(6);
        assertEquals("+1 adds a life", 6, game.lives);
        newGame();
        hit(11);
        assertEquals("x2 doubles the score", 200, game.score);
        newGame();
        hit(8);
        assertEquals(4, game.specialMode);
        // Ball size, paddle width and ball count are read only after a settle, unlike lives and
        // score, which are read as soon as the cell has changed.
        Phone.settle();
        assertEquals("big ball", 14, game.ballSize);
        newGame();
        hit(12);
        Phone.settle();
        assertEquals("expand", 64, game.paddleWidth);
        newGame();
        hit(13);
        Phone.settle();
        assertEquals("contract", 42, game.paddleWidth);
        newGame();
        hit(7);
        Phone.settle();
        assertEquals("three balls", 3, game.ballCount);
        newGame();
        hit(10);
        byte turned = game.grid[5][2];
        assertTrue("? turns into another bonus: " + turned, turned >= 6 && turned <= 13 && turned != 7);
        newGame();
        hit(9);
        assertEquals(5, game.specialMode);
        // The ball is waited for until it is no longer launched, and its x is then expected at
        // paddleX - ballSize.
        while (game.launched) {
            Thread.sleep(5);
        }
        assertEquals("the magnet holds the ball on the paddle", game.paddleX - game.ballSize, game.ballX[0]);
    }

    @Test(timeout = 30000)
    public void clearingTheBoardShowsTheNextLevelThenCongratulationsAfterLevelFive() throws Exception {
        // Seeds a record of 150, so the first clear, whose score must stay below it, may not
        // replace it, while the final score of 200 must.
        GameStore.saveRecord3IfHigher("JumpingBall", 150);
        hit(6, false);
        while (!game.suspended) {
            Thread.sleep(5);
        }
        assertEquals("the next-level screen", 2, game.gameState);
        assertEquals(2, game.level);
        assertEquals("a lower score is no high score", 150, GameStore.loadRecord3("JumpingBall"));
        Phone.press(Phone.STAR);
        assertEquals(1, game.gameState);
        assertArrayEquals(game.layoutDouble, game.grid);

        // Jumping straight to level 5 makes the next clear the last one, which leads to the
        // congratulations screen instead of a next-level screen.
        game.level = 5;
        hit(6, false);
        while (!game.suspended) {
            Thread.sleep(5);
        }
        assertEquals("the congratulations screen", 4, game.gameState);
        assertEquals(200, game.score);
        assertEquals(200, GameStore.loadRecord3("JumpingBall"));
        assertEquals(0, GameStore.loadRecord4("JumpingBall"));
    }
}
