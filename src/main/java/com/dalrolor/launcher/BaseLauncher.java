/*
 * Shared extra keys, result codes and static helpers that read extras from an incoming Intent, set
 * an Activity's result, and start activities, broadcasts or a share chooser. Launchers such as
 * MallLauncher write extras under these same keys, so the getters here read back what the launch
 * helpers store.
 */
package com.dalrolor.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BaseLauncher {

    public static final String TITLE = "title";
    public static final String ID = "_id";
    public static final String URL = "urlStr";

    public static final int DEFAULT_ERROR_ID = -1;
    public static final int R_CODE_OK = 100;
    public static final int R_CODE_ADDR_CHANGE = 21;
    public static final int R_CODE_ADDR_ADD = 22;
    public static final int R_CODE_ADDR_SELECT = 23;
    public static final int R_CODE_ADDR_FAIL = 24;

    public static String getTitle(Intent intent){
        return intent.getStringExtra(TITLE);
    }

    public static int getID(Intent intent){
        // Yields 0 when no int extra is stored under ID.
        return intent.getIntExtra(ID, 0);
    }

    public static String getUrl(Intent intent){
        return intent.getStringExtra(URL);
    }

    public static void setResultCode(Activity act,int resultId){
        // Passing an empty Intent means the caller's onActivityResult receives a non-null data
        // Intent with resultId as its result code, delivered once act finishes.
        Intent intent = new Intent();
        act.setResult(resultId, intent);
    }

    public static void setResultCodeOK(Activity act){
        setResultCode(act, R_CODE_OK);
    }

    public static void shareText(Context context, String text){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, "请选择");
        // The chooser is the Intent actually started, so it needs its own FLAG_ACTIVITY_NEW_TASK
        // to launch from a non-Activity context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void sendBroadcast(Context context,String action){
        Intent intent = new Intent(action);
        context.sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context,String action,int id){
        Intent intent = new Intent(action);
        intent.putExtra(ID, id);
        context.sendBroadcast(intent);
    }

    public static void intentActTop(final Context context,
                                      final Class<?> cls, String title) {
        Intent intent = new Intent(context, cls);
        // With FLAG_ACTIVITY_CLEAR_TOP, if cls is already in the task, the activities above it are
        // finished and it comes to the front instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    public static void intentActTop(final Context context,
                                      final Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

}
