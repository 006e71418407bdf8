/*
 * Activity with no layout that stops SMSServices as soon as it is created and then closes itself;
 * the SMS notification's tap opens it.
 */
package kdm.app.world.callernameannouncer.Caller_Announcer.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class StopSmsSpeakingServices extends Activity {
    Context hostContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostContext = this;
        Intent serviceIntent = new Intent(hostContext,
                SMSServices.class);
        // stopService runs SMSServices.onDestroy, which stops and shuts down its speech engine.
        hostContext.stopService(serviceIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
