/*
 * Runs a block-breaking game as a MIDlet. startApp loads seven sound players, seeds a 22-record
 * store on first run, shows a splash canvas, and builds the game canvas, the info screen and one
 * menu list. commandAction drives a menu state machine held in screenState: buildScreen refills
 * that single MenuList for states 1 to 6, and selections start the game, open submenus or show
 * text on the info screen. destroyApp writes the game canvas state into the store so the next main
 * menu offers Resume. playSound stops the players and then starts one track when record 1 allows
 * sound.
 */
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class JumpingBall extends MIDlet implements CommandListener {

    /**
     * Shared statically and assigned in startApp, so any code that reaches it before startApp runs
     * sees null.
     */
    public static Display display;
    private GameCanvas gameCanvas;
    private SplashCanvas splashCanvas;
    /**
     * Each player wraps one bundled resource. All of them start null, and one failed createPlayer
     * in startApp leaves that player and every later one null.
     */
    private Player welcomePlayer,  levelPlayer, overPlayer, congPlayer, shootPlayer, ballPlayer, blastPlayer;
    MenuList menu;
    /**
     * Selects the screen buildScreen shows: 1 main, 2 Levels, 3 Info, 4 Settings, 5 Sound, 6 Help.
     * commandAction reads it to interpret a selection, and the Back command uses it to pick the
     * parent screen.
     */
    private static int screenState;
    /**
     * Level for the next start. Resume from saved states 1 and 2 sets it from record 5, New Game
     * sets it to 1, and level select sets it to the chosen row plus 1.
     */
    static int level = 1;
    /**
     * Copy of menu.selected for the main and Levels screens. On the main screen it is shifted by
     * one when Resume is absent, so the switch cases keep fixed meanings.
     */
    private int selectedIndex;
    private InfoScreen infoScreen;
    /**
     * Select has priority 1 and the others 2; each is a single instance that commandAction
     * compares by identity.
     */
    private Command backCommand,  okCommand,  selectCommand,  exitCommand;
    boolean started;

    public JumpingBall() {
        initCommands();
    }

    /**
     * Every canvas calls this on itself, so it draws over the whole screen, soft keys included.
     */
    public final void setFullScreen(Canvas canvas) {
        canvas.setFullScreenMode(true);
    }

    /**
     * Called once from the constructor. It nulls every player so the null checks in playSound hold
     * until startApp assigns them, and it creates the command objects used for identity checks.
     */
    public final void initCommands() {
        welcomePlayer = null;
        levelPlayer = null;
        overPlayer = null;
        congPlayer = null;
        shootPlayer = null;
        ballPlayer = null;
        blastPlayer = null;
        backCommand = new Command("Back", Command.SCREEN, 2);
        okCommand = new Command("Ok", Command.OK, 2);
        selectCommand = new Command("Select", Command.OK, 1);
        exitCommand = new Command("Exit", Command.EXIT, 2);

        started = false;
    }

    protected void startApp() {
        // Players are created in a fixed order inside one try block, so the first resource that
        // fails is printed and all players after it stay null.
        try {

            welcomePlayer = Manager.createPlayer(getClass().getResourceAsStream("/welcome.mid"), "audio/midi");
            levelPlayer = Manager.createPlayer(getClass().getResourceAsStream("/level.mid"), "audio/midi");
            overPlayer = Manager.createPlayer(getClass().getResourceAsStream("/over.mid"), "audio/midi");
            congPlayer = Manager.createPlayer(getClass().getResourceAsStream("/cong.mid"), "audio/midi");
            shootPlayer = Manager.createPlayer(getClass().getResourceAsStream("/shoot.mid"), "audio/midi");
            // The two WAV players are created the same way as the MIDI ones, only with the
            // audio/x-wav content type.
            ballPlayer = Manager.createPlayer(getClass().getResourceAsStream("/ball.wav"), "audio/x-wav");
            blastPlayer = Manager.createPlayer(getClass().getResourceAsStream("/blast.wav"), "audio/x-wav");

        } catch (Exception e) {
            System.out.println("exception " + e);
        }

        try {
            String rec = "JumpingBall";
            try {
                byte a[] = {0};
                // writeUtf takes no store name and writes through GameStore.store, so the shared
                // field is assigned before any seeding.
                GameStore.store = RecordStore.openRecordStore(rec, true);
                // First run: create all records with default values
                if (GameStore.store.getNumRecords() <= 0) {
                    // Records are written in ascending order from 1 to 22. Records 1 to 8 and 18
                    // to 22 get the string "0", and records 9 to 17 get the one-byte array a, so a
                    // fresh install starts with sound on and no Resume entry.
                    GameStore.writeUtf("0", 1, true);
                    GameStore.writeUtf("0", 2, true);
                    GameStore.writeUtf("0", 3, true);
                    GameStore.writeUtf("0", 4, true);
                    GameStore.writeUtf("0", 5, true);
                    GameStore.writeUtf("0", 6, true);
                    GameStore.writeUtf("0", 7, true);
                    GameStore.writeUtf("0", 8, true);
                    GameStore.writeBytes(a, rec, 9, true);
                    GameStore.writeBytes(a, rec, 10, true);
                    GameStore.writeBytes(a, rec, 11, true);
                    GameStore.writeBytes(a, rec, 12, true);
                    GameStore.writeBytes(a, rec, 13, true);
                    GameStore.writeBytes(a, rec, 14, true);
                    GameStore.writeBytes(a, rec, 15, true);
                    GameStore.writeBytes(a, rec, 16, true);
                    GameStore.writeBytes(a, rec, 17, true);
                    GameStore.store = RecordStore.openRecordStore(rec, true);
                    GameStore.writeUtf("0", 18, true);
                    GameStore.writeUtf("0", 19, true);
                    GameStore.writeUtf("0", 20, true);
                    GameStore.writeUtf("0", 21, true);
                    GameStore.writeUtf("0", 22, true);
                }

                // Closed after seeding; the Sound case in commandAction reopens it before its own
                // writeUtf call. Any store error here is swallowed, the records stay unseeded, and
                // startup continues.
                GameStore.store.closeRecordStore();
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }



        // The display is fetched after the store work. The splash goes up before the game canvas,
        // info screen and menu are built.
        display = Display.getDisplay(this);

        splashCanvas = new SplashCanvas(this);
        display.setCurrent(splashCanvas);

        gameCanvas = new GameCanvas(this);

        infoScreen = new InfoScreen(this, "About Us", "/watermark.png", this);
        // The menu is built only once, so a later startApp call reuses it, while gameCanvas and
        // infoScreen are recreated on every call.
        if (menu == null) {
            menu = new MenuList(this, "Menu", "/watermark.png", "/bigbal1.png", this);
        }

    }

    /**
     * Saves enough state for the main menu's "Resume" entry, keyed by gameState. Only state 1
     * saves the full board, balls and paddle. States 2 to 4 save resume state, progress,
     * score and lives.
     */
    protected void destroyApp(boolean unconditional) {
        // Nothing is saved if startApp never built a game canvas.
        if (gameCanvas != null) {
            gameCanvas.suspended = true;

            // The resume state written is the same number as gameState, so loadRecord4 later
            // returns 1 to 4 and the Resume entry appears.
            if (gameCanvas.gameState == 1) {

                // Record 19 holds 1 when the ball had been launched and 0 otherwise.
                if (gameCanvas.launched) {
                    GameStore.saveRecord19("JumpingBall", 1);
                } else {
                    GameStore.saveRecord19("JumpingBall", 0);
                }

                GameStore.saveRecord4("JumpingBall", 1);
                // Records 5, 6 and 7 receive level, score and lives; record 5 is what the Resume
                // path reads back into level.
                GameStore.saveRecords5To7("JumpingBall", gameCanvas.level, gameCanvas.score, gameCanvas.lives);
                GameStore.saveRecord18("JumpingBall", gameCanvas.gameState);
                GameStore.saveRecord8("JumpingBall", gameCanvas.specialMode);
                // The score is offered to record 3, which the High Score screen reads back.
                GameStore.saveRecord3IfHigher("JumpingBall", gameCanvas.score);

                // Running write index into arr; it reaches 36 after the last cell.
                int b = 0;

                // Flatten the 6x6 block grid into a single record
                byte arr[] = new byte[6 * 6];
                // Row-major flattening: grid[i][j] goes to arr[i * 6 + j]. For example,
                // grid[2][3] lands at index 15.
                for (int i = 0; i < 6; i++) {
                    for (int j = 0; j < 6; j++) {
                        arr[b] = gameCanvas.grid[i][j];
                        b++;
                    }
                }

                // The 36 grid bytes replace record 9, which first run seeded with a single byte.
                GameStore.writeBytes(arr, "JumpingBall", 9, false);

                // Ball coordinates and the collision targets go to records 10 to 13, each with
                // the same length argument 3.
                GameStore.saveShorts("JumpingBall", gameCanvas.ballX, 3, 10);
                GameStore.saveShorts("JumpingBall", gameCanvas.ballY, 3, 11);
                GameStore.saveShorts("JumpingBall", gameCanvas.targetX, 3, 12);
                GameStore.saveShorts("JumpingBall", gameCanvas.targetY, 3, 13);

                // Ball velocities and out flags go to records 14 to 16. Their lengths are
                // whatever gameCanvas holds.
                GameStore.writeBytes(gameCanvas.ballDx, "JumpingBall", 14, false);
                GameStore.writeBytes(gameCanvas.ballDy, "JumpingBall", 15, false);
                GameStore.writeBytes(gameCanvas.ballOut, "JumpingBall", 16, false);

                // Paddle position and idle timer go to records 20 and 21. Records 2, 17 and 22 are
                // written on no branch of destroyApp.
                GameStore.saveRecord20("JumpingBall", gameCanvas.paddleY);
                GameStore.saveRecord21("JumpingBall", gameCanvas.idleTimer);


            } else if (gameCanvas.gameState == 2) {

                // State 2 saves no board. On Resume it is one of the two states whose level is
                // read back from record 5.
                GameStore.saveRecord4("JumpingBall", 2);
                GameStore.saveRecords5To7("JumpingBall", gameCanvas.level, gameCanvas.score, gameCanvas.lives);
                GameStore.saveRecord18("JumpingBall", gameCanvas.gameState);

                GameStore.saveRecord3IfHigher("JumpingBall", gameCanvas.score);
            } else if (gameCanvas.gameState == 3) {

                // State 3 writes the same records as state 2, but its Resume path does not reload
                // level from record 5.
                GameStore.saveRecord4("JumpingBall", 3);
                GameStore.saveRecords5To7("JumpingBall", gameCanvas.level, gameCanvas.score, gameCanvas.lives);
                GameStore.saveRecord18("JumpingBall", gameCanvas.gameState);

                GameStore.saveRecord3IfHigher("JumpingBall", gameCanvas.score);

            } else if (gameCanvas.gameState == 4) {
                // State 4 writes record 18 before record 4; the set of records it writes matches
                // states 2 and 3.
                GameStore.saveRecord18("JumpingBall", 4);
                GameStore.saveRecord4("JumpingBall", 4);
                GameStore.saveRecords5To7("JumpingBall", gameCanvas.level, gameCanvas.score, gameCanvas.lives);

                GameStore.saveRecord3IfHigher("JumpingBall", gameCanvas.score);
            }
        }
    }

    /**
     * Reached from the Exit command after the menu's running flag is cleared.
     */
    public final void exitApp() {
        MidletExit.quit(this);
    }

    /**
     * Sets the main-menu state and rebuilds it. Any exception from buildScreen is printed and not
     * rethrown.
     */
    public final void showMainMenu(int screen) {
        try {
            screenState = 1;
            buildScreen();
        } catch (Exception e) {
            System.out.println("exception" + e);
        }
    }

    /**
     * Rebuilds the one shared menu for the current screenState and shows it. Every screen reuses
     * the same MenuList, so old items are removed and commands swapped before the new list is
     * built.
     */
    private void buildScreen() {
        // The count is taken before deleting, and item 0 is deleted that many times because each
        // delete shifts the rest down. With 3 items, three deletes at index 0 empty the list.
        int menuSize = menu.noOfItems;

        if (screenState == 1) {
            // Only the main menu drops Back; the submenus add it.
            menu.removeCommand(backCommand);
        }

        for (int i = 0; i < menuSize; i++) {
            menu.deleteItem(0);
        }

        if (screenState == 1) {
            // The title follows the state, so the one list reads as six different screens.
            menu.setTitle("Menu");

            try {
                // Resume appears for saved states 1 to 4. It becomes row 0 and pushes New Game to
                // row 1, and commandAction reverses this shift when no save exists.
                if (GameStore.loadRecord4("JumpingBall") == 1
                        || GameStore.loadRecord4("JumpingBall") == 2
                        || GameStore.loadRecord4("JumpingBall") == 3
                        || GameStore.loadRecord4("JumpingBall") == 4) {
                    menu.appendItem("Resume");
                }

                menu.appendItem("New Game");
                menu.appendItem("Levels");
                menu.appendItem("Info");
                menu.appendItem("Settings");
                menu.appendItem("About us");

            } catch (Exception e) {
            }

            // The main menu gets Select and Exit.
            menu.addMenuCommand(selectCommand, 0);
            menu.addMenuCommand(exitCommand, 1);

        } else if (screenState == 2) {
            menu.setTitle("Levels");
            // Five entries, Level1 to Level5, so rows 0 to 4 map to levels 1 to 5 in
            // commandAction.
            for (int i = 1; i <= 5; i++) {
                try {
                    menu.appendItem("Level" + i);
                } catch (Exception e) {
                }
            }
            // Levels, Info and Settings swap Exit for Back. Sound and Help change no commands and
            // keep the Back already added by their parents, Settings and Info.
            menu.removeCommand(exitCommand);
            menu.addMenuCommand(backCommand, 1);

        } else if (screenState == 3) {
            menu.setTitle("Info");

            try {
                menu.appendItem("High Score");
                menu.appendItem("Help");
                menu.appendItem("Disclaimer");
            } catch (Exception e) {
            }
            menu.addMenuCommand(backCommand, 1);
            menu.removeCommand(exitCommand);

        } else if (screenState == 4) {
            menu.setTitle("Settings");

            try {
                menu.appendItem("Sound");
            } catch (Exception e) {
            }
            menu.addMenuCommand(backCommand, 1);
            menu.removeCommand(exitCommand);

        } else if (screenState == 5) {
            // Row 0 (On) and row 1 (Off) are the values later stored in record 1.
            menu.setTitle("Sound");

            try {
                menu.appendItem("On");
                menu.appendItem("Off");


            } catch (Exception e) {
            }
        } else if (screenState == 6) {
            menu.setTitle("Help");

            try {
                menu.appendItem("Theme");
                menu.appendItem("To Play");
                menu.appendItem("Keys");
                menu.appendItem("Scoring");
            } catch (Exception e) {
            }
        }

        display.setCurrent(menu);
    }

    protected void pauseApp() {
    }

    /**
     * Handles every menu and info-screen command. A selection is read from menu.selected and
     * interpreted by screenState, Back climbs one level, Ok returns from the info screen, and Exit
     * stops the menu and quits.
     */
    public void commandAction(Command command, Displayable displayable) {
        // List.SELECT_COMMAND covers an implicit selection on the List as well as the explicit
        // Select command.
        if (command == List.SELECT_COMMAND || command == selectCommand) {
            selectedIndex = menu.selected;
            switch (screenState) {
                case 1:
                    // Without a saved game there is no "Resume" entry, so shift the index
                    if (GameStore.loadRecord4("JumpingBall") == 0) {
                        selectedIndex++;
                    }
                    // Example without a save: highlighting New Game gives menu.selected 0, which
                    // is shifted to 1 and reaches the New Game case.
                    switch (selectedIndex) {
                        case 0:
                            // On Resume, saved states 1 and 2 restore level from record 5 before
                            // starting, while states 3 and 4 start with whatever level already
                            // holds. No Resume branch resets score or lives here.
                            if (GameStore.loadRecord4("JumpingBall") == 1) {
                                try {
                                    // The canvas is created only if missing, so Resume reuses the
                                    // existing object and its fields.
                                    if (gameCanvas == null) {
                                        gameCanvas = new GameCanvas(this);
                                    }

                                    level = GameStore.loadRecord5("JumpingBall");

                                    gameCanvas.startGame();
                                    display.setCurrent(gameCanvas);
                                } catch (Exception e) {
                                }
                            } else if (GameStore.loadRecord4("JumpingBall") == 2) {
                                try {
                                    if (gameCanvas == null) {
                                        gameCanvas = new GameCanvas(this);
                                    }

                                    level = GameStore.loadRecord5("JumpingBall");
                                    gameCanvas.startGame();
                                    display.setCurrent(gameCanvas);
                                } catch (Exception e) {
                                }
                            } else if (GameStore.loadRecord4("JumpingBall") == 3) {

                                if (gameCanvas == null) {
                                    gameCanvas = new GameCanvas(this);
                                }
                                gameCanvas.startGame();
                                display.setCurrent(gameCanvas);

                            } else if (GameStore.loadRecord4("JumpingBall") == 4) {

                                if (gameCanvas == null) {
                                    gameCanvas = new GameCanvas(this);
                                }
                                gameCanvas.startGame();
                                display.setCurrent(gameCanvas);
                            }
                            break;
                        case 1:
                            // New Game clears the resume state to 0, so Resume is hidden the next
                            // time the menu is built. It then resets lives to 5 and score to 0 and
                            // starts at level 1.
                            GameStore.saveRecord4("JumpingBall", 0);
                            level = 1;
                            if (gameCanvas == null) {
                                gameCanvas = new GameCanvas(this);
                            }
                            gameCanvas.lives = 5;
                            gameCanvas.score = 0;
                            gameCanvas.startGame();
                            display.setCurrent(gameCanvas);
                            break;
                        case 2:
                            // Cases 2, 3 and 4 replace the menu contents in place with the Levels,
                            // Info or Settings list.
                            screenState = 2;
                            buildScreen();
                            break;
                        case 3:
                            screenState = 3;
                            buildScreen();
                            break;
                        case 4:
                            screenState = 4;
                            buildScreen();
                            break;
                        case 5:
                            String infoText = "Copyright 2007. Northwind Games Pvt. Ltd. Springfield.";
                            infoScreen.setTitle("About Us");
                            infoScreen.setText(infoText);
                            // Each info screen gets okCommand as its left command, which
                            // commandAction answers by showing the menu again.
                            infoScreen.leftCommand = okCommand;
                            display.setCurrent(infoScreen);

                            break;
                    }
                    break;
                case 2:
                    // Level rows start at 0, so Level3 at row 2 gives level 3.
                    level = selectedIndex + 1;

                    if (gameCanvas == null) {
                        gameCanvas = new GameCanvas(this);
                    }
                    // Like New Game, choosing a level resets score and lives and clears the resume
                    // state.
                    gameCanvas.score = 0;
                    gameCanvas.lives = 5;
                    GameStore.saveRecord4("JumpingBall", 0);

                    gameCanvas.startGame();
                    display.setCurrent(gameCanvas);

                    break;
                case 3:
                    // Info rows are read from menu.selected directly, because no optional row
                    // shifts them.
                    switch (menu.selected) {
                        case 0:
                            String infoText;
                            // A stored score of 0 or less shows a padded zero instead of the raw
                            // number. Otherwise loadRecord3 is read a second time to build the
                            // text.
                            if (GameStore.loadRecord3("JumpingBall") <= 0) {
                                infoText = "\n\n 0 ";
                            } else {
                                infoText = String.valueOf(GameStore.loadRecord3("JumpingBall"));
                            }
                            infoScreen.setTitle("High Score");
                            infoScreen.setText(infoText);
                            infoScreen.leftCommand = okCommand;
                            display.setCurrent(infoScreen);
                            break;
                        case 1:
                            screenState = 6;
                            buildScreen();
                            break;

                        case 2:
                            infoText = "By running this application, you do acknowledge that you have read and accepted this disclaimer. Developed with the sole aim to entertain, our gaming applications are exclusively inventive and creative endeavors of ours. Any resemblance with our applications" + " should be considered as merely coincidental and unintentional.";

                            infoScreen.setTitle("Disclaimer");
                            infoScreen.setText(infoText);
                            infoScreen.leftCommand = okCommand;
                            display.setCurrent(infoScreen);
                            break;


                    }
                    break;
                case 4:

                    // Settings has a single Sound row, so any selection opens the Sound submenu.
                    screenState = 5;
                    buildScreen();
                    // Set after buildScreen so the rebuilt Sound list highlights the stored
                    // setting: row 0 for a record value of 0, row 1 for 1.
                    menu.selected = GameStore.loadRecord1("JumpingBall");

                    break;
                case 5:
                    try {
                        // The store is opened here because writeUtf takes no store name. The
                        // chosen row, 0 for On or 1 for Off, is saved as text in record 1 and the
                        // store is closed again.
                        GameStore.store = RecordStore.openRecordStore("JumpingBall", true);
                        GameStore.writeUtf(String.valueOf(menu.selected), 1, false);
                        GameStore.store.closeRecordStore();
                    } catch (Exception e) {
                    }

                    // After saving, control returns to the Settings list.
                    screenState = 4;

                    buildScreen();
                    break;
                case 6:
                    // Help rows 0 to 3 each show one fixed text on the info screen.
                    switch (menu.selected) {
                        case 0:
                            String infoText = "You see a pile of blocks on your screen with a Jumping Ball on the side bar. Aim is to hit and disappear all the blocks.";
                            infoScreen.setTitle("Theme");
                            infoScreen.setText(infoText);
                            infoScreen.leftCommand = okCommand;
                            display.setCurrent(infoScreen);
                            break;
                        case 1:
                            infoText = "Jumping Ball randomly hits the blocks as it bounces back from the bar. Rigid blocks need 2 hits. Special effect blocks help you clear blocks faster. When all blocks are gone, you reach next level.";
                            infoScreen.setTitle("To Play");
                            infoScreen.setText(infoText);
                            infoScreen.leftCommand = okCommand;
                            display.setCurrent(infoScreen);
                            break;
                        case 2:
                            infoText = "1.To move the Moving bar, use keys-\n" + "Up/2; Down/8.\n" + "2. To fire the Jumping ball from the bar, use Key 5.\n" + "3. When you hit the following blocks-\n" + "+1: you get one more life\n" + "x2: your score gets doubled\n" + "Big Ball: your Jumping ball grows big\n" + "Magnet: ball sticks on the bar\n" + "Expand: makes the bar taller\n" + "Contract: makes the bar shorter\n" + "?: either of the above effects come randomly\n" + "Bomb: surrounding blocks disappear";

                            infoScreen.setTitle("Keys");
                            infoScreen.setText(infoText);
                            infoScreen.leftCommand = okCommand;
                            display.setCurrent(infoScreen);
                            break;
                        case 3:
                            infoText = "Every block hit wins you 100 points. Other than this, hitting on the x2 block doubles your score. There are  5 levels with total 5 lives. You can increase your life by hitting +1 block. If the Jumping ball hits the side of bar, you lose one life. So see that the ball bounces on the bar only. Winner will be the one who crosses all levels.";

                            infoScreen.setTitle("Scoring");
                            infoScreen.setText(infoText);
                            infoScreen.leftCommand = okCommand;
                            display.setCurrent(infoScreen);
                            break;
                    }
                    break;
            }
        }

        // Back goes from Sound to Settings and from Help to Info; every other screen returns to
        // the main menu.
        if (command == backCommand) {
            if (screenState == 5) {
                screenState = 4;
            } else if (screenState == 6) {
                screenState = 3;
            } else {
                screenState = 1;
            }
            buildScreen();
        }

        // Shows the menu as last built, so the user lands back on the submenu the info screen was
        // opened from.
        if (command == okCommand) {
            display.setCurrent(menu);
        }


        if (command == exitCommand) {
            // The menu's running flag is cleared before exitApp is called.
            menu.running = false;
            exitApp();
        }

    }

    /**
     * Tracks 1 to 7 play the welcome, level, over, cong, ball, blast and shoot resources. Any
     * other track number, or a sound setting other than 0, only stops the players.
     */
    public final void playSound(int track) {
        // Every player is released and stopped first, so at most one sound plays after this call.
        // A player that failed to load in startApp is still null and is skipped.
        if (welcomePlayer != null) welcomePlayer.deallocate();
        if (levelPlayer != null) levelPlayer.deallocate();
        if (overPlayer != null) overPlayer.deallocate();
        if (congPlayer != null) congPlayer.deallocate();
        if (shootPlayer != null) shootPlayer.deallocate();
        if (ballPlayer != null) ballPlayer.deallocate();
        if (blastPlayer != null) blastPlayer.deallocate();


        // All the stop calls share one try block, so the first failure skips every stop after it.
        try {
            welcomePlayer.stop();
            levelPlayer.stop();
            overPlayer.stop();
            congPlayer.stop();
            shootPlayer.stop();
            ballPlayer.stop();
            blastPlayer.stop();
        } catch (Exception e) {
            System.out.println("exception ");
        }

        // Sound setting 0 means sound is on
        if (GameStore.loadRecord1("JumpingBall") == 0)
            switch (track) {
                case 1:

                    try {

                        // A new player is created from the resource on every call, replacing the
                        // previous reference. Each MIDI player it replaces is closed first; the host
                        // closes a WAV player itself once it stops, so cases 5 and 6 leave theirs.
                        if (welcomePlayer != null) welcomePlayer.close();
                        welcomePlayer = Manager.createPlayer(getClass().getResourceAsStream("/welcome.mid"), "audio/midi");
                        welcomePlayer.start();
                    } catch (Exception ex) {
                    }
                    break;
                case 2:

                    try {
                        if (levelPlayer != null) levelPlayer.close();
                        levelPlayer = Manager.createPlayer(getClass().getResourceAsStream("/level.mid"), "audio/midi");
                        levelPlayer.start();

                    } catch (Exception ex) {
                    }
                    break;
                case 3:

                    try {
                        if (overPlayer != null) overPlayer.close();
                        overPlayer = Manager.createPlayer(getClass().getResourceAsStream("/over.mid"), "audio/midi");
                        overPlayer.start();

                    } catch (Exception ex) {
                    }
                    break;

                case 4:

                    try {
                        if (congPlayer != null) congPlayer.close();
                        congPlayer = Manager.createPlayer(getClass().getResourceAsStream("/cong.mid"), "audio/midi");
                        congPlayer.start();

                    } catch (Exception ex) {
                    }
                    break;

                case 5:

                    try {
                        ballPlayer = Manager.createPlayer(getClass().getResourceAsStream("/ball.wav"), "audio/x-wav");
                        ballPlayer.start();

                    } catch (Exception ex) {
                        System.out.println("Exception case6 " + ex);
                    }
                    break;

                case 6:

                    try {
                        blastPlayer = Manager.createPlayer(getClass().getResourceAsStream("/blast.wav"), "audio/x-wav");
                        blastPlayer.start();

                    } catch (Exception ex) {
                    }
                    break;

                case 7:

                    try {
                        if (shootPlayer != null) shootPlayer.close();
                        shootPlayer = Manager.createPlayer(getClass().getResourceAsStream("/shoot.mid"), "audio/midi");
                        shootPlayer.start();
                    } catch (Exception ex) {
                    }
            }
    }

    /**
     * Static, so callers need no instance. Catching Throwable also absorbs a missing-class error
     * on devices without this vendor API, turning the call into a no-op.
     */
    public static void turnOnLights() {
        try {
            DeviceControl.setLights(0, 90);
        } catch (Throwable t) {
        }
    }
}
