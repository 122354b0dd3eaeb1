import org.junit.Test;

import static org.junit.Assert.*;

/** Jobs T7 and T8 of JMFTest, which exit, in child JVMs. */
public class JMFTestUsageTest {

    @Test
    public void t7UsageForNoArgumentHelpOrUnplayableUrl() throws Exception {
	for (String[] args : new String[][] { {}, { Jobs.CLIP, "help" }, { "nosuch://clip" } }) {
	    String[] cmd = new String[args.length + 1];
	    cmd[0] = "JMFTest";
	    System.arraycopy(args, 0, cmd, 1, args.length);
	    String[] r = Jobs.child(cmd);
	    assertEquals("0", r[0]);
	    assertTrue(r[1], r[1].contains("JMFTest Usage"));
	    assertEquals(args.length == 1, r[1].contains("NoPlayerException"));
	}
    }

    @Test
    public void t8EscapeOrClosingExits() throws Exception {
	Jobs.exitsOnEscapeOrClose("JMFTest");
    }
}
