/*
 * Runs one drag race on a full-screen canvas: the player's car against a computer opponent on a
 * track of about 6000 units that ends at a wall. The constructor loads every shared image and four
 * sound players. setupCars loads the player's car art and picks the opponent, then resetRace loads
 * the opponent's art and returns all per-race state to its start. Each tick call advances the
 * countdown, clock, engine, speeds, opponent steering and animation counters, then calls repaint,
 * so paint always draws the state tick just left. keyPressed writes the same fields to shift,
 * brake, pause or leave, and at a race's end tick passes a score and screen number to the menu.
 */
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * FullCanvas supplies the KEY_SOFTKEY1 and KEY_SOFTKEY2 codes that keyPressed checks for leaving
 * and pausing.
 */
public final class RaceCanvas extends FullCanvas {

	/**
	 * Cycles 1, 2, 0 on each racing tick once playerPos passes 5600. paint shows the brakes banner
	 * on the two non-zero ticks, which makes it blink, and a FIRE press in that zone sets it back
	 * to 0.
	 */
	int brakeBlink;
	/**
	 * Best winning time in mode 1, split into seconds and clock counts; 0 in either field means no
	 * time yet. resetRace leaves both alone, so they carry across races and feed the score.
	 */
	int bestHundredths;
	int bestSeconds;
	/**
	 * Digit 0..9 shown after the whole speed. It rises by 0..2 at each speed step and wraps at 10
	 * without carrying into speed.
	 */
	int speedDecimal;
	/**
	 * While overheating, counts ticks; on reaching 9 it returns to 0 and advances smokeFrame,
	 * which is how the smoke puff starts.
	 */
	int heatCounter;
	/**
	 * Divider for slow heating: once temperature is 90 or more, temperature gains 1 on every 4th
	 * tick.
	 */
	int tempTick;
	int winCount;
	/**
	 * raceNumber and roundNumber are indexes 0..2 that paint turns into the num1..num3 labels on
	 * the mode 1 intro; raceNumber also gates the mode 1 score.
	 */
	int raceNumber;
	/**
	 * Highest speed reached, kept in tenths as speed * 10 + speedDecimal: speed 47 with decimal 3
	 * is stored as 473. resetRace does not clear it.
	 */
	int topSpeed;
	/**
	 * Race clock: hundredths gains 1 per racing tick and rolls into seconds at 100, so the clock
	 * counts ticks rather than wall time.
	 */
	int hundredths;
	int seconds;
	/**
	 * 0 means no smoke. Otherwise tick cycles it 2..11 and back to 1, and drawCarWithTyres maps
	 * 1..3, 4..7 and 8..11 to three smoke images.
	 */
	int smokeFrame;
	/**
	 * Counts ticks after the wall crash. paint shows the intact car for 0..1, then explosion
	 * images in 6-tick bands, and tick ends the race at 37.
	 */
	int crashFrame;
	/**
	 * Ticks before the start: intro labels below 24, start lights from 24 to 55 in bands of 8, the
	 * start clip at 50, and racing begins at 56.
	 */
	int countdown;
	int heatBlink;
	/**
	 * Counts ticks after a win or after raceOver; at 40 tick sets it back to 0 and shows the menu.
	 */
	int endDelay;
	int aiTick;
	int roundNumber;
	int opponentCar;
	/**
	 * Opponent's track units per tick. The steering in tick changes it only every 10 ticks, and
	 * after the race ends it drops by 5 per tick to 0.
	 */
	int opponentSpeed;
	int speedTick;
	/**
	 * Counts ticks of the overheat scene; paint draws it in 6-tick bands and tick ends the race at
	 * 29.
	 */
	int overheatFrame;
	int rpmTick;
	int bounceTick;
	/**
	 * Player's position in track units. The start line is drawn at 6000, a stop past 5950 wins,
	 * and 6124 is the wall. playerY is the screen row set per car model.
	 */
	int playerPos;
	int playerY;
	/**
	 * Values 0..5 are gears and select the rpm, heat and acceleration rates in tick. 6..8 are
	 * in-between lever positions shown only during a shift, with no physics of their own. paint
	 * draws lever1..lever9 for 0..8.
	 */
	int gear;
	int shiftTick;
	int shiftFrom;
	/**
	 * Camera offset in track units; every car and the finish items are drawn at their world x
	 * minus scrollX.
	 */
	int scrollX;
	int opponentPos;
	int opponentY;
	/**
	 * rpm and temperature are drawn as 4-degree wedges at 220 minus the value; temperature
	 * reaching 250 overheats the engine.
	 */
	int rpm;
	int temperature;
	int speed;
	/**
	 * Scroll offset for the can and tyre row. It grows with speed and wraps from 200 back to -200,
	 * so those props repeat.
	 */
	int wallPic;
	int tyreTick;
	int tyreFrame;
	/**
	 * 0 or 1, added to the body's y only, so the body dips one pixel for 2 of every 22 ticks while
	 * tyres and shadow stay put.
	 */
	int bounce;
	/**
	 * Race phase flags. start is set when the countdown ends; stopping after FIRE past 5600; win
	 * or lose when a braking car reaches speed 0; crashed at the wall; overheated at temperature
	 * 250; raceOver when an end animation finishes or the opponent has finished ahead; exited when
	 * the left soft key leaves.
	 */
	boolean stopping;
	boolean exited;
	/**
	 * Toggled by the right soft key. While set, tick changes nothing but still repaints, and paint
	 * shows only the pause band.
	 */
	boolean pause;
	boolean raceOver;
	/**
	 * True while the lever animation in tick runs; cleared on its last step along with shiftTick.
	 */
	boolean shifting;
	boolean overheated;
	boolean win;
	boolean crashed;
	boolean lose;
	/**
	 * Set once rpm goes above 100 in any gear. It drives the heat light, heat banner and smoke,
	 * and is cleared when a shift drops rpm below 100 or the engine overheats.
	 */
	boolean overheating;
	boolean start;
	/**
	 * Owning MIDlet. This class reads menu.sound, menu.selectedCar and menu.gameMode from it and
	 * writes score, selection, menuItems and screen back when leaving the race.
	 */
	Crash60 midlet;
	Random random;
	/**
	 * One player per clip; playSound starts at most one of them per call and stops the others.
	 */
	Player crash;
	Player wind;
	Player rev;
	Player race;
	/**
	 * bigCar and carEnd are the player's large car drawings used only by the overheat and crash
	 * scenes.
	 */
	Image bigCar;
	Image light;
	Image rivalCar;
	Image rivalTyre1;
	Image rivalTyre2;
	Image rivalTyre3;
	Image rivalTyre4;
	Image bg1;
	Image playerCar;
	Image playerTyre1;
	Image playerTyre2;
	Image playerTyre3;
	Image playerTyre4;
	Image carEnd;
	Image bg2;
	Image dashboard;
	Image can;
	Image tyre;
	Image wall;
	Image startLine;
	Image lever1;
	Image lever2;
	Image lever3;
	Image lever4;
	Image lever5;
	Image lever6;
	Image lever7;
	Image lever8;
	Image lever9;
	Image shadow1;
	Image shadow2;
	Image man1;
	Image man2;
	Image man3;
	Image man4;
	Image heat;
	Image num1;
	Image num2;
	Image num3;
	Image round;
	Image raceLabel;
	Image crash6;
	Image bigWall;
	Image bg;
	Image blackUnit;
	Image blueUnit;
	Image redUnit;
	Image whiteUnit;
	Image distanceUnit;
	Image speedUnit;
	Image timeUnit;
	Image start1;
	Image start2;
	Image start3;
	Image go;
	Image dot;
	Image crash1;
	Image crash2;
	Image crash3;
	Image crash4;
	Image crash5;
	Image smoke2;
	Image smoke3;
	Image smoke4;
	Image brakes;

	/**
	 * Digit images indexed by their value; the speed and clock code only indexes it with single
	 * digits 0..9.
	 */
	Image[] digits = new Image[10];

