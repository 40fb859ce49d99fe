/*
 * Lets tests start a MIDlet once in headless MicroEmulator on a 240x320 device, wait on
 * conditions, press keys and paint canvases into RGB arrays. Pixel arrays are always 240 wide, so
 * index i is row i / 240 and column i % 240, and count and firstRow rely on that layout.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Test helper: runs a MIDlet in headless MicroEmulator (on the system class loader, so tests and
 * MIDlet share statics), shows canvases, presses keys and paints screens into images.
 */
public class Phone extends MIDlet {
	/**
	 * Guards start so the emulator launches once per JVM; later calls, even with another MIDlet or
	 * jad, are ignored.
	 */
	private static boolean started;

	protected void startApp() {
		// When Phone itself is the launched MIDlet, this sets Theme.display, which start then
		// waits for.
		Theme.display = Display.getDisplay(this);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public static synchronized void start(String midlet, String jad) {
		if (started)
			return;
		started = true;
		// The jad argument pair is added only when a descriptor path is given.
		String[] args = jad == null
				? new String[] { "--logCallLocation", "false", "--appclassloader", "system", "--resizableDevice", "240", "320", midlet }
				: new String[] { "--logCallLocation", "false", "--appclassloader", "system", "--resizableDevice", "240", "320", midlet, "--propertiesjad", jad };
		org.microemu.app.Headless.main(args);
		waitFor(new Check() {
			public boolean ok() {
				return Theme.display != null;
			}
		});
	}

	public interface Check {
		boolean ok();
	}

	public static void waitFor(Check check) {
		// Polls every 20 ms and fails with an AssertionError after five seconds.
		long end = System.currentTimeMillis() + 5000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			sleep(20);
		}
	}

	public static void waitForText(final InputField field, final String text) {
		waitFor(new Check() {
			public boolean ok() {
				return text.equals(field.getText());
			}
		});
	}

	public static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	public static void show(final BaseCanvas canvas) {
		Theme.display.setCurrent(canvas);
		waitFor(new Check() {
			public boolean ok() {
				return Theme.rootContainer == canvas && canvas.isShown();
			}
		});
	}

	public static void keys(BaseCanvas canvas, int... codes) {
		for (int i = 0; i < codes.length; i++) {
			// Each code goes straight to the canvas on the caller's thread, pressed then released.
			canvas.keyPressed(codes[i]);
			canvas.keyReleased(codes[i]);
		}
	}

	/** The screen as 240x320 RGB pixels. */
	public static int[] paint(BaseCanvas canvas) {
		Image image = Image.createImage(240, 320);
		Graphics g = image.getGraphics();
		canvas.paint(g);
		return pixels(image);
	}

	/** A 240 pixel wide image as RGB pixels. */
	public static int[] pixels(Image image) {
		// Assumes the image is 240 pixels wide.
		int[] pixels = new int[240 * image.getHeight()];
		image.getRGB(pixels, 0, 240, 0, 0, 240, image.getHeight());
		for (int i = 0; i < pixels.length; i++)
			pixels[i] &= 0xffffff;
		return pixels;
	}

	public static int count(int[] pixels, int color, int top, int bottom) {
		int n = 0;
		// Rows from top inclusive to bottom exclusive.
		for (int i = top * 240; i < bottom * 240; i++)
			if (pixels[i] == color)
				n++;
		return n;
	}

	/** The first row from the top holding the colour, or -1. */
	public static int firstRow(int[] pixels, int color) {
		for (int i = 0; i < pixels.length; i++)
			if (pixels[i] == color)
				return i / 240;
		return -1;
	}
}
