/*
 * Settings screen for spoken announcements. It lists text-to-speech languages, lets the user pick
 * one, sets the music stream volume, speech rate and pitch, plays a sample phrase, and turns
 * shake-to-stop on or off for the CallServices and TTS_sms services. Every setting is kept in the
 * SpeakCallerName preferences under keys such as lang, key1, key2, rate, pitch, sb_volume_chnage
 * and shake_checkbox. onCreate loads a native ad, opens the preferences, starts the TextToSpeech
 * engine and wires the views. The engine later calls onInit, which fills the list the language
 * dialog shows; picking an entry runs applyLanguage. An accelerometer listener runs while the
 * activity lives, and onDestroy unregisters it and shuts the engine down.
 */
package kdm.app.world.callernameannouncer.Caller_Announcer.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kdm.app.world.callernameannouncer.Caller_Announcer.services.CallServices;
import kdm.app.world.callernameannouncer.Caller_Announcer.sms.TTS_sms;
import kdm.app.world.callernameannouncer.R;

/**
 * Implements OnInitListener because onCreate creates the engine with this activity as its
 * listener, so the engine reports its startup status through onInit.
 */
public class LanguageNAudioActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    /**
     * Rebuilt each time the language dialog opens; the item click listener reads the tapped entry
     * back through it.
     */
    private ListView listView1;
    /**
     * Display names filled by onInit and shown by the dialog adapter. It is empty until the engine
     * reports in, and onInit only appends to it, never clears it.
     */
    ArrayList<String> languages = new ArrayList<String>();
    /**
     * One engine per activity, created in onCreate and shut down in onDestroy. The sample row and
     * applyLanguage both speak through it, and each sets the language and rate before speaking.
     */
    private TextToSpeech textToSpeech;
    /**
     * Assigned in initialize before the volume slider is wired, because that slider reads the
     * music stream maximum from it.
     */
    private AudioManager audioManager = null;
    private SeekBar sb_volume;
    /**
     * Opened in onCreate before any view is wired; every setting on this screen is read from it
     * and written back to it.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Shared editor slot, replaced with a fresh edit() before every write and committed at once.
     */
    private SharedPreferences.Editor editor;
    private SeekBar sb_speed;
    private SeekBar sb_pitch;
    private CheckBox shake_checkbox;
    /**
     * Static fields, assigned on each onCreate: the listener in initialize and the manager in
     * init. onDestroy unregisters whichever listener is stored here at that moment.
     */
    public static SensorListener sensorListener;
    public static SensorManager sensorManager;
    private EditText test_name;
    private LinearLayout ll_test_text;
    private LinearLayout ll_dl_tts;
    private LinearLayout ll_set_launge;
    private TextView set_language;
    /**
     * Time of the last sample the shake check accepted. It starts at zero, so the first
     * accelerometer reading sees a huge interval, gives a speed near zero, and only seeds lastX,
     * lastY and lastZ.
     */
    private long lastShakeTime;
    /**
     * Previous accepted reading on each axis; only their sum is compared with the sum of the new
     * reading.
     */
    float lastX;
    float lastY;
    float lastZ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so the no-title
        // and fullscreen settings come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_naudio);

        // The ad request goes out before the rest of setup; its view is filled later by the loader
        // callback.
        showGOOGLEAdvance();

        // The preferences must exist before initialize, because the sliders, the checkbox and the
        // language label all read saved values while they are wired.
        sharedPreferences = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);
        // The engine starts asynchronously and calls onInit on this activity later; until then the
        // language list stays empty.
        textToSpeech = new TextToSpeech(this, this);

        initialize();

    }

    /**
     * Initialize all the things
     */

    private void initialize() {
        ImageView iv_back = findViewById(R.id.iv_back);
        // The back arrow only finishes the activity. Each control has already committed its
        // setting as it changed.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The hardware volume keys adjust the ring stream on this screen, while the volume slider
        // below writes the music stream.
        setVolumeControlStream(AudioManager.STREAM_RING); //volume keys control the ring stream

        sb_volume = findViewById(R.id.sb_volume);
        // Each slider is looked up first and then configured by the method of the same name, which
        // needs the field already set.
        sb_volume();

        sb_speed = findViewById(R.id.sb_speed);
        sb_speed();

        sb_pitch = findViewById(R.id.sb_pitch);
        sb_pitch();

        // Holds the sample text, which is read only when the test row is tapped.
        test_name = findViewById(R.id.test_name);

        // bindView wires the language row. init restores the shake checkbox and fetches the
        // SensorManager that the registration at the end of this method needs.
        bindView();

        init();

        ll_test_text = findViewById(R.id.ll_test_text);
        ll_test_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed text is spoken as it is, with no check for an empty field.
                String text = test_name.getText().toString();
                textToSpeech(text);
            }
        });


        ll_dl_tts = findViewById(R.id.ll_dl_tts);
        ll_dl_tts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The market scheme opens the store entry for the Google text-to-speech
                    // engine. startActivity throws ActivityNotFoundException when no installed app
                    // handles that scheme, and the catch turns that into a toast.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.tts")));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(LanguageNAudioActivity.this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                }

            }


        });


        // The listener is created here and registered for the accelerometer below. It reacts only
        // to accelerometer readings.
        sensorListener = new SensorListener() {

            public void onAccuracyChanged(int sensor, int accuracy) {
            }

            public void onSensorChanged(int sensor, float[] values) {
                if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
                    long curTime = System.currentTimeMillis();
                    // A sample that comes 100 ms or less after the last accepted one is dropped
                    // entirely, so lastShakeTime and the stored axes update fewer than ten times a
                    // second.
                    if ((curTime - lastShakeTime) > 100) {
                        long diffTime = (curTime - lastShakeTime);
                        lastShakeTime = curTime;

                        // DATA_X, DATA_Y and DATA_Z index the raw values array that this callback
                        // receives.
                        float x = values[SensorManager.DATA_X];
                        float y = values[SensorManager.DATA_Y];
                        float z = values[SensorManager.DATA_Z];

                        // Speed is the change in the summed axes per millisecond, times 10000. For
                        // example, a sum that moves from 9.8 to 19.8 over 120 ms gives 10 / 120 *
                        // 10000 ≈ 833, which is above 800 and counts as a shake. The same change
                        // over 150 ms gives about 667 and does not. Because the axes are summed,
                        // opposite changes on two axes cancel out.
                        float speed = Math.abs(x + y + z - lastX - lastY - lastZ) / diffTime * 10000;
                        if (speed > 800) {

                            // Shakes are logged at error level whether or not the stop option is
                            // on.
                            Log.e("sensor", "shake detected sb_speed/ speed: " + speed);

                            // The preference is read on every shake, so toggling the checkbox
                            // takes effect at once without registering the listener again. With
                            // the option off, shakes are only logged.
                            if (sharedPreferences.getBoolean("shake_checkbox", false)) {

                                // Both announcement services are stopped; stopService on a service
                                // that is not running just returns false.
                                stopService(new Intent(LanguageNAudioActivity.this, CallServices.class));

                                stopService(new Intent(LanguageNAudioActivity.this, TTS_sms.class));
                            }
                        }
                        // The stored reading updates on every accepted sample, shake or not, so
                        // the next speed is measured against this one.
                        lastX = x;
                        lastY = y;
                        lastZ = z;
                    }
                }
            }
        };
        // Registration happens on every onCreate and lasts until onDestroy. sensorManager is set
        // by init, which runs earlier in this method, so it is already assigned here.
        sensorManager.registerListener(sensorListener, SensorManager.SENSOR_ACCELEROMETER);

    }


    /**
     * initialize set language view
     */

    private void bindView() {
        set_language = findViewById(R.id.set_language);
        // The label shows the saved name and falls back to English before any language has been
        // chosen.
        set_language.setText(sharedPreferences.getString("lang", "English"));
        ll_set_launge = findViewById(R.id.ll_set_launge);
        ll_set_launge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap and kept in the dialog field, so the item
                // listener can dismiss the one it belongs to.
                dialog = new Dialog(LanguageNAudioActivity.this, android.R.style.Theme_Translucent);
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay()
                        .getMetrics(dm);
                // The dialog covers the whole display.
                int height = dm.heightPixels;
                int width = dm.widthPixels;
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.setContentView(R.layout.dialog_language);
                // Sizes the dialog window to the display measured above, after the content view is
                // set.
                dialog.getWindow().setLayout(width, height);
                dialog.setCanceledOnTouchOutside(true);
                listView1 = dialog.findViewById(R.id.listView1);
                // The adapter wraps the languages list itself, so it shows whatever onInit has
                // added by the time of this tap. If the engine has not reported yet, the list is
                // empty.
                listView1.setAdapter(new ArrayAdapter<String>(LanguageNAudioActivity.this, R.layout.text_view_layout, R.id.my_text, languages));
                listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        try {
                            // The tapped item is a display name from onInit and goes unchanged to
                            // applyLanguage, which matches it by substring.
                            String selectedFromList = (String) listView1.getItemAtPosition(position);
                            // Both services are stopped before the new language is saved and
                            // spoken.
                            stopService(new Intent(LanguageNAudioActivity.this, TTS_sms.class));
                            stopService(new Intent(LanguageNAudioActivity.this, CallServices.class));
                            applyLanguage(selectedFromList);
                            // The label is read again from the preferences instead of being set to
                            // the tapped name. It shows the name applyLanguage stored, or the
                            // previous value when no block matched.
                            set_language.setText(sharedPreferences.getString("lang", "English"));
                            // This writes straight into a static view owned by MainActivity, so
                            // the label there changes without a restart.
                            // It is null while no call settings screen is open.
                            if (MainActivity.language != null) {
                                MainActivity.language.setText(sharedPreferences.getString("lang", "English"));
                            }
                            // dismiss runs only after the label updates succeed.
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                });
                dialog.show();
            }
        });

    }

    /**
     * Most recent language dialog, reassigned on every tap of the language row.
     */
    Dialog dialog;

    private void init() {
        shake_checkbox = findViewById(R.id.shake_checkbox);
        // Fetched here because initialize registers the sensor listener through it after calling
        // init.
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        // The checkbox is set from the saved flag before its listener is attached, so restoring it
        // does not trigger a write.
        if (sharedPreferences.getBoolean("shake_checkbox", false)) {
            shake_checkbox.setChecked(true);
        } else {
            shake_checkbox.setChecked(false);
        }
        shake_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle commits the new flag at once; the sensor listener reads it on its
                // next shake.
                if (isChecked) {
                    editor = sharedPreferences.edit();
                    editor.putBoolean("shake_checkbox", true);
                    // commit writes synchronously on the main thread, and its boolean result is
                    // ignored.
                    editor.commit();
                } else {
                    editor = sharedPreferences.edit();
                    editor.putBoolean("shake_checkbox", false);
                    editor.commit();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sensorManager != null) {
            // Stops the shake listener so it no longer runs after the screen closes.
            sensorManager.unregisterListener(sensorListener);
        }
        textToSpeech.stop();
        // stop comes before shutdown, so an utterance in progress ends before the engine is
        // released.
        textToSpeech.shutdown();
    }


    @Override
    public void onInit(int status) {
        // Three-letter language codes whose display names act as an allow list. A device locale is
        // listed only if its display name contains one of these names.
        String[] languageCodes = {"afr", "ara", "bel", "ben", "bul", "zho", "hrv", "nld", "eng", "fil", "fra", "kat", "deu", "ell", "heb", "hin",
                "ita", "gle", "jpn", "kor", "lit", "mkd", "msa", "mya", "nep", "nob", "fas", "pol", "por", "rus", "spa", "sin", "slk", "slv", "swa", "tha", "tur", "urd", "vie"};

        // Every locale the Java runtime knows is tested against the engine, not only the ones it
        // supports. The try inside the loop swallows any exception, so one failing locale does not
        // stop the scan.
        Locale[] locales = Locale.getAvailableLocales();
        // Starts empty. Every string contains the empty string, so a locale whose display language
        // is empty is always skipped, while the first named locale passes.
        String lastLanguage = "";


        for (Locale l : locales) {
            try {
                // Only LANG_AVAILABLE and LANG_MISSING_DATA are handled. LANG_COUNTRY_AVAILABLE
                // and LANG_COUNTRY_VAR_AVAILABLE, returned for locales with a matching country or
                // variant, fall through both branches, so a language is listed only through a
                // locale that matches at language level.
                int result = textToSpeech.isLanguageAvailable(l);
                if (result == TextToSpeech.LANG_AVAILABLE) {
                    // lastLanguage holds only the most recently listed display name, so a repeated
                    // language is skipped only when its locales follow one another in
                    // getAvailableLocales order. Because this is a contains test, a name that is
                    // part of the previous name is skipped too.
                    if (!lastLanguage.contains(l.getDisplayLanguage())) {
                        // Updated before the allow-list loop, so the next locale is compared with
                        // this name even if it matched nothing in the list.
                        lastLanguage = l.getDisplayLanguage();
                        for (int i = 0; i < languageCodes.length; i++) {
                            // Matching is done on display names, not codes, so both sides are in
                            // the device's current display language, and a locale is listed once
                            // for each entry in languageCodes whose name it contains.
                            if (lastLanguage.contains(new Locale(languageCodes[i]).getDisplayLanguage())) {

                                // Adds the locale's own display name, not the allow-list name. If
                                // that name contains the names of two allow-list codes, it is
                                // added twice.
                                languages.add(l.getDisplayLanguage());
                            }
                        }
                    }

                } else if (result == TextToSpeech.LANG_MISSING_DATA) {
                    if (!lastLanguage.contains(l.getDisplayLanguage())) {
                        lastLanguage = l.getDisplayLanguage();
                        for (int i = 0; i < languageCodes.length; i++) {
                            if (lastLanguage.contains(new Locale(languageCodes[i]).getDisplayLanguage())) {
                                languages.add(l.getDisplayLanguage());
                            }
                        }
                    }
                }

            } catch (Exception e) {
            }
        }

        // The status is checked only after the scan, so the scan runs even when initialization
        // failed.
        if (status == TextToSpeech.SUCCESS) {


            // The engine starts in US English here. The saved language is applied only when
            // something is spoken, by textToSpeech or applyLanguage.
            int result = textToSpeech.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            } else {
                // The sample row is enabled only when US English loads.
                ll_test_text.setEnabled(true);
            }
        } else {
            // On failure only a log line is written, and the sample row stays as the layout
            // defines it.
            Log.e("TTS", "Initilization Failed!");
        }

    }


    /**
     * set Volume
     */

    private void sb_volume() {
        // Restores the saved level, which defaults to half the music stream maximum by integer
        // division (a maximum of 15 gives 7). The listener is attached afterwards, so restoring
        // neither calls setStreamVolume nor writes the preference.
        sb_volume.setProgress(sharedPreferences.getInt("sb_volume_chnage", audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2));
        // setMax lowers the progress set above if it exceeds the stream maximum.
        sb_volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // The listener fires on every progress change, including each step of a drag.
        sb_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                int progress = i;
                // Zero is raised to one, so this slider never mutes the stream and never saves 0;
                // dragging to the left end stores 1.
                if (progress == 0) {
                    progress = 1;
                }
                // Flags 0 means no system volume panel and no sound. The level is applied and
                // saved on every step, not only when the drag ends.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                editor = sharedPreferences.edit();
                editor.putInt("sb_volume_chnage", progress);
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * set speed
     */

    private void sb_speed() {
        // The slider runs from 0 to 10, and one step is one unit of speech rate, where 1.0 is the
        // engine's normal speed. The saved float is cut to an int to restore the position.
        sb_speed.setMax(10);
        sb_speed.setProgress((int) sharedPreferences.getFloat("rate", 1f));
        // Only onStopTrackingTouch acts, so nothing is saved until the finger lifts.
        sb_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the final position is saved, and zero becomes 1. For example, releasing at
                // 3 stores rate 3.0, which textToSpeech later passes to setSpeechRate as three
                // times normal speed.
                int progress = seekBar.getProgress();
                if (progress == 0) {
                    progress = 1;
                }
                editor = sharedPreferences.edit();
                editor.putFloat("rate", progress * 1.0f);
                editor.commit();
            }
        });
    }

    /**
     * set pitch
     */

    private void sb_pitch() {
        sb_pitch.setMax(10);
        // Same scheme as the speed slider, applied to pitch, where 1.0 is normal pitch.
        sb_pitch.setProgress((int) sharedPreferences.getFloat("pitch", 1f));
        sb_pitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing at 0 stores 1.0, and releasing at 2 stores 2.0, one step above normal.
                // Only textToSpeech sets pitch; the confirmation in applyLanguage does not set it
                // itself.
                int progress = seekBar.getProgress();
                if (progress == 0) {
                    progress = 1;
                }
                editor = sharedPreferences.edit();
                editor.putFloat("pitch", progress * 1.0f);
                editor.commit();
            }
        });
    }

    /**
     * Change ,apply and save the language
     *
     * @param selectedFromList the display name of the chosen language
     */

    protected void applyLanguage(String selectedFromList) {


        // Each language block below is a separate if, not an else-if, so a name containing several
        // matched display names runs several blocks. Each one commits and speaks, and with
        // QUEUE_FLUSH the last one's settings and speech remain. A name that matches no block
        // changes nothing and speaks nothing.
        if (selectedFromList.contains(new Locale("afr").getDisplayLanguage())) {
            // key1 holds the three-letter code used to build the engine Locale, key2 a second
            // code, and lang the name the labels show. commit writes them before they are read
            // back below.
            editor = sharedPreferences.edit();
            editor.putString("key1", "afr");
            editor.putString("key2", "AFR");
            editor.putString("lang", "Afrikaans");
            editor.commit();
            // The code is read back from the values just committed, so the English default is not
            // reached here. The rate also comes from the preferences, so the confirmation uses the
            // saved speed.
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            // The confirmation joins a localized prefix string and the tapped name. QUEUE_FLUSH
            // drops anything the engine was still saying.
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("ara").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "ara");
            editor.putString("key2", "ARA");
            editor.putString("lang", "Arabic");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("bel").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "bel");
            editor.putString("key2", "BEL");
            editor.putString("lang", "Belarusian");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("ben").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "ben");
            editor.putString("key2", "BEN");
            editor.putString("lang", "Bengali");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("bul").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "bul");
            editor.putString("key2", "BUL");
            editor.putString("lang", "Bulgarian");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("zho").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "zho");
            editor.putString("key2", "CHI");
            editor.putString("lang", "Chinese");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("hrv").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "hrv");
            editor.putString("key2", "HRV");
            editor.putString("lang", "Croatian");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("nld").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "nld");
            editor.putString("key2", "NED");
            editor.putString("lang", "Dutch");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        // Same steps as the other blocks. This one stores eng, the same code textToSpeech uses as
        // its default.
        if (selectedFromList.contains(new Locale("eng").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "eng");
            editor.putString("key2", "ENG");
            editor.putString("lang", "English");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("fil").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "fil");
            editor.putString("key2", "FIL");
            editor.putString("lang", "Filipino");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("fra").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "fra");
            editor.putString("key2", "FRA");
            editor.putString("lang", "French");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("kat").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "kat");
            editor.putString("key2", "KAT");
            editor.putString("lang", "Georgian");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("deu").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "deu");
            editor.putString("key2", "DEU");
            editor.putString("lang", "German");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("ell").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "ell");
            editor.putString("key2", "ELL");
            editor.putString("lang", "Greek");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("heb").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "heb");
            editor.putString("key2", "HEB");
            editor.putString("lang", "Hebrew");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("hin").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "hin");
            editor.putString("key2", "HIN");
            editor.putString("lang", "Hindi");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("ind").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "ind");
            editor.putString("key2", "IND");
            editor.putString("lang", "Indonesian");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("ita").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "ita");
            editor.putString("key2", "ITA");
            editor.putString("lang", "Italian");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("gle").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "gle");
            editor.putString("key2", "GLE");
            editor.putString("lang", "Irish");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("jpn").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "jpn");
            editor.putString("key2", "JPN");
            editor.putString("lang", "Japanese");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("kor").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "kor");
            editor.putString("key2", "KOR");
            editor.putString("lang", "Korean");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("lit").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "lit");
            editor.putString("key2", "LIT");
            editor.putString("lang", "Lithuanian");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("mkd").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "mkd");
            editor.putString("key2", "MKD");
            editor.putString("lang", "Macedonian");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("msa").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "msa");
            editor.putString("key2", "MSA");
            editor.putString("lang", "Malay");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("mya").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "mya");
            editor.putString("key2", "MYA");
            editor.putString("lang", "Burmese");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("nep").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "nep");
            editor.putString("key2", "NEP");
            editor.putString("lang", "Nepali");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("nob").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "nob");
            editor.putString("key2", "nob");
            editor.putString("lang", "Norwegian");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("fas").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "fas");
            editor.putString("key2", "FAS");
            editor.putString("lang", "Persian");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("pol").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "pol");
            editor.putString("key2", "POL");
            editor.putString("lang", "Polish");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("por").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "por");
            editor.putString("key2", "POR");
            editor.putString("lang", "Portuguese");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("rus").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "rus");
            editor.putString("key2", "PYC");
            editor.putString("lang", "Russian");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("spa").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "spa");
            editor.putString("key2", "ESP");
            editor.putString("lang", "Spanish");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("srp").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "srp");
            editor.putString("key2", "SRP");
            editor.putString("lang", "Serbian");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("sin").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "sin");
            editor.putString("key2", "SIN");
            editor.putString("lang", "Sinhala");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("slk").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "slk");
            editor.putString("key2", "SLK");
            editor.putString("lang", "Slovak");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("slv").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "slv");
            editor.putString("key2", "SLV");
            editor.putString("lang", "Slovene");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("swa").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "swa");
            editor.putString("key2", "SWA");
            editor.putString("lang", "Swahili");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("tha").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "tha");
            editor.putString("key2", "THA");
            editor.putString("lang", "Thai");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("tur").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "tur");
            editor.putString("key2", "TUR");
            editor.putString("lang", "Turkish");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (selectedFromList.contains(new Locale("urd").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "urd");
            editor.putString("key2", "URD");
            editor.putString("lang", "Urdu");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }
        // As the last block, its values are the ones left saved whenever the name also matched an
        // earlier block.
        if (selectedFromList.contains(new Locale("vie").getDisplayLanguage())) {
            editor = sharedPreferences.edit();
            editor.putString("key1", "vie");
            editor.putString("key2", "VIE");
            editor.putString("lang", "Vietnamese");
            editor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "English")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + " " + selectedFromList, TextToSpeech.QUEUE_FLUSH, null);
        }

    }

    /**
     * Speak whatever text is passed into it
     *
     * @param text the text to speak
     */


    private void textToSpeech(String text) {
        try {
            // Language, pitch and rate are applied again on every call, so slider changes saved
            // since the last sample take effect with no other step. eng is the default code before
            // any language is chosen.
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "eng")));
            textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1f));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            // QUEUE_FLUSH cuts off anything still being spoken, so repeated taps restart the
            // sample. The three-argument form takes no utterance id.
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        } catch (Exception e) {
            // Failures are only printed, and the tap otherwise does nothing.
            e.printStackTrace();
        }
    }


    /**
     * Requests one native content ad and, when it loads, shows it in the fl_adplaceholder frame;
     * the rest of the screen does not wait for it.
     */
    private void showGOOGLEAdvance() {

        // The ad unit id comes from a string resource, and the loader asks only for content-format
        // native ads.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_advance));

        // The callback runs whenever an ad arrives, which can be after the rest of setup, and
        // fills the placeholder in this activity's layout.
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

            @Override
            public void onContentAdLoaded(NativeContentAd ad) {


                // Show the content ad.
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);

                // Inflate the ad layout and fill it with the ad.
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content_small, null);
                // The inflated view is filled before it is attached to the placeholder.
                populateContentAdView(ad, adView);
                // Clearing the frame first means the ad replaces whatever the placeholder held
                // instead of stacking on it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });


        // Video ads start unmuted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        // The video options travel inside the native ad options passed to the builder.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // Failures are only logged with the error code, and the placeholder keeps its existing
        // content.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("nativead", "Failed to load native ad:: " + errorCode);
            }
        }).build().loadAd(new AdRequest.Builder().build());

    }

    /**
     * Populates a {@link NativeContentAdView} object with data from a given
     * {@link NativeContentAd}.
     *
     * @param nativeContentAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        // Each asset view is registered with the ad view before any text is set, and setNativeAd
        // comes last, once every asset is in place.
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

        // The image list may be empty, so it is checked first.
        List<NativeAd.Image> images = nativeContentAd.getImages();

        // Only the first image is shown; any others are ignored.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // The logo may be missing; hide its view then.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            // INVISIBLE keeps the logo's space in the layout, so the other asset views do not
            // shift.
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);


    }


}
