/*
 * Plays one sound at a time from a table of resource names given to load, with per-sound loop
 * counts where 0 means forever. play closes the previous Player, opens a new one from a class
 * resource with a MIME type chosen by file extension, and starts it only while started is true;
 * paused blocks play altogether. The looping flags remember the sound playing forever, so restart
 * and resume can play it again after stop or pause, which only stop the player. As the players'
 * listener, it deallocates the current player at end of media.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Класс управления звуками игры. Воспроизводит и останавливает звуковые файлы.
 * Поддерживаемые форматы: MID, MP3, AMR, WAV
 */
public final class SoundManager implements PlayerListener {
	private boolean started = true;
	private boolean paused = false;
	String[] soundFiles;
	private int[] volumes;
	private int[] delays;
	private int[] loopCounts;
	private Player player;
	private boolean[] looping;
	private int currentSound;
	private boolean stopped;
	boolean initialized;

	public SoundManager() {
		started = true;
	}

	/**
	 * Загружает звуки для воспроизведения
	 */
	public final void load(String[] sounds, int[] volumes, int[] delays, int[] repeats) {
		// Null delays default to zeros, null repeats to one play each; volumes may be null, but
		// any non-null array must match soundFiles in length or IllegalArgumentException is
		// thrown.
		initialized = false;
		soundFiles = sounds;
		this.volumes = volumes;
		this.delays = delays;
		if (this.delays == null) {
			this.delays = new int[soundFiles.length];
		}
		loopCounts = repeats;
		if (loopCounts == null) {
			loopCounts = new int[soundFiles.length];
			for (int i = loopCounts.length - 1; i >= 0; --i) {
				loopCounts[i] = 1;
			}
		}
		if (volumes != null && soundFiles.length != volumes.length || soundFiles.length != this.delays.length || soundFiles.length != loopCounts.length) {
			throw new IllegalArgumentException("loadSoundsByName: lengths of arrays do not match");
		}
		looping = new boolean[soundFiles.length];
	}

	private Player createPlayer(int index) {
		String soundFile = soundFiles[index];
		String type = null;
		// A name with no '.' makes substring(-1) throw StringIndexOutOfBoundsException.
		String extension = soundFile.substring(soundFile.lastIndexOf('.')).toLowerCase();

		if (extension.equals(".mid")) {
			type = "audio/midi";
		} else if (extension.equals(".mp3")) {
			type = "audio/mpeg";
		} else if (extension.equals(".amr")) {
			type = "audio/amr";
		} else if (extension.equals(".wav")) {
			type = "audio/x-wav";
		} else {
			throw new IllegalArgumentException("Unsupported sound type: " + extension);
		}
		Player result = null;
		try {
			// A failure here returns null; play then fails on setLoopCount inside its own catch,
			// so nothing plays.
			result = Manager.createPlayer(this.getClass().getResourceAsStream(soundFile), type);
			result.addPlayerListener(this);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Воспроизводит звук по индексу
	 */
	public final void play(int index) {
		if (!paused && soundFiles[index] != null) {
			if (player != null) {
				try {
					player.close();
					player = null;
				} catch (Exception e) {
				}
			}
			try {
				player = createPlayer(index);
				currentSound = index;
				// MMAPI loop count -1 means play without end.
				if (loopCounts[index] == 0) {
					player.setLoopCount(-1);
				} else {
					player.setLoopCount(loopCounts[index]);
				}
			} catch (Exception e) {
			}
			try {
				if (started) {
					player.start();
				}
				// Only the sound just started can be marked looping, so at most one flag is true.
				for (int i = looping.length - 1; i >= 0; --i) {
					looping[i] = (i == index && loopCounts[index] == 0);
				}
			} catch (Exception e) {
			}
			stopped = false;
		}
	}

	/**
	 * Перезапускает все зацикленные звуки
	 */
	public final void restart() {
		try {
			// Waits 100 ms before looping sounds are started again.
			Thread.sleep(100L);
		} catch (Exception e) {
		}
		started = true;
		if (looping != null) {
			for (int i = looping.length - 1; i >= 0; --i) {
				if (looping[i]) {
					play(i);
				}
			}
		}
	}

	public final void stop() {
		stopPlayer();
		started = false;
	}

	public final void pause() {
		stopPlayer();
		paused = true;
	}

	public final void resume() {
		paused = false;
		if (looping != null) {
			for (int i = looping.length - 1; i >= 0; --i) {
				// The looping sound's player is closed and currentSound played anew, since stop
				// left it stopped.
				if (looping[i] && player != null) {
					player.removePlayerListener(this);
					player.close();
					player = null;
					play(currentSound);
				}
			}
		}
	}

	public final void stopAndClear() {
		stopPlayer();
		if (looping != null) {
			for (int i = looping.length - 1; i >= 0; --i) {
				looping[i] = false;
			}
		}
	}

	public final void resetState() {
		stopAndClear();
		paused = false;
	}

	private void stopPlayer() {
		if (player != null) {
			try {
				player.stop();
			} catch (Exception ignored) {
			}
		}
	}

	public final void playerUpdate(Player player, String event, Object data) {
		// deallocate frees the finished player's resources but keeps the reference, so the next
		// play closes it.
		if (event == PlayerListener.END_OF_MEDIA) {

			try {
				if (this.player != null) {
					this.player.deallocate();
				}
			} catch (Exception e) {
			}
		}
	}

	public final boolean isStarted() {
		return started;
	}
}
