/*
 * Runs a frame loop that repaints about ten times a second while running is true, and draws the
 * non-play screens: intro, menu, help, staff, stage select, pause dialog and play again.
 * keyPressed only records the key, and the draw methods read pressedKey, selectKey and moveKey
 * during the next paint, so input is handled inside painting. Screens change through setScreen,
 * and choose turns the cursor into the index confirmed in that frame.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 画面基类: 帧循环, 按键与游戏以外的画面
 */
public abstract class BaseScreen extends MidiCanvas implements Runnable {

	/**
	 * 游戏主类
	 */
	public GameMIDlet game;

	/**
	 * 字体
	 */
	public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_MEDIUM);

	/**
	 * 画面状态
	 */
	public byte state = 13;

	/**
	 * 对话框角上的图像
	 */
	public Image overlay = GameUtil.loadImage("/overlay.png");

	/**
	 * 本帧按下的键, 绘制后清除
	 */
	public int pressedKey;

	/**
	 * 最后按下的键码
	 */
	public int selectKey;

	/**
	 * 最后按下的键的游戏动作
	 */
	public int moveKey;

	/**
	 * 载入步骤
	 */
	public int loadStep;

	/**
	 * 载入完成标志
	 */
	public boolean needInit;

	/**
	 * 游戏开始标志
	 */
	public boolean started;

	/**
	 * 结果画面计时器
	 */
	public int resultTimer = 20;

	/**
	 * 对话框结果
	 */
	public int pendingResult;

	/**
	 * 帧计数
	 */
	public int tick;

	/**
	 * 双人游戏标志
	 */
	public boolean twoPlayer;

	/**
	 * 菜单光标
	 */
	public int cursor;

	/**
	 * 帧循环运行标志
	 */
	public boolean running;

	/**
	 * 构造方法
	 * 
	 * @param midlet
	 *            游戏主类
	 */
	public BaseScreen(final GameMIDlet midlet) {
		game = midlet;
		initPlayer();
	}

	/**
	 * 帧循环, 每秒约十帧
	 */
	public final void run() {
		while (running) {
			tick++;
			// GameUtil.frame is the shared counter that ImageSprite.drawAt uses to pick animation
			// frames, so it advances with every pass of the loop.
			GameUtil.frame++;
			repaint();
			// serviceRepaints waits for the pending paint to finish, so each pass paints once and
			// handles the recorded key before sleeping.
			serviceRepaints();
			try {
				Thread.sleep(100);
			} catch (final InterruptedException e) {
				// 忽略错误
			}
		}
	}

	/**
	 * 记录按键, 下一次绘制时处理
	 */
	protected final void keyPressed(final int keyCode) {
		// Only the latest key is kept, so two presses within one frame leave only the second for
		// the next paint.
		selectKey = keyCode;
		moveKey = getGameAction(keyCode);
		pressedKey = keyCode;
	}

	/**
	 * 切换画面
	 * 
	 * @param s
	 *            画面状态
	 */
	public final void setScreen(final byte s) {
		state = s;
		cursor = 0;
	}

	/**
	 * 是否确认键 (软键或中间键)
	 * 
	 * @param key
	 *            键码
	 * @return 确认标志
	 */
	public final boolean onSelect(final int key) {
		return key == -6 || key == -7 || getGameAction(key) == FIRE;
	}

	/**
	 * 移动光标
	 * 
	 * @param action
	 *            游戏动作
	 */
	public final void onMove(final int action) {
		if (action == UP || action == LEFT) {
			cursor--;
		} else if (action == DOWN || action == RIGHT) {
			cursor++;
		}
	}

	/**
	 * 本帧是否按下数字键
	 * 
	 * @param digit
	 *            数字
	 * @return 按下标志
	 */
	public final boolean isPressed(final byte digit) {
		// KEY_NUM0 to KEY_NUM9 are consecutive codes, so digit 4 matches KEY_NUM0 + 4.
		return pressedKey == KEY_NUM0 + digit;
	}

	/**
	 * 黑底绘制文字表中的几行
	 * 
	 * @param g
	 *            Graphics 对象
	 * @param lines
	 *            文字编号
	 * @param mark
	 *            高亮的行, -1 为无
	 */
	private void drawLines(final Graphics g, final int[] lines, final int mark) {
		g.setColor(0x000000);
		g.fillRect(0, 0, 176, 208);
		for (int i = 0; i < lines.length; i++) {
			g.setColor(i == mark ? 0xFFFF00 : 0xFFFFFF);
			// Rows start at y 30 and step down by 24, centred on x 88 of the 176-pixel width, so
			// row 4 sits at y 126.
			g.drawString(GameUtil.getText(lines[i]), 88, 30 + i * 24,
					Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * 菜单: 处理按键并绘制
	 * 
	 * @param g
	 *            Graphics 对象
	 * @param lines
	 *            各项的文字编号
	 * @return 确认的项, -1 为无
	 */
	private int choose(final Graphics g, final int[] lines) {
		// Confirm is decided first, so a select key never also moves the cursor.
		final boolean confirm = pressedKey != 0 && onSelect(selectKey);
		if (pressedKey != 0 && !confirm) {
			onMove(moveKey);
		}
		// Adding the length first keeps a step below zero in range: with six items, -1 becomes 5
		// and 6 becomes 0. This relies on onMove changing cursor by only one per frame.
		cursor = (cursor + lines.length) % lines.length;
		drawLines(g, lines, cursor);
		return confirm ? cursor : -1;
	}

	/**
	 * 文字画面, 任意键回到菜单
	 * 
	 * @param g
	 *            Graphics 对象
	 * @param lines
	 *            文字编号
	 */
	private void drawPage(final Graphics g, final int[] lines) {
		drawLines(g, lines, -1);
		// Any key, select or not, returns to the menu state.
		if (pressedKey != 0) {
			setScreen((byte) 2);
		}
	}

	/**
	 * 进入载入画面
	 */
	private void startLoading() {
		// Resetting loadStep makes each entry, from stage select or from play again, load from the
		// first step.
		loadStep = 0;
		setScreen((byte) 1);
	}

	/**
	 * 开头画面
	 */
	protected final void drawIntro(final Graphics g) {
		drawPage(g, new int[] { 0, 1 });
	}

	/**
	 * 帮助画面
	 */
	protected final void drawHelp(final Graphics g) {
		drawPage(g, new int[] { 6, 16, 15, 17, 20 });
	}

	/**
	 * 制作人员画面
	 */
	protected final void drawStaff(final Graphics g) {
		drawPage(g, new int[] { 7, 19, 20 });
	}

	/**
	 * 主菜单
	 */
	protected final void drawMenu(final Graphics g) {
		switch (choose(g, new int[] { 2, 3, GameUtil.musicOn ? 4 : 5, 6, 7, 8 })) {
		// The confirmed index equals cursor, so items 0 and 1 both reach stage select and differ
		// only in twoPlayer.
		case 0:
		case 1:
			twoPlayer = cursor == 1;
			setScreen((byte) 7);
			break;
		case 2:
			GameUtil.musicOn = !GameUtil.musicOn;
			break;
		case 3:
			setScreen((byte) 6);
			break;
		case 4:
			setScreen((byte) 14);
			break;
		case 5:
			game.destroyApp(true);
			game.notifyDestroyed();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择场景
	 */
	protected final void drawStage(final Graphics g) {
		final int choice = choose(g, new int[] { 10, 11, 12 });
		if (choice >= 0) {
			GameUtil.stage = choice;
			startLoading();
		}
	}

	/**
	 * 暂停对话框
	 */
	protected final void drawDialog(final Graphics g) {
		switch (choose(g, new int[] { 9, 13 })) {
		case 0:
			setScreen((byte) 4);
			if (GameUtil.musicOn) {
				playMusic();
			}
			break;
		case 1:
			setScreen((byte) 2);
			break;
		default:
			break;
		}
	}

	/**
	 * 再玩一次或回到菜单
	 */
	protected final void drawReady(final Graphics g) {
		switch (choose(g, new int[] { 14, 13 })) {
		case 0:
			startLoading();
			break;
		case 1:
			setScreen((byte) 2);
			break;
		default:
			break;
		}
	}
}