	/**
	 * Loads every shared image first, then creates the four clips from bundled AMR resources.
	 * setupCars must still run before a race to load the car art.
	 */
	public RaceCanvas(Crash60 midlet) {
		this.random = new Random();
		this.midlet = midlet;
		loadImages();

		try {
			crash = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/crash.amr"), "audio/amr");
			// Each player is realized once here; from then on playSound only calls start and stop
			// on it.
			crash.realize();
			wind = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/speed.amr"), "audio/amr");
			wind.realize();
			rev = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/gear.amr"), "audio/amr");
			rev.realize();
			race = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/start.amr"), "audio/amr");
			race.realize();

		} catch (IOException e) {
			// A failing clip is reported and every player created after it stays null; playSound
			// swallows any exception its calls throw, so a missing clip stays silent.
			System.out.println("" + e);
		} catch (MediaException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Plays one clip by number and silences the others; it only plays when menu.sound is 0.
	 */
	private void playSound(int clip) {
		try {

			// Any non-zero menu.sound returns at once, leaving any clip already running untouched.
			if (midlet.menu.sound != 0) {
				return;
			}
			// 0 starts crash, 1 wind, 2 rev and 3 race, each first stopping the other three; 4
			// stops all four. An unknown number does nothing.
			switch (clip) {

				case 0:
					wind.stop();
					rev.stop();
					race.stop();
					crash.start();
					break;

				case 1:
					crash.stop();
					rev.stop();
					race.stop();

					wind.start();
					break;
				case 2:
					wind.stop();
					crash.stop();
					race.stop();
					rev.start();

					break;

				case 3:

					wind.stop();
					rev.stop();
					crash.stop();
					race.start();

					break;

				case 4:
					wind.stop();
					rev.stop();
					crash.stop();
					race.stop();

					break;

			}
		} catch (Exception e) {

		}

	}

	/**
	 * Starts a new series: sets the player's car images and playerY from menu.selectedCar, picks
	 * opponentCar, resets raceNumber and winCount, then calls resetRace.
	 */
	public final void setupCars() {

		try {
			// A selectedCar outside 0..3 loads nothing and keeps the previous images and playerY;
			// a failed load is swallowed, leaving the rest of that case unchanged.
			switch (midlet.menu.selectedCar) {

				case 0:
					this.playerCar = Image.createImage("/car1.png");
					this.playerTyre1 = Image.createImage("/car1Tyre1.png");
					this.playerTyre2 = Image.createImage("/car1Tyre2.png");
					this.playerTyre3 = Image.createImage("/car1Tyre3.png");
					this.playerTyre4 = Image.createImage("/car1Tyre4.png");
					this.carEnd = Image.createImage("/car1End.png");
					this.bigCar
							= Image.createImage("/car1Big.png");

					// Each model has its own screen row, 90 to 100, all below the opponent rows of
					// 50 to 60 set in resetRace.
					this.playerY = 90;

					break;
				case 1:
					this.playerCar = Image.createImage("/car2.png");
					this.playerTyre1 = Image.createImage("/car2Tyre1.png");
					this.playerTyre2 = Image.createImage("/car2Tyre2.png");
					this.playerTyre3 = Image.createImage("/car2Tyre3.png");
					this.playerTyre4 = Image.createImage("/car2Tyre4.png");
					this.carEnd = Image.createImage("/car2End.png");
					this.bigCar
							= Image.createImage("/car2Big.png");

					this.playerY = 100;

					break;
				case 2:
					this.playerCar = Image.createImage("/car3.png");
					this.playerTyre1 = Image.createImage("/car3Tyre1.png");
					this.playerTyre2 = Image.createImage("/car3Tyre2.png");
					this.playerTyre3 = Image.createImage("/car3Tyre3.png");
					this.playerTyre4 = Image.createImage("/car3Tyre4.png");
					this.carEnd = Image.createImage("/car3End.png");
					this.bigCar
							= Image.createImage("/car3Big.png");

					this.playerY = 95;

					break;
				case 3:
					this.playerCar = Image.createImage("/car4.png");
					this.playerTyre1 = Image.createImage("/car4Tyre1.png");
					this.playerTyre2 = Image.createImage("/car4Tyre2.png");
					this.playerTyre3 = Image.createImage("/car4Tyre3.png");
					this.playerTyre4 = Image.createImage("/car4Tyre4.png");
					this.carEnd = Image.createImage("/car4End.png");
					this.bigCar
							= Image.createImage("/car4Big.png");

					this.playerY = 95;

					break;
			}
		} catch (Exception ex) {

		}
		this.opponentCar = 0;
		this.raceNumber = 0;
		this.winCount = 0;
		// in mode 0 the opponent car is random, never the same as the player's
		if (midlet.menu.gameMode == 0) {

			// nextInt() % 4 lies in -3..3, so abs gives 0..3. If it matches the player's car it
			// steps to the next index, wrapping 3 to 0: player 3 with a roll of 3 gives opponent
			// 0.
			this.opponentCar = Math.abs(random.nextInt() % 4);
			if (this.opponentCar == midlet.menu.selectedCar) {
				this.opponentCar++;
				if (this.opponentCar > 3) {
					this.opponentCar = 0;
				}
			}
		} else {

			// In other modes the opponent starts as car 0 and moves to car 1 only when the player
			// chose car 0.
			if (this.opponentCar == midlet.menu.selectedCar) {
				this.opponentCar++;
				if (this.opponentCar > 3) {
					this.opponentCar = 0;
				}
			}

		}
		this.resetRace();
	}

	/**
	 * Loads opponent art for opponentCar and returns every per-race field to its start. topSpeed,
	 * the best time, raceNumber, roundNumber and winCount are not touched here and carry across
	 * calls.
	 */
	final void resetRace() {

		try {
			// An opponentCar outside 0..3 keeps the previous rival images and opponentY; a failed
			// load is swallowed.
			switch (this.opponentCar) {
				case 0:
					this.rivalCar = Image.createImage("/car1.png");
					this.rivalTyre1 = Image.createImage("/car1Tyre1.png");
					this.rivalTyre2 = Image.createImage("/car1Tyre2.png");
					this.rivalTyre3 = Image.createImage("/car1Tyre3.png");
					this.rivalTyre4 = Image.createImage("/car1Tyre4.png");

					this.opponentY = 50;

					break;
				case 1:
					this.rivalCar = Image.createImage("/car2.png");
					this.rivalTyre1 = Image.createImage("/car2Tyre1.png");
					this.rivalTyre2 = Image.createImage("/car2Tyre2.png");
					this.rivalTyre3 = Image.createImage("/car2Tyre3.png");
					this.rivalTyre4 = Image.createImage("/car2Tyre4.png");

					this.opponentY = 60;

					break;
				case 2:
					this.rivalCar = Image.createImage("/car3.png");
					this.rivalTyre1 = Image.createImage("/car3Tyre1.png");
					this.rivalTyre2 = Image.createImage("/car3Tyre2.png");
					this.rivalTyre3 = Image.createImage("/car3Tyre3.png");
					this.rivalTyre4 = Image.createImage("/car3Tyre4.png");

					this.opponentY = 55;

					break;
				case 3:
					this.rivalCar = Image.createImage("/car4.png");
					this.rivalTyre1 = Image.createImage("/car4Tyre1.png");
					this.rivalTyre2 = Image.createImage("/car4Tyre2.png");
					this.rivalTyre3 = Image.createImage("/car4Tyre3.png");
					this.rivalTyre4 = Image.createImage("/car4Tyre4.png");

					this.opponentY = 55;

					break;

			}
		} catch (Exception ex) {

		}

		// Both cars begin at speed 5, so they move from the first racing tick, and the speed
		// readout starts at 05.
		this.opponentSpeed = 5;
		// -200 is the low end of the wallPic wrap range, so the can and tyre row start 200 pixels
		// right of their rest positions.
		this.wallPic = -200;
		this.gear = 0;
		this.shiftTick = 0;
		this.speed = 5;
		this.scrollX = 0;
		this.rpm = 0;
		this.temperature = 0;
		this.overheated = false;
		this.overheatFrame = 0;
		this.speedTick = 0;
		this.rpmTick = 0;
		this.raceOver = false;
		this.aiTick = 0;
		this.heatBlink = 0;
		this.bounceTick = 0;
		this.heatCounter = 0;
		this.brakeBlink = 0;
		this.opponentPos = 0;
		this.speedDecimal = 0;
		this.tempTick = 0;
		this.playerPos = 0;
		this.countdown = 0;
		this.tyreTick = 0;
		this.crashFrame = 0;
		this.crashed = false;
		this.lose = false;
		this.win = false;
		this.smokeFrame = 0;
		this.overheating = false;
		this.stopping = false;
		this.start = false;
		this.shiftFrom = 0;
		this.hundredths = 0;
		this.seconds = 0;

	}

	/**
	 * Loads the images shared by every race; car art is loaded later by setupCars and resetRace.
	 */
	private void loadImages() {

		// One try covers every load, so the first failing image ends the method and every field
		// after it stays null.
		try {
			this.round = Image.createImage("/round.png");
			this.raceLabel = Image.createImage("/race.png");

			this.num1 = Image.createImage("/num1.png");
			this.num2 = Image.createImage("/num2.png");
			this.num3 = Image.createImage("/num3.png");

			this.bigWall
					= Image.createImage("/bigWall.png");

			this.bg = Image.createImage("/bg.png");
			this.bg1 = Image.createImage("/bg1.png");
			this.bg2 = Image.createImage("/bg2.png");
			this.dashboard = Image.createImage("/bnt.png");
			this.can = Image.createImage("/can.png");
			this.tyre = Image.createImage("/tyre.png");
			this.wall = Image.createImage("/wall.png");
			this.startLine = Image.createImage("/start.png");
			// tail1..tail9 become lever1..lever9, the nine lever drawings paint picks by gear
			// 0..8.
			this.lever1 = Image.createImage("/tail1.png");
			this.lever2 = Image.createImage("/tail2.png");
			this.lever3 = Image.createImage("/tail3.png");
			this.lever4 = Image.createImage("/tail4.png");
			this.lever5 = Image.createImage("/tail5.png");
			this.lever6 = Image.createImage("/tail6.png");
			this.lever7 = Image.createImage("/tail7.png");
			this.lever8 = Image.createImage("/tail8.png");
			this.lever9 = Image.createImage("/tail9.png");

			this.shadow1 = Image.createImage("/shadow1.png");
			this.shadow2 = Image.createImage("/shadow2.png");
			this.man1 = Image.createImage("/man1.png");
			this.man2 = Image.createImage("/man2.png");
			this.man3 = Image.createImage("/man3.png");
			this.man4 = Image.createImage("/man4.png");
			Image.createImage("/glass.png");
			this.light = Image.createImage("/light.png");
			this.blackUnit = Image.createImage("/unit/black.png");
			this.blueUnit = Image.createImage("/unit/blue.png");
			this.redUnit = Image.createImage("/unit/red.png");
			this.whiteUnit = Image.createImage("/unit/white.png");
			this.distanceUnit = Image.createImage("/unit/distance.png");
			this.speedUnit = Image.createImage("/unit/speed.png");
			this.timeUnit = Image.createImage("/unit/time.png");
			this.start1 = Image.createImage("/start/start1.png");
			this.start2 = Image.createImage("/start/start2.png");
			this.start3 = Image.createImage("/start/start3.png");
			this.go = Image.createImage("/start/go.png");

			this.digits[0] = Image.createImage("/nos/0.png");
			this.digits[1] = Image.createImage("/nos/1.png");
			this.digits[2] = Image.createImage("/nos/2.png");
			this.digits[3] = Image.createImage("/nos/3.png");
			this.digits[4] = Image.createImage("/nos/4.png");
			this.digits[5] = Image.createImage("/nos/5.png");
			this.digits[6] = Image.createImage("/nos/6.png");
			this.digits[7] = Image.createImage("/nos/7.png");
			this.digits[8] = Image.createImage("/nos/8.png");
			this.digits[9] = Image.createImage("/nos/9.png");

			this.dot = Image.createImage("/nos/dot.png");

			this.crash1 = Image.createImage("/crash/cr1.png");
			this.crash2 = Image.createImage("/crash/cr2.png");
			this.crash3 = Image.createImage("/crash/cr3.png");
			this.crash4 = Image.createImage("/crash/cr4.png");
			this.crash5 = Image.createImage("/crash/cr5.png");
			this.crash6 = Image.createImage("/crash/cr6.png");

			Image.createImage("/smoke/smoke1.png");
			this.smoke2 = Image.createImage("/smoke/smoke2.png");
			this.smoke3 = Image.createImage("/smoke/smoke3.png");
			this.smoke4 = Image.createImage("/smoke/smoke4.png");
			Image.createImage("/smoke/smoke5.png");
			Image.createImage("/smoke/smoke6.png");
			Image.createImage("/smoke/smoke7.png");
			Image.createImage("/smoke/smoke8.png");
			Image.createImage("/nextRace.png");
			this.heat = Image.createImage("/heat.png");
			this.brakes = Image.createImage("/breaks.png");

		} catch (Exception ex) {

		}
	}

	/**
	 * model picks the per-model shadow and wheel offsets, matching the car index 0..3. Below
	 * speed 20 the first tyre pair is used. tyreFrame alternates the pair every 2 frames to spin
	 * the wheels. Smoke is drawn only when isRival is 0.
	 */
	private void drawCarWithTyres(Graphics g,int x,int y,int model, Image car, Image slowTyre1,
                                   Image slowTyre2,Image fastTyre1,Image fastTyre2, int isRival) {

	// Each case draws shadow, then body, then the same tyre image at two model-specific offsets. x
	// is a track position shifted by scrollX: model 0 at x 100 with scrollX 40 puts the body at 60
	// and the tyres at 66 and 122.
	switch (model) {
	case 0:
            g.drawImage(this.shadow1, x-this.scrollX, y+28, Graphics.TOP
							| Graphics.LEFT);
		// Only the body gets bounce, so it dips while shadow and tyres stay still.
		g.drawImage(car, x-this.scrollX, y+this.bounce,Graphics.TOP
							| Graphics.LEFT);
		// tyreFrame picks the first or second image of a pair, and this.speed below 20 picks the
		// slow pair. this.speed is the player's speed, so both cars change pairs together.
		if (this.tyreFrame == 0) {
                    if (this.speed <20) {
                        g.drawImage(slowTyre1, x+6-this.scrollX, y+18, Graphics.TOP
									| Graphics.LEFT);
                        g.drawImage(slowTyre1, x+62-this.scrollX, y+18, Graphics.TOP
                                                                | Graphics.LEFT);
                    } else {
                            g.drawImage(fastTyre1, x+6-this.scrollX, y+18, Graphics.TOP
                                                            | Graphics.LEFT);
                            g.drawImage(fastTyre1, x+62-this.scrollX, y+18, Graphics.TOP
                                                            | Graphics.LEFT);
                    }
		} else {

			if (this.speed <20) {
				g.drawImage(slowTyre2, x+6-this.scrollX, y+18, Graphics.TOP
									| Graphics.LEFT);
				g.drawImage(slowTyre2, x+62-this.scrollX, y+18, Graphics.TOP
									| Graphics.LEFT);
			} else {
				g.drawImage(fastTyre2, x+6-this.scrollX, y+18, Graphics.TOP
									| Graphics.LEFT);
				g.drawImage(fastTyre2, x+62-this.scrollX, y+18, Graphics.TOP
									| Graphics.LEFT);
			}
		}
		break;
	case 1:
                g.drawImage(this.shadow2, x-this.scrollX, y+21, Graphics.TOP
                                                    | Graphics.LEFT);
		g.drawImage(car, x-this.scrollX, y+this.bounce,Graphics.TOP
							| Graphics.LEFT);
		if (this.tyreFrame == 0) {
			if (this.speed <20) {
				g.drawImage(slowTyre1, x+11-this.scrollX, y+10, Graphics.TOP
									| Graphics.LEFT);
				g.drawImage(slowTyre1, x+60-this.scrollX, y+10, Graphics.TOP
									| Graphics.LEFT);
			} else {
				g.drawImage(fastTyre1, x+11-this.scrollX, y+10, Graphics.TOP
									| Graphics.LEFT);
				g.drawImage(fastTyre1, x+60-this.scrollX, y+10, Graphics.TOP
									| Graphics.LEFT);
			}
		} else {

			if (this.speed <20) {
				g.drawImage(slowTyre2, x+11-this.scrollX, y+10, Graphics.TOP
									| Graphics.LEFT);
				g.drawImage(slowTyre2, x+60-this.scrollX, y+10, Graphics.TOP
									| Graphics.LEFT);
			} else {
				g.drawImage(fastTyre2, x+11-this.scrollX, y+10, Graphics.TOP
									| Graphics.LEFT);
				g.drawImage(fastTyre2, x+60-this.scrollX, y+10, Graphics.TOP
									| Graphics.LEFT);
			}
		}
		break;
	case 2:
                g.drawImage(this.shadow1, x-this.scrollX, y+25, Graphics.TOP
                                                    | Graphics.LEFT);
		g.drawImage(car, x-this.scrollX, y+this.bounce,Graphics.TOP
							| Graphics.LEFT);
		if (this.tyreFrame == 0) {
			if (this.speed <20) {
				g.drawImage(slowTyre1, x+14-this.scrollX, y+15, Graphics.TOP
									| Graphics.LEFT);
				g.drawImage(slowTyre1, x+59-this.scrollX, y+15, Graphics.TOP
									| Graphics.LEFT);
			} else {
				g.drawImage(fastTyre1, x+14-this.scrollX, y+15, Graphics.TOP
									| Graphics.LEFT);
				g.drawImage(fastTyre1, x+59-this.scrollX, y+15, Graphics.TOP
									| Graphics.LEFT);
			}
		} else {

			if (this.speed <20) {
				g.drawImage(slowTyre2, x+14-this.scrollX, y+15, Graphics.TOP
									| Graphics.LEFT);
				g.drawImage(slowTyre2, x+59-this.scrollX, y+15, Graphics.TOP
									| Graphics.LEFT);
			} else {
				g.drawImage(fastTyre2, x+14-this.scrollX, y+15, Graphics.TOP
									| Graphics.LEFT);
				g.drawImage(fastTyre2, x+59-this.scrollX, y+15, Graphics.TOP
									| Graphics.LEFT);
			}
		}
		break;
	case 3:
		g.drawImage(this.shadow2, x-this.scrollX, y+24, Graphics.TOP
							| Graphics.LEFT);
                g.drawImage(car,x-this.scrollX, y+this.bounce, Graphics.TOP
							| Graphics.LEFT);
		if (this.tyreFrame == 0) {
			if (this.speed <20) {
				g.drawImage(slowTyre1, x+11-this.scrollX, y+14, Graphics.TOP
									| Graphics.LEFT);
				g.drawImage(slowTyre1, x+63-this.scrollX, y+14, Graphics.TOP
									| Graphics.LEFT);
			} else {
				g.drawImage(fastTyre1, x+11-this.scrollX, y+14, Graphics.TOP
									| Graphics.LEFT);
				g.drawImage(fastTyre1, x+63-this.scrollX, y+14, Graphics.TOP
									| Graphics.LEFT);
			}
		} else {
			if (this.speed <20) {
				g.drawImage(slowTyre2, x+11-this.scrollX, y+14, Graphics.TOP
									| Graphics.LEFT);
				g.drawImage(slowTyre2, x+63-this.scrollX, y+14, Graphics.TOP
									| Graphics.LEFT);
			} else {
				g.drawImage(fastTyre2, x+11-this.scrollX, y+14, Graphics.TOP
									| Graphics.LEFT);
				g.drawImage(fastTyre2, x+63-this.scrollX, y+14, Graphics.TOP
									| Graphics.LEFT);
			}
		}

		break;
	}

	// engine smoke is drawn only over the player's car
	if (this.smokeFrame > 0 && isRival == 0) {
		// smokeFrame 1..3 draws smoke2, 4..7 smoke3 and 8..11 smoke4, 68 pixels right of x and
		// above the car; other values draw nothing.
		if (this.smokeFrame < 4) {
                        g.drawImage(smoke2, x+68-this.scrollX, y-30,
							Graphics.TOP | Graphics.LEFT);
		} else if (this.smokeFrame >= 4 && this.smokeFrame < 8) {
			g.drawImage(smoke3, x+68-this.scrollX, y
							- 42, Graphics.TOP | Graphics.LEFT);
		} else if (this.smokeFrame >= 8 && this.smokeFrame < 12) {
                        g.drawImage(smoke4, x+68-this.scrollX, y-42,
							Graphics.TOP | Graphics.LEFT);
		}
	}
	}

	/**
	 * car is a car index 0..3, giving each car its own colour on the distance bar.
	 */
	private void drawLamp(Graphics g,int car,int lx,int ly) {
            // Any index outside 0..3 draws no marker.
            switch (car) {
                case 0:
                    g.drawImage(this.redUnit,lx, ly, Graphics.TOP | Graphics.LEFT);
                    break;
                case 1:
                    g.drawImage(this.whiteUnit,lx, ly, Graphics.TOP | Graphics.LEFT);
                    break;
                case 2:
                    g.drawImage(this.blueUnit,lx, ly, Graphics.TOP | Graphics.LEFT);
                    break;
                case 3:
                    g.drawImage(this.blackUnit,lx, ly, Graphics.TOP | Graphics.LEFT);
                    break;
            }
	}

	/**
	 * Paint race screen.
	 */
	public final void paint(Graphics g) {
		DirectUtils.getDirectGraphics(g);

		// Pause replaces the whole frame with a white band and the word pause drawn through
		// TextRenderer; nothing else is painted.
		if (this.pause) {
			g.setColor(0xffffff);
			g.fillRect(5, 88, 166, 20);

                        TextRenderer.drawText(g, "pause", 88, 94, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.font);
			return;
		}
		// The overheat scene takes the whole screen: the large car slides left in 6-tick bands of
		// overheatFrame while a figure changes pose. Frame 14 with car 0 draws bigCar at x -130
		// and man3 at (51,100). tick stops counting at 29, so the last band stays up until the
		// menu.
		if (this.overheated) {

                        g.drawImage(this.bg, 0, 0, Graphics.TOP | Graphics.LEFT);

			switch (this.midlet.menu.selectedCar) {

				case 0:

					if (this.overheatFrame < 6) {
                                            g.drawImage(this.bigCar, -50, 100,Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(this.man1,59, 107,Graphics.TOP | Graphics.LEFT);

					} else if (this.overheatFrame >= 6 && this.overheatFrame < 12) {
                                            g.drawImage(this.bigCar, -80, 100,Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(this.man2,48, 93,Graphics.TOP | Graphics.LEFT);

					} else if (this.overheatFrame >= 12 && this.overheatFrame < 18) {
                                            g.drawImage(this.bigCar, -130, 100,Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(this.man3,51, 100,Graphics.TOP | Graphics.LEFT);
					} else if (this.overheatFrame >= 18 && this.overheatFrame < 24) {

                                            g.drawImage(this.bigCar, -170, 100,Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(this.man3,54, 122,Graphics.TOP | Graphics.LEFT);

					} else if (this.overheatFrame >= 24 && this.overheatFrame < 30) {
                                            g.drawImage(this.bigCar, -210, 100,Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(this.man4, 51, 166,Graphics.TOP | Graphics.LEFT);
					} else {
						// overheatFrame of 30 or more leaves only the background.
						return;
						}

					break;

				case 1:
					// Draw order sets the overlap: where the figure is drawn before bigCar, the
					// car covers it.
					if (this.overheatFrame < 6) {
                                            g.drawImage(this.man1,59, 107,Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(this.bigCar, -50, 100, Graphics.TOP |
                                                                                                            Graphics.LEFT);
					} else if (this.overheatFrame >= 6 && this.overheatFrame < 12) {
                                            g.drawImage(this.man2,48, 93,Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(this.bigCar, -80, 100,Graphics.TOP | Graphics.LEFT);

					} else if (this.overheatFrame >= 12 && this.overheatFrame < 18) {
                                            g.drawImage(this.bigCar, -130, 100,Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(this.man3,51, 100,Graphics.TOP | Graphics.LEFT);
					} else if (this.overheatFrame >= 18 && this.overheatFrame < 24) {

                                            g.drawImage(this.bigCar, -170, 100,Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(this.man3,54, 122,Graphics.TOP | Graphics.LEFT);

					} else if (this.overheatFrame >= 24 && this.overheatFrame < 30) {
                                            g.drawImage(this.bigCar, -210, 100,
							Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(this.man4, 51, 166,Graphics.TOP | Graphics.LEFT);
					} else {
						return;
						}

					break;

				case 2:
					if (this.overheatFrame < 6) {
                                            g.drawImage(this.bigCar, -63, 93,Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(this.man1, 59, 107,Graphics.TOP | Graphics.LEFT);
					} else if (this.overheatFrame >= 6 && this.overheatFrame < 12) {
                                            g.drawImage(this.bigCar, -93, 93,Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(this.man2, 48, 93, Graphics.TOP | Graphics.LEFT);
					} else if (this.overheatFrame >= 12 && this.overheatFrame < 18) {
                                            g.drawImage(this.bigCar, -143, 93,Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(this.man3, 51, 100,Graphics.TOP | Graphics.LEFT);
					} else if (this.overheatFrame >= 18 && this.overheatFrame < 24) {

                                            g.drawImage(this.bigCar, -183, 93,Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(this.man3, 54, 122,Graphics.TOP | Graphics.LEFT);

					} else if (this.overheatFrame >= 24 && this.overheatFrame < 30) {
                                            g.drawImage(this.bigCar, -223, 93,Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(this.man4, 51, 166,Graphics.TOP | Graphics.LEFT);
					} else {
						return;
						}

					break;

				case 3:
					if (this.overheatFrame < 6) {
                                            g.drawImage( this.man1, 59, 107,Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(this.bigCar, -88, 96,Graphics.TOP | Graphics.LEFT);
					} else if (this.overheatFrame >= 6 && this.overheatFrame < 12) {
                                            g.drawImage(this.bigCar, -118, 96,Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(this.man2, 48, 93,Graphics.TOP | Graphics.LEFT);
					} else if (this.overheatFrame >= 12 && this.overheatFrame < 18) {
                                            g.drawImage(this.bigCar, -168, 96,Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(this.man3, 51, 100,Graphics.TOP | Graphics.LEFT);
					} else if (this.overheatFrame >= 18 && this.overheatFrame < 24) {

                                            g.drawImage(this.bigCar, -208, 96,Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(this.man3, 54, 122,Graphics.TOP | Graphics.LEFT);

					} else if (this.overheatFrame >= 24 && this.overheatFrame < 30) {
                                            g.drawImage(this.bigCar, -248, 96,Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(this.man4, 51, 166,Graphics.TOP | Graphics.LEFT);
					} else {
						return;
						}

					break;

			}

			return;
		}
		// The crash scene shows the intact large car for crashFrame 0..1, then carEnd at a
		// per-model x.
		if (this.crashed) {
                    g.drawImage(this.bg, 0, 0, Graphics.TOP | Graphics.LEFT);
                    if (this.crashFrame < 2) {
                        switch (this.midlet.menu.selectedCar) {

                        case 0:
                            g.drawImage(this.bigCar, -130, 100,Graphics.TOP | Graphics.LEFT);
                            break;
                        case 1:
                            g.drawImage(this.bigCar, -196, 100,Graphics.TOP | Graphics.LEFT);
                            break;
                        case 2:
                            g.drawImage(this.bigCar, -199, 100,Graphics.TOP | Graphics.LEFT);
                            break;
                        case 3:
                            g.drawImage(this.bigCar, -213, 100,Graphics.TOP | Graphics.LEFT);
                            break;

                        }

                    } else {

                        switch (this.midlet.menu.selectedCar) {

                        case 0:
                            g.drawImage(this.carEnd, -90, 100,Graphics.TOP | Graphics.LEFT);
                            break;
                        case 1:
                            g.drawImage(this.carEnd, -139, 100,Graphics.TOP | Graphics.LEFT);
                            break;
                        case 2:
                            g.drawImage(this.carEnd, -140, 100,Graphics.TOP | Graphics.LEFT);
                            break;
                        case 3:
                            g.drawImage(this.carEnd, -152, 100,Graphics.TOP | Graphics.LEFT);
                            break;

                        }

                    }
                    // bigWall is drawn after the car drawing so it lies over it.
                    g.drawImage(this.bigWall, 153, 20, Graphics.TOP | Graphics.LEFT);
                    if (this.crashFrame < 2) {

                        return;
                    }
                    // Explosion images follow in 6-tick bands, 2..7 for crash1 up to 32..37 for
                    // crash6. tick sets raceOver at 37 and stops counting, so crash6 stays until
                    // the menu.
                    if (this.crashFrame >= 2 && this.crashFrame < 8) {

                        g.drawImage(this.crash1, 105, 100,Graphics.TOP | Graphics.LEFT);

                    } else if (this.crashFrame >= 8 && this.crashFrame < 14) {
                        g.drawImage(this.crash2, 84, 70, Graphics.TOP | Graphics.LEFT);

                    } else if (this.crashFrame >= 14 && this.crashFrame < 20) {

                        g.drawImage(this.crash3, 80, 51, Graphics.TOP | Graphics.LEFT);

                    } else if (this.crashFrame >= 20 && this.crashFrame < 26) {

                        g.drawImage(this.crash4, 70, 62, Graphics.TOP | Graphics.LEFT);

                    } else if (this.crashFrame >= 26 && this.crashFrame < 32) {

                        g.drawImage(this.crash5, 55, 59, Graphics.TOP | Graphics.LEFT);

                    } else if (this.crashFrame >= 32 && this.crashFrame < 38) {
                        g.drawImage(this.crash6, 114, 96,Graphics.TOP | Graphics.LEFT);

                    } else {

                        return;

                    }

                    return;

		}

                // The normal race view is painted back to front: backgrounds, props, finish line,
                // cars, end wall, tyre row, distance bar, dashboard, gauges, lever and readouts.
                g.drawImage(this.bg2, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.bg1,0, 24, Graphics.TOP | Graphics.LEFT);
                // The can sits at 127 minus wallPic, so it slides left as wallPic grows and jumps
                // back when wallPic wraps.
                g.drawImage(this.can, 127-this.wallPic,40, Graphics.TOP | Graphics.LEFT);

                // The finish line at world x 6000 and the wall at 6200 are only drawn once the
                // player passes 5500.
                if (this.playerPos > 5500) {

                    g.drawImage(this.startLine, 6000-this.scrollX,69, Graphics.TOP
							| Graphics.LEFT);

		}

		// Opponent first, then the player, so the player's car is drawn over the opponent's where
		// they overlap; isRival 1 keeps smoke off the opponent.
		this.drawCarWithTyres(g,this.opponentPos, this.opponentY, opponentCar, this.rivalCar,
						this.rivalTyre1, this.rivalTyre2, this.rivalTyre3, this.rivalTyre4,1);
		this.drawCarWithTyres(g,this.playerPos, this.playerY, midlet.menu.selectedCar, this.playerCar, this.playerTyre1,
						this.playerTyre2, this.playerTyre3, this.playerTyre4,0);

		// The end wall is drawn after both cars so it covers them when they reach it.
		if (this.playerPos > 5500) {
                    g.drawImage(this.wall, 6200 - this.scrollX,38, Graphics.TOP
							| Graphics.LEFT);
		}

                // The five tyres share wallPic with the can and scroll with it.
                g.drawImage(this.tyre,3-this.wallPic, 115, Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.tyre,46-this.wallPic, 115, Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.tyre, 78-this.wallPic, 115, Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.tyre, 111-this.wallPic, 115, Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.tyre, 143-this.wallPic, 115, Graphics.TOP | Graphics.LEFT);

                g.drawImage(this.distanceUnit, 0, 131, Graphics.TOP | Graphics.LEFT);

                // Markers sit at 7 plus position / 37 on the distance bar: position 3700 gives x
                // 107 and the wall at 6124 gives x 172.
                drawLamp(g, midlet.menu.selectedCar, 7 + this.playerPos/37, 140);
                drawLamp(g, this.opponentCar, 7 + this.opponentPos/37, 133);

                g.drawImage(this.dashboard, 0, 146, Graphics.TOP | Graphics.LEFT);

                // heatBlink cycles 1, 2, 0 while overheating, so the warning light and heat banner
                // show on two ticks of every three.
                if (this.heatBlink > 0) {
                        g.drawImage(this.light, 29, 153, Graphics.TOP
                                                            | Graphics.LEFT);

                        g.drawImage(this.heat, 88, 30, Graphics.TOP | Graphics.HCENTER);

		}

		if (this.brakeBlink > 0) {

                        g.drawImage(this.brakes, 88, 30, Graphics.TOP | Graphics.HCENTER);
		}

                g.setColor(0xff0000);
                // Needles are thin wedges from fillArc: rpm sweeps 4 degrees clockwise from 220 -
                // rpm, temperature 4 degrees counterclockwise from 220 - temperature. rpm 120
                // starts its wedge at 100 degrees.
                g.fillArc(43, 154, 51, 51, 220 - this.rpm, -4);

		g.setColor(0xff0000);

		g.fillArc(3, 168, 36, 36, 220 - this.temperature, 4);

		// Each value 0..8 has one lever drawing at a fixed spot; any other value draws none.
		switch (this.gear) {

		case 0:
                        g.drawImage(this.lever1, 94, 145, Graphics.TOP | Graphics.LEFT);
			break;
		case 1:
			g.drawImage(this.lever2, 93, 181, Graphics.TOP | Graphics.LEFT);
			break;

		case 2:
			g.drawImage(this.lever3, 124, 147, Graphics.TOP | Graphics.LEFT);

			break;
		case 3:
			g.drawImage(this.lever4, 124, 181, Graphics.TOP | Graphics.LEFT);
			break;
		case 4:
			g.drawImage(this.lever5, 154, 145, Graphics.TOP | Graphics.LEFT);
			break;
		case 5:
			g.drawImage(this.lever6, 154, 181, Graphics.TOP | Graphics.LEFT);
			break;
		case 6:
			g.drawImage(this.lever7, 154, 168, Graphics.TOP | Graphics.LEFT);
			break;
		case 7:
			g.drawImage(this.lever8, 124, 168, Graphics.TOP |
						    Graphics.LEFT);

			break;
		case 8:
			g.drawImage(this.lever9, 94, 168, Graphics.TOP | Graphics.LEFT);
			break;
		default:
			break;
		}

                g.drawImage(this.timeUnit, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.speedUnit, 118, 0, Graphics.TOP | Graphics.LEFT);

		// Speed shows as whole digits plus the decimal only while racing: speed 7 with decimal 4
		// draws 0, 7, 4, and speed 47 takes 4 and 7 from its string. Speed 0 or 100 and up draws
		// no speed digits; any other phase shows 000.
		if (this.start && !this.overheated && !this.crashed && !this.raceOver
                && !this.win && !this.lose) {
			if (this.speed > 0 && this.speed < 10) {
                            g.drawImage(digits[0], 130, 4, Graphics.TOP | Graphics.LEFT);
                            g.drawImage(digits[this.speed], 136, 4, Graphics.TOP
							| Graphics.LEFT);
                            g.drawImage(digits[this.speedDecimal], 142,4, Graphics.TOP | Graphics.LEFT);
			} else if (this.speed >= 10 && this.speed < 100) {
                    final String x = String.valueOf(this.speed);
                    g.drawImage(digits[Integer.parseInt(x.substring(0, 1))],
								    130, 4, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(digits[Integer.parseInt(x.substring(1))],
								    136, 4, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(digits[this.speedDecimal], 142, 4,
								    Graphics.TOP | Graphics.LEFT);
			}
		} else {
                        g.drawImage(digits[0], 130, 4,
						    Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digits[0], 136, 4,
						    Graphics.TOP | Graphics.LEFT);
		        g.drawImage(digits[0], 142, 4,
						    Graphics.TOP | Graphics.LEFT);
		}
		// Hundredths go at x 33 and 39 and seconds at 15 and 21, with single digits padded by a
		// leading 0; seconds of 100 or more draw no seconds digits.
		if (this.hundredths == 0) {
                        g.drawImage(digits[0], 33, 5,Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digits[0], 39, 5,Graphics.TOP | Graphics.LEFT);
		} else if ((this.hundredths > 0) && (this.hundredths < 10)) {
                        g.drawImage(digits[0], 33, 5,Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digits[this.hundredths], 39, 5,Graphics.TOP | Graphics.LEFT);
		} else if ((this.hundredths >= 10) && (this.hundredths < 100)) {
                    final String x = String.valueOf(this.hundredths);
                    g.drawImage(digits[Integer.parseInt(x.substring(0, 1))],
								    33, 5, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(digits[Integer.parseInt(x.substring(1))],
								    39, 5, Graphics.TOP | Graphics.LEFT);
		}
		if (this.seconds == 0) {
                        g.drawImage(digits[0], 15, 5,Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digits[0], 21, 5,Graphics.TOP | Graphics.LEFT);
		} else if (this.seconds > 0 && this.seconds < 10) {
                        g.drawImage(digits[0], 15, 5,Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digits[this.seconds], 21,5, Graphics.TOP | Graphics.LEFT);
		} else if (this.seconds >= 10 && this.seconds < 100) {
                    final String t = String.valueOf(this.seconds);
                        g.drawImage(digits[Integer.parseInt(t.substring(0, 1))],15, 5,Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digits[Integer.parseInt(t.substring(1))],21, 5,Graphics.TOP | Graphics.LEFT);
                    }
                    g.drawImage(this.dot,27, 6, Graphics.TOP | Graphics.LEFT);

                    // Once start is set nothing more is drawn; the rest only runs during the
                    // countdown.
                    if (this.start) {

                        return;
                    }
                    // Below countdown 24, mode 1 shows the round and race labels with num1..num3
                    // from roundNumber and raceNumber; other modes show nothing extra here.
                    if (this.countdown < 24) {
                        if (midlet.menu.gameMode == 1) {

                            g.drawImage(this.round, 28, 30,Graphics.TOP | Graphics.LEFT);

                            g.drawImage(this.raceLabel,34, 78, Graphics.TOP | Graphics.LEFT);

                            switch (this.roundNumber) {

                            case 0:
                                g.drawImage(this.num1, 120, 30,Graphics.TOP | Graphics.LEFT);
                                break;
                            case 1:
                                g.drawImage(this.num2, 120, 30,Graphics.TOP | Graphics.LEFT);
                                break;
                            case 2:
                                g.drawImage(this.num3, 120, 30,Graphics.TOP | Graphics.LEFT);
                                break;
                            }
                            switch (this.raceNumber) {

                            case 0:
                                g.drawImage(this.num1, 105, 78,Graphics.TOP | Graphics.LEFT);
                                break;
                            case 1:
                                g.drawImage(this.num2, 105, 78,Graphics.TOP | Graphics.LEFT);
                                break;
                            case 2:
                                g.drawImage(this.num3, 105, 78,Graphics.TOP | Graphics.LEFT);
                                break;

                            }
                            return;
                        }

                    } else {
                        // From 24 the start images show for 8 ticks each, start1, start2, start3,
                        // then go at 48..55. tick sets start at 56, which the return above catches
                        // first.
                        if (this.countdown >= 24 && this.countdown < 32) {

                            g.drawImage(this.start1, 88, 70,Graphics.TOP | Graphics.HCENTER);

			} else if (this.countdown >= 32 && this.countdown < 40) {

				g.drawImage(this.start2, 88, 70, Graphics.TOP
								| Graphics.HCENTER);

			} else if (this.countdown >= 40 && this.countdown < 48) {
				g.drawImage(this.start3, 88, 70, Graphics.TOP
								| Graphics.HCENTER);
			} else if (this.countdown >= 48 && this.countdown < 56) {

				g.drawImage(this.go, 88, 70, Graphics.TOP
								| Graphics.HCENTER);

			} else {
				return;
			}

		}

	}

	/** Called when any key has been pressed. */
	public final void keyPressed(int keyCode) {
            // The number keys are matched by their key code, the other keys by their game action.
            switch (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 ? keyCode : getGameAction(keyCode)) {
                // Direction keys have no effect.
                case Canvas.UP:
                case Canvas.KEY_NUM2:
                    return;
                case Canvas.LEFT:
                case Canvas.KEY_NUM4:
                    return;
                case Canvas.RIGHT:
                case Canvas.KEY_NUM6:
                    return;
                case Canvas.DOWN:
                case Canvas.KEY_NUM8:
                    return;
                case Canvas.FIRE:
                case Canvas.KEY_NUM5:
                    // FIRE only acts while racing and neither crashed nor overheated.
                    if (this.start && !this.crashed && !this.overheated) {
                        // past the finish area the key brakes the car to a stop
                        if (this.playerPos > 5600) {
                            this.brakeBlink = 0;
                            // stopping makes tick lower speed by 2 per tick until 0, then decide
                            // win or lose; playSound(4) stops every clip.
                            this.stopping = true;
                            playSound(4);
                            return;
                        }
                        // An upshift is only taken from gears 0..4; in gear 5, or while the lever
                        // shows 6..8 mid-shift, the press changes nothing. The lever then moves
                        // over the next ticks in tick, driven by shiftFrom and shifting.
                        if (this.gear < 5) {
                            this.shiftFrom = this.gear;
                            this.shifting = true;
                            // Each upshift drops rpm by 60. Landing below 100 clears the overheat
                            // warning and smoke: 150 falls to 90 and clears it, 40 falls to -20
                            // and is clamped to 0.
                            this.rpm -= 60;
                            if (this.rpm < 100) {
                                this.overheating = false;
                                this.heatBlink = 0;
                                this.heatCounter = 0;
                                this.smokeFrame = 0;
                            }
                            if (this.rpm <= 0) {
                                this.rpm = 0;
                                return;
                            }
                        }
                    }
                    break;
                default:
                    // The left soft key leaves for the menu with the game resumable, and the right
                    // soft key toggles pause.
                    if (keyCode == KEY_SOFTKEY1) {

                        // exited is set and no race field is reset, so the race stays as it was
                        // behind the menu's Continue Game item.
                        playSound(4);
                        this.exited = true;

                        midlet.menu.selection = 0;
                        midlet.menu.menuItems[0] = "Continue Game";
                        midlet.menu.screen = 3;
                        midlet.ticker.mode = 0;
                        midlet.display.setCurrent(midlet.menu);
                        return;

                    }
                    if (keyCode == KEY_SOFTKEY2) {

                        // Repaints at once so the pause band appears even before the next tick.
                        this.pause = (!this.pause);
                        this.repaint();
                    }
                    break;
            }
        }

    /** Advances the race by one frame. */

    public final void tick() {
		// While paused only the repaint at the end runs. The branches are exclusive and checked in
		// order: race ended, won, counting down, racing.
		if (!this.pause) {
			if (this.raceOver) {

				// After the race ends the opponent brakes by 5 per tick and coasts to a halt while
				// endDelay counts to 40.
				this.opponentSpeed -= 5;
				if (this.opponentSpeed < 0) {
					this.opponentSpeed = 0;
				}
				this.opponentPos += this.opponentSpeed;
				this.endDelay++;

				if (this.endDelay == 40) {
					this.endDelay = 0;

					if (midlet.menu.gameMode == 1) {

						// In mode 1 a score is given only from raceNumber 2 on, and at raceNumber
						// 2 only if winCount is at least 1 or roundNumber is not 0; otherwise
						// score is 0.
						if (this.raceNumber >= 2 && (this.raceNumber != 2 || this.winCount >= 1 || this.roundNumber != 0)) {

							// Score is 5 minus the best seconds, times top speed in tenths: best 3
							// seconds with topSpeed 452 gives 904.
							midlet.menu.score = (5 - this.bestSeconds) * this.topSpeed;
						} else {

							midlet.menu.score = 0;
						}
						midlet.menu.selection = 0;
						midlet.menu.menuItems[0] = "Start Game";
						// Mode 1 sends the menu to screen 22 and mode 0 to screen 21, both with
						// item 0 set back to Start Game.
						midlet.menu.screen = 22;
						midlet.ticker.mode = 0;
						midlet.display.setCurrent(midlet.menu);

					} else {

						midlet.menu.score = 0;
						midlet.menu.selection = 0;
						midlet.menu.menuItems[0] = "Start Game";
						midlet.menu.screen = 21;
						midlet.ticker.mode = 0;
						midlet.display.setCurrent(midlet.menu);
					}

				}
			} else if (this.win) {
				// A win freezes the race: only endDelay counts until the menu takes over at 40.
				this.endDelay++;
				if (this.endDelay == 40) {

					this.endDelay = 0;
					if (midlet.menu.gameMode == 1) {
						// A best of 0 is no time yet, so the first win sets it. The best hundredths
						// are only replaced when the seconds are no worse, so the pair can mix two
						// different runs.
						if (this.bestSeconds == 0 || this.bestSeconds >= this.seconds) {
							this.bestSeconds = this.seconds;
							if (this.bestHundredths == 0 || this.bestHundredths >= this.hundredths) {
								this.bestHundredths = this.hundredths;
							}
						}

						midlet.menu.score = (5 - this.bestSeconds) * this.topSpeed;

						midlet.menu.selection = 0;
						midlet.menu.menuItems[0] = "Start Game";
						midlet.menu.screen = 22;
						midlet.ticker.mode = 0;
						midlet.display.setCurrent(midlet.menu);

					} else {
						// Mode 0 does not update the best time here, so the score uses the
						// bestSeconds already stored.
						midlet.menu.score = (5 - this.bestSeconds) * this.topSpeed;
						midlet.menu.selection = 0;
						midlet.menu.menuItems[0] = "Start Game";
						midlet.menu.screen = 21;
						midlet.ticker.mode = 0;
						midlet.display.setCurrent(midlet.menu);
					}

				}
			} else if (!this.start) {
				// The start clip plays at 50, during the go image, and racing begins at 56.
				this.countdown++;
				if (this.countdown == 50) {
					this.playSound(3);
				} else if (this.countdown == 56) {
					this.start = true;
				}
			} else {
				// The rev clip is started on each racing tick except after a crash, loss or
				// overheat and during a gear change, when shiftTick is non-zero. With sound on,
				// each call also stops the other clips.
				if (!this.crashed && !this.lose && !this.overheated && this.shiftTick == 0) {

					this.playSound(2);
				}
				this.hundredths++;
				if (this.hundredths == 100) {
					this.seconds++;
					this.hundredths = 0;
				}
				// The opponent stops advancing at 5920. Once it is stopped and ahead of the
				// player, or the player has stopped short, the race is lost.
				if (this.opponentPos < 5920) {
					// The opponent stops at its first position of 5920 or more. Stopped there with
					// the player at 5800, the race ends as a loss; with the player braking at
					// 5960, racing goes on until stopping sets win.
					this.opponentPos += this.opponentSpeed;
				} else if (this.opponentPos > this.playerPos || this.lose) {
					this.raceOver = true;
					this.speed = 0;
				}
				if (this.playerPos > 5600 && !this.overheated && !this.lose) {
					// Past 5600 the brakes banner blinks until the car stops or the race is lost.
					this.brakeBlink++;
					if (this.brakeBlink == 3) {
						this.brakeBlink = 0;

					}
				}
				if (this.overheating && !this.raceOver) {
					// While overheating, heatBlink cycles 1, 2, 0, and every 9 ticks heatCounter
					// advances smokeFrame; the first advance moves it from 0 to 1, which starts
					// the smoke loop below.
					this.heatBlink++;
					if (this.heatCounter < 10) {
						this.heatCounter++;
					}
					if (this.heatBlink == 3) {
						this.heatBlink = 0;
					}
					if (this.heatCounter == 9) {
						this.smokeFrame++;
						this.heatCounter = 0;
					}

				}
				// Once started, smoke loops 2..11 and back to 1 on each tick until a shift or an
				// overheat sets it to 0.
				if (this.smokeFrame > 0) {
					this.smokeFrame++;
					if (this.smokeFrame == 12) {
						this.smokeFrame = 1;
					}
				}
				if (this.overheated) {
					// Reaching 29 ends the race, which freezes the counter on the last overheat
					// band.
					this.overheatFrame++;
					if (this.overheatFrame == 29) {
						this.raceOver = true;
					}
				}
				if (this.crashed) {
					this.crashFrame++;
					if (this.crashFrame == 37) {
						this.raceOver = true;
					}
				} else if (this.stopping) {
					// Braking lowers speed by 2 per tick, though the gear block below can still
					// add 1 at its next speed step. At 0 the player wins only past 5950; stopping
					// at or short of it loses, and reaching 6124 first crashes into the wall.
					this.speed -= 2;
					if (this.speed <= 0) {

						this.speed = 0;
						if (this.playerPos > 5950) {
							this.win = true;
						} else {
							this.lose = true;
						}
					}
				}
				// Temperature climbs 2 per tick up to 90, then 1 every 4 ticks: from 0 it reaches
				// 90 after 45 ticks and needs 640 more to reach 250 without any rev heat.
				if (this.temperature < 90) {
					this.temperature += 2;
				} else {
					this.tempTick++;
					if (this.tempTick == 4) {
						this.tempTick = 0;
						this.temperature++;
						// Overheating from this slow rise plays clip 1, while overheating from rev
						// heat in the gear block plays clip 0.
						if (this.temperature >= 250) {
							this.speed = 0;
							this.overheated = true;
							this.playSound(1);
							this.overheating = false;
							this.heatCounter = 0;
							this.heatBlink = 0;
							this.smokeFrame = 0;
						}
					}
				}
				if (!this.crashed && !this.lose && !this.overheated) {
					// Each gear sets how fast rpm rises, how much rpm above 100 heats the engine
					// and how many ticks pass per speed step. Gear 0 adds 4 rpm per tick, heats by
					// rpm/40 and steps speed every 6 ticks. Lever values 6..8 match no case, so
					// rpm, heat and speed hold still mid-shift.
					switch (this.gear) {
					case 0:
						this.rpm += 4;
						// rpm landing exactly on 180 falls back to 120.
						if (this.rpm == 180) {
							this.rpm = 120;
						}
						if (this.rpm > 100) {
							// Heat is added on every tick rpm stays above 100: rpm 140 adds 140 /
							// 40 = 3 in gear 0.
							this.temperature += this.rpm / 40;

							this.overheating = true;
							if (this.temperature >= 250) {
								this.rpm = 0;
								this.speed = 0;
								this.overheated = true;
								this.playSound(0);
								this.overheating = false;
								this.heatCounter = 0;
								this.heatBlink = 0;
								this.smokeFrame = 0;
							}
						}
						this.speedTick++;
						if (this.speedTick == 6) {
							// Each speed step adds 1 to speed and 0..2 to speedDecimal, wrapping
							// at 10 with no carry, and topSpeed keeps the largest speed * 10 +
							// speedDecimal.
							this.speedDecimal += Math.abs(this.random.nextInt() % 3);
							if (this.speedDecimal >= 10) {
								this.speedDecimal = this.speedDecimal - 10;
							}
							this.speed++;
							if ((this.speed * 10 + this.speedDecimal) > this.topSpeed) {
								this.topSpeed = this.speed * 10 + this.speedDecimal;
							}
							this.speedTick = 0;

						}
						break;
					case 1:
						this.rpm += 2;

						if (this.rpm == 180) {
							this.rpm = 120;
						}

						if (this.rpm > 100) {
							this.overheating = true;
							// Gear 1 adds 2 rpm per tick, heats by rpm/35 and steps speed every 8
							// ticks; rpm 140 adds 4.
							this.temperature += this.rpm / 35;
							if (this.temperature >= 250) {
								this.rpm = 0;
								this.speed = 0;
								this.overheated = true;
								this.playSound(0);
								this.overheating = false;
								this.heatBlink = 0;
								this.heatCounter = 0;
								this.smokeFrame = 0;
							}
						}
						this.speedTick++;
						if (this.speedTick == 8) {
							this.speed++;
							this.speedDecimal += Math.abs(this.random.nextInt() % 3);
							if (this.speedDecimal >= 10) {
								this.speedDecimal = this.speedDecimal - 10;

							}
							if ((this.speed * 10 + this.speedDecimal) > this.topSpeed) {
								this.topSpeed = this.speed * 10 + this.speedDecimal;
							}

							this.speedTick = 0;
						}
						break;
					case 2:
						this.rpm++;

						if (this.rpm == 180) {
							this.rpm = 120;
						}

						if (this.rpm > 100) {
							this.overheating = true;
							// Gear 2 adds 1 rpm per tick, heats by rpm/30 and steps speed every 12
							// ticks.
							this.temperature += this.rpm / 30;
							if (this.temperature >= 250) {
								this.rpm = 0;
								this.speed = 0;
								this.overheated = true;
								this.playSound(0);
								this.overheating = false;
								this.heatBlink = 0;
								this.heatCounter = 0;
								this.smokeFrame = 0;
							}
						}
						this.speedTick++;
						if (this.speedTick == 12) {
							this.speed++;
							this.speedDecimal += Math.abs(this.random.nextInt() % 3);
							if (this.speedDecimal >= 10) {
								this.speedDecimal = this.speedDecimal - 10;

							}
							if ((this.speed * 10 + this.speedDecimal) > this.topSpeed) {
								this.topSpeed = this.speed * 10 + this.speedDecimal;
							}

							this.speedTick = 0;

						}
						break;
					case 3:
						// rpmTick reaches 1 on each tick here, so gear 3 adds 1 rpm per tick; heat
						// is rpm/25 and speed steps every 14 ticks.
						this.rpmTick++;
						if (this.rpmTick == 1) {
							this.rpm++;
							this.rpmTick = 0;
						}
						if (this.rpm == 180) {
							this.rpm = 120;
						}
						if (this.rpm > 100) {
							this.overheating = true;
							this.temperature += this.rpm / 25;
							if (this.temperature >= 250) {
								this.rpm = 0;
								this.speed = 0;
								this.overheated = true;
								this.playSound(0);
								this.overheating = false;
								this.heatBlink = 0;
								this.heatCounter = 0;
								this.smokeFrame = 0;
							}
						}
						this.speedTick++;
						if (this.speedTick == 14) {
							this.speed++;
							this.speedDecimal += Math.abs(this.random.nextInt() % 3);
							if (this.speedDecimal >= 10) {
								this.speedDecimal = this.speedDecimal - 10;

							}
							if ((this.speed * 10 + this.speedDecimal) > this.topSpeed) {
								this.topSpeed = this.speed * 10 + this.speedDecimal;
							}

							this.speedTick = 0;
						}
						break;
					case 4:
						// Gear 4 adds 1 rpm every 2 ticks, heats by rpm/20 and steps speed every
						// 17 ticks.
						this.rpmTick++;
						if (this.rpmTick == 2) {
							this.rpm++;
							this.rpmTick = 0;
						}

						if (this.rpm == 180) {
							this.rpm = 120;
						}

						if (this.rpm > 100) {
							this.overheating = true;
							this.temperature += this.rpm / 20;
							if (this.temperature >= 250) {
								this.rpm = 0;
								this.speed = 0;
								this.overheated = true;
								this.playSound(0);
								this.overheating = false;
								this.heatBlink = 0;
								this.heatCounter = 0;
								this.smokeFrame = 0;
							}
						}
						this.speedTick++;
						if (this.speedTick == 17) {
							this.speed++;
							this.speedDecimal += Math.abs(this.random.nextInt() % 3);
							if (this.speedDecimal >= 10) {
								this.speedDecimal = this.speedDecimal - 10;

							}
							if ((this.speed * 10 + this.speedDecimal) > this.topSpeed) {
								this.topSpeed = this.speed * 10 + this.speedDecimal;
							}
							this.speedTick = 0;

						}
						break;
					case 5:
						// Gear 5 adds 1 rpm every 3 ticks, heats by rpm/20 and steps speed every
						// 20 ticks, the slowest of all gears.
						this.rpmTick++;
						if (this.rpmTick == 3) {
							this.rpm++;
							this.rpmTick = 0;
						}
						if (this.rpm == 180) {
							this.rpm = 120;
						}
						if (this.rpm > 100) {
							this.overheating = true;
							this.temperature += this.rpm / 20;
							if (this.temperature >= 250) {
								this.rpm = 0;
								this.speed = 0;
								this.overheated = true;
								this.playSound(0);
								this.overheating = false;
								this.heatBlink = 0;
								this.heatCounter = 0;
								this.smokeFrame = 0;
							}
						}
						this.speedTick++;
						if (this.speedTick == 20) {
							this.speed++;
							this.speedDecimal += Math.abs(this.random.nextInt() % 3);
							if (this.speedDecimal >= 10) {
								this.speedDecimal = this.speedDecimal - 10;

							}
							if ((this.speed * 10 + this.speedDecimal) > this.topSpeed) {
								this.topSpeed = this.speed * 10 + this.speedDecimal;
							}

							this.speedTick = 0;

						}
						break;

					}

					// opponent speed adjustment every 10 frames
					this.aiTick++;
					// Both modes steer alike. The opponent gains 0..4 when less than 5 ahead and
					// slower than speed + 4, or on roughly half the checks when more than 10
					// behind; it loses 1 only when more than 20 ahead and faster than speed + 2.
					// The gain is abs(r1 % (2 + abs(r2 % 4))), a modulus of 2..5.
					if (this.aiTick == 10) {
						if (midlet.menu.gameMode == 1) {
							if (this.opponentPos < this.playerPos + 5 && this.opponentSpeed < this.speed + 4) {
								this.opponentSpeed += Math.abs(this.random.nextInt()
										% (2 + Math.abs(this.random.nextInt() % 4)));
							} else if ((this.random.nextInt() % 2 == 0) && this.opponentPos < this.playerPos - 10) {
								this.opponentSpeed += Math.abs(this.random.nextInt()
										% (2 + Math.abs(this.random.nextInt() % 4)));
							} else if (this.opponentPos > this.playerPos + 20 && this.opponentSpeed > this.speed + 2) {
								this.opponentSpeed--;
							}
						} else {
							if (this.opponentPos < this.playerPos + 5 && this.opponentSpeed < this.speed + 4) {
								this.opponentSpeed += Math.abs(this.random.nextInt()
										% (2 + Math.abs(this.random.nextInt() % 4)));
							} else if ((this.random.nextInt() % 2 == 0) && this.opponentPos < this.playerPos - 10) {
								this.opponentSpeed += Math.abs(this.random.nextInt()
										% (2 + Math.abs(this.random.nextInt() % 4)));
							} else if (this.opponentPos > this.playerPos + 20 && this.opponentSpeed > this.speed + 2) {
								this.opponentSpeed--;
							}

						}

						this.aiTick = 0;
					}

					// The player advances by its speed on each tick.
					this.playerPos += this.speed;

					// Past 30 the camera follows by the same speed, so the car holds a fixed
					// screen x; once scrollX is 6100 or more the camera stops and the car runs on
					// toward the wall on screen.
					if (this.playerPos > 30) {
						if (this.scrollX < 6100) {

							this.scrollX += this.speed;

							this.wallPic += this.speed;
							if (this.wallPic >= 200) {
								this.wallPic = -200;
							}
						}
					}

					// the player hit the wall at the end of the track
					if (this.playerPos >= 6124) {

						// Clamping at 6124 keeps the car against the wall for the crash scene.
						this.playerPos = 6124;

						this.speed = 0;

						this.crashed = true;
						this.playSound(0);
					}

					this.bounceTick++;
					// bounce is 1 at bounceTick 20 and 21 and 0 otherwise, a one-pixel dip every
					// 22 ticks.
					if (this.bounceTick == 20) {
						if (this.bounce == 0) {
							this.bounce = 1;
						}
					} else if (this.bounceTick == 22) {
						this.bounce = 0;
						this.bounceTick = 0;
					}

					this.tyreTick++;
					// tyreFrame flips every 2 ticks, alternating the images of each tyre pair.
					if (this.tyreTick == 2) {
						if (this.tyreFrame == 0) {
							this.tyreFrame = 1;
						} else if (this.tyreFrame == 1) {
							this.tyreFrame = 0;
						}
						this.tyreTick = 0;
					}

					// gear lever animation, passing through the intermediate positions
					if (this.shifting) {
						this.shiftTick++;

						// Lever paths, one position per tick: 0 via 8 to 1, 1 via 8 and 7 to 2, 2
						// via 7 to 3, 3 via 7 and 6 to 4, 4 via 6 to 5. The last step sets the
						// real gear and clears shifting and shiftTick, which lets the rev clip
						// play again.
						switch (this.shiftFrom) {
						case 0:

							if (this.shiftTick == 1) {
								this.gear = 8;
							} else {
								this.gear = 1;
								this.shiftTick = 0;
								this.shifting = false;
							}

							break;
						case 1:
							if (this.shiftTick == 1) {
								this.gear = 8;
							} else if (this.shiftTick == 2) {
								this.gear = 7;
							} else {
								this.gear = 2;
								this.shiftTick = 0;
								this.shifting = false;
							}
							break;
						case 2:
							if (this.shiftTick == 1) {
								this.gear = 7;
							} else {
								this.gear = 3;
								this.shiftTick = 0;
								this.shifting = false;
							}
							break;
						case 3:
							if (this.shiftTick == 1) {
								this.gear = 7;
							} else if (this.shiftTick == 2) {
								this.gear = 6;
							} else {
								this.gear = 4;
								this.shiftTick = 0;
								this.shifting = false;
							}
							break;
						case 4:
							if (this.shiftTick == 1) {
								this.gear = 6;
							} else {
								this.gear = 5;
								this.shiftTick = 0;
								this.shifting = false;
							}
							break;
						default:
							break;
						}
					}

				}
			}
		}
		this.repaint();
	}

}
