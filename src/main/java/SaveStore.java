import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

// class to store all the data of the game
public final class SaveStore {

    /**
     * Shared handle. writeString and readString use it without opening it, so callers open it
     * first. Every open by name needs a matching close.
     */
    static RecordStore store;

    // function for initializing store for different values to be stored
    public static final void initStore(String fileName) {

        try {
            // A one-byte placeholder, so records 9 to 17 exist before their first setRecord.
            byte blank[] = {0};
            store = RecordStore.openRecordStore(fileName, true);
            // Records are created only for an empty store. Their ids follow the order of these
            // calls, so inserting or reordering a call shifts every id used elsewhere.
            if (store.getNumRecords() <= 0) {

                writeString("0", 1, true);    // for sound 
                writeString("0", 2, true);    // for vibration 
                writeString("0", 3, true);    // for high score
                writeString("0", 4, true);    //  for saved game state
                writeString("0", 5, true);    //  for level of play
                writeString("0", 6, true);    //  for score
                writeString("0", 7, true);    // for no. of lives 
                writeString("0", 8, true);    // for integer powerUp from  canvas
                // writeBytes opens and closes the store itself. MicroEmulator does not count opens,
                // so its close shuts the store, and it is opened again before record 18.
                writeBytes(blank, fileName, 9, true);    // for array bricks from  canvas
                writeBytes(blank, fileName, 10, true);    // for array ballX from  canvas
                writeBytes(blank, fileName, 11, true);    // for array ballY from  canvas
                writeBytes(blank, fileName, 12, true);    // for array hitX from  canvas
                writeBytes(blank, fileName, 13, true);    // for array hitY from  canvas
                writeBytes(blank, fileName, 14, true);    // for array ballDX from  canvas
                writeBytes(blank, fileName, 15, true);    // for array ballDY from  canvas
                writeBytes(blank, fileName, 16, true);    // for array ballFell from  canvas
                writeBytes(blank, fileName, 17, true);    // for array brickHits from  canvas
                store = RecordStore.openRecordStore(fileName, true);
                writeString("0", 18, true);     // for integer gameState
                writeString("0", 19, true);     // for the launched flag
                writeString("0", 20, true);    // for integer ball speed

            }
            store.closeRecordStore();

        } catch (Exception e) {
        }
    }

    // function to save the position of sound ON/OFF
    public static final void saveSound(String fileName, int soundOptions) {

        try {
            store = RecordStore.openRecordStore(fileName, true);
            // Overwrites record 1. It exists only after initStore has run.
            writeString(String.valueOf(soundOptions), 1, false);
            store.closeRecordStore();

        } catch (Exception e) {
        }
    }

    // function for loading sound ON/OFF
    public static final int loadSound(String fileName) {

        try {
            store = RecordStore.openRecordStore(fileName, true);
            if (store.getNumRecords() > 0) {
                String soundOptions = readString(1);
                store.closeRecordStore();
                // The stored value is the On/Off list index, where 0 means On.
                return Integer.parseInt(soundOptions);

            } else {
                store.closeRecordStore();
                // -1 means an empty store or a failure while reading or parsing.
                return -1;
            }
        } catch (Exception e) {
        }
        return -1;
    }

    // function for vibration ON/OFF position saved
    public static final void saveVibration(String fileName, int vibOptions) {

        try {
            store = RecordStore.openRecordStore(fileName, true);
            writeString(String.valueOf(vibOptions), 2, false);
            store.closeRecordStore();

        } catch (Exception e) {
        }
    }

    // function to load vibration ON/OFF position
    public static final int loadVibration(String fileName) {

        try {
            store = RecordStore.openRecordStore(fileName, true);

            if (store.getNumRecords() > 0) {
                String vibOptions = readString(2);
                store.closeRecordStore();
                return Integer.parseInt(vibOptions);

            } else {
                store.closeRecordStore();
                return -1;
            }
        } catch (Exception e) {
        }
        return -1;
    }

