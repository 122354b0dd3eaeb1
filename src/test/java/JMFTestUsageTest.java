/*
 * Runs JMFTest in child JVMs. Each child must exit with code 0 and print usage when given no
 * argument, "help", or an unplayable URL. Only the unplayable URL also prints NoPlayerException.
 * Escape or closing the frame must end the program, including with audio-only media.
 */
import org.junit.Test;

import static org.junit.Assert.*;

/** Jobs T7 and T8 of JMFTest, which exit, in child JVMs. */
public class JMFTestUsageTest {

    @Test
    public void t7UsageForNoArgumentHelpOrUnplayableUrl() throws Exception {
	for (String[] cmd : new String[][] { { "JMFTest" }, { "JMFTest", Jobs.CLIP, "help" }, { "JMFTest", "nosuch://clip" } }) {
	    String[] r = Jobs.child(cmd);
	    assertEquals("0", r[0]);
	    assertTrue(r[1], r[1].contains("JMFTest Usage"));
	    // Only the two-element command, the unplayable URL, must mention NoPlayerException.
	    assertEquals(cmd.length == 2, r[1].contains("NoPlayerException"));
	}
    }

    @Test
    public void t8EscapeOrClosingExits() throws Exception {
	Jobs.exitsOnEscapeOrClose("JMFTest");
    }

    @Test
    public void t8EscapeExitsWithAudioOnlyMedia() throws Exception {
	Jobs.exitsOnEscape("JMFTest", Jobs.audio());
    }
}
