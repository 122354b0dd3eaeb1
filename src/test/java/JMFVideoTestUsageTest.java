/*
 * Runs JMFVideoTest in child JVMs. With no URL, or with the unknown option -help, each child must
 * exit with code 0 and print usage. Escape or closing the frame must end the program.
 */
import org.junit.Test;

import static org.junit.Assert.*;

/** Jobs V1 and V9 of JMFVideoTest, in child JVMs. */
public class JMFVideoTestUsageTest {

    @Test
    public void v1UsageForNoUrlOrUnknownOption() throws Exception {
	for (String[] cmd : new String[][] { { "JMFVideoTest" }, { "JMFVideoTest", "-help", Jobs.CLIP } }) {
	    String[] r = Jobs.child(cmd);
	    assertEquals("0", r[0]);
	    assertTrue(r[1], r[1].contains("USAGE:"));
	}
    }

    @Test
    public void v9EscapeOrClosingExits() throws Exception {
	Jobs.exitsOnEscapeOrClose("JMFVideoTest");
    }
}
