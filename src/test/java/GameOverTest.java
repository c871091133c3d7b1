/*
 * Loses the ball three times: first with lives to spare, expecting one life taken and the ball
 * back on the paddle; then on the last life, where star on the game-over screen returns to a menu
 * without Resume and pound on it ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class GameOverTest {

    /** Launches, then holds the paddle up out of the ball's way until the ball is lost. */
    static void loseTheBall(GameCanvas game) throws InterruptedException {
        // The loop ends on the first change to the lives count, so it waits for exactly one lost
        // ball.
        int lives = game.lives;
        Phone.press(53);
        PlayTest.hold(50, 400);
        while (game.lives == lives) {
            Thread.sleep(5);
        }
    }

    @Test(timeout = 30000)
    public void aLostBallCostsALifeAndTheLastOneEndsTheGame() throws Exception {
        MenuList menu = Phone.startToMenu();
        Phone.press(Phone.FIRE);
        GameCanvas game = Phone.waitFor(GameCanvas.class);
        loseTheBall(game);
        // Four means exactly one life was taken.
        assertEquals(4, game.lives);
        while (game.launched) {
            Thread.sleep(5);
        }
        assertEquals("the ball is back on the paddle", game.paddleX - game.ballSize, game.ballX[0]);

        // One life left makes the next lost ball the last, without losing four more.
        game.lives = 1;
        loseTheBall(game);
        // Waits until the canvas reports itself suspended before reading its state.
        while (!game.suspended) {
            Thread.sleep(5);
        }
        assertEquals("the game-over screen", 3, game.gameState);
        Phone.press(Phone.STAR);
        assertSame(menu, Phone.current());
        assertEquals("New Game, Levels, Info, Settings, About us", Phone.items(menu));

        // Fire picks the menu's first entry, New Game, which starts another game to end with
        // pound.
        Phone.press(Phone.FIRE);
        game.lives = 1;
        loseTheBall(game);
        while (!game.suspended) {
            Thread.sleep(5);
        }
        Phone.press(Phone.POUND);
        while (!(MIDletBridge.getCurrentMIDlet() instanceof Launcher)) {
            Thread.sleep(20);
        }
    }
}
