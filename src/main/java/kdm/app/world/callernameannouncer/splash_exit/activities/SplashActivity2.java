package kdm.app.world.callernameannouncer.splash_exit.activities;

/**
 * A second home screen that NetworkChangeReceiver also refreshes; it is the home as it stands.
 */
public class SplashActivity2 extends SplashActivity {
}
