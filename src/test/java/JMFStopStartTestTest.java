import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import static org.junit.Assert.*;

/** Job S1 of JMFStopStartTest: stop, move 20 s on, start again. */
public class JMFStopStartTestTest {

    @Test
    public void s1StopSeekStart() throws Exception {
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	System.setOut(new PrintStream(out, true));
	Jobs.start(JMFStopStartTest.class, Jobs.CLIP);
	Pattern at = Pattern.compile("getSeconds\\(\\) = ([0-9.]+)");
	Jobs.await("two stops", 30000, () -> {
	    Matcher m = at.matcher(out.toString());
	    return m.find() && m.find();
	});
	Matcher m = at.matcher(out.toString());
	m.find();
	double first = Double.parseDouble(m.group(1));
	m.find();
	// 20 s on, then 7 s played before the next stop.
	assertEquals(first + 27, Double.parseDouble(m.group(1)), 1.0);
	assertTrue(out.toString().contains("Now start !!!!"));
    }
}
