/**
 * The frame loop. In mode 1 the race advances one frame about every 50 ms; in mode 0 it stands
 * still while the menu shows.
 */
public final class FrameTicker implements Runnable {

	/**
	 * Written by the UI thread and read by the loop, hence volatile.
	 */
	volatile int mode;
	volatile boolean running = true;
	RaceCanvas race;

	public FrameTicker(RaceCanvas race) {
		this.race = race;
	}

	public void run() {
		while (this.running) {
			if (this.mode == 1) {
				this.race.tick();
			}
			try {
				// The loop sleeps in either mode, so mode 0 idles instead of spinning. Interrupts
				// are ignored.
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}
}
