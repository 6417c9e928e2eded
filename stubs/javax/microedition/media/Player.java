// Stand-in for the Nokia handset's own media API (JSR-135) where it plays AMR clips, which
// MicroEmulator cannot: the player's states, with the members the game calls.
package javax.microedition.media;

public interface Player {

	int UNREALIZED = 100;
	int REALIZED = 200;
	int PREFETCHED = 300;
	int STARTED = 400;

	void realize() throws MediaException;

	void start() throws MediaException;

	void stop() throws MediaException;

	int getState();
}
