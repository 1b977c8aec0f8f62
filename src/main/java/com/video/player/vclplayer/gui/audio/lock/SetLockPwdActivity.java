/*
 * Runs the same three PIN flows as the lock fragment, but as a full screen that finishes itself on
 * success instead of notifying a listener. Mode 1 checks the stored PIN, mode 2 sets a new one
 * typed twice, and mode 3 checks the old one and then sets a new one. onCreate reads the mode from
 * the "type" extra, binds the views, adds the input watcher and sets up KeyboardUtil and the
 * handler, while onResume sets the prompt for the mode. Each four-character entry posts message
 * 110, and the dots and input are cleared after each check.
 */
package com.video.player.vclplayer.gui.audio.lock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.base.BaseActivity;

import java.util.ArrayList;

public class SetLockPwdActivity extends BaseActivity {

    private TextView infoText;
    private ImageView dot1;
    private ImageView dot2;
    private ImageView dot3;
    private ImageView dot4;
    private EditText pwdInput;
    private KeyboardUtil keyboardUtil;
    private Handler handler;
    private int mode;
    /**
     * First new-PIN entry in modes 2 and 3; it is cleared after the confirming entry, whether or
     * not the two matched.
     */
    public String firstPassword;
    /**
     * Used in mode 3: it becomes true after the old PIN matched and is never set back to false
     * afterwards, so later passes stay in the new-PIN steps.
     */
    private boolean modifyVerified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_lock_pwd);
        Toolbar toolbar = findViewById(R.id.toolbar_lock);
        setSupportActionBar(toolbar);
        Intent i = getIntent();
        if (i != null) {
            // Defaults to mode 1 (checking the stored PIN) when the extra is missing.
            mode = i.getIntExtra("type", 1);
        }
        bindViews();
        addPasswordWatcher();
        setupKeyboard();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            mode = intent.getIntExtra("type", 1);
        }
    }

    @Override
    protected void onResume() {
        // Setting the prompt here rather than in onCreate lets it follow a mode changed by
        // onNewIntent.
        super.onResume();
        if (mode == 1) {
            infoText.setText(getResources().getString(R.string.please_input_pwd));
        } else if (mode == 2) {
            infoText.setText(getResources().getString(R.string.modify_two));
        } else if (mode == 3) {
            infoText.setText(getResources().getString(R.string.modify_one));
        }
    }

    void bindViews() {

        infoText = findViewById(R.id.tv_info);
        dot1 = findViewById(R.id.iv_1);
        dot2 = findViewById(R.id.iv_2);
        dot3 = findViewById(R.id.iv_3);
        dot4 = findViewById(R.id.iv_4);
        pwdInput = findViewById(R.id.etPwdText_setLockPwd);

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
                Log.e("AAA", "afterTextChanged: "+s.length() );
                String code = s.toString();
                // Only complete four-character entries are checked; the empty text written after
                // each check returns here.
                if (code == null || code.length() != 4) {
                    return;
                }
                // Posts 110 from a background thread after 100 ms; the finally block sends it even
                // if the sleep is interrupted.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            Message message = handler.obtainMessage();
                            message.what = 110;
                            handler.sendMessage(message);
                        }
                    }
                }).start();

            }
        });
    }

    void setupKeyboard() {
        // This KeyboardUtil constructor takes only the activity; the dots and then the input are
        // passed to it in that order.
        keyboardUtil = new KeyboardUtil(this);
        ArrayList<View> list = new ArrayList<View>();
        list.add(dot1);
        list.add(dot2);
        list.add(dot3);
        list.add(dot4);
        list.add(pwdInput);
        keyboardUtil.setViews(list);
        initHandler();
    }

    public void initHandler() {
        // Created on the thread that runs onCreate, so each check runs on that thread's looper.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 110:
                        String code = pwdInput.getText().toString();
                        Log.e("AAA", "handleMessage: code length"+code.length() );
                        Log.e("AAA", "handleMessage: mType"+mode );
                        // Mode 1 finishes only when a four-character stored PIN equals the entry.
                        // Otherwise it shows a failure toast, and the entry is cleared below for
                        // another try.
                        if (mode == 1) {
                            String password = PreferUtils.getPinPassword(VLCApplication.getContext());
                            if (password != null && password.length() == 4  && code != null && code.length() == 4) {
                                if (code.equals(password)) {
                                    Toast.makeText(SetLockPwdActivity.this, "解锁密码成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(SetLockPwdActivity.this, "解锁密码失败", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(SetLockPwdActivity.this, "解锁密码失败", Toast.LENGTH_SHORT).show();
                            }

                        } else if (mode == 2) {
                            // Mode 2: the first pass stores the code and asks again. The second
                            // pass saves the PIN and finishes on a match, or drops the first entry
                            // and restarts on a mismatch; for example, 1234 then 5678 asks for a
                            // new first entry.
                            if (firstPassword != null && code.length() == 4) {
                                if (code.equals(firstPassword)) {
                                    Toast.makeText(SetLockPwdActivity.this, "解锁密码设置成功", Toast.LENGTH_SHORT).show();
                                    firstPassword = null;
                                    PreferUtils.setPinPassword(VLCApplication.getContext(), code);
                                    finish();
                                } else {
                                    Toast.makeText(SetLockPwdActivity.this, "解锁密码设置失败", Toast.LENGTH_SHORT).show();
                                    firstPassword = null;
                                    if (infoText != null) {
                                        infoText.setText(getResources().getString(R.string.please_input_pwd));
                                    }

                                }
                            } else  {
                                if (code != null && code.length() == 4) {
                                    firstPassword = code;
                                    if (infoText != null) {
                                        infoText.setText(getResources().getString(R.string.please_input_pwd_again));
                                    }

                                }
                            }
                        } else if (mode == 3) {
                            String password = PreferUtils.getPinPassword(VLCApplication.getContext());
                            // Mode 3: once modifyVerified is true, the stored PIN is ignored and
                            // the two-pass new-PIN steps run, with please_input_pwd_again as the
                            // repeat prompt.
                            if ((password != null && password.length() == 4 && code != null && code.length() == 4) || modifyVerified) {
                                if (modifyVerified) {
                                    if (firstPassword != null && code.length() == 4) {
                                        if (code.equals(firstPassword)) {
                                            Toast.makeText(SetLockPwdActivity.this, "解锁密码设置成功", Toast.LENGTH_SHORT).show();
                                            firstPassword = null;
                                            PreferUtils.setPinPassword(VLCApplication.getContext(), code);
                                            finish();
                                        } else {
                                            Toast.makeText(SetLockPwdActivity.this, "解锁密码设置失败", Toast.LENGTH_SHORT).show();
                                            firstPassword = null;
                                            if (infoText != null) {
                                                infoText.setText(getResources().getString(R.string.please_input_pwd));
                                            }
                                        }
                                    } else  {
                                        if (code != null && code.length() == 4) {
                                            firstPassword = code;
                                            if (infoText != null) {
                                                infoText.setText(getResources().getString(R.string.please_input_pwd_again));
                                            }

                                        }
                                    }
                                } else if (password.equals(code)) {
                                    if (infoText != null) {
                                        infoText.setText(getResources().getString(R.string.modify_two));
                                    }
                                    modifyVerified = true;
                                } else {
                                    Toast.makeText(SetLockPwdActivity.this, "解锁密码失败", Toast.LENGTH_SHORT).show();
                                    if (infoText != null) {
                                        infoText.setText(getResources().getString(R.string.modify_one));
                                    }
                                }
                            } else {
                                // No valid four-character PIN is stored, so changing it cannot
                                // begin.
                                modifyVerified = false;
                                Toast.makeText(SetLockPwdActivity.this, "解锁密码失败", Toast.LENGTH_SHORT).show();
                                if (infoText != null) {
                                    infoText.setText(getResources().getString(R.string.modify_one));
                                }
                            }
                        }
                        // Runs after every mode's step, success included, so the next entry starts
                        // blank even when finish was called.
                        dot1.setImageResource(R.drawable.circle_grey);
                        dot2.setImageResource(R.drawable.circle_grey);
                        dot3.setImageResource(R.drawable.circle_grey);
                        dot4.setImageResource(R.drawable.circle_grey);
                        pwdInput.setText("");
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
