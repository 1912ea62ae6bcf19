/*
 * Runs every screen of the game from paint, chosen by state. Loading spreads image loading over
 * several paints with a progress bar, then sets up the birds and missiles in GameUtil. While
 * playing, each paint reads input, updates birds and missiles, then draws background layers,
 * characters, missiles, an optional front layer and the HUD in that order. When time runs out the
 * birds leave to the right and the result screen compares scores. The key press is cleared after
 * every paint, so each press is handled by one frame only.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏画面
 */
public final class GameScreen extends BaseScreen {

	/**
	 * 背景图像
	 * 
	 */
	public Image[] backgroundImages = new Image[3];

	/**
	 * 鸡蛋图像
	 */
	public ImageSprite[] eggImages = new ImageSprite[8];

	/**
	 * 行走图像
	 */
	public ImageSprite[] walkImages = new ImageSprite[2];

	/**
	 * 跳跃图像
	 */
	public ImageSprite[] jumpImages = new ImageSprite[2];

	/**
	 * 火焰图像
	 */
	public ImageSprite burnImage = null;

	/**
	 * 闪电状态图像
	 */
	public ImageSprite[] struckImages = new ImageSprite[2];

	/**
	 * 大泡泡图像
	 */
	public ImageSprite bigBlebImage = null;

	/**
	 * 星星图像
	 */
	public ImageSprite starImage = null;

	/**
	 * HUD图像
	 */
	public Image[] hudImages = new Image[3];

	/**
	 * 背景偏移值
	 */
	public int[][] backgroundOffsets = new int[3][3];

	/**
	 * 前景图层最后绘制标志
	 */
	public boolean frontLayerLast = false;

	/**
	 * 随机器
	 */
	public Random random = new Random();

	/**
	 * 构造方法
	 * 
	 * @param game
	 *            游戏
	 */
	public GameScreen(final GameMIDlet game) {
		super(game);
	}

	/**
	 * 按画面状态绘制
	 */
	public final void paint(final Graphics g) {
		try {
			g.setFont(font);
			// The clip is reset on each paint because drawing the lightning bolt narrows it.
			g.setClip(0, 0, 176, 208);
			switch (state) {
			case 1:
				drawLoading(g);
				break;
			case 2:
				drawMenu(g);
				break;
			case 6:
				drawHelp(g);
				break;
			case 4:
				drawGame(g);
				break;
			case 3:
				drawDialog(g);
				// Clip restored after the dialog, then the overlay is placed in the bottom-right
				// corner.
				g.setClip(0, 0, 176, 208);
				if (overlay != null) {
					g.drawImage(overlay, 176 - overlay.getWidth(), 208 - overlay
							.getHeight(), Graphics.TOP | Graphics.LEFT);
				}
				break;
			case 7:
				drawStage(g);
				break;
			case 12:
				// Runs on every paint while this screen shows, not only on entry.
				if (player != null)
					player.stop();
				drawResult(g);
				break;
			case 11:
				if (player != null)
					player.stop();
				drawReady(g);
				break;
			case 13:
				drawIntro(g);
				break;
			case 14:
				drawStaff(g);
				break;
			default:
				GameUtil.log("state : " + state + " is have not.");
				break;
			}
		} catch (final Exception e) {
			// 忽略错误
		} finally {
			// Cleared in finally so a press is used by a single paint even when drawing throws.
			pressedKey = 0;
		}
	}

	/**
	 * 载入背景图像
	 */
	private void loadBackgrounds() {
		// The file names follow the stage number plus one, for example stage 0 loads
		// "/mapback1.png".
		backgroundImages[0] = GameUtil.loadImage("/mapback" + (GameUtil.stage + 1)
				+ ".png");
		backgroundImages[1] = GameUtil.loadImage("/mapmiddle" + (GameUtil.stage + 1)
				+ ".png");
		backgroundImages[2] = GameUtil.loadImage("/mapfront" + (GameUtil.stage + 1)
				+ ".png");
	}

	/**
	 * 清除背景图像
	 * 
	 * @param isClear
	 *            背景图像标志
	 */
	public final void clearBackgrounds(final boolean isClear) {
		if (!isClear)
			return;

		backgroundImages[0] = null;
		backgroundImages[1] = null;
		backgroundImages[2] = null;
	}

