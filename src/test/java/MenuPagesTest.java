/*
 * Walks the menu pages with the emulator's keys, sharing one started MIDlet and rebuilding the
 * main menu before each test. It checks that the levels page starts the chosen level, that the
 * info, help and about pages show their text and go back with star or pound, that the sound
 * setting lands in record 1 and silences playSound, that a saved game adds Resume and shifts later
 * entries, that selection wraps, and that info text wraps to the screen and scrolls.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The menu's pages, followed from the main menu as a player does it. */
public class MenuPagesTest {

    static MenuList menu;

    @BeforeClass
    public static void startToMenu() throws Exception {
        menu = Phone.startToMenu();
    }

    @Before
    public void backToMainMenu() throws Exception {
        // Rebuilds the main menu whatever page the last test left open; settle and waitFor make
        // sure it shows before keys are pressed.
        menu.midlet.showMainMenu(1);
        Phone.settle();
        Phone.waitFor(MenuList.class);
    }

    @Test(timeout = 30000)
    public void levelsPageStartsTheChosenLevelWithFiveLivesAndNoScore() throws Exception {
        // Levels is the second main entry.
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals("Levels", menu.title);
        assertEquals("Level1, Level2, Level3, Level4, Level5", Phone.items(menu));
        // Two downs reach Level3, and star picks it here.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.STAR);
        GameCanvas game = Phone.waitFor(GameCanvas.class);
        assertEquals(3, game.level);
        assertEquals(5, game.lives);
        assertEquals(0, game.score);
        // assertArrayEquals compares contents, so the grid only has to match layoutSplit, not be
        // it.
        assertArrayEquals(game.layoutSplit, game.grid);
    }

