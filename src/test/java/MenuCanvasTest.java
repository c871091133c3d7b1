/*
 * Each test fills a header table with a Title and numbered Text, Uri, Type and Priority entries,
 * loads it with a content type and the ball.png stream, then reads MenuCanvas's private fields by
 * reflection. The checks cover popup order by priority, the fallbacks for bad types and
 * priorities, where reading stops, that non-image content builds nothing, and that star or pound
 * followed by a key hands the chosen command to the listener.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** MenuCanvas, which the program shows nowhere, shown here as a MIDlet would show it. */
public class MenuCanvasTest {

    MenuCanvas canvas;
    Hashtable<String, String> headers;
    final Vector<Command> fired = new Vector<Command>();

    /**
     * Starting once gives the class a running MIDlet and so JumpingBall.display, which the first
     * test uses to show the canvas.
     */
    @BeforeClass
    public static void startToMenu() throws Exception {
        Phone.startToMenu();
    }

    @Before
    public void newCanvas() {
        // A fresh canvas and header table per test keep one load's commands out of the next; the
        // last test calls this again midway for the same reason.
        canvas = new MenuCanvas(new ValueParser());
        // The listener only records, in order, each command it is handed.
        canvas.setCommandListener(new CommandListener() {
            public void commandAction(Command command, Displayable displayable) {
                fired.addElement(command);
            }
        });
        headers = new Hashtable<String, String>();
        headers.put("Title", "Links");
    }

    /**
     * A null type or priority leaves that header out, so the canvas's defaults can be checked.
     */
    void item(int i, String text, String uri, String type, String priority) {
        headers.put("Text" + i, text);
        headers.put("Uri" + i, uri);
        if (type != null) {
            headers.put("Type" + i, type);
        }
        if (priority != null) {
            headers.put("Priority" + i, priority);
        }
    }

    void load(String contentType) {
        // Content length is 0; with image/png the background field ends up non-null and with
        // text/html it stays null, as the tests check.
        canvas.loadFromHeaders(headers, contentType, 0, getClass().getResourceAsStream("/ball.png"));
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The popup's entries as "label type priority", in order. */
    String commands() throws Exception {
        StringBuilder text = new StringBuilder();
        // The Vector's order is the order the popup holds, so the string shows the sort.
        for (Object each : (Vector<?>) field(canvas, "commands")) {
            Command command = (Command) each;
            text.append(command.getLabel()).append(' ').append(command.getCommandType()).append(' ')
                    .append(command.getPriority()).append("; ");
        }
        return text.toString();
    }

    @Test(timeout = 30000)
    public void buildsItsPopupFromHeadersAndHandsTheChosenCommandOn() throws Exception {
        item(0, "News", "http://localhost/news", "1", "3");
        item(1, "Games", "http://localhost/games", "2", "1");
        load("image/png");
        // Games comes first: its priority 1 sorts ahead of News's 3 although News has the lower
        // index.
        assertEquals("Games 2 1; News 1 3; ", commands());
        assertEquals("Links", field(canvas, "title"));
        assertNotNull(field(canvas, "background"));
        assertEquals("http://localhost/games", ((MenuItem) ((Vector<?>) field(canvas, "commands")).elementAt(0)).uri);

        JumpingBall.display.setCurrent(canvas);
        Phone.settle();
        // A digit alone must fire nothing.
        Phone.press('2');
        assertEquals("a digit opens no popup", 0, fired.size());
        // Star then '2' fires News, the second stored entry; later pound then fire fires Games,
        // the first.
        Phone.press(Phone.STAR, '2');
        assertEquals("News", fired.elementAt(0).getLabel());
        // A lone fire after the popup closed must not fire again, so the count stays at one.
        Phone.press(Phone.FIRE);
        assertEquals("the popup closed after its command", 1, fired.size());
        Phone.press(Phone.POUND, Phone.FIRE);
        assertEquals("Games", fired.elementAt(1).getLabel());
    }

    @Test(timeout = 30000)
    public void otherContentBuildsNothing() throws Exception {
        item(0, "News", "http://localhost/news", "1", "3");
        // With text/html nothing is built, even though the headers hold a full entry and a title.
        load("text/html");
        assertEquals("", commands());
        assertNull(field(canvas, "title"));
        assertNull(field(canvas, "background"));
    }

    @Test(timeout = 30000)
    public void typesOutsideOneToEightBecomeEightAndAMissingPriorityIsZero() throws Exception {
        // Trace: types 9, 0, "two" and a missing one all become 8; priorities "x" and missing
        // become 0, while -1 and 2 are kept. Sorting gives D at -1, then A and B at 0 in index
        // order, then C at 2.
        item(0, "A", "u0", "9", "x");
        item(1, "B", "u1", "0", null);
        item(2, "C", "u2", "two", "2");
        item(3, "D", "u3", null, "-1");
        load("image/png");
        assertEquals("D 8 -1; A 8 0; B 8 0; C 8 2; ", commands());
    }

    @Test(timeout = 30000)
    public void readingStopsAtTheFirstIndexMissingATextOrAUri() throws Exception {
        // Index 1 has a Text but no Uri, so index 2 is never read although it is complete.
        item(0, "A", "u0", "1", "1");
        headers.put("Text1", "B");
        item(2, "C", "u2", "1", "1");
        load("image/png");
        assertEquals("A 1 1; ", commands());

        newCanvas();
        item(0, "A", "u0", "1", "1");
        // Here index 1 has a Uri but no Text, with the same result.
        headers.put("Uri1", "u1");
        item(2, "C", "u2", "1", "1");
        load("image/png");
        assertEquals("A 1 1; ", commands());
    }
}
