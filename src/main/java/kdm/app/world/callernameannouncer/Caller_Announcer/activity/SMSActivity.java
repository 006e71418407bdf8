/*
 * Settings screen for SMS announcements. It loads the stored options from the "SpeakCallerName"
 * preferences into checkboxes and labels, and writes each change back to the same file at once.
 * Full-screen dialogs edit the spoken phrases, and choice lists set the delay and the repeat
 * count. A TextToSpeech engine created in onCreate reports back through onInit, which collects
 * voice languages and enables the preview row; the preview speaks a sample with the stored
 * language, pitch and rate. Startup also requests RECEIVE_SMS, READ_CONTACTS and READ_PHONE_STATE
 * one at a time, and onRequestPermissionsResult moves on to the next request after each grant.
 */
package kdm.app.world.callernameannouncer.Caller_Announcer.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import kdm.app.world.callernameannouncer.Caller_Announcer.services.SMSServices;
import kdm.app.world.callernameannouncer.R;

/**
 * The activity is its own listener for text-to-speech startup, for button clicks and for the seven
 * settings checkboxes wired in init. The click and check handlers tell their sources apart by
 * switching on the view id.
 */
public class SMSActivity extends AppCompatActivity implements TextToSpeech.OnInitListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Preferences key for the launch counter that init advances on each fresh start.
     */
    String countKey = "COUNT_BACK";
    /**
     * Bundle key under which onSaveInstanceState stores launchCount, so a recreated activity gets
     * the counter back without advancing it.
     */
    String bundleKey = "myKEY";


    /**
     * After a fresh start this holds 1, 2 or 3. After recreation it holds the saved value, or
     * stays 0 when the bundle lacks the key.
     */
    int launchCount = 0;
    /**
     * These record which permission was refused last. onRequestPermissionsResult sets exactly one
     * of them before showing the permission dialog, and that dialog's ALLOW button reads them. All
     * three start false.
     */
    Boolean phoneDenied = false, contactsDenied = false;
    Boolean smsDenied = false;
    /**
     * The delay and repeat dialogs both store the dialog they just built here, so their item
     * listener can dismiss it after saving the choice.
     */
    AlertDialog choiceDialog;


    /**
     * onInit fills this with display names of locales the engine reports as available or missing
     * data, where the name contains the display name of one of its language codes. Nothing is ever
     * removed.
     */
    ArrayList<String> availableLanguages = new ArrayList<>();

    private final int trueCode = 1;
    private final int falseCode = 0;
    private Button btnSetting;

    private SharedPreferences sharedPreferences;
    private CheckBox sms_checkbox, content_sms_checkbox, announce_in_silent_mode_chkBx,
            announce_in_vibrate_mode_chkBx, announce_in_call_active_chkBx,
            volume_stop_announcement_chkbx, allow_volume_lower_announcing;
    private Button delayAnnounceBtn, btnRingtone, btnVolume;
    private LinearLayout repeatAnnounceBtn;
    private Button reset_default;
    /**
     * A single editor field shared by every write path. Each path takes a fresh editor from
     * sharedPreferences.edit() before putting values and then commits synchronously.
     */
    private SharedPreferences.Editor editor;
    /**
     * onCreate assigns this to the activity before init runs. init needs it to stop the SMS
     * service, and clearPreferences uses it to open the preferences file.
     */
    Context context;
    private LinearLayout ll_text_before_caller, ll_text_after_caller, ll_unknown_name,
            ll_language, ll_preview;
    private TextView text_before_sms, text_after, unknown_name_sms, unknown_name_header, repeat_text;
    private CheckBox un_no_sms;
    public TextView language;
    /**
     * Built in onCreate with this activity as its init listener. The preview uses it through
     * textTo, and onDestroy stops it and shuts it down.
     */
    private TextToSpeech textToSpeech;
    boolean serviceStopRequested = false;
    private boolean created;

    /**
     * Shows a non-cancelable alert after a refusal, or when the "ALLOWED" flag is set. DONT ALLOW
     * closes the activity. ALLOW calls mypermissions once for each denied flag that is set. With
     * all flags false, as before any refusal, ALLOW only closes the dialog.
     */
    private void showPermissionDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(SMSActivity.this).create();
        alertDialog.setTitle("Alert");
        // Back presses and outside taps cannot close this alert, so the user has to pick one of
        // its two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setMessage("App needs to access Permissions.");
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "DONT ALLOW",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "ALLOW",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // mypermissions asks again for the first permission still missing,
                        // checking in its own fixed order. That is not always the permission whose
                        // flag is set here.
                        if (smsDenied) {
                            mypermissions();
                        }
                        if (contactsDenied) {
                            mypermissions();
                        }
                        if (phoneDenied) {
                            mypermissions();
                        }

                    }
                });
        alertDialog.show();

    }

    /**
     * Full-screen translucent dialog for the phrase stored under "after_text_sms" and shown in
     * text_after. Done commits the typed text and copies it back into the label. Cancel, or a tap
     * outside, closes the dialog and saves nothing.
     */
    private void after_text() {
        final Dialog dialog = new Dialog(SMSActivity.this,android.R.style.Theme_Translucent);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        SMSActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The dialog takes the full display size, so it covers the screen.
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        // The title feature is removed before setContentView, because window features cannot be
        // requested once content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.aftertext);
        dialog.getWindow().setLayout(width, height);
        dialog.setCanceledOnTouchOutside(true);
        TextView done = dialog.findViewById(R.id.dia_done);
        final EditText input_name = dialog.findViewById(R.id.input_name);
        TextView cancel = dialog.findViewById(R.id.dia_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes synchronously, so the getString on the next lines already sees the
                // new value. The fallback string is used only while the key is absent, for example
                // after a reset.
                editor = sharedPreferences.edit();
                editor.putString("after_text_sms", input_name.getText().toString());
                editor.commit();
                text_after.setText(sharedPreferences.getString("after_text_sms", "have Glob nice day."));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Follows the same flow as after_text, for the phrase spoken before the sender. It is stored
     * under "before_text_sms" and falls back to the you_have_a_message_from resource.
     */
    private void before_text() {
        final Dialog dialog = new Dialog(SMSActivity.this,android.R.style.Theme_Translucent);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        SMSActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.beforetext);
        dialog.getWindow().setLayout(width, height);
        dialog.setCanceledOnTouchOutside(true);
        TextView done = dialog.findViewById(R.id.dia_done);
        final EditText input_name = dialog.findViewById(R.id.input_name);
        TextView cancel = dialog.findViewById(R.id.dia_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor = sharedPreferences.edit();
                editor.putString("before_text_sms", input_name.getText().toString());
                editor.commit();
                // The label is read back from preferences, not from the field, so it shows exactly
                // what was committed.
                text_before_sms.setText(sharedPreferences.getString("before_text_sms", getResources().getString(R.string.you_have_a_message_from)));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Wires the back arrow, the rows that open the phrase dialogs and the language screen, the
     * unknown-number checkbox and the preview row. It then fills the labels from preferences. It
     * has to run after init, which assigns sharedPreferences.
     */
    private void bindView() {
        ImageView backImgView = findViewById(R.id.iv_back);
        backImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        repeat_text = findViewById(R.id.repeat_text);
        // A stored count of 100 is the continuous setting written by showRepeatDialog. Any other
        // count is shown as a number: a count of 4 shows "4 time". When the key is missing, the
        // count is 2.
        if (sharedPreferences.getInt("RepeatSpeakCountSMS", 2) == 100) {
            repeat_text.setText("Continuously Announce");
        } else {
            repeat_text.setText(sharedPreferences.getInt("RepeatSpeakCountSMS", 2) + " time");
        }
        ll_text_after_caller = findViewById(R.id.ll_text_after_caller);
        ll_text_before_caller = findViewById(R.id.ll_text_before_caller);
        ll_unknown_name = findViewById(R.id.ll_unknown_name);
        ll_language = findViewById(R.id.ll_language);
        ll_preview = findViewById(R.id.ll_preview);
        language = findViewById(R.id.language);
        un_no_sms = findViewById(R.id.un_no_sms);
        ll_text_after_caller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                after_text();
            }
        });
        ll_text_before_caller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                before_text();
            }
        });
        ll_unknown_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The unknown-name dialog opens only while "un_no_sms" is false. While that box is
                // checked, the header is drawn in color_text_chkbx and taps on the row do nothing.
                if (!sharedPreferences.getBoolean("un_no_sms", false)) {
                    unknown_name();
                }
            }
        });
        ll_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens LanguageNAudioActivity. The language label below is filled here from
                // "lang", with "English" when that key is absent.
                Intent in = new Intent(SMSActivity.this, LanguageNAudioActivity.class);
                startActivity(in);
            }
        });
        language.setText(sharedPreferences.getString("lang", "English"));
        text_before_sms = findViewById(R.id.text_before_sms);
        text_after = findViewById(R.id.text_after);
        unknown_name_sms = findViewById(R.id.unknown_name_sms);
        unknown_name_header = findViewById(R.id.unknown_name_header);
        // All three labels take the stored phrases. They fall back to string resources, or to a
        // fixed string for the after text, when a key has never been written.
        String before_caller = sharedPreferences.getString("before_text_sms", getResources().getString(R.string.you_have_a_message_from));
        String after_caller = sharedPreferences.getString("after_text_sms", "have Glob nice day.");
        String unknown_name = sharedPreferences.getString("unknown_text_sms", getResources().getString(R.string.an_unknown));
        text_before_sms.setText(before_caller);
        text_after.setText(after_caller);
        unknown_name_sms.setText(unknown_name);

        // The checked state and header color are restored before the listener is attached, so
        // loading the stored value does not write it back.
        if (sharedPreferences.getBoolean("un_no_sms", false)) {
            un_no_sms.setChecked(true);
            unknown_name_header.setTextColor(getResources().getColor(R.color.color_text_chkbx));
        } else {
            un_no_sms.setChecked(false);
            unknown_name_header.setTextColor(getResources().getColor(R.color.black));
        }
        // Commits every toggle at once and recolors the header. This checkbox has its own
        // listener, so onCheckedChanged does not handle it.
        un_no_sms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    editor = sharedPreferences.edit();
                    editor.putBoolean("un_no_sms", true);
                    editor.commit();
                    unknown_name_header.setTextColor(getResources().getColor(R.color.color_text_chkbx));
                } else {
                    editor = sharedPreferences.edit();
                    editor.putBoolean("un_no_sms", false);
                    editor.commit();
                    unknown_name_header.setTextColor(getResources().getColor(R.color.black));
                }

            }
        });

        // Speaks a fixed sample through textTo once for each repetition in the stored repeat
        // count. onInit enables this row after US English is set on the engine.
        ll_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is read again on every loop test; with the continuous setting stored
                // as 100, this makes 100 calls. A new tap first ends the preview still playing.
                textToSpeech.stop();
                for (int i = 0; i < sharedPreferences.getInt("RepeatSpeakCountSMS", 2); i++)
                    textTo("hello di");

            }
        });

    }

    /**
     * Opens the "SpeakCallerName" preferences, finds the controls and restores their states, then
     * attaches the activity as their listener. After that it stops SMSServices, advances the
     * launch counter, starts the permission requests and sets the action bar title. It uses
     * context, so onCreate must assign that first.
     */
    private void init(Bundle savedInstanceState) {
        sharedPreferences = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        sms_checkbox = findViewById(R.id.sms_checkbox);
        content_sms_checkbox = findViewById(R.id.content_sms_checkbox);
        announce_in_silent_mode_chkBx = findViewById(R.id.announce_in_silent_mode_chkBx);
        announce_in_vibrate_mode_chkBx = findViewById(R.id.announce_in_vibrate_mode_chkBx);
        announce_in_call_active_chkBx = findViewById(R.id.announce_in_call_active_chkBx);
        volume_stop_announcement_chkbx = findViewById(R.id.volume_stop_announcement_chkbx);
        allow_volume_lower_announcing = findViewById(R.id.allow_volume_lower_announcing);
        delayAnnounceBtn = findViewById(R.id.delayAnnounceBtn);
        repeatAnnounceBtn = findViewById(R.id.repeatAnnounceBtn);
        reset_default = findViewById(R.id.reset_default);
        btnRingtone = findViewById(R.id.btnRingtone);
        btnVolume = findViewById(R.id.btnVolume);
        btnSetting = findViewById(R.id.btnSetting);
        SpannableString content = new SpannableString(getResources().getString(R.string.otherwise_unknown));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        // The master checkbox label is smsNamehelp, a space, otherwise_unknown and a closing
        // period.
        sms_checkbox.setText((getResources().getString(R.string.smsNamehelp) + " " + getResources().getString(R.string.otherwise_unknown)) + ".");
        content_sms_checkbox.setText(getResources().getString(R.string.speaksmsnamecontent));

        // The master switch "sms" defaults to on and "smsContent" defaults to off. These two boxes
        // get a text color only from onCheckedChanged, not here.
        if (sharedPreferences.getBoolean("sms", true))
            sms_checkbox.setChecked(true);
        else sms_checkbox.setChecked(false);

        if (sharedPreferences.getBoolean("smsContent", false))
            content_sms_checkbox.setChecked(true);
        else content_sms_checkbox.setChecked(false);

        //announce_in_silent_mode_chkBx {AnnouncewhileSilentMode}
        if (sharedPreferences.getBoolean("AnnouncewhileSilentMode", true)) {
            // Each of the five options below pairs its checked state with a text color:
            // checkbox_active_color when on, color_text_chkbx when off. Silent mode, vibrate mode
            // and volume keys default to on. The active-call and volume-lower options default to
            // off.
            announce_in_silent_mode_chkBx.setChecked(true);
            announce_in_silent_mode_chkBx.setTextColor(getResources().getColor(R.color.checkbox_active_color));
        } else {
            announce_in_silent_mode_chkBx.setChecked(false);
            announce_in_silent_mode_chkBx.setTextColor(getResources().getColor(R.color.color_text_chkbx));

        }
        //announce_in_vibrate_mode_chkBx {AnnouncewhileVibrationMode}
        if (sharedPreferences.getBoolean("AnnouncewhileVibrationMode", true)) {
            announce_in_vibrate_mode_chkBx.setChecked(true);
            announce_in_vibrate_mode_chkBx.setTextColor(getResources().getColor(R.color.checkbox_active_color));
        } else {
            announce_in_vibrate_mode_chkBx.setChecked(false);
            announce_in_vibrate_mode_chkBx.setTextColor(getResources().getColor(R.color.color_text_chkbx));

        }
        //announce_in_call_active_chkBx{announceWhenCallReceived}
        if (sharedPreferences.getBoolean("announceWhenCallReceived", false)) {
            announce_in_call_active_chkBx.setChecked(true);
            announce_in_call_active_chkBx.setTextColor(getResources().getColor(R.color.checkbox_active_color));
        } else {
            announce_in_call_active_chkBx.setChecked(false);
            announce_in_call_active_chkBx.setTextColor(getResources().getColor(R.color.color_text_chkbx));

        }
        //volume_stop_announcement_chkbx{volumeUpDown}
        if (sharedPreferences.getBoolean("volumeUpDown", true)) {
            volume_stop_announcement_chkbx.setChecked(true);
            volume_stop_announcement_chkbx.setTextColor(getResources().getColor(R.color.checkbox_active_color));
        } else {
            volume_stop_announcement_chkbx.setChecked(false);
            volume_stop_announcement_chkbx.setTextColor(getResources().getColor(R.color.color_text_chkbx));

        }
        //allow_volume_lower_announcing{allowVolumeLower}
        if (sharedPreferences.getBoolean("allowVolumeLower", false)) {
            allow_volume_lower_announcing.setChecked(true);
            allow_volume_lower_announcing.setTextColor(getResources().getColor(R.color.checkbox_active_color));
        } else {
            allow_volume_lower_announcing.setChecked(false);
            allow_volume_lower_announcing.setTextColor(getResources().getColor(R.color.color_text_chkbx));

        }

        // Listeners are attached only after every state has been restored, so none of the
        // setChecked calls above reach onCheckedChanged or write anything.
        sms_checkbox.setOnCheckedChangeListener(this);
        content_sms_checkbox.setOnCheckedChangeListener(this);
        announce_in_silent_mode_chkBx.setOnCheckedChangeListener(this);
        announce_in_vibrate_mode_chkBx.setOnCheckedChangeListener(this);
        announce_in_call_active_chkBx.setOnCheckedChangeListener(this);
        volume_stop_announcement_chkbx.setOnCheckedChangeListener(this);
        allow_volume_lower_announcing.setOnCheckedChangeListener(this);
        delayAnnounceBtn.setOnClickListener(this);
        repeatAnnounceBtn.setOnClickListener(this);
        reset_default.setOnClickListener(this);
        btnRingtone.setOnClickListener(this);
        btnVolume.setOnClickListener(this);
        btnSetting.setOnClickListener(this);

        // Because the flag is set just before the test, the first branch runs, and SMSServices is
        // stopped each time init runs.
        serviceStopRequested = true;

        if (serviceStopRequested)
            context.stopService(new Intent(context, SMSServices.class));
        else
            context.startService(new Intent(context, SMSServices.class));

        // On a fresh start the counter is read, any value above 2 is reset to 0, then it is
        // incremented and committed, giving 1, 2, 3, 1 and so on. A stored 3 becomes 0 and then 1.
        // On recreation the bundle value is used and preferences are not touched.
        if (savedInstanceState == null) {
            launchCount = sharedPreferences.getInt(countKey, 0); // 0 is the default value

            if (launchCount > 2)
                launchCount = 0;

            launchCount++;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(countKey, launchCount);
            editor.commit();
        } else {
            if (savedInstanceState.containsKey(bundleKey)) {
                launchCount = savedInstanceState.getInt(bundleKey);

            }
        }
        // Runtime permission requests run only above Lollipop (SDK level 21).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {


            // Requests the first permission that is missing. The answer arrives in
            // onRequestPermissionsResult, which then carries on to the next one.
            mypermissions();


        }

        //Top Navigation bar Settings
        try {
            // Sets the action bar title as white HTML text. Any exception, for example from a null
            // action bar, is caught and ignored, so the screen still opens.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + getString(R.string.app_name) + " </font>"));
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window features and full-screen flags are set before super.onCreate and
        // setContentView, because features cannot be requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_call3);

        // context has to be set before init, which calls stopService through it.
        context = this;
        // The engine starts asynchronously. onInit runs later on this activity, and only then is
        // the preview row enabled.
        textToSpeech = new TextToSpeech(this, this);
        created = true;

        load();


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.action.ACTION_REMOVE_ADS_PURCHASED");


        // init assigns sharedPreferences and the checkbox fields that bindView relies on, so this
        // order matters.
        init(savedInstanceState);
        bindView();

    }

    private void load() {


    }

    /**
     * Requests only the first missing permission, in the order RECEIVE_SMS, READ_CONTACTS,
     * READ_PHONE_STATE. After a grant, onRequestPermissionsResult calls this again to reach the
     * next one. Once all three are granted it does nothing.
     */
    private void mypermissions() {
        if (ContextCompat.checkSelfPermission(SMSActivity.this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            marshmallow_permissions_sms();

        } else if (ContextCompat.checkSelfPermission(SMSActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            marshmallow_permission_contact();
        } else if (ContextCompat.checkSelfPermission(SMSActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            marshmallow_permission_phone();
        }
    }

    /**
     * Checks RECEIVE_SMS again. If the "ALLOWED" flag in camera_pref is true, the custom dialog is
     * shown instead of the system prompt. Otherwise RECEIVE_SMS is requested with code 200 whether
     * or not a rationale is suggested, and onRequestPermissionsResult maps that code back to SMS.
     */
    private void marshmallow_permissions_sms() {
        if (ContextCompat.checkSelfPermission(SMSActivity.this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            if (pref(SMSActivity.this, "ALLOWED")) {
                showPermissionDialog();

            } else if (ActivityCompat.shouldShowRequestPermissionRationale(SMSActivity.this, Manifest.permission.RECEIVE_SMS)) {
                ActivityCompat.requestPermissions(SMSActivity.this, new String[]{Manifest.permission.RECEIVE_SMS}, 200);
            } else {
                ActivityCompat.requestPermissions(SMSActivity.this, new String[]{Manifest.permission.RECEIVE_SMS}, 200);
            }

        }
    }

    /**
     * Same pattern for READ_PHONE_STATE, which is requested with code 250.
     */
    private void marshmallow_permission_phone() {
        if (ContextCompat.checkSelfPermission(SMSActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (pref(SMSActivity.this, "ALLOWED")) {
                showPermissionDialog();

            } else if (ActivityCompat.shouldShowRequestPermissionRationale(SMSActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(SMSActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 250);
            } else {
                ActivityCompat.requestPermissions(SMSActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 250);
            }

        }
    }

    /**
     * Reads a boolean from the separate "camera_pref" file and returns false when the key is
     * absent. In this file it is only called with "ALLOWED".
     */
    public static Boolean pref(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("camera_pref", Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    /**
     * Same pattern for READ_CONTACTS, which is requested with code 100.
     */
    private void marshmallow_permission_contact() {
        if (ContextCompat.checkSelfPermission(SMSActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (pref(SMSActivity.this, "ALLOWED")) {
                showPermissionDialog();

            } else if (ActivityCompat.shouldShowRequestPermissionRationale(SMSActivity.this, Manifest.permission.READ_CONTACTS)) {
                ActivityCompat.requestPermissions(SMSActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 100);
            } else {
                ActivityCompat.requestPermissions(SMSActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 100);
            }

        }
    }


    /**
     * Maps codes 100, 200 and 250 to contacts, SMS and phone. Each request carries one permission,
     * so only the first result is checked. An empty result array counts as a refusal. Codes not
     * listed are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant moves the chain on to whichever permission is still missing next.
                    mypermissions();
                } else {
                    // Exactly one denied flag is set, so the ALLOW button in showPermissionDialog
                    // makes a single mypermissions call.
                    smsDenied = false;
                    phoneDenied = false;
                    contactsDenied = true;
                    showPermissionDialog();
                }
            }
            break;
            case 200: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mypermissions();
                } else {
                    // An SMS refusal sets only smsDenied before the dialog appears. Pressing ALLOW
                    // calls mypermissions, which starts again from RECEIVE_SMS.
                    smsDenied = true;
                    phoneDenied = false;
                    contactsDenied = false;
                    showPermissionDialog();
                }
            }
            break;
            case 250: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mypermissions();
                } else {
                    smsDenied = false;
                    phoneDenied = true;
                    contactsDenied = false;
                    showPermissionDialog();
                }
            }
            break;
        }

    }


    /**
     * Applies the stored voice settings on every call: the language from "key1" (default "eng"),
     * and the pitch and rate floats (default 1.0). It then queues the phrase. Every call uses the
     * same utterance id. Any exception is printed and that phrase is not spoken.
     */
    private void textTo(String text) {
        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utteranceID");
        try {
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "eng")));
            textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1.0f));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
            // QUEUE_ADD lines each call up behind the previous utterance, so the preview plays
            // as many times as it is called.
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Follows the same flow as after_text, for the phrase used when the sender is unknown. It is
     * stored under "unknown_text_sms" and falls back to an_unknown. bindView opens it only while
     * un_no_sms is off.
     */
    private void unknown_name() {
        final Dialog dialog = new Dialog(SMSActivity.this,android.R.style.Theme_Translucent);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        SMSActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.unknownnamedialog);
        dialog.getWindow().setLayout(width, height);
        dialog.setCanceledOnTouchOutside(true);
        TextView done = dialog.findViewById(R.id.dia_done);
        final EditText input_name = dialog.findViewById(R.id.input_name);
        TextView cancel = dialog.findViewById(R.id.dia_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor = sharedPreferences.edit();
                editor.putString("unknown_text_sms", input_name.getText().toString());
                editor.commit();
                unknown_name_sms.setText(sharedPreferences.getString("unknown_text_sms", getResources().getString(R.string.an_unknown)));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Single-choice list that saves the chosen index as "DelaySpeakingOption" and the matching
     * delay as "DelayInMilliSeconds". Index 0 stores 0, and any index i above 0 stores (i+1)*1000,
     * so index 3 gives 4000. If nothing has been saved, index 1 is preselected.
     */
    private void showDelayDialog() {

        final CharSequence[] options = {" No delay ", " 2 second ", " 3 seconds ", " 4 seconds ", " 5 seconds ", " 6 seconds "};

        AlertDialog.Builder builder = new AlertDialog.Builder(SMSActivity.this);
        builder.setTitle(R.string.callerNameDelayInRepeathelp);
        builder.setSingleChoiceItems(options, sharedPreferences.getInt("DelaySpeakingOption", 1),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int selected) {
                        switch (selected) {
                            case 0:
                                editor = sharedPreferences.edit();
                                editor.putInt("DelaySpeakingOption", selected);
                                editor.putInt("DelayInMilliSeconds", 0);
                                editor.commit();
                                break;
                            case 1:
                                editor = sharedPreferences.edit();
                                editor.putInt("DelaySpeakingOption", selected);
                                editor.putInt("DelayInMilliSeconds", 2000);
                                editor.commit();
                                break;
                            case 2:
                                editor = sharedPreferences.edit();
                                editor.putInt("DelaySpeakingOption", selected);
                                editor.putInt("DelayInMilliSeconds", 3000);
                                editor.commit();
                                break;
                            case 3:
                                editor = sharedPreferences.edit();
                                editor.putInt("DelaySpeakingOption", selected);
                                editor.putInt("DelayInMilliSeconds", 4000);
                                editor.commit();
                                break;
                            case 4:
                                editor = sharedPreferences.edit();
                                editor.putInt("DelaySpeakingOption", selected);
                                editor.putInt("DelayInMilliSeconds", 5000);
                                editor.commit();
                                break;
                            case 5:
                                editor = sharedPreferences.edit();
                                editor.putInt("DelaySpeakingOption", selected);
                                editor.putInt("DelayInMilliSeconds", 6000);
                                editor.commit();
                                break;
                        }
                        // Picking an item saves it and closes the list right away; there is no
                        // separate confirm button.
                        choiceDialog.dismiss();
                    }
                }
        );
        choiceDialog = builder.create();
        choiceDialog.show();

    }

    /**
     * Index 0 means continuous and stores a count of 100. The other indexes store 1, 2, 4, 5, 8 or
     * 10. Picking index 3 stores option 3 and count 4, and the label becomes "4 time". The
     * preselected index defaults to 2, which matches the count default of 2.
     */
    private void showRepeatDialog() {
        final CharSequence[] options = {getString(R.string.cont_announce), " 1 ", " 2 ", " 4 ", " 5 ", " 8 ", " 10 "};

        AlertDialog.Builder builder = new AlertDialog.Builder(SMSActivity.this);
        builder.setTitle(R.string.callerNameRepeathelp);
        builder.setSingleChoiceItems(options, sharedPreferences.getInt("RepeatSpeakingOption", 2),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int selected) {
                        switch (selected) {
                            case 0:
                                editor = sharedPreferences.edit();
                                editor.putInt("RepeatSpeakingOption", selected);
                                editor.putInt("RepeatSpeakCountSMS", 100);
                                editor.commit();
                                repeat_text.setText("Continuously Announce");
                                break;

                            case 1:
                                editor = sharedPreferences.edit();
                                editor.putInt("RepeatSpeakingOption", selected);
                                editor.putInt("RepeatSpeakCountSMS", 1);
                                editor.commit();
                                // The label reads the count back after the commit, so it always
                                // matches the stored value.
                                repeat_text.setText(sharedPreferences.getInt("RepeatSpeakCountSMS", 2) + " time");
                                break;
                            case 2:
                                editor = sharedPreferences.edit();
                                editor.putInt("RepeatSpeakingOption", selected);
                                editor.putInt("RepeatSpeakCountSMS", 2);
                                editor.commit();
                                repeat_text.setText(sharedPreferences.getInt("RepeatSpeakCountSMS", 2) + " time");
                                break;
                            case 3:
                                editor = sharedPreferences.edit();
                                editor.putInt("RepeatSpeakingOption", selected);
                                editor.putInt("RepeatSpeakCountSMS", 4);
                                editor.commit();
                                repeat_text.setText(sharedPreferences.getInt("RepeatSpeakCountSMS", 2) + " time");
                                break;
                            case 4:
                                editor = sharedPreferences.edit();
                                editor.putInt("RepeatSpeakingOption", selected);
                                editor.putInt("RepeatSpeakCountSMS", 5);
                                editor.commit();
                                repeat_text.setText(sharedPreferences.getInt("RepeatSpeakCountSMS", 2) + " time");
                                break;
                            case 5:
                                editor = sharedPreferences.edit();
                                editor.putInt("RepeatSpeakingOption", selected);
                                editor.putInt("RepeatSpeakCountSMS", 8);
                                editor.commit();
                                repeat_text.setText(sharedPreferences.getInt("RepeatSpeakCountSMS", 2) + " time");
                                break;
                            case 6:
                                editor = sharedPreferences.edit();
                                editor.putInt("RepeatSpeakingOption", selected);
                                editor.putInt("RepeatSpeakCountSMS", 10);
                                editor.commit();
                                repeat_text.setText(sharedPreferences.getInt("RepeatSpeakCountSMS", 2) + " time");
                                break;
                            default:
                                break;

                        }
                        choiceDialog.dismiss();
                    }
                }
        );
        choiceDialog = builder.create();
        choiceDialog.show();

    }

    /**
     * Stops any speech in progress, then shuts the engine down to release it. The null check
     * covers the case where the engine was never created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    /**
     * Removes every key in "SpeakCallerName": switches, phrases, delay, repeat, language and the
     * launch counter. The "camera_pref" file is not touched.
     */
    public void clearPreferences() {

        context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).edit().clear().commit();

    }

    /**
     * Finishes this instance and starts the same intent again, so the new screen reads the cleared
     * preferences and shows the defaults.
     */
    public void restartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Each case recolors its checkbox and stages the new value on a fresh editor. A single commit
     * after the switch saves it. Ids without a case return before that commit.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        switch (compoundButton.getId()) {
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
                // Returning here stops the commit below from running on an editor left over from
                // an earlier call.
                return;

        }
        editor.commit();

    }

    @Override
    public void onClick(View view) {

        // Dispatches on the view id. The delay and repeat buttons open their choice lists, and
        // reset asks for confirmation first. Ids without a case do nothing.
        switch (view.getId()) {
            case R.id.delayAnnounceBtn:
                showDelayDialog();
                break;
            case R.id.repeatAnnounceBtn:
                showRepeatDialog();
                break;


            case R.id.reset_default:
                new AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setTitle("Reset to Default")
                        .setMessage("Are you sure to Reset Default Values?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {


                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {

                                    // Clears the preferences and then restarts the activity. Any
                                    // exception is printed, and the current screen stays open.
                                    clearPreferences();
                                    restartActivity();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }).setNegativeButton("No", null)
                        .create()
                        .show();
                break;

        }
    }


    /**
     * First scans every JVM locale against the engine to fill availableLanguages, and only then
     * checks the init status. Each locale is wrapped in its own try, so an exception for one
     * locale skips only that one.
     */
    @Override
    public void onInit(int status) {
        String[] languageCodes = {"afr", "ara", "bel",
                "ben",
                "bul",
                "zho",
                "hrv",
                "English",
                "eng",
                "fil",
                "fra",
                "kat",
                "deu",
                "ell",
                "heb",
                "hin",
                "ita",
                "gle",
                "jpn",
                "kor",
                "lit",
                "mkd",
                "msa",
                "mya",
                "nep",
                "nob",
                "fas",
                "pol",
                "por",
                "rus",
                "spa",
                "sin",
                "slk",
                "slv",
                "swa",
                "tha",
                "tur",
                "urd",
                "vie"
        };
        Locale[] locales = Locale.getAvailableLocales();
        String lastLanguage = "";
        for (final Locale locale : locales) {
            try {
                // Only LANG_AVAILABLE and LANG_MISSING_DATA can add names. Other results, such as
                // the country-level availability codes, match no case and are skipped.
                final int res = textToSpeech.isLanguageAvailable(locale);

                switch (res) {
                    case TextToSpeech.LANG_AVAILABLE:
                        // lastLanguage holds the display language handled last, so a run of
                        // consecutive locales with the same language, such as regional variants,
                        // is handled once. When this test fails, control falls into the next case,
                        // whose test is the same, and then into the LANG_NOT_SUPPORTED break, so
                        // nothing is added.
                        if (!lastLanguage.contains(locale.getDisplayLanguage())) {
                            lastLanguage = locale.getDisplayLanguage();
                            try {
                                for (int j = 0; j < languageCodes.length; j++) {

                                    // Each code becomes a Locale whose display language is checked
                                    // by containment. The locale name is added once for every code
                                    // that matches, so a name can appear more than once.
                                    if (lastLanguage.contains(new Locale(languageCodes[j]).getDisplayLanguage())) {
                                        availableLanguages.add(locale.getDisplayLanguage());
                                    }
                                }
                            } catch (Exception e) {
                            }
                            break;
                        }
                    case TextToSpeech.LANG_MISSING_DATA:
                        if (!lastLanguage.contains(locale.getDisplayLanguage())) {
                            lastLanguage = locale.getDisplayLanguage();
                            try {
                                for (int j1 = 0; j1 < languageCodes.length; j1++) {

                                    if (lastLanguage.contains(new Locale(languageCodes[j1]).getDisplayLanguage())) {
                                        availableLanguages.add(locale.getDisplayLanguage());
                                    }
                                }
                            } catch (Exception e) {
                            }
                            break;
                        }
                    case TextToSpeech.LANG_NOT_SUPPORTED:
                        break;


                }
            } catch (Exception e) {
            }

        }
        // On success the engine is set to US English. If that language is missing or unsupported,
        // only an error is logged and the preview row is left as laid out. Otherwise ll_preview is
        // enabled.
        if (status == TextToSpeech.SUCCESS) {

            int result = textToSpeech.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            } else {

                ll_preview.setEnabled(true);
            }

        } else {
            Log.e("TTS", "Initilization Failed!");
        }

    }

    /**
     * Saves launchCount under bundleKey, which init reads back when it gets a non-null
     * savedInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(bundleKey, launchCount);
    }
}