    @Test(timeout = 30000)
    public void infoPagesShowTheirTextAndOkOrBackReturn() throws Exception {
        // Info is the third main entry.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals("High Score, Help, Disclaimer", Phone.items(menu));
        Phone.press(Phone.FIRE);
        InfoScreen info = Phone.waitFor(InfoScreen.class);
        assertEquals("High Score", info.title);
        // The high score reads 0 on a fresh in-memory store.
        assertEquals("0", Phone.text(info).trim());
        Phone.press(Phone.STAR);
        assertSame(menu, Phone.current());
        assertEquals("Info", menu.title);

        // Saving 700 into record 3 and reopening High Score shows 700, so the screen reads the
        // store each time it opens.
        GameStore.saveRecord3IfHigher("JumpingBall", 700);
        Phone.press(Phone.FIRE);
        assertEquals("700", Phone.text(info).trim());
        // Star goes back, and two downs reach Disclaimer.
        Phone.press(Phone.STAR, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals("Disclaimer", info.title);
        // Star goes back, up reaches Help, and fire opens Help's own list.
        Phone.press(Phone.STAR, Phone.UP, Phone.FIRE);
        assertEquals("Help", menu.title);
        assertEquals("Theme, To Play, Keys, Scoring", Phone.items(menu));
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        // The same InfoScreen instance comes back with a new title.
        assertSame(info, Phone.current());
        assertEquals("Keys", info.title);
        // Pound steps back one page at a time: Keys to Help, Help to Info, then Info to Menu.
        Phone.press(Phone.STAR, Phone.POUND);
        assertEquals("Info", menu.title);
        Phone.press(Phone.POUND);
        assertEquals("Menu", menu.title);

        // Up from the first entry wraps to About us, the last.
        Phone.press(Phone.UP, Phone.FIRE);
        assertSame(info, Phone.current());
        assertEquals("About Us", info.title);
        assertTrue(Phone.text(info).startsWith("Copyright 2007."));
    }

    @Test(timeout = 30000)
    public void soundOffIsStoredInRecordOneAndSilencesSounds() throws Exception {
        // Settings is the fourth main entry.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals("Sound", Phone.items(menu));
        Phone.press(Phone.FIRE);
        assertEquals("On, Off", Phone.items(menu));
        assertEquals(0, menu.selected);
        // Choosing Off stores 1 in record 1 and returns to Settings; reopening Sound shows Off
        // selected, so the selection follows the record.
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(1, GameStore.loadRecord1("JumpingBall"));
        assertEquals("Settings", menu.title);
        Phone.press(Phone.FIRE);
        assertEquals("Sound", menu.title);
        assertEquals(1, menu.selected);

        // While sound is off, playSound(2) must leave levelPlayer the same object; once sound is
        // back on, it must be replaced.
        Field levelPlayer = JumpingBall.class.getDeclaredField("levelPlayer");
        levelPlayer.setAccessible(true);
        Object before = levelPlayer.get(menu.midlet);
        menu.midlet.playSound(2);
        assertSame("no new player starts", before, levelPlayer.get(menu.midlet));

        Phone.press(Phone.UP, Phone.FIRE);
        assertEquals(0, GameStore.loadRecord1("JumpingBall"));
        menu.midlet.playSound(2);
        assertNotSame(before, levelPlayer.get(menu.midlet));
        Phone.press(Phone.POUND);
        assertEquals("Menu", menu.title);
    }

    @Test(timeout = 30000)
    public void aSoundThatFailedToLoadLeavesTheKeysWorking() throws Exception {
        // startApp's players after the first one that fails to load stay null.
        for (String player : new String[]{"levelPlayer", "overPlayer", "congPlayer", "shootPlayer", "ballPlayer", "blastPlayer"}) {
            Field field = JumpingBall.class.getDeclaredField(player);
            field.setAccessible(true);
            field.set(menu.midlet, null);
        }
        // Moving down must still change the selection with every player null.
        Phone.press(Phone.DOWN);
        assertEquals(1, menu.selected);
    }

    @Test(timeout = 30000)
    public void resumeEntryShiftsEveryLaterIndexByOne() throws Exception {
        // A non-zero record 4 marks a saved game; the finally block clears it so later tests see
        // the menu without Resume.
        GameStore.saveRecord4("JumpingBall", 3);
        try {
            menu.midlet.showMainMenu(1);
            Phone.settle();
            assertEquals("Resume, New Game, Levels, Info, Settings, About us", Phone.items(menu));
            // With Resume first, Levels is two downs away instead of one.
            Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
            assertEquals("Levels", menu.title);
        } finally {
            GameStore.saveRecord4("JumpingBall", 0);
        }
    }

    @Test(timeout = 30000)
    public void upAndDownWrapAroundTheList() throws Exception {
        // With five entries, up from 0 goes to 4 and down from 4 back to 0.
        assertEquals(0, menu.selected);
        Phone.press(Phone.UP);
        assertEquals(4, menu.selected);
        Phone.press(Phone.DOWN);
        assertEquals(0, menu.selected);
    }

    @Test(timeout = 30000)
    public void aFullListIsEmptiedAndRebuilt() throws Exception {
        // Fills the list to its limit; showMainMenu must still leave exactly the five main
        // entries.
        while (menu.noOfItems < menu.maxMenuItemsPerScreen) {
            menu.appendItem("More");
        }
        menu.midlet.showMainMenu(1);
        assertEquals("New Game, Levels, Info, Settings, About us", Phone.items(menu));
    }

    @Test(timeout = 30000)
    public void infoTextWrapsToTheScreenAndScrollsWithUpAndDown() throws Exception {
        // Info, then Help, then Keys, the third help entry, whose text is checked here.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        InfoScreen info = Phone.waitFor(InfoScreen.class);
        for (int i = 0; i < info.lineCount; i++) {
            // Each line, trimmed of its trailing space, must fit the screen width w.
            assertTrue(info.st[i], info.font.stringWidth(info.st[i].trim()) <= info.w);
        }
        assertTrue("a newline ends a line", Phone.text(info).contains("keys- \nUp/2;"));
        // shown is how many lines the first screen held; the text must need more than one screen.
        int shown = info.firstHiddenLine;
        assertTrue(shown < info.lineCount);
        while (info.firstHiddenLine < info.lineCount) {
            Phone.press(Phone.DOWN);
        }
        // With shown lines per screen, firstHiddenLine is scroll plus shown, so the loop stops at
        // scroll = lineCount - shown; then lastLine equals firstHiddenLine and keyPressed refuses
        // to scroll further.
        assertEquals(info.lineCount - shown, info.scroll);
        Phone.press(Phone.DOWN);
        assertEquals("no scrolling past the last line", info.lineCount - shown, info.scroll);
        while (info.scroll > 0) {
            Phone.press(Phone.UP);
        }
        // Up at scroll 0 changes nothing, and the first screen again hides line shown.
        Phone.press(Phone.UP);
        assertEquals(0, info.scroll);
        assertEquals(shown, info.firstHiddenLine);
    }
}
