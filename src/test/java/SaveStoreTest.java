/*
 * Writes one value through each SaveStore save method under one store name, then reads each back
 * through its load method. Lower scores must not replace higher ones, and the store must be closed
 * again after each canvas save.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SaveStoreTest {

    @Test(timeout = 30000)
    public void whatTheSaveMethodsStoreTheLoadMethodsReturn() throws Exception {
        // Phone.start runs before any store call, so the store works inside the running emulator.
        Phone.start();
        String name = "SaveStoreTest";
        SaveStore.initStore(name);
        SaveStore.saveSound(name, 1);
        SaveStore.saveVibration(name, 2);
        SaveStore.saveHighScore(name, 300);
        // Saving 200 after 300 checks that a lower score leaves the kept value at 300.
        SaveStore.saveHighScore(name, 200);
        SaveStore.saveGameState(name, 4);
        SaveStore.saveStats(name, 5, 600, 7);
        SaveStore.savePowerUp(name, 8);
        SaveStore.writeBytes(new byte[]{9, 10, 11}, name, 12, false);
        SaveStore.saveCanvasGameState(name, 18);
        // Checked after each of these three saves, so each one must close the store it opened.
        Phone.assertClosed(SaveStore.store);
        SaveStore.saveLaunched(name, 19);
        Phone.assertClosed(SaveStore.store);
        SaveStore.saveBallSpeed(name, 20);
        Phone.assertClosed(SaveStore.store);

        assertEquals(1, SaveStore.loadSound(name));
        assertEquals(2, SaveStore.loadVibration(name));
        assertEquals("only a higher score is kept", 300, SaveStore.loadHighScore(name));
        assertEquals(4, SaveStore.loadGameState(name));
        assertEquals(5, SaveStore.loadLevel(name));
        assertEquals(600, SaveStore.loadScore(name));
        assertEquals(7, SaveStore.loadLives(name));
        assertEquals(8, SaveStore.loadPowerUp(name));
        assertArrayEquals(new byte[]{9, 10, 11}, SaveStore.readBytes(name, 12));
        // Slot 17 is never written here, yet reading it returns a single zero byte.
        assertArrayEquals(new byte[]{0}, SaveStore.readBytes(name, 17));
        assertEquals(18, SaveStore.loadCanvasGameState(name));
        assertEquals(19, SaveStore.loadLaunched(name));
        assertEquals(20, SaveStore.loadBallSpeed(name));
    }
}
