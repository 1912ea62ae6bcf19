/*
 * Stand-in for Nokia UI API's FullCanvas, which no registry serves: a Canvas
 * that goes full screen, nothing more.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * 全屏画布 (替身)
 */
public abstract class FullCanvas extends Canvas {

	/**
	 * 构造方法, 切换到全屏
	 */
	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
