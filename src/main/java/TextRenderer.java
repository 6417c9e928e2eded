import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Draws the game's text, in the font and colour given. */
public final class TextRenderer {

	static final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	/**
	 * The font parameter shadows the static font, so callers pass it explicitly.
	 */
	static void drawText(Graphics g, String text, int x, int y, int anchor, int colour, Font font) {
		g.setColor(colour);
		// Colour and font stay set on the Graphics after the call.
		g.setFont(font);
		g.drawString(text, x, y, anchor);
	}
}
