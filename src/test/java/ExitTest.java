/*
 * Presses pound on the main menu and waits for MicroEmulator's launcher; the timeout fails the
 * test if it never appears.
 */
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class ExitTest {

    @Test(timeout = 30000)
    public void poundOnTheMainMenuEndsTheMidlet() throws Exception {
        MenuList menu = Phone.startToMenu();
        // Makes sure the key goes to the started MIDlet.
        assertSame(menu.midlet, MIDletBridge.getCurrentMIDlet());
        Phone.press(Phone.POUND);
        // Once the MIDlet is destroyed, MicroEmulator shows its launcher.
        while (!(MIDletBridge.getCurrentMIDlet() instanceof Launcher)) {
            Thread.sleep(20);
        }
    }
}
