import javax.media.Time;

/**
 * A media time that prints as h:mm:ss, e.g. 65 s is 0:01:05.
 */
public class MyTime extends Time {

    public MyTime(Time t) {
	super(t.getNanoseconds());
    }

    public String toString() {
	long s = (long) getSeconds();
	return String.format("%d:%02d:%02d", s/3600, s/60%60, s%60);
    }
}
