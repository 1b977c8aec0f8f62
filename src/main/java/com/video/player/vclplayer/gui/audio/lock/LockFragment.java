/*
 * Shows a four-dot PIN pad inside a fragment and checks or changes the PIN stored through
 * PreferUtils, depending on the mode passed to newInstance. Mode 1 checks the stored PIN, mode 2
 * sets a new one typed twice, and mode 3 checks the old PIN and then sets a new one typed twice.
 * onCreateView binds the views, hooks a watcher on the input and hands the dots and input to
 * KeyboardUtil before building the handler. Each time the input reaches four characters the
 * watcher posts message 119, and the handler runs one step of the current mode, shows a toast,
 * updates the prompt and mostly clears the entry. Results go out through OnShouldShow: false once
 * a PIN is accepted or saved, true after a failed check or mismatch.
 */
package com.video.player.vclplayer.gui.audio.lock;

import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;

import java.util.ArrayList;

public class LockFragment extends Fragment {

    private TextView infoText;
    /**
     * First of the two new-PIN entries in modes 2 and 3. It is null until that entry is typed, and
     * it is cleared again after the confirming entry, whether or not the two matched.
     */
    public String firstPassword;
    private ImageView dot1;
    private ImageView dot2;
    private ImageView dot3;
    private ImageView dot4;
    private EditText pwdInput;
    private Handler handler;
    private KeyboardView keyboardView;
    private KeyboardUtil keyboardUtil;
    /**
     * Holds 1, 2 or 3 from the "type" argument. Without arguments it stays 0, and then no prompt
     * is set and message 119 changes nothing.
     */
    private int mode;
    /**
     * Used in mode 3 only: it becomes true once the old PIN matched, and from then on entries go
     * to the new-PIN steps.
     */
    private boolean modifyVerified = false;
    /**
     * Written by the mode 1 check: false after a match, true after a mismatch.
     */
    private boolean locked = true;

    /**
     * The argument is false once a PIN was accepted or saved, and true after a failed entry or a
     * mismatched confirmation.
     */
    public interface OnShouldShow {
        void onShouldShow(boolean show);
    }

    /**
     * Optional: every callback checks for null, so results are simply not reported if setListener
     * was never called.
     */
    private OnShouldShow listener;

    /**
     * Stores the mode under "type" in the arguments bundle; onCreate reads it back from there.
     */
    public static LockFragment newInstance(int mode) {

        LockFragment fragment = new LockFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", mode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mode = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock, container, false);
        // Order matters: bindViews fills the fields that the watcher and the keyboard setup then
        // use.
        bindViews(view);
        addPasswordWatcher();
        setupKeyboard();
        return view;
    }

    /**
     * Passes KeyboardUtil the four dots and the input in that order, then builds the handler and
     * sets the prompt for the mode. The handler must exist before the first four-character entry
     * can be handled.
     */
    void setupKeyboard() {
        keyboardUtil = new KeyboardUtil(this, keyboardView);
        ArrayList<View> list = new ArrayList<View>();
        list.add(dot1);
        list.add(dot2);
        list.add(dot3);
        list.add(dot4);
        list.add(pwdInput);
        keyboardUtil.setViews(list);
        initHandler();
        if (mode == 1) {
            infoText.setText(getResources().getString(R.string.please_input_pwd));
        } else if (mode == 2) {
            infoText.setText(getResources().getString(R.string.modify_two));
        } else if (mode == 3) {
            infoText.setText(getResources().getString(R.string.modify_one));
        }
    }

    void bindViews(View view) {
        // With a null view, no field is bound and they all stay null.
        if (view != null) {
            infoText = view.findViewById(R.id.tv_info_lock);
            dot1 = view.findViewById(R.id.iv_1_lock);
            dot2 = view.findViewById(R.id.iv_2_lock);
            dot3 = view.findViewById(R.id.iv_3_lock);
            dot4 = view.findViewById(R.id.iv_4_lock);
            pwdInput = view.findViewById(R.id.etPwdText_setLockPwd_lock);
            keyboardView = view.findViewById(R.id.keyboard_view_lock);
        }
    }

