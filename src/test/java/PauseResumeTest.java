/*
 * Shares one MIDlet on an in-memory store, and each test starts a fresh game. Pound during play or
 * on the next-level screen records the game, and Resume then restores the saved values even after
 * the canvas's fields were overwritten. New Game and the levels page clear record 4, the
 * saved-game mark, and writing records 18 and 19 leaves the store closed.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** `#` saves the game and shows the menu with Resume; Resume brings the game back from the store. */
public class PauseResumeTest {

    static MenuList menu;
    GameCanvas game;

    @BeforeClass
    public static void startToMenu() throws Exception {
        menu = Phone.startToMenu();
    }

    @Before
    public void newGame() throws Exception {
        // Phone.newGame steps past Resume when record 4 marks a saved game, so every test starts
        // in a new game.
        game = Phone.newGame(menu);
    }

    /**
     * Sets what play leaves alike (the big ball, the three-ball collision targets) apart, so that
     * each saved record differs from its neighbours.
     */
    static void setApart(GameCanvas game) {
        game.specialMode = 4;
        game.targetX = new short[]{11, 12, 13};
        game.targetY = new short[]{21, 22, 23};
    }

    /** What the game shows and plays on: board, balls, paddle, score, lives, level and mode. */
    static String state(GameCanvas game) {
        // deepToString prints each grid row; the string is compared whole, so any one field that
        // differs fails the check.
        return Arrays.deepToString(game.grid) + " balls " + Arrays.toString(game.ballX) + Arrays.toString(game.ballY)
                + Arrays.toString(game.targetX) + Arrays.toString(game.targetY) + Arrays.toString(game.ballDx)
                + Arrays.toString(game.ballDy) + Arrays.toString(game.ballOut) + " paddle " + game.paddleY
                + " score " + game.score + " lives " + game.lives + " level " + game.level + " state " + game.gameState
                + " mode " + game.specialMode + " launched " + game.launched + " timer " + game.idleTimer;
    }

    /**
     * Chooses Resume, the menu's first entry, and reads the game as Resume left it, before the
     * game's thread wakes up and plays on.
     */
    static String resume(GameCanvas game) throws InterruptedException {
        // A one-slot array lets the lambda hand its result back, since a lambda may only capture
        // effectively final locals.
        final String[] resumed = new String[1];
        // Only the press is sent, without the release and settle of Phone.press, and the read is
        // queued on the display right behind it.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Phone.FIRE);
        JumpingBall.display.callSerially(() -> resumed[0] = state(game));
        Phone.settle();
        return resumed[0];
    }

    @Test(timeout = 30000)
    public void firstStartMakesAllTwentyTwoRecords() throws Exception {
        // The store must already exist, and it must hold 22 records after the first start.
        RecordStore store = RecordStore.openRecordStore("JumpingBall", false);
        assertEquals(22, store.getNumRecords());
        store.closeRecordStore();
    }

    @Test(timeout = 30000)
    public void savingTheStateAndTheLaunchedFlagClosesTheStore() throws Exception {
        // After each write the static store must refuse getNumRecords as closed.
        GameStore.saveRecord18("JumpingBall", 1);
        Phone.assertClosed(GameStore.store);
        GameStore.saveRecord19("JumpingBall", 1);
        Phone.assertClosed(GameStore.store);
    }

    @Test(timeout = 30000)
    public void poundSavesThePlayingGameAndResumeBringsItBack() throws Exception {
        PlayTest.hold(50, 150);
        Phone.press(53);
        // Waiting for points makes the save happen mid-play.
        while (game.score == 0) {
            Thread.sleep(5);
        }
        setApart(game);
        Phone.press(Phone.POUND);
        assertSame(menu, Phone.current());
        assertEquals("Resume, New Game, Levels, Info, Settings, About us", Phone.items(menu));
        String paused = state(game);

        // Whatever the canvas holds now, Resume reads the game back from the store.
        game.grid = new byte[6][6];
        game.ballX = new short[3];
        game.score = 0;
        game.lives = 1;
        game.paddleY = 0;
        // Every field above was overwritten, so equality means the values came back from the
        // store.
        assertEquals(paused, resume(game));
        assertSame(game, Phone.current());
        short x = game.ballX[0];
        // The ball moving again shows that play went on after Resume.
        while (game.ballX[0] == x) {
            Thread.sleep(5);
        }
    }

    @Test(timeout = 30000)
    public void poundOnTheNextLevelScreenSavesItAndResumeShowsItAgain() throws Exception {
        // A board with one non-zero cell lets the level end soon after launch, and the game
        // suspends on the next-level screen, state 2.
        game.grid = new byte[6][6];
        game.grid[5][2] = 6;
        Phone.press(53);
        while (!game.suspended) {
            Thread.sleep(5);
        }
        assertEquals(2, game.gameState);
        Phone.press(Phone.POUND);
        assertSame(menu, Phone.current());
        // Record 4 holds the state at the pause, here 2.
        assertEquals(2, GameStore.loadRecord4("JumpingBall"));

        // Changing gameState and level before Resume shows both are restored: state 2 and level 2
        // come back, with score 100.
        game.gameState = 1;
        game.level = 4;
        Phone.press(Phone.FIRE);
        assertSame(game, Phone.current());
        assertEquals(2, game.gameState);
        assertEquals(2, game.level);
        assertEquals(100, game.score);
        // Star on the next-level screen goes to play, state 1, with layoutDouble as the board.
        Phone.press(Phone.STAR);
        assertEquals(1, game.gameState);
        assertArrayEquals(game.layoutDouble, game.grid);
    }

    @Test(timeout = 30000)
    public void newGameAndTheLevelsPageDropTheSave() throws Exception {
        Phone.press(Phone.POUND);
        // Pound mid-play records state 1 in record 4.
        assertEquals(1, GameStore.loadRecord4("JumpingBall"));
        // Resume sits first, so down and fire choose New Game.
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals("New Game starts afresh", 0, GameStore.loadRecord4("JumpingBall"));
        assertEquals(1, game.level);

        Phone.press(Phone.POUND);
        assertNotEquals(0, GameStore.loadRecord4("JumpingBall"));
        // Down twice and fire open Levels below Resume, then four downs and fire choose Level5.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(5, game.level);
        assertEquals(0, GameStore.loadRecord4("JumpingBall"));
        // A pause after the levels page saves again, so the rebuilt menu offers Resume.
        Phone.press(Phone.POUND);
        menu.midlet.showMainMenu(1);
        assertTrue(Phone.items(menu).startsWith("Resume"));
    }
}
