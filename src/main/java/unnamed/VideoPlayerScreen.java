package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

public final class VideoPlayerScreen extends CarouselScreen implements CommandListener2, PlayerListener
{
	/**
	 * Static, so mute, full-screen and volume carry over to the next player screen.
	 */
	public static boolean muted = false;
	public static boolean fullScreen = false;
	public static int volume = 100;

	public String mediaUrl; // we need that in the thread

	/**
	 * Stays -1 until the loader thread calls setState(INITIALIZING), so that first call never
	 * restores a selection.
	 */
	public int state = -1;
	public Player player = null;
	public VideoControl videoControl = null;
	public VolumeControl volumeControl = null;
	public String errorMessage = null;

	public int lastX = -1;
	public int lastY = -1;
	public int lastWidth = -1;
	public int lastHeight = -1;

	public VideoPlayerScreen(String mediaUrl)
	{
		super(null);

		// keep url
		this.mediaUrl = mediaUrl;

		// back command
		setCommand(0, AppConfig.cmdBackAlt);

		// respond to commands
		listener = this;

		carousel.setPageSize(3);

		// create UI
		show();

		// load the player
		new Thread()
		{
			public final void run()
			{
				// show loading message till we fetch
				setState(INITIALIZING);

				try
				{
					// try to establish communication with the player
					player = Manager.createPlayer(mediaUrl);
					player.addPlayerListener(VideoPlayerScreen.this);
					player.realize();
				}
				catch (Exception e) // can be MediaException or unchecked
				{
					// The player could not be created or realized: release it and, unless Back has
					// left the screen already, hand the URL to the platform and leave.
					closePlayer();
					if (GameScreen.getCurrentScreen() == VideoPlayerScreen.this)
					{
						openExternal();
					}
					return;
				}

				// Back while the player was being created left it unclosed: release it.
				if (GameScreen.getCurrentScreen() != VideoPlayerScreen.this)
				{
					closePlayer();
					return;
				}

				try
				{
					// video control
					videoControl = (VideoControl)player.getControl("VideoControl");

					if (null != videoControl)
					{
						videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, GameScreen.instance);
						videoControl.setVisible(true);
					}

					// fullscreen mode
					setFullScreen(fullScreen);

					// volume control
					volumeControl = (VolumeControl)player.getControl("VolumeControl");
					// Both are no-ops without a VolumeControl; volume is clamped to 0..100.
					setMute(muted);
					setVolume(volume);

					// allocate resources and start playback as soon as we are ready
					player.prefetch();
					// Passing this screen as source gets past the own-command check; play starts
					// only from PREFETCHED.
					commandAction(AppConfig.cmdPlay, VideoPlayerScreen.this);
				}
				catch (Exception e) // can be MediaException or unchecked
				{
					closePlayer();
					// After Back the screen is gone; no error is shown over another.
					if (GameScreen.getCurrentScreen() == VideoPlayerScreen.this)
					{
						setErrorMessage(e.getMessage());
					}
					return;
				}
			}
		}.start();
	}

	public final boolean handleKey(int keyCode)
	{
		// sound up
		if (0 != (keyCode & 0x2000))
		{
			commandAction(AppConfig.cmdSoundUp, this);
			return true;
		}

		// sound down
		else if (0 != (keyCode & 0x10000))
		{
			commandAction(AppConfig.cmdSoundDown, this);
			return true;
		}

		// play / pause
		else if (0 != (keyCode & 0x800))
		{
			// The key is consumed in every state, but only PLAYING and PAUSED toggle.
			switch (state)
			{
				case PLAYING:
					commandAction(AppConfig.cmdPause, this);
					break;
				case PAUSED:
					commandAction(AppConfig.cmdPlay, this);
					break;
			}

			return true;
		}

		// mute / unmute
		else if (0 != (keyCode & 0x400000))
		{
			commandAction((muted) ? AppConfig.cmdSoundUnmute : AppConfig.cmdSoundMute, this);
			return true;
		}

		// full screen / minimize
		else if (0 != (keyCode & 0x200000))
		{
			commandAction((fullScreen) ? AppConfig.cmdInfo : AppConfig.cmdScrFull, this);
			return true;
		}
		else if (fullScreen)
		{
			// Any other key while in full screen returns to the framed view.
			commandAction(AppConfig.cmdInfo, this);
			return true;
		}
		else
		{
			return super.handleKey(keyCode);
		}
	}

	public final void paint(Graphics g)
	{
		final int screenWidth = GameScreen.instance.getWidth();
		final int screenHeight = GameScreen.instance.getHeight();

		final int pad = 4;

		int left = 8;
		int right = screenWidth - 8;

		// full screen
		if (fullScreen)
		{
			// clear clip region
			g.setColor(fullScreenColor);
			// In full screen VideoControl draws the video; paint only clears behind it and keeps
			// repaints coming.
			g.fillRect(0, 0, screenWidth, screenHeight);
			// indicate we have something to do
			requestRepaint();
			return;
		}

		// carousel
		super.paint(g);

		// make room
		listTop -= pad / 2;

		// controls panel
		final Image icon = (PAUSED == state) ? AppConfig.iconPlay : AppConfig.iconPause;
		final int iconWidth = icon.getWidth();
		final int iconHeight = icon.getHeight();
		final int panelHeight = iconHeight + 2;

		listTop -= panelHeight;

		// - background
		g.setColor(fillColor);
		g.fillRoundRect(left, listTop, right - left, panelHeight, 8, 8);
		g.setColor(centerColor);
		g.fillRoundRect(left + 1, listTop + 1, right - left - 2, panelHeight - 2, 8, 8);

		listTop++;

		// - play/pause
		g.drawImage(icon, left + pad, listTop, Graphics.LEFT | Graphics.TOP);

		// - volume indicator
		final int soundWidth = 40;
		final int soundRight = right - pad - soundWidth;
		final int soundHeight = 8;
		// Centers the 8 px bar on the icon, e.g. a 16 px icon gives (16 - 8) / 2 = 4.
		final int barOffset = Math.max(0, iconHeight - soundHeight) / 2;
		final Image soundIcon = (muted) ? AppConfig.menuSoundMute : AppConfig.menuSoundNormal;

		g.drawImage(soundIcon, soundRight, listTop, Graphics.RIGHT | Graphics.TOP);

		g.setColor(centerColor);
		drawHorizontalBar(g, soundRight, listTop + barOffset, soundWidth, soundHeight, 100, volume, 0, 0, fillColor, brandColor, borderColor);

		// - progress
		final int progressLeft = left + pad + iconWidth + pad;
		final int progressRight = soundRight - (soundIcon.getWidth() + pad);
		final int progressWidth = progressRight - progressLeft;
		final int progressHeight = soundHeight;
		int progressValue = 0;
		int progressTotal = 1;

		if (null != player && (PLAYING == state || PAUSED == state))
		{
			// Media time and duration are in microseconds; this gives whole seconds, e.g.
			// 90,500,000 gives 90.
			progressValue = (int)(player.getMediaTime() / 1000000);
			progressTotal = (int)(player.getDuration() / 1000000);
		}

		drawHorizontalBar(g, progressLeft, listTop + barOffset, progressWidth, progressHeight, progressTotal, progressValue, 0, 0, fillColor, brandColor, borderColor);

		// carousel panel
		titleBottom += pad;
		g.setColor(fillColor);
		g.fillRoundRect(left, titleBottom, right - left, listTop - titleBottom, 8, 8);

		// inner
		left++;
		right--;
		titleBottom++;
		listTop--;
		g.setColor(brandColor);
		g.fillRoundRect(left, titleBottom, right - left, listTop - titleBottom, 8, 8);

		// make room, keeping the video width a multiple of 4
		left += pad;
		right -= pad;
		// Width mod 4, trimmed about half on each side: 230 wide gives 2, left +1 and right -1,
		// leaving 228.
		final int dispOfs = (right - left) & 3;

		if (dispOfs > 0)
		{
			left += dispOfs / 2;
			right -= dispOfs - (dispOfs / 2);
		}

		titleBottom += pad;
		listTop -= pad;

		g.setClip(left, titleBottom, right - left, listTop - titleBottom);

		// + playback state
		final int midX = (left + right) / 2;
		final int midY = (titleBottom + listTop) / 2;
		final int dispWidth = right - left;
		final int dispHeight = listTop - titleBottom;

		switch (state)
		{
			case INITIALIZING:
				// clear clip region
				g.setColor(fillColor);
				g.fillRect(left, titleBottom, dispWidth, dispHeight);
				// print message
				font.drawString(g, AppConfig.getString("prgLoading3"), midX, midY, Graphics.HCENTER | Graphics.VCENTER);
				// indicate we have something to do
				requestRepaint();
				break;

			case PLAYING:
				// check video area change
				boolean updateDisplay = (left != lastX || titleBottom != lastY ||
										 dispWidth != lastWidth || dispHeight != lastHeight);

				if (!fullScreen && updateDisplay && null != videoControl)
				{
					try
					{
						videoControl.setDisplaySize(dispWidth, dispHeight);
						videoControl.setDisplayLocation(left, titleBottom);

						lastX = left;
						lastY = titleBottom;
						lastWidth = dispWidth;
						lastHeight = dispHeight;
					}
					catch (MediaException e)
					{
						openExternal();
						return;
					}
				}

				// indicate we have something to do
				requestRepaint();
				break;
		}
	}

	public final void commandAction(Command cmd, Screen fromScreen)
	{
		// command not from us
		if (this != fromScreen)
		{
			return;
		}

		// playback started
		else if (AppConfig.cmdPlay == cmd)
		{
			play();
		}

		// playback stopped
		else if (AppConfig.cmdPause == cmd)
		{
			pause();
		}

		// expand video into the whole screen
		else if (AppConfig.cmdScrFull == cmd)
		{
			setFullScreen(true);
		}

		// restore posture
		else if (AppConfig.cmdInfo == cmd)
		{
			setFullScreen(false);
		}

		// mute/unmute
		else if (AppConfig.cmdSoundMute == cmd || AppConfig.cmdSoundUnmute == cmd)
		{
			setMute(!muted);
		}

		// volume
		else if (AppConfig.cmdSoundUp == cmd)
		{
			// Steps of 5; setVolume clamps, e.g. 98 + 5 gives 100.
			setVolume(volume + 5);
		}
		else if (AppConfig.cmdSoundDown == cmd)
		{
			setVolume(volume - 5);
		}

		// return to the caller
		else if (AppConfig.cmdBackAlt == cmd)
		{
			closePlayer();
			back();
		}
	}

	public final void playerUpdate(Player player, String event, Object eventData)
	{
		// Ignores events from any player other than the current one, including one already closed.
		if (player != this.player)
			return;

		// play finished
		if (event.equals(PlayerListener.END_OF_MEDIA))
		{
			// After end of media the player is stopped in PREFETCHED, so the play command can
			// start it again.
			setState(PAUSED);
		}
	}

	/**
	 * Rebuilds the command list for nextState. Selection is kept only when the state is unchanged,
	 * as after volume, mute or full-screen changes. ERROR leaves the screen and shows errorMessage
	 * without updating state.
	 */
	private void setState(int nextState)
	{
		//clear out old list
		final int savedIndex = carousel.pageStart + carousel.cursor;

		clearItems();

		// controls
		switch (nextState)
		{
			case PLAYING:
			case INITIALIZING:
				setSelectCommand(AppConfig.cmdPause);
				break;

			case PAUSED:
				setSelectCommand(AppConfig.cmdPlay);
				break;

			case ERROR:
				back();
				Alert2.show(errorMessage, GameScreen.getCurrentScreen());
				return;
		}

		//add what eventually changed based on that state.
		if (!fullScreen)
		{
			setSelectCommand(AppConfig.cmdScrFull);
		}

		//volume options depending if muted or not
		setSelectCommand(muted ? AppConfig.cmdSoundUnmute : AppConfig.cmdSoundMute);

		setSelectCommand(AppConfig.cmdSoundUp);
		setSelectCommand(AppConfig.cmdSoundDown);

		//change the list but conserve previous selection
		if (nextState == state)
		{
			carousel.select(savedIndex);
		}

		// commit changes
		state = nextState;

		// indicate we have something to do
		requestRepaint();
	}

	private void play()
	{
		try
		{
			// start playback
			if (null != player && Player.PREFETCHED == player.getState())
			{
				// The loop count may be set only while the player is not started; 1 plays the clip
				// once.
				player.setLoopCount(1);
				player.start();
				setState(PLAYING);
			}
		}
		catch (MediaException e)
		{
			setErrorMessage(e.getMessage());
		}
	}

	private void pause()
	{
		try
		{
			// pause playback
			if (null != player && Player.STARTED == player.getState())
			{
				player.stop();
				setState(PAUSED);
			}
		}
		catch (MediaException e)
		{
			setErrorMessage(e.getMessage());
		}
	}

	private void closePlayer()
	{
		if (null != player)
		{
			player.close();
			player = null;
		}
	}

	private void setVolume(int value)
	{
		if (null != volumeControl)
		{
			volume = Math.min(100, Math.max(0, value));
			volumeControl.setLevel(volume);
			setState(state);
		}
	}

	private void setFullScreen(boolean enable)
	{
		if (null == videoControl)
		{
			return;
		}

		try
		{
			videoControl.setDisplayFullScreen(enable);
			// The flag changes only when the control accepted the mode; a MediaException keeps the
			// previous mode.
			fullScreen = enable;
			setState(state);
		}
		catch (MediaException e)
		{
		}
	}

	private void setMute(boolean enable)
	{
		if (null == volumeControl)
		{
			return;
		}

		muted = enable;
		volumeControl.setMute(muted);
		setState(state);
	}

	private void setErrorMessage(String error)
	{
		errorMessage = error;

		setState(ERROR);
	}

	private void openExternal()
	{
		// some error has been encountered, but play the video externally if possible
		try
		{
			// Any failure here is ignored; the screen is left either way.
			AppConfig.midlet.platformRequest(mediaUrl);
		}
		catch (Exception e) // security / illegal / etc
		{
		}

		// back to where we originated
		back();
	}

	private static final int INITIALIZING = 0;
	private static final int PLAYING = 1;
	private static final int PAUSED = 2;
	private static final int ERROR = 3;
}