	/**
	 * 载入游戏数据
	 */
	private static void initGame() {
		// Both birds start off screen at x -80 and -40 in the walking-in state. timeLeft counts
		// ticks, and 600 shows as 60 on the HUD.
		GameUtil.birds[0] = new Bird(-80, 0);
		GameUtil.birds[1] = new Bird(-40, 2);
		GameUtil.missiles = new Missile[20];
		GameUtil.missileCount = 0;

		GameUtil.locked = false;
		GameUtil.timeLeft = 600;
	}

	/**
	 * 载入图像
	 */
	private void loadSprites() {
		// One step runs per paint so the loading progress bar advances. Step 7 sets needInit, and
		// the next paint starts the game.
		switch (loadStep) {
		// Steps 5 and 6 load nothing, so the bar keeps moving before step 7 ends loading.
		case 0:
			eggImages[0] = new ImageSprite("/egg0.png", 4, 11, 11);
			eggImages[1] = new ImageSprite("/egg1.png", 4, 11, 11);
			eggImages[2] = new ImageSprite("/egg2.png", 4, 11, 11);
			eggImages[3] = new ImageSprite("/egg3.png", 4, 11, 11);
			eggImages[4] = new ImageSprite("/egg4.png", 4, 11, 11);
			eggImages[5] = new ImageSprite("/bleb.png", 4, 14, 12);
			eggImages[6] = new ImageSprite("/fire.png", 4, 9, 14);
			eggImages[7] = new ImageSprite("/lightning.png", 4, 13, 14);
			break;
		case 1:
			walkImages[0] = new ImageSprite("/walk0.png", 4, 32, 22);
			jumpImages[0] = new ImageSprite("/jump0.png", 4, 34, 28);
			struckImages[0] = new ImageSprite("/l0.png", 2, 32, 22);
			struckImages[1] = new ImageSprite("/l1.png", 2, 32, 22);
			break;
		case 2:
			walkImages[1] = new ImageSprite("/walk1.png", 4, 32, 22);
			jumpImages[1] = new ImageSprite("/jump1.png", 4, 34, 28);
			burnImage = new ImageSprite("/fh.png", 4, 35, 45);
			break;
		case 3:

			bigBlebImage = new ImageSprite("/bigbleb.png", 2, 35, 22);
			starImage = new ImageSprite("/star.png", 3, 24, 23);

			hudImages[0] = GameUtil.loadImage("/time.png");
			hudImages[1] = GameUtil.loadImage("/1p.png");
			hudImages[2] = GameUtil.loadImage("/2p.png");

			break;
		case 4:
			// Needs GameUtil.stage set already, since it picks the stage row and background files.
			loadStageData();
			break;
		case 7:
			needInit = true;
			break;
		default:
			break;
		}
	}

	/**
	 * 载入画面
	 * 
	 * @param g
	 *            Graphics 对象
	 */
	private void drawLoading(final Graphics g) {
		// On the paint after loading ends, the game is set up and the screen switched, and nothing
		// is drawn. A failure to stop the player, including when there is none, is ignored.
		if (needInit) {
			loadStep = 0;
			GameScreen.initGame();
			started = true;
			needInit = false;

			if (GameUtil.musicOn) {
				playMusic();
			} else {
				try {
					player.stop();
				} catch (final Exception e) {
					// 忽略错误
				}
			}
			setScreen((byte) 4);
			return;
		} else {
			loadSprites();
			// The step is loaded before the counter is raised, so after step 7 loadStep is 8 and
			// the bar is 80 pixels wide.
			loadStep++;
		}

		int barSteps = loadStep;
		g.setColor(0x000000);
		g.fillRect(0, 0, 176, 208);

		g.setColor(0xFFFFFF);
		g.drawString(GameUtil.getText(18), 88, 60, Graphics.TOP | Graphics.HCENTER);

		if (loadStep > 10) {
			// Capped at 10 steps, or 100 pixels from x 38.
			barSteps = 10;
		}
		g.fillRect(38, 100, barSteps * 10, 5);
	}

