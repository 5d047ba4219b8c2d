/*
 * Stand-in player for the Manager stand-in. realize() fetches the URL, and its duration is that of
 * the audio that javax.sound reads from it (the stand-in server serves a WAV); while started the
 * media time advances with the clock, and END_OF_MEDIA is sent at the end. It decodes and draws
 * nothing; its VideoControl and VolumeControl keep what they are told.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

final class FetchedPlayer implements Player {
	private final String locator;
	private final Vector listeners = new Vector();
	private int state = UNREALIZED;
	private long duration = TIME_UNKNOWN;
	/** Media time when last stopped, and the clock when last started. */
	private long pausedAt = 0;
	private long startedAt = 0;
	private Thread endWatch = null;

	final Video video = new Video();
	final Volume volume = new Volume();

	FetchedPlayer(String locator) {
		this.locator = locator;
	}

	/** Fetches without holding the lock, so that close() while it waits makes it fail, as on a phone. */
	public void realize() throws MediaException {
		synchronized (this) {
			// Unlike JSR-135, which throws IllegalStateException when a closed player is realized,
			// this returns quietly.
			if (UNREALIZED != state) {
				return;
			}
		}
		long length;
		try {
			InputStream in = new URL(locator).openStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; 0 < (n = in.read(chunk));) {
				bytes.write(chunk, 0, n);
			}
			in.close();
			AudioInputStream audio = AudioSystem.getAudioInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			AudioFormat format = audio.getFormat();
			length = (long) (audio.getFrameLength() * 1000000L / format.getFrameRate());
		} catch (Exception e) {
			throw new MediaException("Cannot play " + locator + ": " + e);
		}
		synchronized (this) {
			if (CLOSED == state) {
				throw new MediaException("Closed while realizing " + locator);
			}
			duration = length;
			state = REALIZED;
		}
	}

	public synchronized void prefetch() throws MediaException {
		realize();
		if (REALIZED == state) {
			state = PREFETCHED;
		}
	}

	public synchronized void start() throws MediaException {
		prefetch();
		if (STARTED == state) {
			return;
		}
		if (pausedAt >= duration) {
			pausedAt = 0;
		}
		startedAt = System.currentTimeMillis();
		state = STARTED;
		send(PlayerListener.STARTED, new Long(pausedAt));
		final long remainingMillis = (duration - pausedAt) / 1000;
		endWatch = new Thread() {
			public void run() {
				try {
					Thread.sleep(remainingMillis);
				} catch (InterruptedException e) {
					return;
				}
				synchronized (FetchedPlayer.this) {
					if (endWatch != this) {
						return;
					}
					pausedAt = duration;
					state = PREFETCHED;
					endWatch = null;
				}
				send(PlayerListener.END_OF_MEDIA, new Long(duration));
			}
		};
		endWatch.start();
	}

	public synchronized void stop() {
		if (STARTED != state) {
			return;
		}
		pausedAt = getMediaTime();
		state = PREFETCHED;
		endWatch.interrupt();
		endWatch = null;
		send(PlayerListener.STOPPED, new Long(pausedAt));
	}

	public synchronized void deallocate() {
		stop();
		if (PREFETCHED == state) {
			state = REALIZED;
		}
	}

	public synchronized void close() {
		stop();
		state = CLOSED;
		send(PlayerListener.CLOSED, null);
	}

	/**
	 * Accepted in any state here; JSR-135 throws IllegalStateException while the player is
	 * unrealized or closed.
	 */
	public synchronized long setMediaTime(long now) {
		pausedAt = Math.max(0, Math.min(duration, now));
		startedAt = System.currentTimeMillis();
		return pausedAt;
	}

	public synchronized long getMediaTime() {
		if (STARTED != state) {
			return pausedAt;
		}
		return Math.min(duration, pausedAt + (System.currentTimeMillis() - startedAt) * 1000);
	}

	public synchronized int getState() {
		return state;
	}

	public long getDuration() {
		return duration;
	}

	/**
	 * Always null here; JSR-135 gives the media's content type.
	 */
	public String getContentType() {
		return null;
	}

	/**
	 * The count is ignored, so media plays once; in JSR-135 it sets how many times the media
	 * plays, with -1 looping.
	 */
	public void setLoopCount(int count) {
	}

	public void addPlayerListener(PlayerListener listener) {
		listeners.addElement(listener);
	}

	public void removePlayerListener(PlayerListener listener) {
		listeners.removeElement(listener);
	}

	public Control[] getControls() {
		return new Control[] { video, volume };
	}

	public Control getControl(String type) {
		if (type.endsWith("VideoControl")) {
			return video;
		}
		if (type.endsWith("VolumeControl")) {
			return volume;
		}
		return null;
	}

	private void send(String event, Object data) {
		for (int i = 0; i < listeners.size(); ++i) {
			((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
		}
	}

	static final class Video implements VideoControl {
		boolean visible;
		boolean fullScreen;
		int x, y, width, height;

		public Object initDisplayMode(int mode, Object arg) {
			return null;
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		public void setDisplaySize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public void setDisplayLocation(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public void setDisplayFullScreen(boolean fullScreen) {
			this.fullScreen = fullScreen;
		}
	}

	static final class Volume implements VolumeControl {
		boolean muted;
		int level = 100;

		public void setMute(boolean mute) {
			muted = mute;
		}

		public boolean isMuted() {
			return muted;
		}

		public int setLevel(int level) {
			this.level = Math.max(0, Math.min(100, level));
			return this.level;
		}

		public int getLevel() {
			return level;
		}
	}
}
