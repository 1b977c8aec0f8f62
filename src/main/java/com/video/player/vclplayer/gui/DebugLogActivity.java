/*
 * Screen for a DebugLogService.Client with buttons to start and stop log capture, clear the lines,
 * copy them to the clipboard or save them; the client's callbacks fill the list and switch the
 * buttons. logLines is null until the first onLogsReceived creates it and its adapter, and
 * onLogLine only appends after that. The client is created in onCreate and released in onDestroy.
 */
package com.video.player.vclplayer.gui;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.util.Util;

import java.util.ArrayList;
import java.util.List;

public class DebugLogActivity extends BaseActivity implements DebugLogService.Client.Callback {

    /**
     * Created with this activity as both context and callback receiver.
     */
    private DebugLogService.Client logClient = null;


    private Button startLogButton = null;
    private Button stopLogButton = null;
    private Button copyButton = null;
    private Button clearButton = null;
    private Button saveButton = null;
    private ListView logListView;

    private ArrayAdapter<String> logAdapter;
    /**
     * Backing list of logAdapter; each onLogsReceived replaces it, and it is null before the first
     * one.
     */
    private ArrayList<String> logLines = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_log);

       
        startLogButton = (Button)findViewById(R.id.start_log);
        stopLogButton = (Button)findViewById(R.id.stop_log);
        logListView = (ListView)findViewById(R.id.log_list);
        copyButton = (Button) findViewById(R.id.copy_to_clipboard);
        clearButton = (Button)findViewById(R.id.clear_log);
        saveButton = (Button)findViewById(R.id.save_to_file);

        logClient = new DebugLogService.Client(this, this);

        // Start is enabled only by onStopped, and stop only by onLogsReceived. Clear,
        // copy and save stay off until lines exist.
        startLogButton.setEnabled(false);
        stopLogButton.setEnabled(false);
        setLogActionsEnabled(false);

        startLogButton.setOnClickListener(startListener);
        stopLogButton.setOnClickListener(stopListener);
        clearButton.setOnClickListener(clearListener);
        saveButton.setOnClickListener(saveListener);
        copyButton.setOnClickListener(copyListener);

    }

    @Override
    protected void onDestroy() {
        logClient.release();

        super.onDestroy();
    }

    private View.OnClickListener startListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Disabling both blocks repeat taps until a callback re-enables one of them.
            startLogButton.setEnabled(false);
            stopLogButton.setEnabled(false);
            logClient.start();
        }
    };

    private View.OnClickListener stopListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startLogButton.setEnabled(false);
            stopLogButton.setEnabled(false);
            logClient.stop();
        }
    };

    private View.OnClickListener clearListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clears the service's log as well as the local list; the list is emptied in place, so
            // the adapter stays bound to it.
            logClient.clear();
            if (logLines != null) {
                logLines.clear();
                logAdapter.notifyDataSetChanged();
            }
            setLogActionsEnabled(false);
        }
    };

    private View.OnClickListener saveListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            logClient.saveLogs();
        }
    };

    private View.OnClickListener copyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            StringBuffer stringBuffer = new StringBuffer();
            // Copy is enabled only by onLogsReceived, or by onLogLine once logLines exists, so
            // logLines is not null here.
            for(String line : logLines) {
                stringBuffer.append(line).append("\n");
            }
            ClipboardManager clipboardManager = (ClipboardManager) VLCApplication
                    .getContext()
                    .getSystemService(
                            Context.CLIPBOARD_SERVICE);
            // This is the framework text ClipboardManager, so the text is placed with setText.
            clipboardManager.setText(stringBuffer);
            Util.showSnackbar(view.getRootView(), R.string.copied_to_clipboard);
        }
    };

    private void setLogActionsEnabled(boolean enabled) {
        clearButton.setEnabled(enabled);
        copyButton.setEnabled(enabled);
        saveButton.setEnabled(enabled);
    }

    /**
     * Each call replaces the list and adapter with a copy of lines and scrolls to the last line;
     * the normal transcript mode then keeps the view at the bottom when new lines arrive while it
     * is already there.
     */
    @Override
    public void onLogsReceived(List<String> lines) {
        startLogButton.setEnabled(false);
        stopLogButton.setEnabled(true);
        // An empty batch leaves the actions as they were.
        if (lines.size() > 0)
            setLogActionsEnabled(true);

        logLines = new ArrayList<String>(lines);

        logAdapter = new ArrayAdapter<String>(this, R.layout.debug_log_item, logLines);
        logListView.setAdapter(logAdapter);
        logListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        if (logLines.size() > 0)
            logListView.setSelection(logLines.size() - 1);
    }

    @Override
    public void onStopped() {
        startLogButton.setEnabled(true);
        stopLogButton.setEnabled(false);
    }

    @Override
    public void onLogLine(String line) {
        // Lines that arrive before the first onLogsReceived are dropped, since no list exists yet.
        if (logLines != null) {
            logLines.add(line);
            logAdapter.notifyDataSetChanged();
            setLogActionsEnabled(true);
        }
    }

    @Override
    public void onDumpFinished(boolean success, String logPath) {
        // On success the saved path is formatted into the message; on failure a fixed message is
        // shown.
        if (success)
            Util.showSnackbar(getWindow().getDecorView().findViewById(android.R.id.content), String
                    .format(VLCApplication.getAppResources().getString(R.string.dump_logcat_success),
                            logPath));
        else
            Util.showSnackbar(getWindow().getDecorView().findViewById(android.R.id.content),
                    R.string.dump_logcat_failure);
    }
}
