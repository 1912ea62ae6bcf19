/*
 * Boots GameMIDlet in headless MicroEmulator, waits for the GameScreen, and counts one second of
 * real frames. It then stops the loop and drives frames by hand into a 176x208 offscreen image.
 * Tests run in name order and share that screen and the GameUtil statics, so each one first sets
 * up the state it needs through setScreen, menu or round. A key press is keyPressed followed by
 * one painted frame, the same order the loop uses, and drawing is checked by reading pixels back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * 游戏的测试, 经由 MicroEmulator 启动的 GameMIDlet
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public final class GameTest {

	private static GameScreen screen;

	private static Image image;

	private static Graphics g;

	private static byte startState;

	private static int ticksInASecond;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("java.awt.headless", "true");
		// The system class loader lets the test cast to GameScreen and read the same GameUtil
		// statics the MIDlet uses.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "GameMIDlet" });
		for (int i = 0; i < 100 && screen == null; i++) {
			Thread.sleep(50);
			final Object current = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
			screen = current instanceof GameScreen ? (GameScreen) current : null;
		}
		startState = screen.state;
		final int tick = screen.tick;
		Thread.sleep(1000);
		ticksInASecond = screen.tick - tick;
		// The tests drive the frames themselves.
		screen.running = false;
		// Waiting longer than one 100 ms sleep lets the loop thread see running as false and exit,
		// so it no longer paints alongside the tests.
		Thread.sleep(300);
		image = Image.createImage(176, 208);
		g = image.getGraphics();
	}

	private static void frames(final int n) {
		for (int i = 0; i < n; i++) {
			screen.tick++;
			GameUtil.frame++;
			screen.paint(g);
		}
	}

	private static void press(final int keyCode) {
		screen.keyPressed(keyCode);
		frames(1);
	}

	private static void act(final int gameAction) {
		press(screen.getKeyCode(gameAction));
	}

	private static void menu(final int item) {
		// setScreen also puts cursor at 0, so item DOWN presses land on that menu index.
		screen.setScreen((byte) 2);
		for (int i = 0; i < item; i++) {
			act(Canvas.DOWN);
		}
		act(Canvas.FIRE);
	}

	/** Starts a round through the menu, the stage select and the loading screen. */
	private static void round(final boolean twoPlayer, final int stage) {
		menu(twoPlayer ? 1 : 0);
		for (int i = 0; i < stage; i++) {
			act(Canvas.RIGHT);
		}
		act(Canvas.FIRE);
		frames(9);
		assertEquals(4, screen.state);
	}

	private static void framesUntil(final Bird bird, final int state) {
		for (int i = 0; i < 300 && bird.state != state; i++) {
			frames(1);
		}
		assertEquals(state, bird.state);
	}

	/**
	 * getRGB returns ARGB, so the mask drops alpha before colours are compared.
	 */
	private static int pixel(final int x, final int y) {
		final int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	@Test
	public void startsFullScreenAtIntroWithFrameLoop() {
		assertEquals(13, startState);
		assertEquals(220, screen.getHeight());
		assertTrue(ticksInASecond >= 5 && ticksInASecond <= 11);
	}

	@Test
	public void introKeyOpensMenuWhereCursorMoves() {
		screen.setScreen((byte) 13);
		press(Canvas.KEY_NUM1);
		assertEquals(2, screen.state);
		// UP from 0 wraps to 5 over six items, and two DOWNs then reach 1, the two-player item.
		act(Canvas.UP);
		assertEquals(5, screen.cursor);
		act(Canvas.DOWN);
		act(Canvas.DOWN);
		act(Canvas.FIRE);
		assertEquals(7, screen.state);
		assertTrue(screen.twoPlayer);
	}

	@Test
	public void stageSelectPicksStageAndOpensLoading() {
		menu(0);
		act(Canvas.LEFT);
		act(Canvas.FIRE);
		assertEquals(2, GameUtil.stage);
		assertEquals(1, screen.state);
		assertEquals(0, screen.loadStep);
		assertFalse(screen.twoPlayer);
	}

	@Test
	public void loadingShowsProgressThenStartsRound() {
		menu(0);
		act(Canvas.FIRE);
		frames(1);
		// After one loading frame, row 102 is white at x 40 and still black at x 60.
		assertEquals(0xFFFFFF, pixel(40, 102));
		assertEquals(0x000000, pixel(60, 102));
		frames(8);
		assertEquals(4, screen.state);
		assertNotNull(screen.backgroundImages[2]);
		assertNotNull(screen.starImage.image);
		assertEquals(600, GameUtil.timeLeft);
	}

	@Test
	public void onePlayerRound() {
		round(false, 0);
		// Eggs only, so that no special carries a bird off mid-test.
		GameUtil.locked = true;
		framesUntil(GameUtil.birds[0], 1);
		press(Canvas.KEY_NUM4);
		assertEquals(2, GameUtil.birds[0].state);
		// In a one-player round bird 1 reaches state 2 with no key pressed, unlike in the
		// two-player test below.
		framesUntil(GameUtil.birds[1], 2);
		assertTrue(GameUtil.missileCount > 0);
		assertTrue(GameUtil.timeLeft < 600);
		GameUtil.birds[0].setState((byte) 2);
		// A missile placed at the bird with zero speed hits on its first update, and the test
		// expects 25 points for kind 3.
		final Missile egg = new Missile(3, GameUtil.birds[0].x, GameUtil.birds[0].y, 0);
		final int score = GameUtil.birds[0].score;
		egg.update();
		assertEquals(score + 25, GameUtil.birds[0].score);
		assertEquals(0, egg.life);
	}

	@Test
	public void twoPlayerRoundKey6JumpsAndNoComputer() {
		round(true, 0);
		GameUtil.locked = true;
		framesUntil(GameUtil.birds[1], 1);
		press(Canvas.KEY_NUM6);
		assertEquals(2, GameUtil.birds[1].state);
		framesUntil(GameUtil.birds[1], 1);
		for (int i = 0; i < 100; i++) {
			frames(1);
			assertTrue(GameUtil.birds[1].state != 2);
		}
	}

	@Test
	public void specialsCarryBurnAndStrike() {
		round(true, 0);
		final Bird catcher = GameUtil.birds[0];
		final int[] effects = { 5, 6, 7 };
		for (int i = 0; i < effects.length; i++) {
			framesUntil(catcher, 1);
			framesUntil(GameUtil.birds[1], 1);
			// No special in flight may lock the game again.
			GameUtil.missiles = new Missile[20];
			GameUtil.missileCount = 0;
			// The catcher jumps so the special placed on it hits at once. Kind 7 strikes the other
			// bird, and kinds 5 and 6 strike the catcher. Each sets the struck bird's state to its
			// kind until the bird reaches 4 and the lock clears.
			catcher.setState((byte) 2);
			new Missile(effects[i], catcher.x, catcher.y, -4).update();
			assertTrue(GameUtil.locked);
			final Bird struck = effects[i] == 7 ? GameUtil.birds[1] : catcher;
			assertEquals(effects[i], struck.state);
			framesUntil(struck, 4);
			assertFalse(GameUtil.locked);
		}
	}

	@Test
	public void backgroundsScrollAndFrontLayerCovers() {
		round(false, 1);
		frames(3);
		// Stage 1's row in stageData gives back and front speeds of 1 and 4, so three frames take
		// those offsets to -3 and -12.
		assertEquals(-3, screen.backgroundOffsets[0][0]);
		assertEquals(-12, screen.backgroundOffsets[2][0]);
		round(true, 2);
		framesUntil(GameUtil.birds[0], 1);
		// Stage 2 has the front-layer flag set, so the front layer is drawn last and covers the
		// bird at y 168.
		assertTrue(screen.frontLayerLast);
		assertEquals(0x6E5028, pixel(GameUtil.birds[0].x, 168));
	}

	@Test
	public void roundEndsInResultThenReady() {
		round(true, 0);
		GameUtil.birds[0].score = 10;
		GameUtil.timeLeft = 1;
		for (int i = 0; i < 100 && screen.state == 4; i++) {
			frames(1);
		}
		assertEquals(12, screen.state);
		assertTrue(GameUtil.birds[1].x > 216);
		// A key in the first frames of the result keeps state 12. After 20 more frames, matching
		// resultTimer's start, a key goes to ready state 11.
		press(Canvas.KEY_NUM1);
		assertEquals(0xDC3C3C, pixel(88, 104));
		assertEquals(12, screen.state);
		frames(20);
		press(Canvas.KEY_NUM1);
		assertEquals(11, screen.state);
	}

	@Test
	public void readyPlaysAgainOrLeaves() {
		round(true, 1);
		screen.setScreen((byte) 11);
		act(Canvas.FIRE);
		frames(9);
		assertEquals(4, screen.state);
		assertTrue(screen.twoPlayer);
		assertEquals(1, GameUtil.stage);
		screen.setScreen((byte) 11);
		act(Canvas.DOWN);
		act(Canvas.FIRE);
		assertEquals(2, screen.state);
	}

	@Test
	public void pauseResumesSameRoundOrLeaves() {
		round(false, 0);
		frames(5);
		final int timeLeft = GameUtil.timeLeft;
		// Key -6 pauses into state 3 and stops the music, and FIRE on the first item resumes both.
		press(-6);
		assertEquals(3, screen.state);
		assertTrue(screen.player.getState() != Player.STARTED);
		frames(3);
		act(Canvas.FIRE);
		assertEquals(Player.STARTED, screen.player.getState());
		frames(1);
		// timeLeft drops by one per played frame and does not move while paused.
		assertEquals(timeLeft - 1, GameUtil.timeLeft);
		press(-7);
		act(Canvas.DOWN);
		act(Canvas.FIRE);
		assertEquals(2, screen.state);
	}

	@Test
	public void musicPlaysInRoundStopsOnResultAndTurnsOff() {
		round(false, 0);
		assertEquals(Player.STARTED, screen.player.getState());
		// The result state stops the music on its next frame. Menu item 2 toggles musicOn, and a
		// round started with it off leaves the player stopped.
		screen.setScreen((byte) 12);
		frames(1);
		assertTrue(screen.player.getState() != Player.STARTED);
		menu(2);
		assertFalse(GameUtil.musicOn);
		round(false, 0);
		assertTrue(screen.player.getState() != Player.STARTED);
		menu(2);
		assertTrue(GameUtil.musicOn);
		// With no player the round still starts and the result still moves on.
		final Player player = screen.player;
		screen.player = null;
		round(false, 0);
		screen.setScreen((byte) 12);
		frames(21);
		press(Canvas.KEY_NUM1);
		screen.player = player;
		assertEquals(11, screen.state);
	}

	@Test
	public void helpAndBack() {
		menu(3);
		assertEquals(6, screen.state);
		press(Canvas.KEY_NUM0);
		assertEquals(2, screen.state);
	}

	@Test
	public void staffAndBack() {
		menu(4);
		assertEquals(14, screen.state);
		press(Canvas.KEY_NUM0);
		assertEquals(2, screen.state);
	}

	@Test
	public void exitEndsMIDlet() {
		menu(5);
		assertFalse(screen.running);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
	}

	@Test
	public void spawnFillsFreeSlotsAndHoldsSpecialsWhileLocked() {
		GameUtil.missiles = new Missile[20];
		GameUtil.missileCount = 0;
		GameUtil.locked = true;
		// There are twenty-one calls for twenty slots, so the last call finds none free and the
		// count stays at 20.
		for (int i = 0; i < 21; i++) {
			GameUtil.spawn();
		}
		assertEquals(20, GameUtil.missileCount);
		for (int i = 0; i < 20; i++) {
			final Missile m = GameUtil.missiles[i];
			// spawn starts each missile at x 186, right of the 176-pixel screen, with y in 34..160
			// and speed in -8..-3, and locked caps the kind at 4.
			assertTrue(m.kind <= 4 && m.x > 176 && m.y >= 34 && m.y <= 160 && m.speedX < 0);
		}
		GameUtil.locked = false;
	}

	@Test
	public void onlyJumpingBirdsCatchAndEggsLeaveAtLeftEdge() {
		GameUtil.birds[0] = new Bird(60, 0);
		GameUtil.birds[1] = new Bird(-40, 2);
		final Missile egg = new Missile(4, 60, 160, -3);
		// Bird 0 in state 0 lets the egg pass. Once set to state 2 it catches it, and kind 4 is
		// expected to score nothing.
		egg.update();
		assertEquals(1, egg.life);
		GameUtil.birds[0].setState((byte) 2);
		egg.update();
		assertEquals(0, egg.life);
		assertEquals(0, GameUtil.birds[0].score);
		final Missile gone = new Missile(0, -3, 100, -3);
		// x moves from -3 to -6, past -width (-5), so life drops to 0 without any hit.
		gone.update();
		assertEquals(0, gone.life);
	}
}
