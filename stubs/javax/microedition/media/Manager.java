// Stand-in for the Nokia handset's own media API (JSR-135) where it plays AMR clips, which
// MicroEmulator cannot: it reads the clip and keeps the player's states without making a sound.
// It must come before MicroEmulator's jar on the class path.
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

public final class Manager {

	/**
	 * The type is ignored, unlike JSR-135, which rejects unsupported types.
	 */
	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		while (stream.read() != -1) {
		}
		stream.close();
		return new ClipPlayer();
	}

	static final class ClipPlayer implements Player {

		int state = UNREALIZED;

		public void realize() {
			if (state == UNREALIZED) {
				state = REALIZED;
			}
		}

		public void start() {
			state = STARTED;
		}

		public void stop() {
			if (state == STARTED) {
				state = PREFETCHED;
			}
		}

		public int getState() {
			return state;
		}
	}
}
