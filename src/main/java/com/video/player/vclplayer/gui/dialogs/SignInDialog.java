/*
 * Shows a seven-day sign-in dialog whose button records at most one sign-in per calendar day. A
 * sign-in also needs the stored stay time plus the time since VLCApplication.lastResumeTime to
 * reach 900 seconds. When the dialog is built, refreshSignInState reads the shared preferences,
 * zeroes the streak when the last sign-in is neither today nor yesterday, sets the button to
 * ready, countdown or done, and highlights days 1 through the streak. A successful click stores
 * the incremented streak and today's time, then markSignedDay highlights just the new day, and
 * reaching day 7 turns ads off through SharedPreferencesUtils.setAdEnabled.
 */
package com.video.player.vclplayer.gui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.util.SharedPreferencesUtils;
import com.video.player.vclplayer.util.Strings;
import com.video.player.vclplayer.util.Util;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds no fields: all state lives in SharedPreferencesUtils and VLCApplication.lastResumeTime, so
 * each new instance rebuilds its look from those values when its dialog is created.
 */
public class SignInDialog extends DialogFragment {


    /**
     * Shows a fresh instance under the tag SignInDialog. Any exception from show, such as the
     * IllegalStateException raised when the host has already saved its state, is printed and
     * dropped, so callers never see it.
     */
    public static void showSignInDialog(FragmentManager fragmentManager) {
        try {
            new SignInDialog().show(fragmentManager, "SignInDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders only the date part of a millisecond timestamp in the default locale and time zone.
     * Two times give equal strings exactly when they fall on the same local day: 09:00 and 23:59
     * of one day match, while 23:59 and 00:01 of the next day do not. Callers compare these
     * strings instead of raw times.
     */
    private String formatDate(Long time) {
        DateFormat format = DateFormat.getDateInstance();
        return format.format(new Date(time));
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Sets a fixed 294 by 350 dp window after super.onStart has shown the dialog, so this
            // size replaces the one applied on show. Util.dpToPx turns the dp values into pixels
            // for the screen.
            int dialogWidth = Util.dpToPx(294);
            int dialogHeight = Util.dpToPx(350);
            dialog.getWindow().setLayout(dialogWidth, dialogHeight);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder=new AlertDialog.Builder(getContext(),R.style.dialog);

        LayoutInflater inflater=getActivity().getLayoutInflater();
        // Inflated with no parent, so layout params on the root view are ignored, and the window
        // size comes from onStart instead.
        final View view=inflater.inflate(R.layout.sign_in_dialog,null);
        // Runs before any click can happen, so a broken streak is already zeroed in the
        // preferences when the click handler reads it.
        refreshSignInState(view);
        view.findViewById(R.id.register_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refreshSignInState treats 0 as no sign-in yet. A 0 value formats to a date
                // around 1970 that never equals today, so a first click always reaches the
                // watch-time check.
                long day = SharedPreferencesUtils.getSignInPreDay(getActivity());
                if(!formatDate(day).equals(formatDate(System.currentTimeMillis())))
                {
                    // Total watch time in ms, the stored stay time plus the time since the last
                    // resume. Example: 700,000 stored plus 200,000 since resume gives 900,000,
                    // exactly the 15-minute threshold, which passes here because the test is >=.
                    long watchTime = SharedPreferencesUtils.getStayTimeRun(getActivity()) + System.currentTimeMillis() - VLCApplication.lastResumeTime;
                    // Reads the streak that refreshSignInState has already reset when needed, so
                    // after a gap this becomes 1. The value is not capped, so a sign-in on the day
                    // after day 7 stores 8.
                    int signInDay = SharedPreferencesUtils.getSignInDay(getActivity()) + 1;
                    if(watchTime>=900*1000)
                    {
                        // Streak and timestamp are both written before the UI update, and
                        // reopening the dialog rebuilds everything from these two stored values.
                        SharedPreferencesUtils.setSignInDay(getActivity(),signInDay);
                        SharedPreferencesUtils.setSignInPreDay(getActivity(),System.currentTimeMillis());
                        markSignedDay(signInDay,view);
                    }else {
                        // Below the threshold nothing is stored. Nothing in this class refreshes
                        // the countdown text after the dialog is built.
                        String msg = getResources().getString(R.string.watch_time_no);
                        Toast.makeText(getActivity(),msg, Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // Already signed in today, so nothing changes and only a toast is shown.
                    String msg = getResources().getString(R.string.sign_in_ok);
                    Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                }
                // Logged on every click, whether the sign-in succeeded, was refused for watch time
                // or was already done.
                Firebase.getInstance(VLCApplication.getContext())
                        .logEvent("7天去广告按钮", "点击", "人数");
            }
        });
        builder.setView(view);
        AlertDialog dialog = builder.create();

        // Handles back only on key release, which this listener consumes by returning true; the
        // press itself returns false. Dismissing with state loss allowed avoids an exception if
        // the host has already saved its state, and the fragment's onCancel is then called with
        // this dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    SignInDialog.this.dismissAllowingStateLoss();
                    SignInDialog.this.onCancel(dialog);
                    ret = true;
                }
                return ret;
            }
        });
        // Any cancel of the dialog also dismisses the fragment, with state loss allowed.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SignInDialog.this.dismissAllowingStateLoss();
            }
        });
        return dialog;

    }

    /**
     * Builds the initial look from stored state, and may write a 0 streak as a side effect. The
     * button takes one of three looks: ready (normal background, white text), waiting (pressed
     * background with a countdown) or done (pressed background with the done text). Day cells 1
     * through the streak get the selected background and white text.
     */
    private void refreshSignInState(View v) {
        long day = SharedPreferencesUtils.getSignInPreDay(getActivity());
        // A 0 value means no sign-in is stored, so there is no streak to check and only the
        // watch-time state is shown.
        if(day!=0)
        {
            String curFormatDay = formatDate(System.currentTimeMillis());
            String preFormatDay = formatDate(day);
            // The last sign-in was on an earlier day, so a sign-in may be possible today.
            if(!curFormatDay.equals(preFormatDay))
            {
                // Yesterday is found by adding one calendar day to the last sign-in, which also
                // holds across a daylight-saving change. Example: last sign-in Monday, today
                // Wednesday, so the streak becomes 0.
                Calendar nextDay = Calendar.getInstance();
                nextDay.setTimeInMillis(day);
                nextDay.add(Calendar.DATE, 1);
                if(!curFormatDay.equals(formatDate(nextDay.getTimeInMillis()))) //隔天后未签到则设置签到天数为0
                {
                    // The click handler adds one to this zero, so a broken streak restarts at day
                    // 1.
                    SharedPreferencesUtils.setSignInDay(getActivity(),0);
                }

                long watchTime = SharedPreferencesUtils.getStayTimeRun(getActivity()) + System.currentTimeMillis() - VLCApplication.lastResumeTime;
                // Uses a strict > against 900,000 ms, so at exactly 900,000 the else branch runs
                // with a countdown of 0.
                if(watchTime>900*1000)
                {
                    Button btnSign = (Button) v.findViewById(R.id.register_sign);
                    btnSign.setBackgroundResource(R.drawable.regsiter_button_nor);
                    btnSign.setText(R.string.register);
                    btnSign.setTextColor(getResources().getColor(R.color.white));
                }else {
                    // Remaining seconds, with the watched time truncated to whole seconds. For
                    // example, 600,500 ms watched gives 600 s and leaves 300 s, passed as 300,000
                    // ms to Strings.formatDuration and appended to the register_after_time text.
                    int countDown = (int) (900-(watchTime/1000));
                    Button btnSign = (Button) v.findViewById(R.id.register_sign);
                    btnSign.setText(getString(R.string.register_after_time)+Strings.formatDuration(countDown * 1000L));
                    btnSign.setBackgroundResource(R.drawable.regsiter_button_press);
                    btnSign.setTextColor(getResources().getColor(R.color.black));

                }

            }else {
                // Already signed in today, so the button shows the done look.
                Button btnSign = (Button) v.findViewById(R.id.register_sign);
                btnSign.setText(R.string.register_btn_ok);
                btnSign.setBackgroundResource(R.drawable.regsiter_button_press);
                btnSign.setTextColor(getResources().getColor(R.color.black));
            }
        }else {
            // Same watch-time display as the branch above, for a user who has never signed in.
            long watchTime = SharedPreferencesUtils.getStayTimeRun(getActivity()) + System.currentTimeMillis() - VLCApplication.lastResumeTime;
            if(watchTime>900*1000)
            {
                Button btnSign = (Button) v.findViewById(R.id.register_sign);
                btnSign.setText(R.string.register);
                btnSign.setBackgroundResource(R.drawable.regsiter_button_nor);
                btnSign.setTextColor(getResources().getColor(R.color.white));
            }else {
                int countDown = (int) (900-(watchTime/1000));
                Button btnSign = (Button) v.findViewById(R.id.register_sign);
                btnSign.setText(getString(R.string.register_after_time)+Strings.formatDuration(countDown * 1000L));
                btnSign.setBackgroundResource(R.drawable.regsiter_button_press);
                btnSign.setTextColor(getResources().getColor(R.color.black));

            }
        }

        // Highlights each day up to the stored streak. A 0, or any value above 7, matches no case
        // and leaves every cell unchanged.
        int signInDay = SharedPreferencesUtils.getSignInDay(getActivity());
        switch (signInDay)
        {
            case 1:
                if(v!=null)
                {
                    v.findViewById(R.id.sign_in_1).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    ((TextView)v.findViewById(R.id.sign_in_1)).setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case 2:
                if(v!=null)
                {
                    v.findViewById(R.id.sign_in_1).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    v.findViewById(R.id.sign_in_2).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    ((TextView)v.findViewById(R.id.sign_in_1)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)v.findViewById(R.id.sign_in_2)).setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case 3:
                if(v!=null)
                {
                    v.findViewById(R.id.sign_in_1).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    v.findViewById(R.id.sign_in_2).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    v.findViewById(R.id.sign_in_3).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    ((TextView)v.findViewById(R.id.sign_in_1)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)v.findViewById(R.id.sign_in_2)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)v.findViewById(R.id.sign_in_3)).setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case 4:
                if(v!=null)
                {
                    v.findViewById(R.id.sign_in_1).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    v.findViewById(R.id.sign_in_2).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    v.findViewById(R.id.sign_in_3).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    v.findViewById(R.id.sign_in_4).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    ((TextView)v.findViewById(R.id.sign_in_1)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)v.findViewById(R.id.sign_in_2)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)v.findViewById(R.id.sign_in_3)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)v.findViewById(R.id.sign_in_4)).setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case 5:
                if(v!=null)
                {
                    v.findViewById(R.id.sign_in_1).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    v.findViewById(R.id.sign_in_2).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    v.findViewById(R.id.sign_in_3).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    v.findViewById(R.id.sign_in_4).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    v.findViewById(R.id.sign_in_5).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    ((TextView)v.findViewById(R.id.sign_in_1)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)v.findViewById(R.id.sign_in_2)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)v.findViewById(R.id.sign_in_3)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)v.findViewById(R.id.sign_in_4)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)v.findViewById(R.id.sign_in_5)).setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case 6:
                if(v!=null)
                {
                    v.findViewById(R.id.sign_in_1).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    v.findViewById(R.id.sign_in_2).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    v.findViewById(R.id.sign_in_3).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    v.findViewById(R.id.sign_in_4).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    v.findViewById(R.id.sign_in_5).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    v.findViewById(R.id.sign_in_6).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    ((TextView)v.findViewById(R.id.sign_in_1)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)v.findViewById(R.id.sign_in_2)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)v.findViewById(R.id.sign_in_3)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)v.findViewById(R.id.sign_in_4)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)v.findViewById(R.id.sign_in_5)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)v.findViewById(R.id.sign_in_6)).setTextColor(getResources().getColor(R.color.white));
                }
                break;
            // Day 7 uses the regsiter_day_ok drawable instead of the selected background. This
            // case runs after the button setup above, so a full streak always shows the done look,
            // even when the watch-time branch set the ready one.
            case 7:
                if(v!=null)
                {
                    v.findViewById(R.id.sign_in_1).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    v.findViewById(R.id.sign_in_2).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    v.findViewById(R.id.sign_in_3).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    v.findViewById(R.id.sign_in_4).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    v.findViewById(R.id.sign_in_5).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    v.findViewById(R.id.sign_in_6).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    v.findViewById(R.id.sign_in_7).setBackgroundResource(R.drawable.regsiter_day_ok);
                    ((TextView)v.findViewById(R.id.sign_in_1)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)v.findViewById(R.id.sign_in_2)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)v.findViewById(R.id.sign_in_3)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)v.findViewById(R.id.sign_in_4)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)v.findViewById(R.id.sign_in_5)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)v.findViewById(R.id.sign_in_6)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)v.findViewById(R.id.sign_in_7)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)v.findViewById(R.id.tv_sign_notice)).setText(R.string.register_ok);
                    Button btnSign = (Button) v.findViewById(R.id.register_sign);
                    btnSign.setText(R.string.register_btn_ok);
                    btnSign.setBackgroundResource(R.drawable.regsiter_button_press);
                    btnSign.setTextColor(getResources().getColor(R.color.black));
                }
                break;
        }
    }

    /**
     * Marks only the cell for the new day, because refreshSignInState highlighted the earlier ones
     * when the dialog was built, and switches the button to the done look. The day is logged
     * before the switch, so values above 7, which match no case, still reach analytics.
     */
    private void markSignedDay(int day,View view) {
        Firebase.getInstance(VLCApplication.getContext())
                .logEvent("7天去广告按钮", "连续签到天数", day);
        switch (day)
        {
            case 1:
                if(view!=null)
                {
                    view.findViewById(R.id.sign_in_1).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    ((TextView)view.findViewById(R.id.sign_in_1)).setTextColor(getResources().getColor(R.color.white));
                    Button btnSign = (Button) view.findViewById(R.id.register_sign);
                    btnSign.setText(R.string.register_btn_ok);
                    btnSign.setBackgroundResource(R.drawable.regsiter_button_press);
                    btnSign.setTextColor(getResources().getColor(R.color.black));
                }
                break;
            case 2:
                if(view!=null)
                {
                    view.findViewById(R.id.sign_in_2).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    ((TextView)view.findViewById(R.id.sign_in_2)).setTextColor(getResources().getColor(R.color.white));
                    Button btnSign = (Button) view.findViewById(R.id.register_sign);
                    btnSign.setText(R.string.register_btn_ok);
                    btnSign.setBackgroundResource(R.drawable.regsiter_button_press);
                    btnSign.setTextColor(getResources().getColor(R.color.black));
                }
                break;
            case 3:
                if(view!=null)
                {
                    view.findViewById(R.id.sign_in_3).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    ((TextView)view.findViewById(R.id.sign_in_3)).setTextColor(getResources().getColor(R.color.white));
                    Button btnSign = (Button) view.findViewById(R.id.register_sign);
                    btnSign.setText(R.string.register_btn_ok);
                    btnSign.setBackgroundResource(R.drawable.regsiter_button_press);
                    btnSign.setTextColor(getResources().getColor(R.color.black));
                }
                break;
            case 4:
                if(view!=null)
                {
                    view.findViewById(R.id.sign_in_4).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    ((TextView)view.findViewById(R.id.sign_in_4)).setTextColor(getResources().getColor(R.color.white));
                    Button btnSign = (Button) view.findViewById(R.id.register_sign);
                    btnSign.setText(R.string.register_btn_ok);
                    btnSign.setBackgroundResource(R.drawable.regsiter_button_press);
                    btnSign.setTextColor(getResources().getColor(R.color.black));
                }
                break;
            case 5:
                if(view!=null)
                {
                    view.findViewById(R.id.sign_in_5).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    ((TextView)view.findViewById(R.id.sign_in_5)).setTextColor(getResources().getColor(R.color.white));
                    Button btnSign = (Button) view.findViewById(R.id.register_sign);
                    btnSign.setText(R.string.register_btn_ok);
                    btnSign.setBackgroundResource(R.drawable.regsiter_button_press);
                    btnSign.setTextColor(getResources().getColor(R.color.black));
                }
                break;
            case 6:
                if(view!=null)
                {
                    view.findViewById(R.id.sign_in_6).setBackgroundResource(R.drawable.regsiter_tv_bg_se);
                    ((TextView)view.findViewById(R.id.sign_in_6)).setTextColor(getResources().getColor(R.color.white));
                    Button btnSign = (Button) view.findViewById(R.id.register_sign);
                    btnSign.setText(R.string.register_btn_ok);
                    btnSign.setBackgroundResource(R.drawable.regsiter_button_press);
                    btnSign.setTextColor(getResources().getColor(R.color.black));
                }
                break;
            case 7:
                if(view!=null)
                {
                    view.findViewById(R.id.sign_in_7).setBackgroundResource(R.drawable.regsiter_day_ok);
                    ((TextView)view.findViewById(R.id.sign_in_7)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)view.findViewById(R.id.tv_sign_notice)).setText(R.string.register_ok);
                    Button btnSign = (Button) view.findViewById(R.id.register_sign);
                    btnSign.setText(R.string.register_btn_ok);
                    btnSign.setBackgroundResource(R.drawable.regsiter_button_press);
                    btnSign.setTextColor(getResources().getColor(R.color.black));
                }
                // Sits outside the null check, so ads are turned off on reaching day 7 even when
                // there is no view to update.
                SharedPreferencesUtils.setAdEnabled(getActivity(),false);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // requestWindowFeature throws if content has already been added to the window, so a
        // failure here is only printed. The dialog's content comes from the view set on the
        // builder in onCreateDialog.
        try {
            this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getDialog() can return null, and any exception from these calls is only printed.
        try {
            // A fully transparent window background, so only the layout's own background is
            // visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
