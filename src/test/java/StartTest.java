/*
 * Starts the application and checks that the main menu is drawn, sized to the emulated canvas,
 * titled and listing its five entries in order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test(timeout = 30000)
    public void showsTheSplashThenTheMainMenu() throws Exception {
        // startToMenu fails unless the splash shows first.
        MenuList menu = Phone.startToMenu();
        assertTrue("the menu is drawn, not left blank", menu.running && menu.isShown());
        // Width and height are joined into one string, so a failure shows both numbers together.
        assertEquals("laid out for the phone's 240x266 canvas", "240x266", menu.width + "x" + menu.height);
        assertEquals("Menu", menu.title);
        assertEquals("New Game, Levels, Info, Settings, About us", Phone.items(menu));
    }
}