    // function to  save high Score
    public static final void saveHighScore(String fileName, int score) {

        try {
            store = RecordStore.openRecordStore(fileName, true);
            try {
                // Writes only a higher score. If record 3 cannot be parsed, the exception skips
                // the write.
                if (score > Integer.parseInt(readString(3))) {
                    writeString(String.valueOf(score), 3, false);
                }
            } finally {
                store.closeRecordStore();
            }

        } catch (Exception e) {
        }
    }

    // function to load high Score
    public static final int loadHighScore(String fileName) {

        try {
            store = RecordStore.openRecordStore(fileName, true);
            if (store.getNumRecords() >= 1) {
                String score = readString(3);
                store.closeRecordStore();
                return Integer.parseInt(score);

            } else {
                store.closeRecordStore();
                return -1;
            }
        } catch (Exception e) {
        }
        return -1;
    }

    // function to save Game state
    public static final void saveGameState(String fileName, int value) {

        try {
            store = RecordStore.openRecordStore(fileName, true);
            writeString(String.valueOf(value), 4, false);
            store.closeRecordStore();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // function to load Game state
    public static final int loadGameState(String fileName) {

        try {
            store = RecordStore.openRecordStore(fileName, true);
            // 0 means no resumable game, and 1 to 4 make the main menu show Resume.
            if (store.getNumRecords() > 0) {
                String value = readString(4);
                store.closeRecordStore();
                return Integer.parseInt(value);

            } else {
                store.closeRecordStore();
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    // function to save Stats
    public static final void saveStats(String fileName, int level, int score, int lives) {

        try {
            store = RecordStore.openRecordStore(fileName, true);
            // Writes the level to record 5, the score to 6 and the lives to 7.
            writeString(String.valueOf(level), 5, false);
            writeString(String.valueOf(score), 6, false);
            writeString(String.valueOf(lives), 7, false);
            store.closeRecordStore();

        } catch (Exception e) {
        }
    }

    // function to load value of referred level
    public static final int loadLevel(String fileName) {

        try {
            store = RecordStore.openRecordStore(fileName, true);
            if (store.getNumRecords() > 0) {
                String value = readString(5);
                store.closeRecordStore();
                return Integer.parseInt(value);

            } else {
                store.closeRecordStore();
                return -1;
            }
        } catch (Exception e) {
        }
        return -1;
    }

    // function to load value of referred Score
    public static final int loadScore(String fileName) {

        try {
            store = RecordStore.openRecordStore(fileName, true);
            if (store.getNumRecords() > 0) {
                String score = readString(6);
                store.closeRecordStore();
                return Integer.parseInt(score);

            } else {
                store.closeRecordStore();
                return -1;
            }
        } catch (Exception e) {
        }
        return -1;
    }

    // function to load value of referred Lives
    public static final int loadLives(String fileName) {

        try {
            store = RecordStore.openRecordStore(fileName, true);

            if (store.getNumRecords() > 0) {
                String lives = readString(7);
                store.closeRecordStore();
                return Integer.parseInt(lives);

            } else {
                store.closeRecordStore();
                return -1;
            }
        } catch (Exception e) {
        }
        return -1;
    }

    // function to write in string  format
    public static final void writeString(String strToWrite, int record, boolean add) {

        try {
            ByteArrayOutputStream baos;
            DataOutputStream dos;
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);

            dos.writeUTF(strToWrite);
            dos.flush();
            byte[] ba = baos.toByteArray();

            if (add) {
                store.addRecord(ba, 0, ba.length);
            } else {
                store.setRecord(record, ba, 0, ba.length);
            }

            dos.flush();
            dos.close();
            baos.close();

        } catch (Exception e) {
        }
    }

    // function to read from the string  format
    public static final String readString(int record) {

        String string = "";

        try {
            store.getRecordSize(record);
            byte[] buffer = store.getRecord(record);

            ByteArrayInputStream byteInputStream;
            DataInputStream dataInputStream;

            byteInputStream = new ByteArrayInputStream(buffer);
            dataInputStream = new DataInputStream(byteInputStream);

            string = dataInputStream.readUTF();

            dataInputStream.close();
            byteInputStream.close();

        } catch (Exception e) {
        }
        return string;
    }

    // function to write in byte format
    public static final void writeBytes(byte b[], String fileName, int record, boolean add) {

        try {
            store = RecordStore.openRecordStore(fileName, true);
            try {
                if (add) {
                    store.addRecord(b, 0, b.length);
                } else {
                    store.setRecord(record, b, 0, b.length);
                }
            } finally {
                store.closeRecordStore();
            }

        } catch (Exception e) {
        }
    }

    // function to read from the byte format
    public static final byte[] readBytes(String fileName, int record) {

        byte data[] = null;
        try {
            store = RecordStore.openRecordStore(fileName, false);
            try {
                data = new byte[store.getRecordSize(record)];
                // getRecord returns its own array, replacing the one just allocated.
                data = store.getRecord(record);
            } finally {
                store.closeRecordStore();
            }

        } catch (Exception e) {
        }
        return data;
    }

    // function to save the integer powerUp from  canvas
    public static final void savePowerUp(String fileName, int powerUp) {

        try {
            store = RecordStore.openRecordStore(fileName, true);
            writeString(String.valueOf(powerUp), 8, false);
            store.closeRecordStore();

        } catch (Exception e) {
        }
    }

    // function to load integer powerUp from  canvas
    public static final int loadPowerUp(String fileName) {

        try {
            store = RecordStore.openRecordStore(fileName, true);
            if (store.getNumRecords() >= 1) {
                String powerUp = readString(8);
                store.closeRecordStore();
                return Integer.parseInt(powerUp);

            } else {
                store.closeRecordStore();
                return -1;
            }
        } catch (Exception e) {
        }
        return -1;
    }

    // function to save the integer gameState
    public static final void saveCanvasGameState(String fileName, int gameState) {

        try {
            store = RecordStore.openRecordStore(fileName, true);
            writeString(String.valueOf(gameState), 18, false);
            store.closeRecordStore();

        } catch (Exception e) {
        }
    }

    // function to load the integer gameState
    public static final int loadCanvasGameState(String fileName) {

        try {
            store = RecordStore.openRecordStore(fileName, true);
            if (store.getNumRecords() > 0) {
                String gameState = readString(18);
                store.closeRecordStore();
                return Integer.parseInt(gameState);

            } else {
                store.closeRecordStore();
                return -1;
            }
        } catch (Exception e) {
        }
        return -1;
    }

    // function to save the launched flag
    public static final void saveLaunched(String fileName, int ballAlreadyInVelocity) {

        try {
            store = RecordStore.openRecordStore(fileName, true);
            writeString(String.valueOf(ballAlreadyInVelocity), 19, false);
            store.closeRecordStore();

        } catch (Exception e) {
        }
    }

    // function to load the launched flag
    public static final int loadLaunched(String fileName) {

        try {
            store = RecordStore.openRecordStore(fileName, true);
            if (store.getNumRecords() > 0) {
                String ballAlreadyInVelocity = readString(19);
                store.closeRecordStore();
                return Integer.parseInt(ballAlreadyInVelocity);

            } else {
                store.closeRecordStore();
                return -1;
            }
        } catch (Exception e) {
        }
        return -1;
    }

    // function for the integer ball speed
    public static final void saveBallSpeed(String fileName, int ballSpeed) {

        try {
            store = RecordStore.openRecordStore(fileName, true);
            writeString(String.valueOf(ballSpeed), 20, false);
            store.closeRecordStore();

        } catch (Exception e) {
        }
    }

    // function for the integer ball speed
    public static final int loadBallSpeed(String fileName) {

        try {
            store = RecordStore.openRecordStore(fileName, true);
            if (store.getNumRecords() > 0) {
                String ballSpeed = readString(20);
                store.closeRecordStore();
                return Integer.parseInt(ballSpeed);

            } else {
                store.closeRecordStore();
                return -1;
            }
        } catch (Exception e) {
        }
        return -1;
    }
}
