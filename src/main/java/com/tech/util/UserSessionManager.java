package com.tech.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tech.pts.Login_Activity;

import java.util.HashMap;

public class UserSessionManager {
    public static final String KEY_MOBILE = "mobile";
    private static final String PREFER_NAME = "sessionPref";
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";
    public static final String SCHOOLKEY = "key";
    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = 0;

    public UserSessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();

    }

    public void createUserLoginSession(String mobile, String key){
        // Storing login value as TRUE
        editor.putBoolean(IS_USER_LOGIN, true);

        // Storing mobile number in pref
        editor.putString(KEY_MOBILE, mobile);

        editor.putString(SCHOOLKEY, key);

        // commit changes
        editor.commit();
    }

    public boolean checkLogin(){
        // Check login status
        if(!this.isUserLoggedIn()){

            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, Login_Activity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Adds FLAG_ACTIVITY_NEW_TASK to the clear-top flag
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Starting Login Activity
            _context.startActivity(i);

            return true;
        }
        return false;
    }





    public HashMap<String, String> getUserDetails(){

        HashMap<String, String> userDetails = new HashMap<String, String>();
        // mobile number
        userDetails.put(KEY_MOBILE, pref.getString(KEY_MOBILE, null));

        userDetails.put(SCHOOLKEY, pref.getString(SCHOOLKEY, null));

        // return user
        return userDetails;
    }

    public void logoutUser(){
        // Clearing all data from Shared Preferences
        editor.clear();
        editor.commit();

        // After logout redirect user to Login Activity
        Intent i = new Intent(_context, Login_Activity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Adds FLAG_ACTIVITY_NEW_TASK and clears the task, so Back does not return to the
        // signed-in screens
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Starting Login Activity
        _context.startActivity(i);
    }
    public boolean isUserLoggedIn(){
        return pref.getBoolean(IS_USER_LOGIN, false);
    }



}
