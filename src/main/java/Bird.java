/*
 * Drives one character through a numbered state machine. update moves it each tick by its state.
 * draw picks a sprite frame and also advances some timers and state changes. setState sets the
 * speeds and timers each state starts with. checkHit scores a missile hit or switches this or the
 * other bird into a new state. It shares GameUtil.frame, GameUtil.locked, GameUtil.birds and
 * GameUtil.lightningX with the rest of the game.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 角色对象
 */
public final class Bird {

	/**
	 * 角色横向位置
	 */
	public int x;

	/**
	 * 角色纵向位置
	 */
	public int y;

	/**
	 * 角色状态
	 */
	public byte state;

	/**
	 * 角色横向速度
	 */
	public int speedX;

	/**
	 * 角色纵向速度
	 */
	public int speedY;

	/**
	 * 角色出现边.0:1P;2:2P
	 */
	public byte side;

	/**
	 * 角色宽度
	 */
	public int width;

	/**
	 * 角色高度
	 */
	public int height;

	/**
	 * 角色得分
	 */
	public int score;

	/**
	 * 角色重力
	 */
	public int gravity = 6;

	/**
	 * 角色重力上限
	 */
	public int limit = 6 * 6;

	/**
	 * 角色计时器
	 */

	public int timer;

	/**
	 * 角色构造函数
	 * 
	 * @param bx
	 *            角色横向位置
	 * @param bside
	 *            角色出现边
	 */
	public Bird(final int bx, final int bside) {
		side = (byte) bside;
		x = bx;
		y = 160;
		setState((byte) 4);
		width = 19;
		height = 19;
		score = 0;
	}

