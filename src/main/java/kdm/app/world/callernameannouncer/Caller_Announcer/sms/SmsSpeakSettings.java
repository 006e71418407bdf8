/*
 * Settings screen for spoken announcements of incoming SMS messages, backed by the
 * "SpeakCallerName" preferences file. It covers the sender and content toggles, the repeat count,
 * the text spoken before and after, the text used for an unknown sender, a link to the language
 * screen, and a preview. onCreate builds the UI, starts an asynchronous native ad load, creates
 * the text-to-speech engine and, on newer API levels, asks for SMS, contacts and phone-state
 * permissions one at a time. Each permission result re-enters mypermissions to move on to the next
 * missing one. A denial sets one pending flag and shows a dialog whose ALLOW button restarts the
 * chain. The engine calls back into onInit, which builds the language list and enables the preview
 * row.
 */
package kdm.app.world.callernameannouncer.Caller_Announcer.sms;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import kdm.app.world.callernameannouncer.Caller_Announcer.activity.LanguageNAudioActivity;
import kdm.app.world.callernameannouncer.R;

/**
 * Implements OnInitListener so the engine created in onCreate reports back to onInit. Implements
 * OnClickListener only for the repeat-count row, which is the one view given this listener.
 */
public class SmsSpeakSettings extends Activity implements TextToSpeech.OnInitListener, View.OnClickListener {

    /**
     * Bound in setupSwitches and stored under "sms", which defaults to true when the key is
     * absent.
     */
    CheckBox smsSenderCheckBox;
    /**
     * Bound in setupSwitches and stored under "smscontent", which also defaults to true.
     */
    CheckBox smsContentCheckBox;
    /**
     * The three pending flags are written only by onRequestPermissionsResult, which sets exactly
     * one of them to true on a denial. The ALLOW button reads them to decide whether to rerun the
     * permission chain.
     */
    Boolean contactPermissionPending = false;
    /**
     * Shared editor field. setupSwitches creates it once, and every dialog handler and the
     * unknown-number checkbox replace it with a fresh sp.edit(). The switch listeners therefore
     * write through whichever editor was created last. All of these editors target the same file.
     */
    private SharedPreferences.Editor editor;
    /**
     * Holds the repeat-count dialog built in showRepeatDialog. The local Dialog variables in the
     * text dialogs shadow this field.
     */
    AlertDialog dialog;
    /**
     * Opened in setupSwitches on the same "SpeakCallerName" file as sp, so both names read the
     * same stored values.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Assigned in onCreate before setupViews and setupSwitches run, because both read from it
     * right away.
     */
    private SharedPreferences sp;
    private LinearLayout repeatAnnounceBtn;
    private TextView repeat_text;
    private LinearLayout ll_text_before_caller;
    private LinearLayout ll_text_after_caller;
    private LinearLayout ll_unknown_name;
    private LinearLayout ll_language;
    private LinearLayout ll_preview;
    /**
     * Shows the stored "lang" value. It is set once in setupViews.
     */
    public TextView language;
    private TextView text_before_sms;
    private TextView text_after_sms;
    private TextView unknown_name_sms;
    /**
     * When checked, "un_no_sms" is true and the unknown-name row no longer opens its edit dialog.
     */
    private CheckBox un_no_sms;
    /**
     * Created in onCreate and released in onDestroy. Until onInit reports success, the preview row
     * keeps whatever enabled state the layout gives it.
     */
    private TextToSpeech textToSpeech;
    private TextView unknown_name_header;
    /**
     * These three fields are loaded from preferences in setupViews and used to prefill the
     * matching edit dialogs.
     */
    String beforeText;
    String afterText;
    String unknownNameText;
    Boolean smsPermissionPending = false;
    Boolean phonePermissionPending = false;
    /**
     * Reads a flag from the separate "camera_pref" file, defaulting to false. The permission
     * helpers call it with "ALLOWED" to choose between the system permission request and this
     * screen's own alert.
     */
    public static Boolean getBooleanPref(Context context, String type) {
        final SharedPreferences sp = context.getSharedPreferences("camera_pref", Context.MODE_PRIVATE);
        return sp.getBoolean(type, false);
    }

