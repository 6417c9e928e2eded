/*
 * Starts MicroEmulator headless with Crash60 and checks the game by driving its menu and race
 * directly. The tests share one midlet, menu and race and run in name order, each starting from
 * the state the one before left. The background ticker is held in mode 0 so that the test advances
 * the race itself, one tick per call. pixel paints the race off-screen at 176 by 220 and reads a
 * single colour.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The jobs of the game, played in MicroEmulator without a window, in their order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Crash60Test {

	/**
	 * Raw key codes handed to the menu's keyPressed, which maps them through getGameAction.
	 */
	static final int FIRE = -5;
	static final int DOWN = -2;

	static Crash60 midlet;
	static MenuCanvas menu;
	static RaceCanvas race;

	@BeforeClass
	public static void startHost() throws Exception {
		Headless.main(new String[] { "--usesystemclassloader", "Crash60" });
		// Waits at most 100 times 50 ms for the emulator to make the MIDlet current.
		for (int i = 0; i < 100 && !(MIDletBridge.getCurrentMIDlet() instanceof Crash60); i++) {
			Thread.sleep(50);
		}
		midlet = (Crash60) MIDletBridge.getCurrentMIDlet();
		menu = midlet.menu;
		race = midlet.race;
	}

	static void keys(int... codes) {
		for (int code : codes) {
			menu.keyPressed(code);
		}
	}

	/** Chooses Start Game, the mode and the car, then holds the ticker so that the test ticks. */
	static void newRace(int mode, int car) throws Exception {
		keys(FIRE);
		for (int i = 0; i < mode; i++) {
			keys(DOWN);
		}
		keys(FIRE);
		for (int i = 0; i < car; i++) {
			keys(DOWN);
		}
		keys(FIRE);
		holdTicker();
	}

	static void holdTicker() throws Exception {
		midlet.ticker.mode = 0;
		// 120 ms is more than two ticker periods of 50 ms, so a tick already running ends before
		// the test starts ticking.
		Thread.sleep(120);
	}

	static void ticks(int n) {
		for (int i = 0; i < n; i++) {
			race.tick();
		}
	}

	static void racing() {
		race.resetRace();
		// 56 ticks is the countdown traced in job03, 24 + 25 + 1 + 5 + 1, after which start is
		// true.
		ticks(56);
	}

	static void shown(Object screen) throws Exception {
		// Display changes can land later, so this polls for up to 40 times 50 ms.
		for (int i = 0; i < 40 && midlet.display.getCurrent() != screen; i++) {
			Thread.sleep(50);
		}
		assertTrue(midlet.display.getCurrent() == screen);
	}

	static int pixel(int x, int y) {
		Image image = Image.createImage(176, 220);
		race.paint(image.getGraphics());
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Masks off the alpha byte so that plain RGB values can be compared.
		return rgb[0] & 0xffffff;
	}

	@Test
	public void job01StartShowsTheMenu() throws Exception {
		shown(menu);
		assertEquals(3, menu.screen);
		assertEquals("Start Game", menu.menuItems[0]);
	}

	@Test
	public void job02NewRaceIsSetUpAndTicked() throws Exception {
		// Fire moves from the start menu to the modes, fire again picks mode 0, two downs select
		// car 2, and fire starts the race.
		keys(FIRE, FIRE, DOWN, DOWN, FIRE);
		shown(race);
		assertEquals(0, menu.gameMode);
		assertEquals(2, menu.selectedCar);
		assertEquals(95, race.playerY);
		assertTrue(race.opponentCar != 2);
		Thread.sleep(500);
		assertTrue(race.countdown > 0);
		// Hands ticking back to the test before the next job.
		holdTicker();
	}

	@Test
	public void job03CountdownLabelsLightsAndStart() throws Exception {
		menu.gameMode = 1;
		race.resetRace();
		race.race.stop();
		assertEquals(0xffffff, pixel(30, 32));
		ticks(24);
		assertEquals(0xff0000, pixel(88, 75));
		ticks(25);
		assertFalse(race.race.getState() == Player.STARTED);
		ticks(1);
		assertEquals(Player.STARTED, race.race.getState());
		ticks(5);
		assertFalse(race.start);
		ticks(1);
		assertTrue(race.start);
	}

	@Test
	public void job04RacingMovesClockCarsAndGauges() {
		racing();
		ticks(60);
		// One tick adds one hundredth, so 60 ticks give 60.
		assertEquals(60, race.hundredths);
		assertTrue(race.speed > 5 && race.rpm > 100 && race.temperature > 90);
		assertTrue(race.playerPos > 300 && race.scrollX > 0 && race.opponentPos > 0);
		assertEquals(Player.STARTED, race.rev.getState());
		assertFalse(race.race.getState() == Player.STARTED);
		assertEquals(0x303030, pixel(2, 215));
	}

	@Test
	public void job05ShiftMovesTheLeverUpToGearFive() {
		racing();
		ticks(30);
		int rpm = race.rpm;
		race.keyPressed(FIRE);
		assertEquals(rpm - 60, race.rpm);
		ticks(2);
		assertEquals(1, race.gear);
		// In fifth gear fire neither changes rpm nor begins a shift.
		race.gear = 5;
		rpm = race.rpm;
		race.keyPressed(FIRE);
		assertEquals(rpm, race.rpm);
		assertFalse(race.shifting);
	}

	@Test
	public void job05ThenKeyFiveShiftsAsFireDoes() {
		racing();
		// 53 is the character code of key 5, KEY_NUM5.
		race.keyPressed(53);
		assertTrue(race.shifting);
		ticks(2);
		assertEquals(1, race.gear);
	}

	@Test
	public void job06OverheatPlaysThenEndsTheRace() {
		racing();
		for (int i = 0; i < 300 && !race.overheated; i++) {
			race.tick();
		}
		assertTrue(race.overheated);
		assertFalse(race.raceOver);
		ticks(29);
		assertTrue(race.raceOver);
	}

	@Test
	public void job07BrakeWinsOrLosesAndTheWallCrashes() {
		// From 5900 the brake ends in a win and from 5700 in a loss.
		int[] from = { 5900, 5700 };
		for (int i = 0; i < 2; i++) {
			racing();
			race.playerPos = from[i];
			race.speed = 20;
			race.keyPressed(FIRE);
			assertTrue(race.stopping);
			ticks(20);
			assertEquals(i == 0, race.win);
			assertEquals(i == 1, race.lose);
		}
		racing();
		race.playerPos = 6100;
		race.speed = 30;
		race.tick();
		assertTrue(race.crashed);
		ticks(37);
		assertTrue(race.raceOver);
	}

	@Test
	public void job08OpponentStoppedAheadEndsTheRace() {
		racing();
		race.opponentPos = 5930;
		race.tick();
		assertTrue(race.raceOver);
		assertEquals(0, race.speed);
		// stopped short of 5950, but beyond the opponent
		racing();
		race.opponentPos = 5925;
		race.playerPos = 5940;
		race.speed = 0;
		race.lose = true;
		ticks(2);
		assertTrue(race.raceOver);
	}

	@Test
	public void job09ResultShowsTheScoreThenTheMenu() throws Exception {
		menu.gameMode = 0;
		racing();
		race.raceOver = true;
		ticks(40);
		assertEquals(21, menu.screen);
		assertEquals(0, midlet.ticker.mode);
		shown(menu);
		keys(FIRE);
		assertEquals(3, menu.screen);
	}

	@Test
	public void job10SeriesCountsRacesRoundsAndWins() throws Exception {
		newRace(1, 0);
		// Nine races make three rounds of three: race n is in round n / 3 at position n % 3. Even
		// races are wins, so the wins before race n are (n + 1) / 2; for n = 3, races 0 and 2 give
		// 2.
		for (int n = 0; n < 9; n++) {
			assertEquals(n / 3, race.roundNumber);
			assertEquals(n % 3, race.raceNumber);
			assertEquals((n + 1) / 2, race.winCount);
			racing();
			race.seconds = 3;
			race.win = n % 2 == 0;
			// Lost races are ended by setting raceOver directly, while won races end through the
			// win flag.
			race.raceOver = !race.win;
			ticks(40);
			assertEquals(22, menu.screen);
			if (n == 0) {
				assertEquals(2 * race.topSpeed, menu.score);
			}
			keys(FIRE);
			holdTicker();
		}
		assertEquals(3, menu.screen);
		assertEquals(3, race.roundNumber);
	}

	@Test
	public void job11RightSoftKeyPausesTheRace() {
		racing();
		// -7 is the right soft key; pressing it a second time resumes the race.
		race.keyPressed(-7);
		ticks(10);
		assertEquals(0, race.hundredths);
		race.keyPressed(-7);
		race.tick();
		assertEquals(1, race.hundredths);
	}

	@Test
	public void job12LeftSoftKeyLeavesAndContinueReturns() throws Exception {
		newRace(0, 1);
		racing();
		ticks(20);
		// -6 is the left soft key; it returns to the menu, whose first item now reads Continue
		// Game.
		race.keyPressed(-6);
		assertEquals(3, menu.screen);
		assertEquals("Continue Game", menu.menuItems[0]);
		assertEquals(0, midlet.ticker.mode);
		shown(menu);
		keys(FIRE);
		shown(race);
		assertFalse(race.exited);
		assertEquals(1, midlet.ticker.mode);
		holdTicker();
		// The race resumes where it stood, so start stays set and the clock holds at least the 20
		// ticks run before leaving.
		assertTrue(race.start && race.hundredths >= 20);
		race.raceOver = true;
		ticks(40);
		keys(FIRE);
		assertEquals("Start Game", menu.menuItems[0]);
	}

	@Test
	public void job13SoundItemMutesTheClips() throws Exception {
		// job12 ended on the start menu with the selection reset to 0, so one down reaches the
		// sound item.
		keys(DOWN, FIRE);
		assertEquals(1, menu.sound);
		assertEquals("Sound: off", menu.menuItems[1]);
		race.resetRace();
		race.rev.stop();
		race.race.stop();
		ticks(60);
		assertFalse(race.race.getState() == Player.STARTED || race.rev.getState() == Player.STARTED);
		// The screen did not change, so the selection is still on sound and fire turns it back on.
		keys(FIRE);
		assertEquals(0, menu.sound);
	}

	@Test
	public void job14ExitEndsTheMidlet() throws Exception {
		menu.selection = 0;
		// Two downs from the first item reach Exit.
		keys(DOWN, DOWN, FIRE);
		assertFalse(midlet.ticker.running);
		for (int i = 0; i < 40 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
			Thread.sleep(50);
		}
		assertTrue(MIDletBridge.getCurrentMIDlet() != midlet);
	}

	/**
	 * Name order puts this after job02NewRace, since N sorts before T, and before job03. It checks
	 * the race as job02 set it up.
	 */
	@Test
	public void job02ThenEveryResourceLoadsAndEachScenePaints() throws Exception {
		// Each Image field of RaceCanvas must have loaded, checked by reflection so that none is
		// missed.
		for (Field field : RaceCanvas.class.getDeclaredFields()) {
			if (field.getType() == Image.class) {
				assertNotNull(field.getName(), field.get(race));
			}
		}
		for (Image image : race.digits) {
			assertNotNull(image);
		}
		racing();
		race.overheated = true;
		assertEquals(0xffcc99, pixel(62, 110));
		race.overheated = false;
		race.crashed = true;
		race.crashFrame = 2;
		assertEquals(0x808080, pixel(160, 100));
		race.pause = true;
		assertEquals(0xffffff, pixel(10, 90));
		race.pause = false;
	}
}
