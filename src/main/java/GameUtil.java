import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏工具与共用数据
 */
public final class GameUtil {

	/**
	 * 帧计数
	 */
	public static int frame;

	/**
	 * 两个角色
	 */
	public static Bird[] birds = new Bird[2];

	/**
	 * 子弹 (飞来的蛋)
	 */
	public static Missile[] missiles = new Missile[20];

	/**
	 * 子弹数量
	 */
	public static int missileCount;

	/**
	 * 剩余时间 (帧)
	 */
	public static int timeLeft;

	/**
	 * 当前场景
	 */
	public static int stage;

	/**
	 * 场景数据: 前景标志, 后/中/前图层的纵向位置与速度
	 */
	public static final int[][] stageData = { { 0, 0, 0, 120, 0, 178, 0 },
			{ 0, 0, 1, 120, 2, 178, 4 }, { 1, 0, 0, 120, 1, 160, 3 } };

	/**
	 * 特殊效果锁定标志
	 */
	public static boolean locked;

	/**
	 * 闪电横向位置
	 */
	public static int lightningX;

	/**
	 * 音乐开关
	 */
	public static boolean musicOn = true;

	/**
	 * 随机器
	 */
	private static final Random random = new Random();

	/**
	 * 文字表
	 */
	private static final String[] texts = { "小鸟抢蛋", "按任意键继续", "单人游戏",
			"双人游戏", "音乐 开", "音乐 关", "游戏帮助", "制作人员", "退出游戏", "继续游戏",
			"场景一", "场景二", "场景三", "返回菜单", "再玩一次", "4键 1P跳 6键 2P跳",
			"跳起接住飞来的蛋", "泡泡 火焰 闪电有奇效", "载入中", "开发组", "按任意键返回" };

	/**
	 * 随机整数, 两端都包含
	 * 
	 * @param min
	 *            最小值
	 * @param max
	 *            最大值
	 * @return 随机数
	 */
	public static int randRange(final int min, final int max) {
		return min + (random.nextInt() >>> 1) % (max - min + 1);
	}

	/**
	 * 载入图像, 失败时为 null
	 * 
	 * @param path
	 *            图像路径
	 * @return 图像
	 */
	public static Image loadImage(final String path) {
		try {
			return Image.createImage(path);
		} catch (final Exception e) {
			log("image load fail : " + path);
			return null;
		}
	}

	/**
	 * 输出日志
	 * 
	 * @param text
	 *            日志内容
	 */
	public static void log(final String text) {
		System.out.println(text);
	}

	/**
	 * 取得文字
	 * 
	 * @param i
	 *            文字编号
	 * @return 文字
	 */
	public static String getText(final int i) {
		return texts[i];
	}

	/**
	 * 在空位放入一个从右边飞来的子弹
	 */
	public static void spawn() {
		for (int i = 0; i < missiles.length; i++) {
			if (missiles[i] == null) {
				// Kinds 5 to 7 are the specials, only one effect at a time.
				missiles[i] = new Missile(randRange(0, locked ? 4 : 7), 186,
						randRange(34, 160), randRange(-8, -3));
				missileCount++;
				return;
			}
		}
	}

	/**
	 * 绘制闪电, 每次随机折线
	 * 
	 * @param g
	 *            Graphics 对象
	 * @param x1
	 *            起点横向位置
	 * @param y1
	 *            起点纵向位置
	 * @param x2
	 *            终点横向位置
	 * @param y2
	 *            终点纵向位置
	 */
	public static void drawBolt(final Graphics g, final int x1, final int y1,
			final int x2, final int y2) {
		g.setColor(0xFFFF80);
		int x = x1;
		int y = y1;
		for (int i = 1; i <= 8; i++) {
			final int nx = x1 + (x2 - x1) * i / 8 + (i < 8 ? randRange(-6, 6) : 0);
			final int ny = y1 + (y2 - y1) * i / 8;
			g.drawLine(x, y, nx, ny);
			x = nx;
			y = ny;
		}
	}
}