	/**
	 * 结果画面描绘
	 * 
	 * @param g
	 *            Graphics 对象
	 */
	private void drawResult(final Graphics g) {
		// The black screen and the winner image are drawn only on the first paint, while
		// resultTimer is 20. A higher score picks one image and a tie picks a third.
		if (resultTimer == 20) {
			g.setColor(0x000000);
			g.fillRect(0, 0, 176, 208);

			Image winImage = null;

			if (GameUtil.birds[0].score > GameUtil.birds[1].score) {
				winImage = GameUtil.loadImage("/winnan.png");
			} else if (GameUtil.birds[1].score > GameUtil.birds[0].score) {
				winImage = GameUtil.loadImage("/winnv.png");
			} else {
				winImage = GameUtil.loadImage("/ping.png");
			}

			g.drawImage(winImage, 88, 104, Graphics.HCENTER | Graphics.VCENTER);

			clearBackgrounds(true);
		}

		// The prompt appears after 20 paints. A key press resets resultTimer to 20 for the next
		// result screen and moves to screen 11.
		if (resultTimer > 0) {
			resultTimer--;
		} else {
			g.setColor(0xFF0000);
			g.drawString("按任意键继续", 88, 180, Graphics.TOP | Graphics.HCENTER);
			if (pressedKey != 0) {
				resultTimer = 20;
				setScreen((byte) 11);
			}
		}
	}

	/**
	 * 处理控制信号
	 * 
	 * @return 处理结果
	 */
	private boolean handleInput() {
		if (pressedKey == 0)
			return false;

		boolean confirm = false;
		// Opening the dialog stops music, and returning true makes drawGame skip this frame's
		// update and drawing.
		if (onSelect(selectKey)) {
			setScreen((byte) 3);
			pendingResult = 1;
			confirm = true;
			try {
				player.stop();
			} catch (final Exception e) {
				// 忽略错误
			}
		} else {
			onMove(moveKey);
		}
		return confirm;
	}

	/**
	 * 读入场景信息
	 */
	private void loadStageData() {
		// Each stage row holds the front-layer flag, then for each of the three layers its y
		// position and a scroll step per paint. x always starts at 0.
		frontLayerLast = GameUtil.stageData[GameUtil.stage][0] == 1;

		backgroundOffsets[0][0] = 0;
		backgroundOffsets[0][1] = GameUtil.stageData[GameUtil.stage][1];
		backgroundOffsets[0][2] = GameUtil.stageData[GameUtil.stage][2];

		backgroundOffsets[1][0] = 0;
		backgroundOffsets[1][1] = GameUtil.stageData[GameUtil.stage][3];
		backgroundOffsets[1][2] = GameUtil.stageData[GameUtil.stage][4];

		backgroundOffsets[2][0] = 0;
		backgroundOffsets[2][1] = GameUtil.stageData[GameUtil.stage][5];
		backgroundOffsets[2][2] = GameUtil.stageData[GameUtil.stage][6];

		loadBackgrounds();
	}

	/**
	 * 层次背景绘制
	 * 
	 * @param g
	 *            Graphics 对象
	 */
	private void drawBackgrounds(final Graphics g) {
		drawBackground(g, 0);
		drawBackground(g, 1);
		if (!frontLayerLast) {
			drawBackground(g, 2);
		}
	}

	/**
	 * 背景绘制
	 * 
	 * @param g
	 *            Graphics 对象
	 * @param bgPos
	 *            背景位置
	 */
	private void drawBackground(final Graphics g, final int bgPos) {
		if (backgroundImages[bgPos] == null)
			return;

		// A layer with step 0 is drawn still at its stored position.
		if (backgroundOffsets[bgPos][2] == 0) {
			g.drawImage(backgroundImages[bgPos], backgroundOffsets[bgPos][0],
					backgroundOffsets[bgPos][1], Graphics.TOP | Graphics.LEFT);
			return;
		} else {
			// The layer moves left by its step and wraps at the screen width. With step 2 x goes
			// 0, -2, and so on to -176, which resets to 0.
			backgroundOffsets[bgPos][0] -= backgroundOffsets[bgPos][2];
			if (backgroundOffsets[bgPos][0] <= -176) {
				backgroundOffsets[bgPos][0] = 0;
			}
		}

		g.drawImage(backgroundImages[bgPos], backgroundOffsets[bgPos][0],
				backgroundOffsets[bgPos][1], Graphics.TOP | Graphics.LEFT);
		// A second copy drawn 176 pixels right fills the gap the scroll opens.
		if (backgroundOffsets[bgPos][0] < 0) {
			g.drawImage(backgroundImages[bgPos], backgroundOffsets[bgPos][0]
					+ 176, backgroundOffsets[bgPos][1], Graphics.TOP
					| Graphics.LEFT);
		}
	}

