/*
 * Captures standard output while turnOnLights runs and checks the one line it prints; the finally
 * block restores the real stream even if the call throws.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class BacklightTest {

    @Test
    public void turnOnLightsAsksForLightZeroAtNinety() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer at once.
        System.setOut(new PrintStream(printed, true));
        try {
            JumpingBall.turnOnLights();
        } finally {
            System.setOut(out);
        }
        assertEquals("DeviceControl: light 0 set to 90", printed.toString().trim());
    }
}
