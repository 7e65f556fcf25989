/*
 * Entry screen that waits for a network, then for storage and accounts permissions on Android 6
 * and later, and then routes the user after a short pause. checkNetwork shows a retry dialog until
 * an active network is reported. It then either calls init directly or requests the permissions,
 * and onRequestPermissionsResult answers by calling init or by closing the screen. init subscribes
 * to the "global" messaging topic and starts a thread that sleeps 2 seconds, reads the saved
 * "mobile" value into the static customerID and opens the login or dashboard screen. onDestroy
 * interrupts that thread.
 */
package com.tech.pts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.tech.util.UserSessionManager;

import mariampublicschool.com.R;

public class Splash extends Activity {

    UserSessionManager session;
    String email;
    /**
     * Set by the delay thread from the session's "mobile" value and stays null when no user is
     * saved; other classes can read it because it is public static.
     */
    public static String customerID;
    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    /**
     * Request code shared by requestForSpecificPermission and onRequestPermissionsResult; the
     * result is handled only when the two match.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    private boolean sentToSettings = false;
    public SharedPreferences permissionStatus;
    // the 2-second wait; it is interrupted when this screen is destroyed, so it opens nothing then
    private Thread delay;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        checkNetwork();
    }
    /**
     * Reads the "registered" flag from the private "notificationapp" preferences, giving false
     * when it was never stored.
     */
    private boolean isRegistered() {
        final SharedPreferences settings = getSharedPreferences("notificationapp",
                Context.MODE_PRIVATE);
        return settings.getBoolean("registered", false);
    }

    /**
     * A fresh dialog is built on each call, and its OK button dismisses it and calls checkNetwork
     * again, so the screen waits in this loop until getActiveNetworkInfo returns a network.
     */
    public void checkNetwork() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        final Dialog wifi_Dialog = new Dialog(Splash.this);
        wifi_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        wifi_Dialog.setContentView(R.layout.no_wifi_activity);
        Button wifi_ok = (Button) wifi_Dialog.findViewById(R.id.button1);
        wifi_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wifi_Dialog.dismiss();
                checkNetwork();
            }
        });
        boolean isConnected = activeNetwork != null;

        if (!isConnected) {
            wifi_Dialog.show();
        }

        else {
            // Above API 22 permissions are granted at run time, so they are checked here; older
            // versions go straight to init.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (checkIfAlreadyhavePermission()) {

                      init();

                } else {
                    // The answer arrives in onRequestPermissionsResult.
                    requestForSpecificPermission();
                }
            } else {
                init();
            }
        }
    }

    private void init() {
        FirebaseMessaging.getInstance().subscribeToTopic("global");
        session = new UserSessionManager(getApplicationContext());
        delay = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(2000);
                    // Read after the wait, on the background thread, which also starts the next
                    // activity and finishes this one.
                    customerID = session.getUserDetails().get("mobile");

                    // No "mobile" in the session means nobody is logged in, so the login screen
                    // opens; otherwise the dashboard gets the number as the "customerId" extra.
                    if (customerID == null) {

                        Intent intent = new Intent(getBaseContext(), Login_Activity.class);
                        startActivity(intent);
                        finish();

                    } else {

                        Intent intent = new Intent(getBaseContext(), Dash_Board_Activity.class);
                        intent.putExtra("customerId", customerID);
                        startActivity(intent);
                        finish();

                    }
                } catch (Exception e) {

                }
            }
        };
        delay.start();
    }

    @Override
    protected void onDestroy() {

        // delay is null when init never ran, for example while the network dialog or permission
        // prompt is still open.
        if (delay != null)
            delay.interrupt();
        super.onDestroy();
    }

    /**
     * True only when both are granted; if either is missing, both are requested again.
     */
    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);
        return ((result == PackageManager.PERMISSION_GRANTED) && (result2 == PackageManager.PERMISSION_GRANTED));
    }

    private void requestForSpecificPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS}, REQUEST_PERMISSION_SETTING);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_SETTING:
                // grantResults is empty when the permission request was interrupted
                if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    init();
                } else {
                    // A denial of either permission shows this message and closes the splash
                    // screen without routing.
                    Toast.makeText(this, "Please allow the app to access required permissions.", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
