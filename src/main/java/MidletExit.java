/**
 * Ends the MIDlet the way the phone expects: the MIDlet saves what it holds, then tells the
 * system that it has been destroyed.
 */
final class MidletExit {

    static void quit(JumpingBall midlet) {
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }
}
