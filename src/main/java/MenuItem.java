import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * A command of MenuCanvas's popup: its text is the label, and it keeps the uri it leads to and
 * the target that uri opens in.
 */
public final class MenuItem extends Command {

    final String uri;
    final String target;

    public MenuItem(Image icon, int type, int priority, String uri, String target, String text) {
        super(text, type, priority);
        this.uri = uri;
        this.target = target;
    }
}
