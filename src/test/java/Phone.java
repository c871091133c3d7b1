import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts JumpingBall in MicroEmulator in-process, waits for screens and reads the
 * menu's entries.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, FIRE = -5, STAR = 42, POUND = 35;

    static void start() {
        start("memory");
    }

    /** rms is MicroEmulator's record store: "memory", or "file" to keep it between starts. */
    static void start(String rms) {
        Headless.main(new String[]{"--device", "phone/device.xml", "--rms", rms,
                "--appclassloader", "system", "JumpingBall"});
    }

    static Displayable current() {
        return JumpingBall.display.getCurrent();
    }

    /** Polls until a screen of the given class shows, and returns it. */
    static <T> T waitFor(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Displayable shown = current();
            if (type.isInstance(shown)) {
                return type.cast(shown);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown, but " + current());
    }

    /** Waits until the display's events queued so far, and those they queue, have run and painted. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            JumpingBall.display.callSerially(done::countDown);
            if (!done.await(5, TimeUnit.SECONDS)) {
                return;
            }
        }
        if (current() instanceof Canvas) {
            ((Canvas) current()).serviceRepaints();
        }
    }

    /** Presses and releases each key in turn, as the phone's keypad does. */
    static void press(int... keys) throws InterruptedException {
        DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
        for (int key : keys) {
            access.keyPressed(key);
            access.keyReleased(key);
            settle();
        }
    }

    /** Starts the MIDlet, waits for the splash, then for the main menu once the splash is done. */
    static MenuList startToMenu() throws Exception {
        return startToMenu("memory");
    }

    static MenuList startToMenu(String rms) throws Exception {
        start(rms);
        SplashCanvas splash = waitFor(SplashCanvas.class);
        MenuList menu = waitFor(MenuList.class);
        while (splash.thread != null) {
            Thread.sleep(20);
        }
        settle();
        return menu;
    }

    /** The entries of the menu as shown, in order. */
    static String items(MenuList menu) throws Exception {
        Field itemsField = MenuList.class.getDeclaredField("items");
        itemsField.setAccessible(true);
        Object[] items = (Object[]) itemsField.get(menu);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < menu.noOfItems; i++) {
            Field str = items[i].getClass().getDeclaredField("str");
            str.setAccessible(true);
            text.append(i == 0 ? "" : ", ").append(str.get(items[i]));
        }
        return text.toString();
    }

    /** The lines an info screen shows, one a line. */
    static String text(InfoScreen info) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < info.lineCount; i++) {
            text.append(info.st[i]).append('\n');
        }
        return text.toString();
    }

    /** Fails when the store is still open: only an open store tells its number of records. */
    static void assertClosed(RecordStore store) {
        try {
            store.getNumRecords();
            throw new AssertionError("the store was left open");
        } catch (RecordStoreNotOpenException closed) {
        }
    }

    /** The MIDlet's game canvas, which it shows only once a game is chosen. */
    static GameCanvas game(JumpingBall midlet) throws Exception {
        Field game = JumpingBall.class.getDeclaredField("gameCanvas");
        game.setAccessible(true);
        return (GameCanvas) game.get(midlet);
    }

    /** Goes back to the main menu and chooses New Game, below Resume when a game is saved. */
    static GameCanvas newGame(MenuList menu) throws Exception {
        menu.midlet.showMainMenu(1);
        settle();
        if (GameStore.loadRecord4("JumpingBall") != 0) {
            press(DOWN);
        }
        press(FIRE);
        return waitFor(GameCanvas.class);
    }
}
