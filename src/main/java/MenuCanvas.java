/*
 * Provides a full-screen canvas menu that keeps its own priority-sorted list of MenuItem commands
 * in place of the platform soft-key menu. loadFromHeaders fills that list and the title from
 * numbered header entries and loads a background image from the stream. paint draws a black
 * screen, the image, a title bar, and either the numbered item list or a small Menu tab.
 * keyPressed opens and closes the list, moves the cursor and fires items. fireCommand hands the
 * chosen item to the listener stored by setCommandListener and then closes the list.
 */
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Creates a Menu used to navigate through Application.
 */
public final class MenuCanvas extends Canvas implements CommandHost {

    /**
     * Kept in ascending priority order by addCommand. A row's position plus 1 is both the number
     * shown and the digit key that fires it.
     */
    private Vector commands = new Vector();
    private boolean menuVisible;
    /**
     * Index of the highlighted row, moved by UP and DOWN and clamped to the list bounds.
     */
    private int cursor;
    private String title;
    private CommandListener commandListener;
    private Image background;

    public MenuCanvas(ValueParser parser) {
        setFullScreenMode(true);
    }

    /**
     * Only MenuItem commands are kept. Each one goes before the first entry with a strictly higher
     * priority, so equal priorities stay in arrival order: adding priority 2 to [1, 2, 3] places
     * it at index 2.
     */
    public final void addCommand(Command command) {
        if (!(command instanceof MenuItem)) {
            return;
        }

        MenuItem p = (MenuItem) command;

        for (int i = 0; i < commands.size(); i++) {
            MenuItem q = (MenuItem) commands.elementAt(i);
            if (q.getPriority() > p.getPriority()) {
                commands.insertElementAt(p, i);
                return;
            }
        }

        commands.addElement(p);
    }

    /**
     * Fires only while the list is shown, a listener is set and the index is in range. The list is
     * hidden after the listener returns.
     */
    private void fireCommand(int index) {
        if (menuVisible && commandListener != null
                && index >= 0 && index < commands.size()) {
            MenuItem v =
                    (MenuItem) commands.elementAt(index);
            commandListener.commandAction(v, this);
            menuVisible = false;
            repaint();
        }
    }

    /**
     * Reads entries 0 to 9 and stops at the first index lacking Text or Uri, so a gap ends the
     * list. A Type outside 1 to 8, the MIDP Command types, becomes 8 (Command.ITEM), and priority
     * defaults to 0. Nothing happens unless the content type starts with image.
     */
    public final void loadFromHeaders(Hashtable headers, String responseContentType, long responseContentLength, InputStream inputStream) {
        if (responseContentType.startsWith("image")) {
            for (int i = 0; i < 10; i++) {
                String text = (String) headers.get("Text" + i);
                String uri = (String) headers.get("Uri" + i);

                if (text == null) {
                    break;
                }

                if (uri == null) {
                    break;
                }

                int textType = ValueParser.parseInt((String) headers
                        .get("Type" + i), -1);

                if (textType <= 0 || textType > 8) {
                    textType = 8;
                }

                int priority = ValueParser.parseInt((String) headers
                        .get("Priority" + i),
                        0);

                addCommand(new MenuItem(null, textType, priority, uri, (String) headers.get("Target" + i), text));
            }

            setTitle((String) headers.get("Title"));

            try {
                // If the image cannot be decoded, the exception is swallowed and any previous
                // background remains.
                background = Image.createImage(inputStream);
            } catch (Exception ex) {
            }
        }
    }

    public final void onShow() {
    }

    public final void onHide() {
    }


