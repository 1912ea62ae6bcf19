import javax.microedition.lcdui.Graphics;

/**
 * 子弹对象 (飞来的蛋)
 */
public final class Missile {

	/**
	 * 横向位置
	 */
	public int x;

	/**
	 * 纵向位置
	 */
	public int y;

	/**
	 * 半宽
	 */
	public int width = 5;

	/**
	 * 半高
	 */
	public int height = 5;

	/**
	 * 种类. 0-4:蛋;5:泡泡;6:火焰;7:闪电
	 */
	public int kind;

	/**
	 * 横向速度
	 */
	public int speedX;

	/**
	 * 生命, 0 为消失
	 */
	public int life = 1;

	/**
	 * 构造方法
	 * 
	 * @param mkind
	 *            种类
	 * @param mx
	 *            横向位置
	 * @param my
	 *            纵向位置
	 * @param mspeedX
	 *            横向速度
	 */
	public Missile(final int mkind, final int mx, final int my,
			final int mspeedX) {
		kind = mkind;
		x = mx;
		y = my;
		speedX = mspeedX;
	}

	/**
	 * 移动并检测命中
	 */
	public final void update() {
		x += speedX;
		if (GameUtil.birds[0].checkHit(this) || GameUtil.birds[1].checkHit(this)) {
			life = 0;
			if (kind >= 5) {
				GameUtil.locked = true;
			}
		} else if (x < -width) {
			life = 0;
		}
	}

	/**
	 * 绘制子弹
	 * 
	 * @param g
	 *            Graphics 对象
	 * @param sprite
	 *            图像
	 */
	public final void draw(final Graphics g, final ImageSprite sprite) {
		sprite.drawAt(g, x, y, false);
	}
}
