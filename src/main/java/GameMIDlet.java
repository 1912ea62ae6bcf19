/*
 * Creates the game screen on the first start only, marks it running, starts its frame loop on a
 * new thread and makes it current. destroyApp stops the loop and tries to stop the player,
 * ignoring any failure.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏主类
 */
public final class GameMIDlet extends MIDlet {

	/**
	 * 游戏画面
	 */
	public GameScreen screen = null;

	/**
	 * 启动游戏
	 */
	protected final void startApp() {
		if (screen == null) {
			screen = new GameScreen(this);
			screen.running = true;
			new Thread(screen).start();
		}
		Display.getDisplay(this).setCurrent(screen);
	}

	/**
	 * 暂停游戏
	 */
	protected final void pauseApp() {
		// 无事可做
	}

	/**
	 * 结束游戏
	 * 
	 * @param unconditional
	 *            无条件结束标志
	 */
	public final void destroyApp(final boolean unconditional) {
		screen.running = false;
		try {
			screen.player.stop();
		} catch (final Exception e) {
			// 忽略错误
		}
	}
}
