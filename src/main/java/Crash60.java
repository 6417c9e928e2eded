import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: the menu, the race screen and the frame loop that ticks it. */
public final class Crash60 extends MIDlet {

	Display display;
	MenuCanvas menu;
	RaceCanvas race;
	FrameTicker ticker;

	public Crash60() {
		this.display = Display.getDisplay(this);
		this.menu = new MenuCanvas(this);
		this.race = new RaceCanvas(this);
		this.ticker = new FrameTicker(this.race);
		// The ticker thread starts here in mode 0, so no race frame runs until showRace sets mode
		// 1.
		new Thread(this.ticker).start();
	}

	protected void startApp() {
		this.display.setCurrent(this.menu);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		// This only ends the loop; the thread exits after its current 50 ms sleep.
		this.ticker.running = false;
	}
}