    protected final void keyPressed(int keyCode) {
        // If the menu is open and a number key is pressed,
        // execute the command with the sequence number
        // corresponding to the number key.
        if (menuVisible) {
            if (keyCode >= '1' && keyCode <= '9') {
                // Key '1' maps to row 0 and '9' to row 8. A digit past the last row falls through
                // to the game-action handling below.
                int i = keyCode - '1';
                if (i >= 0 && i < commands.size()) {
                    fireCommand(i);
                    return;
                }
            }
        }

        // Otherwise perform game actions.
        int action = getGameAction(keyCode);
        switch (action) {
            case UP:
                cursor--;
                if (cursor < 0) {
                    cursor = 0;
                }
                repaint();
                break;
            case DOWN:
                cursor++;
                // With an empty list this clamps the cursor to -1, which the range check in
                // fireCommand ignores.
                if (cursor >= commands.size()) {
                    cursor = commands.size() - 1;
                }
                repaint();
                break;
            case FIRE:
                fireCommand(cursor);
                break;
            case LEFT:
            case RIGHT:
                break;
            default:
                // Eliminate number keys from the default handler.
                switch (keyCode) {
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9':
                        break;
                    // Show the menu on any other key.
                    default:
                        menuVisible = !menuVisible;
                        repaint();
                        break;
                }
                break;
        }
    }

    protected final void paint(Graphics g) {
        // Clear the screen and fill it black.
        int screenWidth = getWidth();
        int screenHeight = getHeight();
        Font font = g.getFont();
        // The title bar and the hint bar share this height, leaving 3 pixels above and below the
        // text.
        int barHeight = font.getHeight() + 6;

        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);

        if (background != null) {
            g.drawImage(background, (screenWidth - background.getWidth()) / 2, (screenHeight - background.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }

        if (title != null) {
            g.setColor(0x333333);
            g.fillRect(0, 0, screenWidth, barHeight);
            int titleWidth = font.stringWidth(title);
            g.setColor(0xffffff);
            g.drawString(title, (screenWidth - titleWidth) / 2, 3, Graphics.TOP | Graphics.LEFT);

        }
        // If the menu is visible, paint the visible commands in
        // the lower part of the screen.
        if (menuVisible) {
            int width = 0;
            int itemHeight = font.getHeight() + 6;

            for (int i = 0; i < commands.size(); i++) {
                Command command = (MenuItem) commands.elementAt(i);
                String text = (i + 1) + ".  " + command.getLabel();
                int textWidth = font.stringWidth(text);

                if (textWidth > width) {
                    width = textWidth;
                }
            }

            // Rows stack upward from the bottom edge: 3 rows of height 20 on a 208-pixel screen
            // start at y 148.
            int y = screenHeight - commands.size() * itemHeight;

            for (int i = 0; i < commands.size(); i++) {
                Command command = (MenuItem) commands.elementAt(i);
                String text = (i + 1) + ".  " + command.getLabel();

                if (cursor == i) {
                    g.setColor(0xdddddd);
                } else {
                    g.setColor(0xffffff);
                }
                // Every row is as wide as the widest numbered label plus 10, so the rows line up
                // as one column.
                g.fillRect(0, y, width + 10, itemHeight);

                if (cursor == i) {
                    g.setColor(0xff0000);
                } else {
                    g.setColor(0x888888);
                }
                g.drawRect(0, y, width + 10, itemHeight - 1);

                if (cursor == i) {
                    g.setColor(0xff000000);
                } else {
                    g.setColor(0x000000);
                }
                g.drawString(text, 5, y + 3, Graphics.TOP | Graphics.LEFT);

                y += itemHeight;
            }
        } else {
            // Otherwise paint the breadcrumb hint that's come to be
            // associated with the command menu.
            g.setColor(0x000000);
            g.fillRect(0, screenHeight - barHeight, screenWidth, barHeight);

            int s = font.stringWidth("Menu");
            g.setColor(0x333333);
            g.fillRect(0, screenHeight - barHeight, s + 10, barHeight);
            g.fillTriangle(s + 10, screenHeight - barHeight,
                    s + 10, screenHeight,
                    s + 30, screenHeight);
            g.setColor(0xffffff);
            g.drawString("Menu", 5, screenHeight - barHeight + 3,
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void setCommandListener(CommandListener l) {
        super.setCommandListener(l);
        // Kept in a field because fireCommand calls the listener directly.
        commandListener = l;
    }

    public final void setTitle(String s) {
        title = s;
        // The platform title is cleared, and paint draws the stored title in its own bar instead.
        super.setTitle(null);
    }
}
