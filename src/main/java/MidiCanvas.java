import com.nokia.mid.ui.FullCanvas;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * 抽象的 Canvas 类
 */
public abstract class MidiCanvas extends FullCanvas {

	/**
	 * 播放器
	 */
	public Player player = null;

	/**
	 * 初始化 player 类
	 */
	public final void initPlayer() {
		try {
			player = Manager.createPlayer(
					this.getClass().getResourceAsStream("/sound.mid"),
					"audio/midi");
			// A loop count of -1 makes the MIDI repeat until stopped.
			player.setLoopCount(-1);
		} catch (final Exception e) {
			System.out.println("sound create fail");
		}
	}

	/**
	 * 开始播放音乐
	 */
	public final void playMusic() {
		try {
			// Starting is skipped with no player or when already playing, so repeated calls are harmless.
			if (player != null && player.getState() != Player.STARTED) {
				player.start();
			}
		} catch (MediaException e) {
			// 忽略错误
		}
	}
}