	/**
	 * 游戏运行画面描绘
	 * 
	 * @param g
	 *            Graphics 对象
	 */
	private void drawGame(final Graphics g) {
		if (handleInput())
			return;

		updateGame();
		updateEffects();
		drawBackgrounds(g);
		drawCharacters(g);
		drawEffects(g);
		// With the flag set, the front layer is drawn over the characters and missiles. The clip
		// is reset first because drawCharacter may have narrowed it.
		if (frontLayerLast) {
			g.setClip(0, 0, 176, 208);
			drawBackground(g, 2);
		}
		drawHud(g);
	}

	/**
	 * 更新游戏数据
	 */
	private void updateGame() {
		if (GameUtil.timeLeft > 0) {

			// A bird is launched only from state 1, by key 4 for bird 0 and key 6 for bird 1 in
			// two-player games.
			if (isPressed((byte) 4)
					&& GameUtil.birds[0].state == 1) {
				GameUtil.birds[0].setState((byte) 2);
			}
			if (isPressed((byte) 6) && twoPlayer
					&& GameUtil.birds[1].state == 1) {
				GameUtil.birds[1].setState((byte) 2);
			}

			if (!twoPlayer) {
				// The unsigned shift keeps the roll from 0 to 9. The computer bird jumps when it
				// matches tick % 10, about one tick in ten.
				final int roll = (random.nextInt() >>> 1) % 10;
				if (tick % 10 == roll
						&& GameUtil.birds[1].state == 1) {
					GameUtil.birds[1].setState((byte) 2);
				}
			}
			GameUtil.timeLeft--;
			if (GameUtil.timeLeft > -30) {
				GameUtil.birds[0].update();
				GameUtil.birds[1].update();
			}
		} else {
			// After time runs out the birds are no longer updated; both walk right 5 a tick until
			// each is past x 216, then the result screen opens.
			GameUtil.birds[0].x += 5;
			GameUtil.birds[1].x += 5;
			if (GameUtil.birds[0].x > 216 && GameUtil.birds[1].x > 216) {
				setScreen((byte) 12);
			}
		}
	}

	/**
	 * 更新效果
	 */
	private static void updateEffects() {
		// j counts live missiles so the scan stops once all missileCount of them are found. A
		// missile whose life reaches 0 is dropped and the count lowered.
		for (int i = 0, j = 0; i < GameUtil.missiles.length; i++) {
			if (GameUtil.missiles[i] != null) {
				GameUtil.missiles[i].update();
				if (GameUtil.missiles[i].life == 0) {
					GameUtil.missiles[i] = null;
					GameUtil.missileCount--;
				} else {
					j++;
				}
				if (j >= GameUtil.missileCount) {
					break;
				}
			}
		}
		// A missile is spawned every tenth frame, and none in the last 20 ticks.
		if (GameUtil.frame % 10 == 0 && GameUtil.timeLeft > 20) {
			GameUtil.spawn();
		}
	}

	/**
	 * 角色绘制
	 * 
	 * @param g
	 *            Graphics 对象
	 */
	private void drawCharacters(final Graphics g) {
		// The higher scorer is drawn second so it appears on top; on a tie bird 0 is on top.
		if (GameUtil.birds[0].score >= GameUtil.birds[1].score) {
			drawCharacter(g, 1);
			drawCharacter(g, 0);
		} else {
			drawCharacter(g, 0);
			drawCharacter(g, 1);
		}
	}

