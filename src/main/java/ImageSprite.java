import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 多帧图像, 各帧横向排列
 */
public final class ImageSprite {

	/**
	 * 图像
	 */
	public Image image;

	/**
	 * 帧数
	 */
	public int frames;

	/**
	 * 帧宽度
	 */
	public int frameWidth;

	/**
	 * 帧高度
	 */
	public int frameHeight;

	/**
	 * 构造方法
	 * 
	 * @param path
	 *            图像路径
	 * @param count
	 *            帧数
	 * @param fwidth
	 *            帧宽度
	 * @param fheight
	 *            帧高度
	 */
	public ImageSprite(final String path, final int count, final int fwidth,
			final int fheight) {
		image = GameUtil.loadImage(path);
		frames = count;
		frameWidth = fwidth;
		frameHeight = fheight;
	}

	/**
	 * 以 (x, y) 为中心绘制一帧
	 * 
	 * @param n
	 *            帧编号
	 * @param g
	 *            Graphics 对象
	 * @param x
	 *            横向位置
	 * @param y
	 *            纵向位置
	 * @param flip
	 *            翻转标志 (调用者都为 false, 未用)
	 */
	public final void drawFrame(final int n, final Graphics g, final int x,
			final int y, final boolean flip) {
		final int left = x - frameWidth / 2;
		final int top = y - frameHeight / 2;
		// MIDP 1.0 has no drawRegion, so the clip cuts the frame out of the strip.
		g.setClip(left, top, frameWidth, frameHeight);
		g.drawImage(image, left - n * frameWidth, top, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * 绘制按帧计数变化的动画帧
	 * 
	 * @param g
	 *            Graphics 对象
	 * @param x
	 *            横向位置
	 * @param y
	 *            纵向位置
	 * @param flip
	 *            翻转标志
	 */
	public final void drawAt(final Graphics g, final int x, final int y,
			final boolean flip) {
		drawFrame(GameUtil.frame % frames, g, x, y, flip);
	}
}
