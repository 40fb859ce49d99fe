/**
 * The animation thread: about twenty times a second it updates the current canvas
 * (Theme.rootContainer) and repaints it when something moved.
 */
public class MainScreen extends Thread {

	public void run() {
		while (true) {
			// Read once, so the canvas updated is the one repainted.
			BaseCanvas canvas = Theme.rootContainer;
			if (canvas != null && canvas.updateAnimations())
				canvas.repaint();
			try {
				// 50 ms per step gives about twenty steps a second.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the thread.
				return;
			}
		}
	}
}
