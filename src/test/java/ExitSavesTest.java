/*
 * Plays a game on a file-backed record store until it scores, ends the MIDlet through
 * MicroEmulator, then starts a new MIDlet on the same store and expects Resume first in the menu
 * and a resumed state equal to the one captured at the end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.nio.file.Files;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitSavesTest {

    @Test(timeout = 60000)
    public void endingTheMidletMidGameSavesItAndTheNextStartResumesIt() throws Exception {
        // MicroEmulator keeps a file record store under the user's home: a fresh one here.
        System.setProperty("user.home", Files.createTempDirectory("jumpingball").toString());
        MenuList menu = Phone.startToMenu("file");
        Phone.press(Phone.FIRE);
        GameCanvas game = Phone.waitFor(GameCanvas.class);
        Phone.press(53);
        while (game.score == 0) {
            Thread.sleep(5);
        }
        PauseResumeTest.setApart(game);
        MIDletBridge.getMIDletAccess().destroyApp(true);
        // The pause gives the MIDlet's ending time to finish before the canvas's state is
        // recorded.
        Thread.sleep(100);
        String ended = PauseResumeTest.state(game);

        MenuList next = Phone.startToMenu("file");
        // A different MIDlet instance means the resumed state can only have come from the store.
        assertNotSame(menu.midlet, next.midlet);
        assertEquals("Resume, New Game, Levels, Info, Settings, About us", Phone.items(next));
        assertEquals(ended, PauseResumeTest.resume(Phone.game(next.midlet)));
    }
}
