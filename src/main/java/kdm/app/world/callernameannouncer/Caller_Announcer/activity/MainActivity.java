/*
 * Presents a settings screen for announcing callers and SMS senders by speech, and stores each
 * choice in the "SpeakCallerName" preferences file. onCreate creates a TextToSpeech engine and
 * registers a broadcast receiver. It then calls init, which restores the checkboxes, stops
 * SMSServices and starts the permission chain, and bindView, which wires the text, language and
 * preview rows. Checkbox changes go through onCheckedChanged and button taps through onClick, each
 * writing its matching key, while three full-screen dialogs edit the before, after and
 * unknown-name phrases. Permissions are asked one at a time by mypermissions, and
 * onRequestPermissionsResult either moves on to the next one or shows a dialog that retries or
 * closes the screen.
 */
package kdm.app.world.callernameannouncer.Caller_Announcer.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kdm.app.world.callernameannouncer.Caller_Announcer.services.SMSServices;
import kdm.app.world.callernameannouncer.R;

/**
 * Acts as its own TextToSpeech init listener, its own click listener for the option buttons and
 * its own checked-change listener for the eight setting checkboxes, so onInit, onClick and
 * onCheckedChanged each dispatch on view ids or status codes.
 */
public class MainActivity extends AppCompatActivity implements OnInitListener, View.OnClickListener, OnCheckedChangeListener {
    /**
     * Static, so it outlives the instance. bindView assigns it from this activity's layout and
     * shows the stored "lang" value, defaulting to English, and onDestroy nulls it only while it
     * still holds this instance's view.
     */
    public static TextView language;
    private boolean dataLoaded;
    private LinearLayout repeatAnnounceBtn;
    private Button delayAnnounceBtn;
    private CheckBox  un_no;
    private CheckBox allow_volume_lower_announcing;
    private CheckBox announce_in_call_active_chkBx;
    private CheckBox announce_in_silent_mode_chkBx;
    private CheckBox announce_in_vibrate_mode_chkBx;
    private TextView repeat_text;
    private LinearLayout ll_unknown_name;
    private LinearLayout ll_text_before_caller;
    private LinearLayout ll_text_after_caller;
    private LinearLayout ll_language;
    private LinearLayout ll_preview;

    private CheckBox call_checkbox;
    private CheckBox sms_checkbox;
    private CheckBox volume_stop_announcement_chkbx;
    private CheckBox content_sms_checkbox;
    private Button reset_default;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    private ActionBrodcastListener actionBrodcastListener;

    /**
     * Opened in init before anything reads it. Every handler takes a fresh edit() into the shared
     * editor field, puts its values and commits synchronously.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Set to this activity at the start of onCreate. init and clearPreferences both dereference
     * it, so it must be assigned before either runs.
     */
    Context appContext;
    private TextToSpeech textToSpeech;

    private TextView text_after, unknown_name_header;
    private TextView unknown_name;
    private TextView text_before;
    String beforeText, afterText, unknownNameText;
    /**
     * countBackKey names the persisted launch counter in preferences, and bundleCountKey names the
     * same value in the saved-state bundle.
     */
    String countBackKey = "COUNT_BACK", bundleCountKey = "myKEY";
    /**
     * Cycles 1, 2, 3 across fresh launches (see init) and is restored from the bundle when the
     * activity is recreated.
     */
    int launchCount = 0;
    private Button btnRingtone, btnVolume, btnSetting;

    /**
     * After a denial, onRequestPermissionsResult sets exactly one of these flags to true before it
     * shows the permission dialog.
     */
    Boolean smsPermissionPending = false, contactsPermissionPending = false, phonePermissionPending = false;

    boolean serviceRunning = false;
    /**
     * Filled by onInit with the display names of locales the engine reports as available or
     * missing data. A name can appear more than once.
     */
    ArrayList<String> availableLanguages = new ArrayList<>();



