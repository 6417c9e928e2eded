// Stand-in for the Nokia handset's own UI API (com.nokia.mid.ui), which MicroEmulator lacks.
// The race screen asks for the direct graphics but never uses them, so none are made.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public final class DirectUtils {

	public static Object getDirectGraphics(Graphics g) {
		// Always null, unlike Nokia's, which returns a DirectGraphics.
		return null;
	}
}
