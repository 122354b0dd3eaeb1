import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.media.Player;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** What the tests share: the sample clip, keys to a frame, waits, child JVMs. */
class Jobs {

    static final String CLIP = new File("media/clip.xmv").toURI().toString();

    /** A second of silence in a WAV file: media with no video track. */
    static String audio() throws IOException {
	File f = File.createTempFile("audio", ".wav");
	f.deleteOnExit();
	AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[16000]), new AudioFormat(8000, 16, 1, true, false), 8000),
			  AudioFileFormat.Type.WAVE, f);
	return f.toURI().toString();
    }

    /** Runs a program's main as its own thread, as a user's start would. */
    static void start(final Class<?> program, final String... args) {
	Thread t = new Thread(() -> {
	    try {
		program.getMethod("main", String[].class).invoke(null, (Object) args);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	});
	t.setDaemon(true);
	t.start();
    }

    static void await(String what, long ms, BooleanSupplier cond) throws InterruptedException {
	long end = System.currentTimeMillis() + ms;
	while (!cond.getAsBoolean()) {
	    if (System.currentTimeMillis() > end)
		throw new AssertionError("timed out waiting for " + what);
	    Thread.sleep(50);
	}
    }

    /** Waits for JMFVideoTest's active player to have a video component that is ready, and returns it. */
    static Component video(Predicate<Component> ready) throws InterruptedException {
	await("video", 20000, () -> JMFVideoTest.activePlayer != null && JMFVideoTest.activePlayer.visualComp != null
	      && ready.test(JMFVideoTest.activePlayer.visualComp));
	return JMFVideoTest.activePlayer.visualComp;
    }

    static void key(Frame f, int code) {
	f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    static Object field(Class<?> c, String name) throws Exception {
	Field fl = c.getDeclaredField(name);
	fl.setAccessible(true);
	return fl.get(null);
    }

    /** The player, noting the first argument of each call of method; the call is passed on when pass is set. */
    static Player note(final Player p, final String method, final List<Object> args, final boolean pass) {
	return (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] { Player.class },
	    (proxy, m, a) -> {
		if (m.getName().equals(method)) {
		    args.add(a[0]);
		    if (!pass)
			return null;
		}
		return m.invoke(p, a);
	    });
    }

    /** Runs java with the project's class path; returns exit code and output, or fails after 30 s. */
    static String[] child(String... args) throws Exception {
	List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
	    "target/classes" + File.pathSeparator + "target/test-classes" + File.pathSeparator + "target/dependency/*"));
	cmd.addAll(Arrays.asList(args));
	File out = File.createTempFile("child", ".out");
	out.deleteOnExit();
	Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
	if (!p.waitFor(30, TimeUnit.SECONDS)) {
	    p.destroyForcibly();
	    throw new AssertionError("child did not exit");
	}
	return new String[] { "" + p.exitValue(), new String(Files.readAllBytes(out.toPath())) };
    }

    /** Escape on the program's frame, playing url, ends the program. */
    static void exitsOnEscape(String program, String url) throws Exception {
	String[] r = child("Jobs", "escape", program, url);
	if (!r[1].contains("ESCAPE Pressed, exiting..."))
	    throw new AssertionError(r[1]);
    }

    /** Escape on the program's frame, and closing it, end the program. */
    static void exitsOnEscapeOrClose(String program) throws Exception {
	exitsOnEscape(program, CLIP);
	String[] r = child("Jobs", "close", program, CLIP);
	if (r[1].contains("still running") || !r[0].equals("0"))
	    throw new AssertionError(r[1]);
    }

    /** Child JVM: starts args[1] with args[2..], then presses Escape on its frame or closes it (args[0]). */
    public static void main(String[] args) throws Exception {
	Class<?> program = Class.forName(args[1]);
	start(program, Arrays.copyOfRange(args, 2, args.length));
	Field fl = program.getDeclaredField("f");
	fl.setAccessible(true);
	await("frame", 20000, () -> {
	    try {
		return fl.get(null) != null && ((Frame) fl.get(null)).isShowing();
	    } catch (IllegalAccessException e) {
		return false;
	    }
	});
	Thread.sleep(2000);
	Frame f = (Frame) fl.get(null);
	if (args[0].equals("escape"))
	    key(f, KeyEvent.VK_ESCAPE);
	else
	    f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
	Thread.sleep(5000);
	System.out.println("still running");
    }
}