    /**
     * Modal dialog shown after a denied permission or when the camera_pref "ALLOWED" flag is set.
     * DONT ALLOW closes the activity, and ALLOW re-enters mypermissions, which asks for the first
     * permission still missing.
     */
    private void showPermissionDialog() {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle("Alert");
        // Not cancelable, so the back key or an outside tap cannot skip the choice and leave the
        // screen running without the permission.
        alert.setCancelable(false);
        alert.setMessage("App needs to access Permissions.");
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "DONT ALLOW", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining ends this screen entirely rather than continuing without the
                // permission.
                finish();
            }
        });
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "ALLOW", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // onRequestPermissionsResult sets exactly one flag before showing this dialog, so
                // mypermissions runs once per tap. When the dialog comes from the "ALLOWED" flag
                // with no denial yet, all flags can be false and ALLOW only dismisses it.
                if (smsPermissionPending)
                    mypermissions();
                if (contactsPermissionPending)
                    mypermissions();
                if (phonePermissionPending)
                    mypermissions();


            }
        });

        alert.show();

    }



    /**
     * Opens a full-screen translucent dialog to edit the phrase spoken after the caller name. Done
     * saves it under "after_text" and refreshes text_after, while Cancel or a tap outside discards
     * the edit.
     */
    private  void after_text() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The dialog takes the full display size, so on a 1080 x 1920 display it is 1080 x 1920.
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The fullscreen flag hides the status bar while the dialog is up, matching the activity's
        // own window flags.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window animation is set on the attributes before show, so it applies when the dialog
        // enters.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.aftertext);



        // setLayout comes after setContentView, so the window keeps the display size instead of
        // wrapping its content.
        dialog.getWindow().setLayout(width, height);
        dialog.setCanceledOnTouchOutside(true);

        // All three edit layouts use the ids dia_cancel, dia_done and input_name, so after_text,
        // before_text and unknown_name look them up the same way.
        final TextView cancel = dialog.findViewById(R.id.dia_cancel);
        final TextView done = dialog.findViewById(R.id.dia_done);

        final EditText editText = dialog.findViewById(R.id.input_name);

        // Prefilled from afterText, which bindView loads once from preferences.
        editText.setText(afterText);
        editText.requestFocus();

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                editor = sharedPreferences.edit();
                editor.putString("after_text", editText.getText().toString());
                // commit writes synchronously, so the getString just after reads the new value.
                // The default "is calling you" matches the one bindView uses.
                editor.commit();
                text_after.setText(sharedPreferences.getString("after_text", "is calling you"));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same dialog flow as after_text, for the phrase spoken before the name, stored under
     * "before_text".
     */
    private void before_text() {
        final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.beforetext);



        dialog.getWindow().setLayout(width, height);
        dialog.setCanceledOnTouchOutside(true);



        final TextView cancel = dialog.findViewById(R.id.dia_cancel);
        final TextView done = dialog.findViewById(R.id.dia_done);

        final EditText editText = dialog.findViewById(R.id.input_name);

        editText.setText(beforeText);
        editText.requestFocus();


        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                editor = sharedPreferences.edit();
                editor.putString("before_text", editText.getText().toString());
                editor.commit();
                // The default is a single space, matching bindView, so an unset value shows as
                // blank rather than failing.
                text_before.setText(sharedPreferences.getString("before_text", " "));
                dialog.dismiss();
            }
        });
        dialog.show();



    }

    /**
     * Wires the back icon, the repeat label, the three text-editing rows, the language row and the
     * preview row, then shows the stored texts. It reads sharedPreferences throughout, so init
     * must run first.
     */
    private void bindView() {
        findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                MainActivity.this.finish();
            }
        });
        repeat_text = findViewById(R.id.repeat_text);
        // A RepeatSpeakCount of 100 is the value showRepeatOptions stores for continuous
        // announcing. Any other count is shown with the suffix, for example "4 time". The default
        // 2 matches the default repeat option.
        if (sharedPreferences.getInt("RepeatSpeakCount", 2) == 100) {
            repeat_text.setText("Continuously Announce");
        } else {
            repeat_text.setText(sharedPreferences.getInt("RepeatSpeakCount", 2) + " time");
        }

        ll_text_after_caller = findViewById(R.id.ll_text_after_caller);
        ll_text_before_caller = findViewById(R.id.ll_text_before_caller);
        ll_unknown_name = findViewById(R.id.ll_unknown_name);
        ll_language = findViewById(R.id.ll_language);
        ll_preview = findViewById(R.id.ll_preview);

        language = findViewById(R.id.language);
        un_no = findViewById(R.id.un_no);

        ll_text_after_caller.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                after_text();
            }
        });

        ll_text_before_caller.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                before_text();
            }
        });
        ll_unknown_name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While un_no is checked, tapping the unknown-name row does nothing and its header
                // stays greyed.
                if (!sharedPreferences.getBoolean("un_no", false)) {
                    unknown_name();
                }
            }
        });
        ll_language.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The language is chosen on LanguageNAudioActivity. This screen only displays the
                // stored "lang" value.
                Intent i = new Intent(MainActivity.this, LanguageNAudioActivity.class);
                startActivity(i);
            }
        });


        language.setText(sharedPreferences.getString("lang", "English"));
        text_before = findViewById(R.id.text_before);
        text_after = findViewById(R.id.text_after);
        unknown_name = findViewById(R.id.unknown_name);
        unknown_name_header = findViewById(R.id.unknown_name_header);
        beforeText = sharedPreferences.getString("before_text", " ");
        afterText = sharedPreferences.getString("after_text", "is calling you");
        // The unknown-name text falls back to the an_unknown string resource until the user saves
        // one.
        unknownNameText = sharedPreferences.getString("unknown_text", getResources().getString(R.string.an_unknown));

        text_before.setText(beforeText);
        text_after.setText(afterText);
        unknown_name.setText(unknownNameText);
        // The checkbox is restored before its listener is attached, so this setChecked does not
        // write the value back to preferences.
        if (sharedPreferences.getBoolean("un_no", false)) {
            un_no.setChecked(true);
            unknown_name_header.setTextColor(getResources().getColor(R.color.color_text_chkbx));
        } else {
            un_no.setChecked(false);
            unknown_name_header.setTextColor(getResources().getColor(R.color.black));
        }

        // Writes "un_no" on every toggle and recolours the header, keeping the stored flag, the
        // checkbox and the header colour in step.
        un_no.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					editor = sharedPreferences.edit();
					editor.putBoolean("un_no", true);
					editor.commit();

					unknown_name_header.setTextColor(getResources().getColor(R.color.color_text_chkbx));
				} else {
					editor = sharedPreferences.edit();
					editor.putBoolean("un_no", false);
					editor.commit();

					unknown_name_header.setTextColor(getResources().getColor(R.color.black));
				}
			}
		});

        ll_preview.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                // Speaks the app name as many times as RepeatSpeakCount. The continuous marker 100
                // means 100 calls. A new tap first ends the preview still playing.
                textToSpeech.stop();
                // The count is reread on each pass. With the default 2, the app name is queued
                // twice, and because textToSpeech uses QUEUE_ADD the repeats play one after
                // another.
                for (int i = 0; i < sharedPreferences.getInt("RepeatSpeakCount", 2); i++) {
                    textToSpeech(getResources().getString(R.string.app_name));
                }
            }
        });



    }

    /**
     * Finds the setting views, restores each checkbox from its key before attaching listeners,
     * stops SMSServices, updates the launch counter and starts the permission chain.
     */
    private void init(Bundle savedInstanceState) {
        // clearPreferences wipes this same file name, so both must stay in step.
        sharedPreferences = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        this.call_checkbox = findViewById(R.id.call_checkbox);
        this.sms_checkbox = findViewById(R.id.sms_checkbox);
        this.content_sms_checkbox = findViewById(R.id.content_sms_checkbox);
        this.announce_in_silent_mode_chkBx = findViewById(R.id.announce_in_silent_mode_chkBx);
        this.announce_in_vibrate_mode_chkBx = findViewById(R.id.announce_in_vibrate_mode_chkBx);
        this.announce_in_call_active_chkBx = findViewById(R.id.announce_in_call_active_chkBx);

        this.volume_stop_announcement_chkbx = findViewById(R.id.volume_stop_announcement_chkbx);
        this.allow_volume_lower_announcing = findViewById(R.id.allow_volume_lower_announcing);

        this.delayAnnounceBtn = findViewById(R.id.delayAnnounceBtn);
        this.repeatAnnounceBtn = findViewById(R.id.repeatAnnounceBtn);
        this.reset_default = findViewById(R.id.reset_default);

        this.btnRingtone = findViewById(R.id.btnRingtone);
        this.btnVolume = findViewById(R.id.btnVolume);
        this.btnSetting = findViewById(R.id.btnSetting);


        SpannableString unknowntext = new SpannableString(getResources().getString(R.string.otherwise_unknown));
        unknowntext.setSpan(new UnderlineSpan(), 0, unknowntext.length(), 0);
        // Each label joins a help string, a space, the otherwise_unknown string and a full stop.
        this.call_checkbox.setText(getResources().getString(R.string.callerhelp) + " " + getResources().getString(R.string.otherwise_unknown) + ".");
        this.sms_checkbox.setText(getResources().getString(R.string.smsNamehelp) + " " + getResources().getString(R.string.otherwise_unknown) + ".");
        this.content_sms_checkbox.setText(getResources().getString(R.string.speaksmsnamecontent));
        // Each checkbox is checked and coloured from its key with its own default. call, sms,
        // silent, vibrate and volumeUpDown default to on, while smsContent,
        // announceWhenCallReceived and allowVolumeLower default to off. These defaults must match
        // the ones other readers of the same keys use.
        if (this.sharedPreferences.getBoolean("call", true)) {
            this.call_checkbox.setChecked(true);
            this.call_checkbox.setTextColor(getResources().getColor(R.color.checkbox_active_color));
        } else {
            this.call_checkbox.setChecked(false);
            this.call_checkbox.setTextColor(getResources().getColor(R.color.color_text_chkbx));
        }
        if (this.sharedPreferences.getBoolean("sms", true)) {
            this.sms_checkbox.setChecked(true);
            this.sms_checkbox.setTextColor(getResources().getColor(R.color.checkbox_active_color));
        } else {
            this.sms_checkbox.setChecked(false);
            this.sms_checkbox.setTextColor(getResources().getColor(R.color.color_text_chkbx));
        }
        if (this.sharedPreferences.getBoolean("smsContent", false)) {
            this.content_sms_checkbox.setChecked(true);
            this.content_sms_checkbox.setTextColor(getResources().getColor(R.color.checkbox_active_color));
        } else {
            this.content_sms_checkbox.setChecked(false);
            this.content_sms_checkbox.setTextColor(getResources().getColor(R.color.color_text_chkbx));
        }

        if (this.sharedPreferences.getBoolean("AnnouncewhileSilentMode", true)) {
            this.announce_in_silent_mode_chkBx.setChecked(true);
            this.announce_in_silent_mode_chkBx.setTextColor(getResources().getColor(R.color.checkbox_active_color));
        } else {
            this.announce_in_silent_mode_chkBx.setChecked(false);
            this.announce_in_silent_mode_chkBx.setTextColor(getResources().getColor(R.color.color_text_chkbx));
        }
        if (this.sharedPreferences.getBoolean("AnnouncewhileVibrationMode", true)) {
            this.announce_in_vibrate_mode_chkBx.setChecked(true);
            this.announce_in_vibrate_mode_chkBx.setTextColor(getResources().getColor(R.color.checkbox_active_color));
        } else {
            this.announce_in_vibrate_mode_chkBx.setChecked(false);
            this.announce_in_vibrate_mode_chkBx.setTextColor(getResources().getColor(R.color.color_text_chkbx));
        }
        if (this.sharedPreferences.getBoolean("announceWhenCallReceived", false)) {
            this.announce_in_call_active_chkBx.setChecked(true);
            this.announce_in_call_active_chkBx.setTextColor(getResources().getColor(R.color.checkbox_active_color));
        } else {
            this.announce_in_call_active_chkBx.setChecked(false);
            this.announce_in_call_active_chkBx.setTextColor(getResources().getColor(R.color.color_text_chkbx));
        }

        if (this.sharedPreferences.getBoolean("volumeUpDown", true)) {
            this.volume_stop_announcement_chkbx.setChecked(true);
            this.volume_stop_announcement_chkbx.setTextColor(getResources().getColor(R.color.checkbox_active_color));
        } else {
            this.volume_stop_announcement_chkbx.setChecked(false);
            this.volume_stop_announcement_chkbx.setTextColor(getResources().getColor(R.color.color_text_chkbx));
        }
        if (this.sharedPreferences.getBoolean("allowVolumeLower", false)) {
            this.allow_volume_lower_announcing.setChecked(true);
            this.allow_volume_lower_announcing.setTextColor(getResources().getColor(R.color.checkbox_active_color));
        } else {
            this.allow_volume_lower_announcing.setChecked(false);
            this.allow_volume_lower_announcing.setTextColor(getResources().getColor(R.color.color_text_chkbx));
        }


        // Listeners are attached only after the states are restored, so the restores above do not
        // trigger onCheckedChanged and rewrite the same values.
        this.call_checkbox.setOnCheckedChangeListener(this);
        this.sms_checkbox.setOnCheckedChangeListener(this);
        this.content_sms_checkbox.setOnCheckedChangeListener(this);
        this.announce_in_silent_mode_chkBx.setOnCheckedChangeListener(this);
        this.announce_in_vibrate_mode_chkBx.setOnCheckedChangeListener(this);
        this.announce_in_call_active_chkBx.setOnCheckedChangeListener(this);
        this.volume_stop_announcement_chkbx.setOnCheckedChangeListener(this);
        this.allow_volume_lower_announcing.setOnCheckedChangeListener(this);


        // All six buttons share onClick, which only reacts to the delay, repeat and reset ids.
        this.delayAnnounceBtn.setOnClickListener(this);
        this.repeatAnnounceBtn.setOnClickListener(this);
        this.reset_default.setOnClickListener(this);
        this.btnRingtone.setOnClickListener(this);
        this.btnVolume.setOnClickListener(this);
        this.btnSetting.setOnClickListener(this);

        serviceRunning = true;

        if(serviceRunning) {
            // serviceRunning is set to true just above, so this branch runs and stops SMSServices
            // through appContext, which onCreate assigns before calling init.
            appContext.stopService(new Intent(appContext, SMSServices.class));
        }
        else{
            appContext.startService(new Intent(appContext, SMSServices.class));

        }


        // On a fresh start the stored counter is read, wrapped after 3, incremented and saved. A
        // stored 0 gives 1, a stored 2 gives 3, and a stored 3 resets to 0 and becomes 1. On
        // recreation the bundle value saved by onSaveInstanceState is used instead and nothing is
        // written.
        if (savedInstanceState == null) {
            launchCount = sharedPreferences.getInt(countBackKey, 0);
            if (launchCount > 2) {
                launchCount = 0;
            }
            launchCount++;
            SharedPreferences.Editor ed = sharedPreferences.edit();
            ed.putInt(countBackKey, launchCount);
            ed.commit();
        } else if (savedInstanceState.containsKey(bundleCountKey)) {
            launchCount = savedInstanceState.getInt(bundleCountKey);
        }



        // Runtime permission requests run only above API level 21.
        if (VERSION.SDK_INT > VERSION_CODES.LOLLIPOP) {
			mypermissions();
		}

        try {
            if (VERSION.SDK_INT > VERSION_CODES.HONEYCOMB) {
                // Sets a white app-name title through HTML font markup. Any exception here, such
                // as one from a missing action bar, is swallowed and the title is left unchanged.
                getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + getString(R.string.app_name) + " </font>"));
            }
        } catch (Exception e) {
        }
    }

    private void load() {

    }

    /**
     * Reacts to the ads-removed action registered in onCreate by invalidating the options menu so
     * it is rebuilt. Any exception from that call is swallowed.
     */
    public class ActionBrodcastListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (context != null && action.equals("android.action.ACTION_REMOVE_ADS_PURCHASED")) {
                try {
                    ActivityCompat.invalidateOptionsMenu(MainActivity.this);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Handles READ_CONTACTS with request code 100. When the "ALLOWED" flag in camera_pref is set,
     * it shows the permission dialog instead of asking the system; otherwise it sends a system
     * request.
     */
    private void marshmallow_permission_contact() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (pref(this, "ALLOWED")) showPermissionDialog();

            else {

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    // already granted, nothing to request
                } else {
                    // Both branches send the same request whether or not a rationale is suggested,
                    // and the answer arrives in onRequestPermissionsResult under code 100.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                        ActivityCompat.requestPermissions(this,

                                new String[]{

                                        Manifest.permission.READ_CONTACTS

                                }, 100);
                    } else {

                        ActivityCompat.requestPermissions(this,

                                new String[]{

                                        Manifest.permission.READ_CONTACTS

                                }, 100);

                    }
                }

            }
        }
    }
    /**
     * Same flow as the contacts request, for READ_PHONE_STATE with request code 250.
     */
    private void marshmallow_permission_phone() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (pref(this, "ALLOWED")) showPermissionDialog();

            else {

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    // already granted, nothing to request
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                        ActivityCompat.requestPermissions(this,

                                new String[]{

                                        Manifest.permission.READ_PHONE_STATE

                                }, 250);
                    } else {

                        ActivityCompat.requestPermissions(this,

                                new String[]{

                                        Manifest.permission.READ_PHONE_STATE

                                }, 250);

                    }
                }

            }
        }
    }

    /**
     * Same flow as the contacts request, for RECEIVE_SMS with request code 200.
     */
    private void marshmallow_permissions_sms() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            if (pref(this, "ALLOWED")) showPermissionDialog();

            else {

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED) {
                    // already granted, nothing to request
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECEIVE_SMS)) {
                        ActivityCompat.requestPermissions(this,

                                new String[]{

                                        Manifest.permission.RECEIVE_SMS

                                }, 200);
                    } else {

                        ActivityCompat.requestPermissions(this,

                                new String[]{

                                        Manifest.permission.RECEIVE_SMS

                                }, 200);

                    }
                }

            }
        }
    }

    /**
     * Asks only for the first missing permission, in the order SMS, contacts, phone. A grant in
     * onRequestPermissionsResult calls this again, so with all three missing the codes run 200,
     * then 100, then 250, and the chain stops once all three are granted.
     */
    private void mypermissions() {
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            marshmallow_permissions_sms();

        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            marshmallow_permission_contact();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            marshmallow_permission_phone();
        }
    }

    /**
     * Registers each asset view with the ad view, fills the texts, the first image if any and the
     * logo, then binds the ad. setNativeAd comes last so every registered view is already in place
     * when the ad is attached.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
        List<NativeAd.Image> images = nativeContentAd.getImages();
        // An empty image list leaves the image view as inflated, and only the first image is shown
        // when there are several.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        // A missing logo is hidden with INVISIBLE rather than GONE, so the layout keeps its space.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Reads a boolean from the separate "camera_pref" file, returning false when absent.
     * clearPreferences does not touch this file, so a reset leaves the flag as it was.
     */
    public static Boolean pref(Context ctx, String key) {
        return ctx.getSharedPreferences("camera_pref", Context.MODE_PRIVATE).getBoolean(key, false);

    }

    /**
     * Requests one native content ad using the ad unit id from resources. On success it inflates
     * ad_content_small, fills it and swaps it into fl_adplaceholder.
     */
    private void showGOOGLEAdvance() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_advance));
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content_small, null);
                populateContentAdView(ad, adView);

                // removeAllViews keeps at most one ad in the placeholder if the loaded callback
                // fires more than once.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        // Video ads start with their sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // Failures are only logged with the error code, and the placeholder keeps whatever
                // it already shows.
                Log.e("ads", "Failed to load native ad:: "
                        + i);
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder()
                .build());

    }

    /**
     * Applies the stored language code (key1, default "eng"), pitch and rate before every
     * utterance, so preference changes take effect on the next call. Errors are printed, and the
     * text is not spoken.
     */
    private void textToSpeech(String string) {
        HashMap<String, String> params = new HashMap<>();
        // Every utterance carries the same utterance id, so callbacks cannot tell the repeats
        // apart.
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utteranceID");

        try {
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "eng")));
            textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1.0f));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
            // QUEUE_ADD lines this text up behind whatever is still queued or speaking.
            textToSpeech.speak(string, TextToSpeech.QUEUE_ADD, params);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Same dialog flow as after_text, for the unknown-caller text stored under "unknown_text".
     * bindView opens it only while un_no is unchecked.
     */
    private void unknown_name() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.unknownnamedialog);



        dialog.getWindow().setLayout(width, height);
        dialog.setCanceledOnTouchOutside(true);



        final TextView cancel = dialog.findViewById(R.id.dia_cancel);
        final TextView done = dialog.findViewById(R.id.dia_done);

        final EditText editText = dialog.findViewById(R.id.input_name);

        editText.setText(unknownNameText);
        editText.requestFocus();


        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                editor = sharedPreferences.edit();
                editor.putString("unknown_text", editText.getText().toString());
                editor.commit();
                // Falls back to the an_unknown resource, matching bindView.
                unknown_name.setText(sharedPreferences.getString("unknown_text", getResources().getString(R.string.an_unknown)));
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Shows a single-choice list of delays, storing the chosen index as DelaySpeakingOption and
     * the delay as DelayInMilliSeconds.
     */
    private void showDelayOptions() {
        CharSequence[] options = new CharSequence[]{" No delay ", " 2 second ", " 3 seconds ", " 4 seconds ", " 5 seconds ", " 6 seconds "};
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.callerNameDelayInRepeathelp);
        // Preselects the stored index, or index 1 (2 seconds) when none is stored.
        // DelayInMilliSeconds itself is only written once the user picks an item.
        alertDialogBuilder.setSingleChoiceItems(options, sharedPreferences.getInt("DelaySpeakingOption", 1), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The index maps to milliseconds: index 0 stores 0, and indexes 1 to 5 store 2000
                // to 6000, so index 3 stores 4000.
                switch (item) {
                    case 0:
                        editor = sharedPreferences.edit();
                        editor.putInt("DelaySpeakingOption", item);
                        editor.putInt("DelayInMilliSeconds", 0);
                        editor.commit();
                        break;
                    case 1:
                        editor = sharedPreferences.edit();
                        editor.putInt("DelaySpeakingOption", item);
                        editor.putInt("DelayInMilliSeconds", 2000);
                        editor.commit();
                        break;
                    case 2:
                        editor = sharedPreferences.edit();
                        editor.putInt("DelaySpeakingOption", item);
                        editor.putInt("DelayInMilliSeconds", 3000);
                        editor.commit();
                        break;
                    case 3:
                        editor = sharedPreferences.edit();
                        editor.putInt("DelaySpeakingOption", item);
                        editor.putInt("DelayInMilliSeconds", 4000);
                        editor.commit();
                        break;
                    case 4:
                        editor = sharedPreferences.edit();
                        editor.putInt("DelaySpeakingOption", item);
                        editor.putInt("DelayInMilliSeconds", 5000);
                        editor.commit();
                        break;
                    case 5:
                        editor = sharedPreferences.edit();
                        editor.putInt("DelaySpeakingOption", item);
                        editor.putInt("DelayInMilliSeconds", 6000);
                        editor.commit();
                        break;
                }
                // optionsDialog is assigned before show, so the field holds this dialog by the
                // time an item is tapped.
                optionsDialog.dismiss();
            }
        });
        optionsDialog = alertDialogBuilder.create();
        optionsDialog.show();
    }

    /**
     * Shows a single-choice list of repeat counts and stores both the option index and the count.
     * Index 0 stores 100, the continuous marker that bindView and the label check for.
     */
    private void showRepeatOptions() {
        CharSequence[] options = new CharSequence[]{getString(R.string.cont_announce), " 1 ", " 2 ", " 4 ", " 5 ", " 8 ", " 10 "};
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.callerNameRepeathelp);
        // The default preselection of 2 matches the default count of 2 read elsewhere.
        alertDialogBuilder.setSingleChoiceItems(options, sharedPreferences.getInt("RepeatSpeakingOption", 2), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Indexes 1 to 6 store 1, 2, 4, 5, 8 and 10, so index 5 stores 8 and the label
                // reads "8 time".
                switch (item) {
                    case 0:
                        editor = sharedPreferences.edit();
                        editor.putInt("RepeatSpeakingOption", item);
                        editor.putInt("RepeatSpeakCount", 100);
                        editor.commit();
                        repeat_text.setText("Continuously Announce");
                        break;
                    case 1:
                        editor = sharedPreferences.edit();
                        editor.putInt("RepeatSpeakingOption", item);
                        editor.putInt("RepeatSpeakCount", 1);
                        editor.commit();
                        repeat_text.setText(sharedPreferences.getInt("RepeatSpeakCount", 2) + " time");
                        break;
                    case 2:
                        editor = sharedPreferences.edit();
                        editor.putInt("RepeatSpeakingOption", item);
                        editor.putInt("RepeatSpeakCount", 2);
                        editor.commit();
                        repeat_text.setText(sharedPreferences.getInt("RepeatSpeakCount", 2) + " time");
                        break;
                    case 3:
                        editor = sharedPreferences.edit();
                        editor.putInt("RepeatSpeakingOption", item);
                        editor.putInt("RepeatSpeakCount", 4);
                        editor.commit();
                        repeat_text.setText(sharedPreferences.getInt("RepeatSpeakCount", 2) + " time");
                        break;
                    case 4:
                        editor = sharedPreferences.edit();
                        editor.putInt("RepeatSpeakingOption", item);
                        editor.putInt("RepeatSpeakCount", 5);
                        editor.commit();
                        repeat_text.setText(sharedPreferences.getInt("RepeatSpeakCount", 2) + " time");
                        break;
                    case 5:
                        editor = sharedPreferences.edit();
                        editor.putInt("RepeatSpeakingOption", item);
                        editor.putInt("RepeatSpeakCount", 8);
                        editor.commit();
                        repeat_text.setText(sharedPreferences.getInt("RepeatSpeakCount", 2) + " time");
                        break;
                    case 6:
                        editor = sharedPreferences.edit();
                        editor.putInt("RepeatSpeakingOption", item);
                        editor.putInt("RepeatSpeakCount", 10);
                        editor.commit();
                        repeat_text.setText(sharedPreferences.getInt("RepeatSpeakCount", 2) + " time");
                        break;


                }
                optionsDialog.dismiss();
            }
        });
        optionsDialog = alertDialogBuilder.create();
        optionsDialog.show();
    }

    /**
     * Shared by showDelayOptions and showRepeatOptions, it holds whichever of the two dialogs was
     * created last.
     */
    AlertDialog optionsDialog;


    // Removing all the shared preferences
    public void clearPreferences() {
        // Only the SpeakCallerName file is cleared, so every key falls back to the default its
        // reader supplies.
        SharedPreferences preferences = appContext.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
    }

    // Restarting the activity
    public void restartActivity() {
        // Reuses the launching intent, so the new instance rebuilds its views from the cleared
        // preferences.
        Intent mIntent = getIntent();
        finish();
        startActivity(mIntent);
    }




    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case recolours the label and puts one boolean on a fresh editor, and the single
        // commit after the switch saves it. Unknown ids return early, so nothing is committed for
        // them.
        switch (buttonView.getId()) {
            case R.id.call_checkbox:
                if (isChecked) {
                    call_checkbox.setTextColor(getResources().getColor(R.color.checkbox_active_color));
                    editor = sharedPreferences.edit();
                    editor.putBoolean("call", true);
                    // Turning call announcing on also stores a count of 1.
                    editor.putInt("count", 1);
                } else {
                    call_checkbox.setTextColor(getResources().getColor(R.color.color_text_chkbx));
                    editor = sharedPreferences.edit();
                    editor.putBoolean("call", false);
                }
                break;
            case R.id.sms_checkbox:
                if (isChecked) {
                    sms_checkbox.setTextColor(getResources().getColor(R.color.checkbox_active_color));
                    editor = sharedPreferences.edit();
                    editor.putBoolean("sms", true);
                } else {
                    sms_checkbox.setTextColor(getResources().getColor(R.color.color_text_chkbx));
                    editor = sharedPreferences.edit();
                    editor.putBoolean("sms", false);
                }
                break;
            case R.id.content_sms_checkbox:
                if (isChecked) {
                    content_sms_checkbox.setTextColor(getResources().getColor(R.color.checkbox_active_color));
                    editor = sharedPreferences.edit();
                    editor.putBoolean("smsContent", true);
                } else {
                    content_sms_checkbox.setTextColor(getResources().getColor(R.color.color_text_chkbx));
                    editor = sharedPreferences.edit();
                    editor.putBoolean("smsContent", false);
                }
                break;
            case R.id.announce_in_silent_mode_chkBx:
                if (isChecked) {
                    announce_in_silent_mode_chkBx.setTextColor(getResources().getColor(R.color.checkbox_active_color));
                    editor = sharedPreferences.edit();
                    editor.putBoolean("AnnouncewhileSilentMode", true);
                } else {
                    announce_in_silent_mode_chkBx.setTextColor(getResources().getColor(R.color.color_text_chkbx));
                    editor = sharedPreferences.edit();
                    editor.putBoolean("AnnouncewhileSilentMode", false);
                }
                break;
            case R.id.announce_in_vibrate_mode_chkBx:
                if (isChecked) {
                    announce_in_vibrate_mode_chkBx.setTextColor(getResources().getColor(R.color.checkbox_active_color));
                    editor = sharedPreferences.edit();
                    editor.putBoolean("AnnouncewhileVibrationMode", true);
                } else {
                    announce_in_vibrate_mode_chkBx.setTextColor(getResources().getColor(R.color.color_text_chkbx));
                    editor = sharedPreferences.edit();
                    editor.putBoolean("AnnouncewhileVibrationMode", false);
                }
                break;
            case R.id.announce_in_call_active_chkBx:
                if (isChecked) {
                    announce_in_call_active_chkBx.setTextColor(getResources().getColor(R.color.checkbox_active_color));
                    editor = sharedPreferences.edit();
                    editor.putBoolean("announceWhenCallReceived", true);
                } else {
                    announce_in_call_active_chkBx.setTextColor(getResources().getColor(R.color.color_text_chkbx));
                    editor = sharedPreferences.edit();
                    editor.putBoolean("announceWhenCallReceived", false);
                }
                break;
            case R.id.volume_stop_announcement_chkbx:
                if (isChecked) {
                    volume_stop_announcement_chkbx.setTextColor(getResources().getColor(R.color.checkbox_active_color));
                    editor = sharedPreferences.edit();
                    editor.putBoolean("volumeUpDown", true);
                } else {
                    volume_stop_announcement_chkbx.setTextColor(getResources().getColor(R.color.color_text_chkbx));
                    editor = sharedPreferences.edit();
                    editor.putBoolean("volumeUpDown", false);
                }
                break;
            case R.id.allow_volume_lower_announcing:
                if (isChecked) {
                    allow_volume_lower_announcing.setTextColor(getResources().getColor(R.color.checkbox_active_color));
                    editor = sharedPreferences.edit();
                    editor.putBoolean("allowVolumeLower", true);
                } else {
                    allow_volume_lower_announcing.setTextColor(getResources().getColor(R.color.color_text_chkbx));
                    editor = sharedPreferences.edit();
                    editor.putBoolean("allowVolumeLower", false);
                }
                break;
            default:
                return;
        }
        // Reached only from a matched case, so editor holds the edit that case just made.
        editor.commit();
    }

    @Override
    public void onClick(final View v) {
        // Delay and repeat open their option lists, and reset asks for confirmation first. The
        // ringtone, volume and settings buttons have no case, so tapping them does nothing here.
        switch (v.getId()) {
            case R.id.delayAnnounceBtn:
                showDelayOptions();
                return;
            case R.id.repeatAnnounceBtn:
                showRepeatOptions();
                return;

            case R.id.reset_default:
                new AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setTitle("Reset to Default")
                        .setMessage("Are you sure to Reset Default Values?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {

                                    // Preferences are cleared before the restart so the new
                                    // instance reads defaults. Any failure is printed and the
                                    // screen stays as it is.
                                    clearPreferences();

                                    restartActivity();


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        })
                        .setNegativeButton("No", null)
                        .create()
                        .show();
                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, and the flags are set before
        // super.onCreate so the window is fullscreen from the start.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_call2);
        // The ad request starts before the rest of setup, and its result fills fl_adplaceholder in
        // the layout just set.
        showGOOGLEAdvance();

        // Must be assigned before init, which uses it to stop SMSServices.
        appContext = this;
        // The engine reports readiness later through onInit. This same field is used by the
        // preview, by textToSpeech and by onDestroy.
        this.textToSpeech = new TextToSpeech(this, this);
        this.dataLoaded = true;
        load();

        this.actionBrodcastListener = new ActionBrodcastListener();

        IntentFilter receiverIntentFilter = new IntentFilter();
        receiverIntentFilter.addAction("android.action.ACTION_REMOVE_ADS_PURCHASED");
        // Listens only for the ads-removed action and is unregistered in onDestroy.
        registerReceiver(this.actionBrodcastListener, receiverIntentFilter);
        // init opens sharedPreferences, which bindView reads immediately, so this order must hold.
        init(savedInstanceState);
        bindView();



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending speech and releases the engine created in onCreate.
        if (textToSpeech != null) {
            this.textToSpeech.stop();
            this.textToSpeech.shutdown();
        }
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(this.actionBrodcastListener);
        // A newer instance may already have put its own label in the static field.
        if (language == findViewById(R.id.language)) {
            language = null;
        }
    }


    /**
     * Fills availableLanguages from the locales the engine reports. The preview is enabled only if
     * the engine started and accepted US English.
     */
    @Override
    public void onInit(int status) {
        int result;
        // Codes whose display names are matched against each available locale's display language.
        // Only locales that match at least one code are collected.
        String[] languageCodes = new String[]{"afr", "ara", "bel", "ben", "bul", "zho", "hrv", "English", "eng", "fil", "fra", "kat", "deu", "ell", "heb", "hin", "ita", "gle", "jpn", "kor", "lit", "mkd", "msa", "mya", "nep", "nob", "fas", "pol", "por", "rus", "spa", "sin", "slk", "slv", "swa", "tha", "tur", "urd", "vie"};
        String lastLanguage = "";
        Locale[] locales = Locale.getAvailableLocales();
        int codeIndex=0;
        int count = locales.length;
        int index = 0;

        // Walks every locale the platform knows and asks the engine about each. A locale is
        // skipped when its display language is contained in the last one recorded, so a language
        // seen earlier but not most recently can be checked again.
        while (index < count) {
            Locale loc = locales[index];
            try {
                // A locale counts when the engine reports LANG_AVAILABLE or LANG_MISSING_DATA. Any
                // other result is skipped.
                int languageAvailable = textToSpeech.isLanguageAvailable(loc);
                if (languageAvailable == TextToSpeech.LANG_AVAILABLE) {
                    if (!lastLanguage.contains(loc.getDisplayLanguage())) {
                        lastLanguage = loc.getDisplayLanguage();
                        codeIndex = 0;
                        // The display language is added once for each code whose display name it
                        // contains, so it can be added more than once.
                        while (codeIndex < languageCodes.length) {
                            if (lastLanguage.contains(new Locale(languageCodes[codeIndex]).getDisplayLanguage())) {
                                availableLanguages.add(loc.getDisplayLanguage());
                            }
                            codeIndex++;
                        }
                    }
                } else if (languageAvailable == TextToSpeech.LANG_MISSING_DATA && !lastLanguage.contains(loc.getDisplayLanguage())) {
                    lastLanguage = loc.getDisplayLanguage();
                    codeIndex = 0;
                    while (codeIndex < languageCodes.length) {
                        if (lastLanguage.contains(new Locale(languageCodes[codeIndex]).getDisplayLanguage())) {
                            availableLanguages.add(loc.getDisplayLanguage());
                        }
                        codeIndex++;
                    }
                }
            } catch (Exception e) {
            }

            index++;
        }


        if (status == TextToSpeech.SUCCESS) {
            // US English is set as the starting voice. Each utterance later sets its own language
            // from key1 in textToSpeech.
            result = textToSpeech.setLanguage(Locale.US);
            // With missing data or an unsupported language, the preview stays disabled.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            } else {
                // Enabling the preview row here makes it usable only once the engine has started.
                this.ll_preview.setEnabled(true);
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved so a recreation keeps the same launchCount instead of incrementing it again in
        // init.
        savedInstanceState.putInt(bundleCountKey, launchCount);
    }





    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // The codes match the requesters: 100 is contacts, 200 is SMS and 250 is phone. A grant
        // moves on to the next missing permission, and a denial marks that permission as pending
        // and shows the dialog.
        switch (requestCode) {
            case 100: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mypermissions();

                } else {
                    contactsPermissionPending = true;
                    smsPermissionPending = false;
                    phonePermissionPending = false;
                    // The dialog's ALLOW button reads the flag just set and asks again through
                    // mypermissions.
                    showPermissionDialog();
                }
                return;
            }
            case 200: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mypermissions();

                } else {
                    contactsPermissionPending = false;
                    smsPermissionPending = true;
                    phonePermissionPending = false;
                    showPermissionDialog();
                }
                return;
            }
            case 250: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mypermissions();

                } else {
                    contactsPermissionPending = false;
                    smsPermissionPending = false;
                    phonePermissionPending = true;
                    showPermissionDialog();
                }
                return;
            }

        }
    }

}