    /**
     * Filled by onInit with display-language names, in the order the device locales are listed.
     */
    ArrayList<String> supportedLanguages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this and the
        // full-screen flags come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_call3);

        // Starts the ad load right away. The ad arrives later through a callback that looks up
        // fl_adplaceholder, so it depends on setContentView having run first.
        showGOOGLEAdvance();

        sp = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        // Passing this as the listener means the engine reports to onInit once it has finished
        // binding, not during this call.
        textToSpeech = new TextToSpeech(this, this);

        //checking of android version for running permissions
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            mypermissions();
        }

        // setupViews must run before the next statement, because it is what assigns
        // repeatAnnounceBtn. Registering the listener any earlier would dereference null.
        setupSwitches();
        setupViews();


        repeatAnnounceBtn.setOnClickListener(this);

    }

    /**
     * Runs once the engine has started. It builds supportedLanguages, then tries US English. If
     * that locale is usable, the preview row is enabled; otherwise only an error is logged.
     */
    @Override
    public void onInit(int status) {
        // Every locale the runtime knows is probed, not just the fixed codes. The codes act only
        // as a filter on display names.
        Locale[] locales = Locale.getAvailableLocales();
        String languageCodes[] = {"afr", "ara", "bel", "ben", "bul", "zho", "hrv", "English", "eng",
                "fil", "fra", "kat", "deu", "ell", "heb", "hin", "ita", "gle", "jpn", "kor", "lit", "mkd",
                "msa", "mya", "nep", "nob", "fas", "pol", "por", "rus", "spa", "sin", "slk", "slv", "swa",
                "tha", "tur", "urd", "vie"};
        String lastLanguage = "";
        // Builds supportedLanguages from the device locales that the engine reports as
        // LANG_AVAILABLE or LANG_MISSING_DATA and whose display language matches one of the fixed
        // codes. lastLanguage holds only the last name added, so only a run of consecutive locales
        // with the same display language is collapsed into one entry.
        for (Locale l : locales) {
            try {
                // Each locale is probed inside its own try, so an exception from one locale is
                // swallowed and the loop goes on with the next.
                int availability = textToSpeech.isLanguageAvailable(l);
                if (availability == TextToSpeech.LANG_AVAILABLE) {
                    if (!lastLanguage.contains(l.getDisplayLanguage())) {
                        lastLanguage = l.getDisplayLanguage();
                        try {
                            for (int i = 0; i < languageCodes.length; i++) {
                                // Both this name and l.getDisplayLanguage() are rendered in the
                                // device's default locale, so the substring test compares names in
                                // the same language.
                                Locale locale = new Locale(languageCodes[i]);
                                if (lastLanguage.contains(locale.getDisplayLanguage())) {
                                    supportedLanguages.add(l.getDisplayLanguage());
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                } else if (availability == TextToSpeech.LANG_MISSING_DATA) {
                    if (!lastLanguage.contains(l.getDisplayLanguage())) {
                        lastLanguage = l.getDisplayLanguage();
                        try {
                            for (int i = 0; i < languageCodes.length; i++) {
                                Locale locale = new Locale(languageCodes[i]);
                                if (lastLanguage.contains(locale.getDisplayLanguage())) {
                                    supportedLanguages.add(l.getDisplayLanguage());
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        // The language list is built even when initialization failed, because the loop above does
        // not check status.
        if (status == TextToSpeech.SUCCESS) {
            // Only the result of this US English check decides whether the preview is enabled.
            // speak later switches to the stored language before every utterance.
            int result = textToSpeech.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                // Missing data or an unsupported language leaves the preview row's enabled state
                // as the layout set it.
                Log.e("TTS", "This Language is not supported");
            } else {
                ll_preview.setEnabled(true);
            }

        } else {
            Log.e("TTS", "Initilization Failed!");
        }

    }

    /**
     * Reads the stored language code ("key1", default "eng"), pitch and rate on every call. A
     * value saved while this screen was in the background therefore takes effect on the next
     * preview. Any engine exception is printed and the text is skipped.
     */
    private void speak(String text) {
        final HashMap<String, String> params = new HashMap<String, String>();
        // Every utterance gets the same fixed ID, so a progress listener could not tell queued
        // repeats apart.
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utteranceID");
        try {
            // new Locale takes the stored string as a language code, for example "eng". If the
            // engine cannot use it, setLanguage returns an error code that is not checked.
            textToSpeech.setLanguage(new Locale(sp.getString("key1", "eng")));
            textToSpeech.setPitch(sp.getFloat("pitch", 1f));
            textToSpeech.setSpeechRate(sp.getFloat("rate", 1f));
            // QUEUE_ADD lines back-to-back calls up rather than letting each replace the one
            // before.
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every row, fills the labels from preferences and attaches the handlers. It must run
     * after sp is assigned.
     */
    private void setupViews() {
        repeatAnnounceBtn = findViewById(R.id.repeatAnnounceBtn);
        repeat_text = findViewById(R.id.repeat_text);
        // A count of 100 is the value showRepeatDialog stores for its "continuous" choice. Any
        // other count is shown as a number, so 4 becomes "4 time".
        if (sp.getInt("RepeatSpeakCountSMS", 2) == 100) {
            repeat_text.setText("Continuously Announce");
        } else {
            repeat_text.setText(sp.getInt("RepeatSpeakCountSMS", 2) + " time");
        }

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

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
                showAfterTextDialog();
            }
        });

        ll_text_before_caller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBeforeTextDialog();
            }
        });

        ll_unknown_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is read at tap time, so ticking the checkbox blocks the dialog
                // right away without rebinding.
                if (!sp.getBoolean("un_no_sms", false)) {
                    showUnknownNameDialog();
                }
            }
        });

        ll_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SmsSpeakSettings.this, LanguageNAudioActivity.class);
                startActivity(intent);
            }
        });

        // "English" is used only when no "lang" value has been stored yet.
        language.setText(sp.getString("lang", "English"));

        text_before_sms = findViewById(R.id.text_before_sms);
        text_after_sms = findViewById(R.id.text_after_sms);
        unknown_name_sms = findViewById(R.id.unknown_name_sms);
        unknown_name_header = findViewById(R.id.unknown_name_header);

        // Defaults apply only while a key is absent. Once a dialog has saved a value, even an
        // empty one, that value is returned instead.
        beforeText = sp.getString("before_text_sms", getResources().getString(R.string.you_have_a_message_from));
        afterText = sp.getString("after_text_sms", "have Glob nice day.");
        unknownNameText = sp.getString("unknown_text_sms", getResources().getString(R.string.an_unknown));

        text_before_sms.setText(beforeText);
        text_after_sms.setText(afterText);
        unknown_name_sms.setText(unknownNameText);


        // The initial checked state is set before the listener is attached below, so restoring the
        // state does not write the preference back.
        if (sp.getBoolean("un_no_sms", false)) {
            un_no_sms.setChecked(true);
            unknown_name_header.setTextColor(getResources().getColor(R.color.color_text_chkbx));
        } else {
            un_no_sms.setChecked(false);
            unknown_name_header.setTextColor(getResources().getColor(R.color.black));
        }

        un_no_sms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // commit writes synchronously, so the value is on disk before the header color
                // changes to match it.
                if (isChecked) {
                    editor = sp.edit();
                    editor.putBoolean("un_no_sms", true);
                    editor.commit();
                    unknown_name_header.setTextColor(getResources().getColor(R.color.color_text_chkbx));
                } else {
                    editor = sp.edit();
                    editor.putBoolean("un_no_sms", false);
                    editor.commit();
                    unknown_name_header.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });

        // The preview speaks the app name, not the configured before or after texts, using the
        // stored repeat count.
        ll_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored count is a number of repetitions, and 100 stands for "Continuously
                // Announce", so that setting makes this loop run 100 times. With the default of 2
                // it speaks twice. A new tap first ends the preview still playing.
                textToSpeech.stop();
                for (int i = 0; i < sp.getInt("RepeatSpeakCountSMS", 2); i++) {
                    speak(getResources().getString(R.string.app_name));
                }
            }
        });


    }

    /**
     * Opens a full-screen translucent edit dialog for the unknown-sender text. Done saves the
     * field as is and refreshes the label, while Cancel or a touch outside discards the edit.
     */
    private void showUnknownNameDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenHeight = dm.heightPixels;
        final int screenWidth = dm.widthPixels;
        // As with the activity, the no-title feature has to be requested before setContentView on
        // the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.unknownnamedialog);
        // Applied after setContentView, so the window covers the full display size in pixels read
        // above.
        dialog.getWindow().setLayout(screenWidth, screenHeight);
        dialog.setCanceledOnTouchOutside(true);
        final TextView dia_cancel, dia_done;
        dia_cancel = dialog.findViewById(R.id.dia_cancel);
        dia_done = dialog.findViewById(R.id.dia_done);
        final EditText text = dialog.findViewById(R.id.input_name);
        text.setText(unknownNameText);
        // Focus is placed on the input so typing starts there. Whether the keyboard opens by
        // itself depends on the window and device.
        text.requestFocus();

        dia_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dia_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor = sp.edit();
                // Text is saved without trimming or validation, so an empty field stores an empty
                // string.
                editor.putString("unknown_text_sms", text.getText().toString());
                editor.commit();
                // The value is read back right after the commit, so the default here is never
                // used. An empty save shows an empty label.
                unknown_name_sms.setText(sp.getString("unknown_text_sms", getResources().getString(R.string.an_unknown)));
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same dialog flow as the unknown-name editor, applied to the text spoken before the sender
     * under "before_text_sms".
     */
    private void showBeforeTextDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenHeight = dm.heightPixels;
        final int screenWidth = dm.widthPixels;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.beforetext);
        dialog.getWindow().setLayout(screenWidth, screenHeight);
        dialog.setCanceledOnTouchOutside(true);
        final TextView dia_cancel, dia_done;
        dia_cancel = dialog.findViewById(R.id.dia_cancel);
        dia_done = dialog.findViewById(R.id.dia_done);
        final EditText text = dialog.findViewById(R.id.input_name);
        text.setText(beforeText);
        text.requestFocus();

        dia_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dia_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor = sp.edit();
                editor.putString("before_text_sms", text.getText().toString());
                editor.commit();
                // Reading back a key that was just committed returns the saved text, so the label
                // matches storage even when it is empty.
                text_before_sms.setText(sp.getString("before_text_sms", getResources().getString(R.string.you_have_a_message_from)));
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same dialog flow again, for the text spoken after the message under "after_text_sms".
     */
    private void showAfterTextDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenHeight = dm.heightPixels;
        final int screenWidth = dm.widthPixels;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.aftertext);
        dialog.getWindow().setLayout(screenWidth, screenHeight);
        dialog.setCanceledOnTouchOutside(true);
        final TextView dia_cancel, dia_done;
        dia_cancel = dialog.findViewById(R.id.dia_cancel);
        dia_done = dialog.findViewById(R.id.dia_done);
        final EditText text = dialog.findViewById(R.id.input_name);
        text.setText(afterText);
        text.requestFocus();

        dia_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dia_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor = sp.edit();
                editor.putString("after_text_sms", text.getText().toString());
                editor.commit();
                // The fallback literal matches the one in setupViews, but it is never used here
                // because the key has just been written.
                text_after_sms.setText(sp.getString("after_text_sms", "have Glob nice day."));
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Lets the user pick how many times to announce. The list position is stored in
     * "RepeatSpeakingOption" and mapped to a count in "RepeatSpeakCountSMS": 0→100, 1→1, 2→2, 3→4,
     * 4→5, 5→8, 6→10.
     */
    private void showRepeatDialog() {
        final CharSequence[] items = {getString(R.string.cont_announce),
                " 1 ", " 2 ", " 4 ", " 5 ", " 8 ", " 10 "};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.callerNameRepeathelp);

        // The preselected row defaults to index 2, which matches the default count of 2 used
        // elsewhere.
        builder.setSingleChoiceItems(items, sp.getInt("RepeatSpeakingOption", 2), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        editor = sp.edit();
                        editor.putInt("RepeatSpeakingOption", item);
                        // 100 is the value setupViews and the preview loop both read as the
                        // continuous setting. Changing it here means changing those readers too.
                        editor.putInt("RepeatSpeakCountSMS", 100);
                        editor.commit();
                        repeat_text.setText("Continuously Announce");
                        break;

                    case 1:
                        editor = sp.edit();
                        editor.putInt("RepeatSpeakingOption", item);
                        editor.putInt("RepeatSpeakCountSMS", 1);
                        editor.commit();
                        // The label is rebuilt from the stored count, so choosing index 1 shows "1
                        // time".
                        repeat_text.setText(sp.getInt("RepeatSpeakCountSMS", 2) + " time");
                        break;

                    case 2:
                        editor = sp.edit();
                        editor.putInt("RepeatSpeakingOption", item);
                        editor.putInt("RepeatSpeakCountSMS", 2);
                        editor.commit();
                        repeat_text.setText(sp.getInt("RepeatSpeakCountSMS", 2) + " time");
                        break;
                    case 3:
                        editor = sp.edit();
                        editor.putInt("RepeatSpeakingOption", item);
                        editor.putInt("RepeatSpeakCountSMS", 4);
                        editor.commit();
                        repeat_text.setText(sp.getInt("RepeatSpeakCountSMS", 2) + " time");
                        break;
                    case 4:
                        editor = sp.edit();
                        editor.putInt("RepeatSpeakingOption", item);
                        editor.putInt("RepeatSpeakCountSMS", 5);
                        editor.commit();
                        repeat_text.setText(sp.getInt("RepeatSpeakCountSMS", 2) + " time");
                        break;
                    case 5:
                        editor = sp.edit();
                        editor.putInt("RepeatSpeakingOption", item);
                        editor.putInt("RepeatSpeakCountSMS", 8);
                        editor.commit();
                        repeat_text.setText(sp.getInt("RepeatSpeakCountSMS", 2) + " time");
                        break;
                    case 6:
                        editor = sp.edit();
                        editor.putInt("RepeatSpeakingOption", item);
                        editor.putInt("RepeatSpeakCountSMS", 10);
                        editor.commit();
                        repeat_text.setText(sp.getInt("RepeatSpeakCountSMS", 2) + " time");
                        break;
                    default:
                        break;
                }
                // Any tap on a row dismisses the dialog right away, so no confirm button is
                // needed.
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Binds the two SMS toggles to the "sms" and "smscontent" keys. Both read as on when the keys
     * have never been written.
     */
    private void setupSwitches() {
        smsSenderCheckBox = findViewById(R.id.switchSmsSender);
        smsContentCheckBox = findViewById(R.id.switchSmsContent);

        sharedPreferences = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);
        // Created once here. The listeners below use the field rather than this exact editor, and
        // other handlers may have replaced the field by the time a toggle fires.
        editor = sharedPreferences.edit();

        try {

            if (sharedPreferences.getBoolean("sms", true)) {
                smsSenderCheckBox.setChecked(true);
            } else {
                smsSenderCheckBox.setChecked(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (sharedPreferences.getBoolean("smscontent", true)) {
                smsContentCheckBox.setChecked(true);
            } else {
                smsContentCheckBox.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Listeners are attached only after the initial setChecked calls, so restoring the state
        // does not trigger a write.
        smsSenderCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    try {
                        // apply writes asynchronously, unlike the commit calls in the dialogs, and
                        // returns before the write reaches disk.
                        editor.putBoolean("sms", true).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    editor.putBoolean("sms", false).apply();
                }
            }
        });

        smsContentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    try {
                        editor.putBoolean("smscontent", true).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    editor.putBoolean("smscontent", false).apply();
                }
            }
        });
    }

    /**
     * Stops anything still queued, such as a long preview, and releases the engine's connection to
     * the speech service when the screen goes away.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    /**
     * Alert shown after a denial, or when the "ALLOWED" flag is set. It cannot be cancelled, so
     * the user must pick one of the buttons. DONT ALLOW closes the screen. ALLOW restarts the
     * request chain only when one of the pending flags is set; with all flags false it only
     * dismisses.
     */
    private void showPermissionDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(
                SmsSpeakSettings.this).create();

        // Setting Dialog Title
        alertDialog.setTitle("Alert");

        //Setting Cancelable false
        alertDialog.setCancelable(false);

        // Setting Dialog Message
        alertDialog.setMessage("App needs to access Permissions.");

        // Setting Cancel Button
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "DONT ALLOW",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        // Setting OK Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ALLOW",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();


                        // After a denial, onRequestPermissionsResult leaves exactly one flag true,
                        // so only one of these branches runs. Each branch calls the same
                        // mypermissions, which starts again from the SMS permission.
                        if (contactPermissionPending) {
                            mypermissions();
                        }
                        if (phonePermissionPending) {
                            mypermissions();
                        }
                        if (smsPermissionPending) {
                            mypermissions();
                        }
                    }
                });
        alertDialog.show();
    }

    /**
     * Asks for READ_CONTACTS with request code 100 unless it is already granted. When "ALLOWED" is
     * set, it shows this screen's own alert instead of the system prompt. Both rationale branches
     * send the same request.
     */
    private void marshmallow_permission_contact() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

            if (!getBooleanPref(this, "ALLOWED")) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED) {
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            100);

                } else {
                    // Directly request for required permissions, without explanation
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            100);
                }
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * Same pattern for READ_PHONE_STATE, with request code 250.
     */
    private void marshmallow_permission_phone() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            if (!getBooleanPref(this, "ALLOWED")) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            250);

                } else {
                    // Directly request for required permissions, without explanation
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            250);
                }
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * Same pattern for RECEIVE_SMS, with request code 200.
     */
    private void marshmallow_permissions_sms() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECEIVE_SMS)
                != PackageManager.PERMISSION_GRANTED) {

            if (!getBooleanPref(this, "ALLOWED")) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS)
                        == PackageManager.PERMISSION_GRANTED) {
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECEIVE_SMS)) {

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.RECEIVE_SMS},
                            200);

                } else {
                    // Directly request for required permissions, without explanation
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.RECEIVE_SMS},
                            200);
                }
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * Requests at most one permission per call, in the fixed order SMS, contacts, phone state.
     * With none granted and every prompt accepted, the flow is request 200, result, mypermissions,
     * request 100, result, mypermissions, request 250, result, mypermissions, which then finds all
     * granted and does nothing.
     */
    private void mypermissions() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECEIVE_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            marshmallow_permissions_sms();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            marshmallow_permission_contact();
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            marshmallow_permission_phone();

        }
    }

    /**
     * Each request asks for a single permission, so only grantResults[0] is checked. An empty
     * array, as happens when a request is interrupted, is handled as a denial. A grant goes on to
     * the next missing permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 100: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mypermissions();
                } else {
                    // Records which permission was refused, so the ALLOW button in
                    // showPermissionDialog knows to run the chain again.
                    contactPermissionPending = true;
                    smsPermissionPending = false;
                    phonePermissionPending = false;
                    showPermissionDialog();
                }
                return;
            }
            case 200: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mypermissions();
                } else {
                    contactPermissionPending = false;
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
                    contactPermissionPending = false;
                    smsPermissionPending = false;
                    phonePermissionPending = true;
                    showPermissionDialog();
                }
                return;
            }
        }
    }

    /**
     * Registers each asset view with the ad view, then fills in the text, the first image and the
     * logo. The casts assume the layout uses TextView and ImageView for these IDs. An empty image
     * list leaves the image view as inflated.
     */
    private void populateContentAdView(NativeContentAd nativeAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());

        List<NativeAd.Image> images = nativeAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // The logo may be missing, so it is checked.
        NativeAd.Image logoImage = nativeAd.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Called last, after the asset views are registered and filled, so the ad is attached to a
        // fully populated view.
        adView.setNativeAd(nativeAd);

    }

    /**
     * Builds a loader for native content ads using the unit ID from resources. Video in the ad
     * starts unmuted. A load failure is only logged, and the placeholder stays as the layout
     * defines it.
     */
    private void showGOOGLEAdvance() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_advance));
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                // Show the content ad.
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                // Inflated with no parent and then added to the placeholder. Clearing the
                // placeholder first means a later callback replaces the shown ad instead of
                // stacking a second one.
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content_small, null);
                populateContentAdView(contentAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("rina", "Failed to load native ad:: " + errorCode);
            }
        }).build();

        // Loading is asynchronous. The content callback above runs only if an ad is returned.
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Only repeatAnnounceBtn is given this listener, so the switch handles that one ID and ignores
     * any other.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repeatAnnounceBtn:
                showRepeatDialog();
                break;
        }

    }
}