    void addPasswordWatcher() {
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                // Only a complete four-character entry triggers a check. When resetDots empties
                // the text, this listener fires again but returns here, so clearing never loops
                // back into a check.
                if (code == null || code.length() != 4) {
                    return;
                }
                // Waits 100 ms on a separate thread and then posts 119, so the check itself runs
                // in handleMessage on the handler's thread. The finally block sends the message
                // even if the sleep is interrupted.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            Message message = handler.obtainMessage();
                            message.what = 119;
                            handler.sendMessage(message);
                        }
                    }
                }).start();
            }
        });
    }

    public void setListener(OnShouldShow listener) {
        this.listener = listener;
    }

    /**
     * Uses the no-argument Handler constructor, so messages run on the looper of the thread that
     * calls this, which is the one running onCreateView. Message 119 runs one step of the current
     * mode; message 122 only clears the entry.
     */
    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 119:
                        // Reads the input again when the message is handled, rather than using the
                        // text the watcher saw.
                        String code = pwdInput.getText().toString();
                        // Mode 1 accepts only when a four-character PIN is stored and equals the
                        // entry; a missing or short stored PIN fails just like a wrong entry. On
                        // success the dots are left filled.
                        if (mode == 1) {
                            String password = PreferUtils.getPinPassword(VLCApplication.getContext());
                            if (password != null && password.length() == 4  && code != null && code.length() == 4) {
                                if (code.equals(password)) {
                                    String notice = VLCApplication.getAppResources().getString(R.string.notice_success_unlock);
                                    Toast.makeText(VLCApplication.getContext(), notice, Toast.LENGTH_SHORT).show();
                                    locked = false;
                                    if (listener != null) {
                                        listener.onShouldShow(false);
                                    }
                                } else {
                                    String notice = VLCApplication.getAppResources().getString(R.string.notice_faliure_unlock);
                                    Toast.makeText(VLCApplication.getContext(), notice, Toast.LENGTH_SHORT).show();
                                    locked = true;
                                    if (listener != null) {
                                        listener.onShouldShow(true);
                                    }
                                    resetDots();
                                }
                            } else {
                                String notice = VLCApplication.getAppResources().getString(R.string.notice_faliure_unlock);
                                Toast.makeText(VLCApplication.getContext(), notice, Toast.LENGTH_SHORT).show();
                                if (listener != null) {
                                    listener.onShouldShow(true);
                                }
                                resetDots();
                            }

                        } else if (mode == 2) {
                            // Mode 2 takes two passes. With no first entry yet, the code is kept
                            // in firstPassword and the prompt asks for it again. On the next pass
                            // a match saves the PIN and reports false, while a mismatch drops
                            // firstPassword and starts over. For example, 1234 then 1234 saves
                            // 1234, but 1234 then 5678 asks for a fresh first entry.
                            if (firstPassword != null && code.length() == 4) {
                                if (code.equals(firstPassword)) {
                                    String notice = VLCApplication.getAppResources().getString(R.string.notice_success_setting);
                                    Toast.makeText(VLCApplication.getContext(), notice, Toast.LENGTH_SHORT).show();
                                    firstPassword = null;
                                    PreferUtils.setPinPassword(VLCApplication.getContext(), code);
                                    if (listener != null) {
                                        listener.onShouldShow(false);
                                    }
                                } else {
                                    String notice = VLCApplication.getAppResources().getString(R.string.notice_failure_setting);
                                    Toast.makeText(VLCApplication.getContext(), notice, Toast.LENGTH_SHORT).show();
                                    firstPassword = null;
                                    if (listener != null) {
                                        listener.onShouldShow(true);
                                    }
                                    if (infoText != null) {
                                        infoText.setText(VLCApplication.getAppResources().getString(R.string.please_input_pwd));
                                    }
                                    resetDots();
                                }
                            } else  {
                                if (code != null && code.length() == 4) {
                                    firstPassword = code;
                                    if (infoText != null) {
                                        infoText.setText(VLCApplication.getAppResources().getString(R.string.please_input_pwd_again));
                                    }
                                }
                                resetDots();
                            }
                        } else if (mode == 3) {
                            // Mode 3 takes three passes: the old PIN, the new PIN, then its
                            // confirmation. Once modifyVerified is true the stored PIN is no
                            // longer compared, so this branch is entered even if the stored PIN is
                            // no longer valid.
                            String password = PreferUtils.getPinPassword(VLCApplication.getContext());
                            if ((password != null && password.length() == 4 && code != null && code.length() == 4) || modifyVerified) {
                                // Same two-pass logic as mode 2, but with modify_three as the
                                // repeat prompt.
                                if (modifyVerified) {
                                    if (firstPassword != null && code.length() == 4) {
                                        if (code.equals(firstPassword)) {
                                            String notice = VLCApplication.getAppResources().getString(R.string.notice_success_setting);
                                            Toast.makeText(VLCApplication.getContext(), notice, Toast.LENGTH_SHORT).show();
                                            firstPassword = null;
                                            PreferUtils.setPinPassword(VLCApplication.getContext(), code);
                                            if (listener != null) {
                                                listener.onShouldShow(false);
                                            }
                                        } else {
                                            String notice = VLCApplication.getAppResources().getString(R.string.notice_failure_setting);
                                            Toast.makeText(VLCApplication.getContext(), notice, Toast.LENGTH_SHORT).show();
                                            firstPassword = null;
                                            if (listener != null) {
                                                listener.onShouldShow(true);
                                            }
                                            if (infoText != null) {
                                                infoText.setText(VLCApplication.getAppResources().getString(R.string.please_input_pwd));
                                            }
                                            resetDots();
                                        }
                                    } else  {
                                        if (code != null && code.length() == 4) {
                                            firstPassword = code;
                                            if (infoText != null) {
                                                infoText.setText(VLCApplication.getAppResources().getString(R.string.modify_three));
                                            }
                                        }
                                        resetDots();
                                    }
                                    // Stays true after a mismatched confirmation, so the next
                                    // entry is taken as a new first PIN rather than as the old
                                    // PIN.
                                    modifyVerified = true;
                                } else {
                                    // A correct old PIN moves to the new-PIN step without calling
                                    // the listener. A wrong one reports true and keeps asking for
                                    // the old PIN.
                                    if (code != null && code.length() == 4) {
                                        if (password.equals(code)) {
                                            if (infoText != null) {
                                                infoText.setText(VLCApplication.getAppResources().getString(R.string.modify_two));
                                            }
                                            modifyVerified = true;
                                        } else {
                                            modifyVerified = false;
                                            if (listener != null) {
                                                listener.onShouldShow(true);
                                            }
                                            String notice = VLCApplication.getAppResources().getString(R.string.notice_faliure_unlock);
                                            Toast.makeText(VLCApplication.getContext(), notice, Toast.LENGTH_SHORT).show();
                                            if (infoText != null) {
                                                infoText.setText(VLCApplication.getAppResources().getString(R.string.modify_one));
                                            }
                                        }
                                    } else {
                                        modifyVerified = false;
                                        if (listener != null) {
                                            listener.onShouldShow(true);
                                        }
                                        String notice = VLCApplication.getAppResources().getString(R.string.notice_faliure_unlock);
                                        Toast.makeText(VLCApplication.getContext(), notice, Toast.LENGTH_SHORT).show();
                                        if (infoText != null) {
                                            infoText.setText(VLCApplication.getAppResources().getString(R.string.modify_one));
                                        }
                                    }
                                    resetDots();
                                }
                            } else {
                                // Reached when no valid four-character PIN is stored and the old
                                // PIN has not yet been verified, so the change cannot begin.
                                modifyVerified = false;
                                if (listener != null) {
                                    listener.onShouldShow(true);
                                }
                                String notice = VLCApplication.getAppResources().getString(R.string.notice_faliure_unlock);
                                Toast.makeText(VLCApplication.getContext(), notice, Toast.LENGTH_SHORT).show();
                                if (infoText != null) {
                                    infoText.setText(VLCApplication.getAppResources().getString(R.string.modify_one));
                                }
                                resetDots();
                            }
                        }
                        break;
                    // Message 122 only clears the dots and the input.
                    case 122:
                        resetDots();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Turns all four dots grey and empties the input; the watcher ignores the resulting empty
     * text.
     */
    public void resetDots() {
        dot1.setImageResource(R.drawable.circle_grey);
        dot2.setImageResource(R.drawable.circle_grey);
        dot3.setImageResource(R.drawable.circle_grey);
        dot4.setImageResource(R.drawable.circle_grey);
        pwdInput.setText("");
    }
}