	/**
	 * 角色绘制
	 * 
	 * @param g
	 *            Graphics 对象
	 * @param index
	 *            角色编号
	 */
	private void drawCharacter(final Graphics g, final int index) {
		switch (GameUtil.birds[index].state) {
		case 1:
		case 4:
			GameUtil.birds[index].draw(g, walkImages[index]);
			break;
		case 2:
		case 3:
			GameUtil.birds[index].draw(g, jumpImages[index]);
			break;
		case 6:
			GameUtil.birds[index].draw(g, burnImage);
			break;
		case 7:
			// Once the struck bird has landed and its timer is done, it shows the star over its
			// jump sprite; before that it uses the struck frames.
			if (GameUtil.birds[index].y >= 160 && GameUtil.birds[index].timer <= 0) {
				starImage.drawAt(g, GameUtil.birds[index].x,
						GameUtil.birds[index].y, false);
				GameUtil.birds[index].draw(g, jumpImages[index]);
			} else {
				GameUtil.birds[index].draw(g, struckImages[index]);
			}
			if (GameUtil.birds[index].timer > 0) {
				// The bolt is limited to x 30 to 140 and to the area above the bird's feet.
				g.setClip(30, 0, 110, GameUtil.birds[index].y + 1);
				GameUtil.drawBolt(g, GameUtil.lightningX, -2,
						GameUtil.birds[index].x, GameUtil.birds[index].y);
				GameUtil.drawBolt(g, GameUtil.lightningX, -2,
						GameUtil.birds[index].x, GameUtil.birds[index].y);
			}
			break;

		case 5:
			// The bubble is drawn first so the bird shows over it.
			bigBlebImage.drawAt(g, GameUtil.birds[index].x, GameUtil.birds[index].y,
					false);
			GameUtil.birds[index].draw(g, jumpImages[index]);
			break;
		default:
			break;
		}
	}

	/**
	 * 效果绘制
	 * 
	 * @param g
	 *            Graphics 对象
	 */
	private void drawEffects(final Graphics g) {
		for (int i = 0, j = 0; i < GameUtil.missiles.length; i++) {
			if (GameUtil.missiles[i] != null) {
				// A missile's kind indexes the sprite array, which holds 8 images for kinds 0 to
				// 7.
				GameUtil.missiles[i].draw(g,
						eggImages[GameUtil.missiles[i].kind]);
				j++;
				if (j >= GameUtil.missileCount) {
					break;
				}
			}
		}
	}

	/**
	 * HUD绘制
	 * 
	 * @param g
	 *            Graphics 对象
	 */
	private void drawHud(final Graphics g) {
		g.setClip(0, 0, 176, 208);

		g.drawImage(hudImages[0], 88, 0, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(hudImages[1], 0, 0, Graphics.LEFT | Graphics.TOP);
		g.drawImage(hudImages[2], 176, 0, Graphics.RIGHT | Graphics.TOP);

		g.setColor(0xFFFF00);
		g.drawString(String.valueOf(GameUtil.birds[0].score),
				0, 14, Graphics.LEFT | Graphics.TOP);
		g.drawString(String.valueOf(GameUtil.birds[1].score),
				176, 14, Graphics.RIGHT | Graphics.TOP);

		g.setColor(0xFF0000);
		// Shown in tenths of timeLeft, so 600 ticks show as 60, and never below 0.
		final int time = GameUtil.timeLeft > 0 ? GameUtil.timeLeft / 10 : 0;
		g.drawString(String.valueOf(time), 88, 14, Graphics.TOP
				| Graphics.HCENTER);

		// The player labels float over the birds for the first 70 ticks, then blink on every other
		// frame until timeLeft reaches 500.
		if (GameUtil.timeLeft > 530) {
			g.drawImage(hudImages[1], GameUtil.birds[0].x - 8,
					GameUtil.birds[0].y - 40, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(hudImages[2], GameUtil.birds[1].x - 8,
					GameUtil.birds[1].y - 40, Graphics.TOP | Graphics.HCENTER);
		} else if (GameUtil.timeLeft > 500 && GameUtil.frame % 2 == 0) {
			g.drawImage(hudImages[1], GameUtil.birds[0].x - 8,
					GameUtil.birds[0].y - 40, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(hudImages[2], GameUtil.birds[1].x - 8,
					GameUtil.birds[1].y - 40, Graphics.TOP | Graphics.HCENTER);
		}
	}

}
