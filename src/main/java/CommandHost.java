import java.io.InputStream;
import java.util.Hashtable;

/**
 * A screen that builds its commands from a response's headers and body, and is told when it is
 * shown and hidden.
 */
public interface CommandHost {

    void loadFromHeaders(Hashtable headers, String responseContentType, long responseContentLength, InputStream inputStream);

    void onShow();

    void onHide();
}
