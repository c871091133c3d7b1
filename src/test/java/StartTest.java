import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test(timeout = 30000)
    public void showsTheSplashThenTheMainMenu() throws Exception {
        Phone.start();
        SplashCanvas splash = Phone.waitFor(SplashCanvas.class);
        MenuList menu = Phone.waitFor(MenuList.class);
        while (splash.thread != null) {
            Thread.sleep(20);
        }
        Phone.settle();
        assertTrue("the menu is drawn, not left blank", menu.running && menu.isShown());
        assertEquals("Menu", menu.title);
        assertEquals("New Game, Levels, Info, Settings, About us", Phone.items(menu));
    }
}
