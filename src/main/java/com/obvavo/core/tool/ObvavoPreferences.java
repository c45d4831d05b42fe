/*
 * Stores booleans and one integer switch in the private "obvavo_preferences" SharedPreferences
 * file, reached through AndroidApplication. Every call fetches the file again, so all calls
 * require that Application.onCreate has already run.
 */
package com.obvavo.core.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvavo.core.AndroidApplication;

public class ObvavoPreferences {

    private static final ObvavoPreferences INSTANCE = new ObvavoPreferences();
    private static final String COLLECTION_GAME_SWITCH = "collection_game_switch";

    public static ObvavoPreferences getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences preferences() {
        return AndroidApplication.getApplication().getSharedPreferences("obvavo_preferences", Context.MODE_PRIVATE);
    }

    public boolean find(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public void putAndCommit(String key, boolean value) {
        // commit writes synchronously on the calling thread, and its success flag is ignored.
        preferences().edit().putBoolean(key, value).commit();
    }

    public static void updateCollectionGameSwitch(int value) {
        preferences().edit().putInt(COLLECTION_GAME_SWITCH, value).commit();
    }

    public static int readCollectionGameSwitch() {
        // Reads back the value stored by updateCollectionGameSwitch, defaulting to 1 when nothing
        // has been stored.
        return preferences().getInt(COLLECTION_GAME_SWITCH, 1);
    }
}
