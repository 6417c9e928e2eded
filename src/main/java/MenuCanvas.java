/*
 * Runs the game's menus as a full-screen canvas: the value of screen picks what paint draws and
 * what a chosen item does. The start menu leads to the game modes, then to the cars, and choosing
 * a car sets up the race and hands the display to it. After a race, screens 21 and 22 show the
 * score; from 22 the series goes on to its next race. The race screen and the frame ticker are
 * reached through the midlet, and their shared fields are read and written here.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * The menu. Screen 3 lists menuItems, screen 4 the game modes and screen 5 the cars; screens 21
 * (mode 0) and 22 (mode 1) show the score of the race that ended. Up and down move the
 * selection, and fire or 5 chooses.
 */
public final class MenuCanvas extends FullCanvas {

	static final String[] modes = { "Single Race", "Series" };
	static final String[] cars = { "Car 1", "Car 2", "Car 3", "Car 4" };

	int sound;
	int selectedCar;
	int gameMode;
	int score;
	int selection;
	int screen = 3;
	/**
	 * Held per instance because the first and second labels are rewritten in place.
	 */
	String[] menuItems = { "Start Game", "Sound: on", "Exit" };
	Crash60 midlet;

	public MenuCanvas(Crash60 midlet) {
		this.midlet = midlet;
	}

	private String[] items() {
		if (this.screen == 4) {
			return modes;
		}
		return this.screen == 5 ? cars : this.menuItems;
	}

	public final void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (this.screen == 21 || this.screen == 22) {
			TextRenderer.drawText(g, "Score: " + this.score, 88, 100, Graphics.TOP | Graphics.HCENTER, 0xffffff,
					TextRenderer.font);
			return;
		}
		String[] items = this.items();
		for (int i = 0; i < items.length; i++) {
			TextRenderer.drawText(g, items[i], 88, 60 + i * 24, Graphics.TOP | Graphics.HCENTER,
					i == this.selection ? 0xffd000 : 0xffffff, TextRenderer.font);
		}
	}

	public final void keyPressed(int keyCode) {
		// Number keys keep their own code and all other keys go through getGameAction, so 2, 8 and
		// 5 reach their KEY_NUM cases.
		switch (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 ? keyCode : getGameAction(keyCode)) {
			case UP:
			case KEY_NUM2:
				if (this.selection > 0) {
					this.selection--;
				}
				break;
			case DOWN:
			case KEY_NUM8:
				if (this.selection < this.items().length - 1) {
					this.selection++;
				}
				break;
			case FIRE:
			case KEY_NUM5:
				int from = this.screen;
				this.choose();
				// The selection is reset only when the screen changes, so toggling sound leaves
				// the cursor on the same item.
				if (this.screen != from) {
					this.selection = 0;
				}
				break;
		}
		this.repaint();
	}

	private void choose() {
		RaceCanvas race = this.midlet.race;
		switch (this.screen) {
			case 3:
				if (this.selection == 0) {
					// When the race was left part-way, Start Game resumes it as it stands, with no
					// mode or car choice and no new setup.
					if (race.exited) {
						race.exited = false;
						this.showRace();
					} else {
						this.screen = 4;
					}
				} else if (this.selection == 1) {
					// Flips between 0 and 1, and 0 means sound is on.
					this.sound = 1 - this.sound;
					this.menuItems[1] = this.sound == 0 ? "Sound: on" : "Sound: off";
				} else {
					this.midlet.destroyApp(true);
					this.midlet.notifyDestroyed();
				}
				break;
			case 4:
				this.gameMode = this.selection;
				this.screen = 5;
				break;
			case 5:
				this.selectedCar = this.selection;
				this.screen = 3;
				// The round is cleared before setupCars, so a new game never carries a series
				// round over from an earlier game.
				race.roundNumber = 0;
				race.setupCars();
				this.showRace();
				break;
			case 21:
				this.screen = 3;
				break;
			case 22:
				// the next race of the series: three races a round, three rounds
				if (race.win) {
					race.winCount++;
				}
				race.raceNumber++;
				// Example: after the third race of round 1, raceNumber goes from 2 to 3, wraps to
				// 0, and roundNumber becomes 2.
				if (race.raceNumber == 3) {
					race.raceNumber = 0;
					race.roundNumber++;
				}
				if (race.roundNumber == 3) {
					this.screen = 3;
				} else {
					race.resetRace();
					this.showRace();
				}
				break;
		}
	}

	private void showRace() {
		this.midlet.display.setCurrent(this.midlet.race);
		this.midlet.ticker.mode = 1;
	}
}
