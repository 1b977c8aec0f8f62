/*
 * Shows a text field for typing an MRL to open, with a list of previously opened MRLs below it.
 * onCreate loads the history from MediaDatabase, and onCreateView wires the field's key and
 * editor-action listeners and hands the history to an MRLAdapter. onStart tells MainActivity
 * whether that list is empty. An Enter key press and the Done or Go IME action both lead to
 * submitUri, which opens the text, stores it in history, reloads the list and clears the field.
 * The host must be a MainActivity with a support action bar, since getActivity() is cast to it.
 */
package com.video.player.vclplayer.gui.network;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.video.player.vclplayer.MediaDatabase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.util.Util;

import java.util.ArrayList;

public class MRLPanelFragment extends Fragment
        implements View.OnKeyListener, TextView.OnEditorActionListener {

    /**
     * This is the same list object the adapter holds, so a row deleted in the adapter also leaves
     * this list.
     */
    ArrayList<String> mrlHistory;

    TextInputLayout inputLayout;
    View rootView;

    private RecyclerView recyclerView;
    private MRLAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded once per fragment instance; each call to onCreateView gives this list to a new
        // adapter, and refreshList replaces it after a submit.
        mrlHistory = MediaDatabase.getInstance().getMrlHistory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.open_mrl_dialog_title);
        // rootView is the panel's inner root, which setPanelVisible passes to
        // MainActivity.onViewChanged.
        final View v = inflater.inflate(R.layout.mrl_panel, container, false);
        rootView = v.findViewById(R.id.mrl_root);

        //Text view
        inputLayout = (TextInputLayout) v.findViewById(R.id.mrl_edit);
        // Both listeners are this fragment, so hardware Enter and the soft keyboard action share
        // the submitUri path.
        inputLayout.getEditText().setOnKeyListener(this);
        inputLayout.getEditText().setOnEditorActionListener(this);
        inputLayout.setHint(getString(R.string.open_mrl_dialog_msg));

        // Recycler view
        recyclerView = (RecyclerView) v.findViewById(R.id.mrl_list);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter must exist before onStart, which asks it whether the list is empty.
        adapter = new MRLAdapter(mrlHistory);
        recyclerView.setAdapter(adapter);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().supportInvalidateOptionsMenu();
        // An empty history passes true as showEditText, together with the list's id, to
        // MainActivity.
        setPanelVisible(adapter.isEmpty());
    }

    private void refreshList() {
        // The whole history is re-read from the database instead of being appended locally, so the
        // list shows whatever addMrlHistoryItem stored; setItems then redraws every row.
        mrlHistory = MediaDatabase.getInstance().getMrlHistory();
        adapter.setItems(mrlHistory);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // submitUri runs only on ACTION_DOWN with KEYCODE_ENTER, and the key is consumed only if it
        // submitted something.
        return (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                && submitUri();
    }

    private boolean submitUri() {
        // Only empty text returns false and leaves the key or action unconsumed; the value opened
        // and stored is trimmed, so "  abc " becomes "abc".
        if (!TextUtils.isEmpty(inputLayout.getEditText().getText().toString())) {
            Util.openMrl(getActivity(), inputLayout.getEditText().getText().toString().trim());
            //Update local database
            MediaDatabase.getInstance().addMrlHistoryItem(inputLayout.getEditText().getText().toString().trim());
            refreshList();
            // The options menu is rebuilt after the history changes, as onStart also does.
            getActivity().supportInvalidateOptionsMenu();
            // The field is cleared only after its text has been read for opening and storing.
            inputLayout.getEditText().getText().clear();
            return true;
        }
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done and Go submit like Enter in onKey; the action is consumed only if it submitted
        // something.
        return (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO)
                && submitUri();
    }

    private void setPanelVisible(boolean showEditText) {
        // This cast means the fragment only works inside MainActivity.
        MainActivity activity = ((MainActivity) getActivity());

        activity.updateMenuOptions(showEditText, R.id.mrl_list);
        activity.onViewChanged(showEditText, rootView, R.id.mrl_list);
    }
}