	/**
	 * 绘制角色
	 * 
	 * @param g
	 *            Graphics 对象
	 * @param playerImages
	 *            图像数组
	 */
	public final void draw(final Graphics g, final ImageSprite playerImages) {
		switch (state) {
		case 1:
		case 4:
		case 6:
			// Adding side shifts the two birds' walk cycles apart: side 0 and side 2 are two
			// frames apart.
			playerImages.drawFrame((GameUtil.frame + side) % 4, g, x, y, false);
			break;
		case 2:
			// The switch to state 3 happens here in draw, not in update, so a jump only ends if
			// draw runs each tick; it ends once the falling speed passes limit (36).
			if (speedY <= 0) {
				playerImages.drawFrame(1, g, x, y, false);
			} else {
				playerImages.drawFrame(2, g, x, y, false);
				if (speedY > limit) {
					setState((byte) 3);
				}
			}
			break;
		case 3:
			// setState(3) sets timer to 8 and update counts it down, so frame 0 shows for timer
			// 8..4 and frame 3 for 3..1.
			if (timer <= 3) {
				playerImages.drawFrame(3, g, x, y, false);
			} else {
				playerImages.drawFrame(0, g, x, y, false);
			}
			break;
		case 5:
			playerImages.drawFrame(0, g, x, y, false);
			break;
		case 7:
			// The timer for state 7 is counted down here, and update holds the bird still until it
			// reaches 0.
			if (y >= 160 && timer <= 0) {
				playerImages.drawFrame(0, g, x, y, false);
			} else {
				playerImages.drawAt(g, x, y, false);
			}

			if (timer > 0) {
				timer--;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 更新状态
	 */
	public final void update() {
		switch (state) {
		case 1:
			x += speedX;
			timer--;
			// The bird paces between x 30 and 100: past either bound it turns inward, and in
			// between it picks a new random speed each time timer runs out.
			if (x > 100) {
				timer = GameUtil.randRange(10, 20);
				speedX = GameUtil.randRange(-4, 0);
			} else if (x < 30) {
				timer = GameUtil.randRange(10, 20);
				speedX = GameUtil.randRange(0, 4);
			} else if (timer <= 0) {
				timer = GameUtil.randRange(10, 20);
				speedX = GameUtil.randRange(-4, 4);
			}
			break;
		case 2:
			x += speedX;
			// There is no ground check here; speedY starts at -36 and gains 6 a tick until draw
			// ends the jump.
			y += speedY;
			speedY += gravity;
			break;
		case 3:
			x += speedX;
			timer--;
			if (timer <= 0) {
				setState((byte) 1);
			}
			break;
		case 4:
			x += speedX;
			if (x > 40 && x < 100) {
				setState((byte) 1);
			}
			break;
		case 5:
			x += speedX;
			// The bird bobs 2 pixels up or down, alternating every two frames, while it drifts at
			// the speed it took from the missile.
			y += (GameUtil.frame / 2) % 2 == 0 ? 2 : -2;

			if (x < -20) {
				setState((byte) 4);
				GameUtil.locked = false;
			}
			break;
		case 6:
			if (y < 160) {
				y += speedY;
				speedY += gravity;
				if (y >= 160) {
					y = 160;
					speedX = 7;
				}
			} else {
				x += speedX;
				if (x > 228) {
					// Assigned directly instead of through setState, so the speed of 4 that
					// setState(4) would set is skipped and the bird walks back left at -5.
					state = 4;
					speedX = -5;
					GameUtil.locked = false;
				}
			}
			break;
		case 7:
			// The bird waits until draw has run timer down, then drops to y 160 and walks left off
			// screen.
			if (timer <= 0) {
				if (y < 160) {
					y += speedY;
					speedY += gravity;
					if (y >= 160) {
						y = 160;
					}
				} else {
					x += speedX;
					if (x < -20) {
						setState((byte) 4);
						GameUtil.locked = false;
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 变换状态
	 * 
	 * @param newState
	 *            状态类型
	 */
	public final void setState(final byte newState) {
		state = newState;
		switch (state) {
		case 1:
			timer = GameUtil.randRange(10, 20);
			speedX = GameUtil.randRange(0, 4);
			break;
		case 2:
			// The divisor 36 / 6 * 2 = 12 is the number of ticks speedY takes to go from -36 to
			// +36. So over the arc the bird covers about 136 - x. For example, x = 64 gives 72 /
			// 12 = 6 per tick; integer division truncates.
			speedX = (136 - x) / (limit / gravity * 2);
			speedY = -limit;
			break;
		case 3:
			speedX = -6;
			timer = 8;
			break;
		case 4:
			y = 160;
			speedX = 4;
			break;
		case 7:
			speedX = -6;
			if (y < 160) {
				// A bird struck mid-air is turned to falling so it drops to the ground.
				speedY = Math.abs(speedY);
			}
			timer = 3 + 1;
			// Picks where the lightning bolt starts; GameScreen draws the bolt from there down to
			// this bird.
			GameUtil.lightningX = GameUtil.randRange(31, 139);
			break;
		case 6:
			speedY = Math.abs(speedY);
			break;
		default:
			break;
		}
	}

	/**
	 * 角色碰撞检测
	 * 
	 * @param missile
	 *            子弹角色
	 * @return 命中标志
	 */
	public final boolean checkHit(final Missile missile) {
		// Only a bird in state 2 can be hit; the test below counts overlap when the centre gap on
		// each axis is under the sum of both sizes.
		if (state != 2) {
			return false;
		}

		final int offsetX = Math.abs(x - missile.x);
		final int offsetY = Math.abs(y - missile.y);

		if (offsetX < width + missile.width && offsetY < height + missile.height) {
			switch (missile.kind) {
			case 0:
				score += 10;
				break;
			case 1:
				score += 15;
				break;
			case 2:
				score += 20;
				break;
			case 3:
				score += 25;
				break;
			case 6:
				setState((byte) 6);
				break;
			case 7:
				if (side != 0) {
					GameUtil.birds[0].setState((byte) 7);
				} else {
					GameUtil.birds[1].setState((byte) 7);
				}
				break;
			case 5:
				setState((byte) 5);
				// setState(5) sets no speed, so the bird takes the missile's horizontal speed
				// after it.
				speedX = missile.speedX;
				break;
			default:
				break;
			}
			// Any overlap reports a hit, even for kinds that have no effect here.
			return true;
		}
		return false;
	}

}
