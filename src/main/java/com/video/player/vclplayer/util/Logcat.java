/*
 * Streams device log lines to a callback on a worker thread and also reads a one-off snapshot of
 * recent logs. start spawns the thread, whose run launches logcat with time-stamped output and
 * passes each line to the callback until the stream ends. stop destroys the process, which ends
 * that stream, then joins the thread and clears state. The running flag, process and thread are
 * guarded by the instance lock, because start, stop and run's setup can overlap.
 */
package com.video.player.vclplayer.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Logcat implements Runnable {

    public interface Callback {
        public void onLogLine(String line);
    }

    private Callback callback = null;
    private Thread thread = null;
    private Process process = null;
    /**
     * Checked under the lock before the process is launched, so a stop that lands first keeps run
     * from starting logcat at all.
     */
    private boolean running = false;


    @Override
    public void run() {
        String [] prog = new String[]{
            "logcat",
            "-v",
            "time",
        };

        BufferedReader reader = null;
        InputStreamReader isReader = null;

        try {
            synchronized(this) {
                if(!running)
                    return;

                process = Runtime.getRuntime().exec(prog);
                isReader = new InputStreamReader(process.getInputStream());
            }

            reader = new BufferedReader(isReader);
            String line;

            // Blocks for each line. Once stop destroys the process, readLine returns null or
            // throws; the exception is swallowed, and either way the loop ends and the readers are
            // closed.
            while((line = reader.readLine()) != null) {
                callback.onLogLine(line);
            }

        } catch (IOException e) {
        } finally {
            Util.close(isReader);
            Util.close(reader);
        }

    }

	public synchronized void start(Callback cb) {
		if(cb == null)
			throw new IllegalArgumentException("callback should not be null");
		// A second start without stop fails, because thread stays set until stop clears it after
		// the join.
		if(thread != null || process != null)
			throw new IllegalStateException("logcat is already started");
		// The callback and flag are set before thread.start, so the new thread sees them when run
		// begins.
		callback = cb;
		running = true;
		thread = new Thread(this);
		thread.start();
	}

    public void stop() {
        Thread worker;
        synchronized(this) {
            running = false;
            if(process != null) {
                process.destroy();
                process = null;
            }
            worker = thread;
        }

        try {
            // stop must follow start, because the thread is joined without a null check. The
            // lock is not held while joining, so a thread still waiting to enter run's
            // synchronized block can get in, see running false and end.
            worker.join();
        } catch (InterruptedException e) {
        }

        synchronized(this) {
            thread = null;
            callback = null;
        }
    }

    /**
     * -d dumps and exits instead of following, and -t 500 limits output to the last 500 lines, so
     * the loop ends on its own; each line gets a trailing newline.
     */
    public static String readRecentLogs() throws IOException {
        String [] prog = new String[]{
            "logcat",
            "-v",
            "time",
            "-d",
            "-t", "500"
        };

        BufferedReader reader = null;
        InputStreamReader isReader = null;
        StringBuilder stringBuilder = new StringBuilder();
        // The readers are closed and the process ended even if readLine throws.
        Process process = Runtime.getRuntime().exec(prog);
        try {
            isReader = new InputStreamReader(process.getInputStream());
            reader = new BufferedReader(isReader);
            String line;
            while((line = reader.readLine()) != null)
                stringBuilder.append(line + "\n");
        } finally {
            Util.close(reader);
            Util.close(isReader);
            process.destroy();
        }
        return stringBuilder.toString();
    }

}
