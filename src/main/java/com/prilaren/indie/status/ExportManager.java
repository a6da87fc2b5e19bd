/*
 * Lazily created singleton that stores app status values in a private SharedPreferences file named
 * "StatusData" plus StatusSuffix's suffix. It holds the policy status, a first-launch flag, a
 * rated flag, save and launch counters and named boolean flags. If MyApplication.appContext is
 * null when the instance is created, prefs and editor stay null for its whole life. Every getter
 * then returns its default, and every setter does nothing. Writes go through apply().
 */
package com.prilaren.indie.status;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilaren.indie.MyApplication;

public class ExportManager {
    private static ExportManager instance;

    public static ExportManager getInstance(){
        if (instance == null){
            // The instance is created under a lock on StatusSuffix.class, with a second null check
            // inside the lock, so racing first calls build only one instance.
            synchronized (StatusSuffix.class){
                if(instance == null){
                    instance = new ExportManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private ExportManager(){
        if(MyApplication.appContext == null){
            return;
        }
        // The suffix is read once here, so later suffix changes do not move this instance to
        // another file.
        String spName = "StatusData" + StatusSuffix.getInstance().getSuffix();
        prefs = MyApplication.appContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Returns true when there are no prefs or "firstLaunch" was never stored; this class writes
     * that key only through setFlag.
     */
    public boolean shouldShowPolicy() {
        if(prefs==null){
            return true;
        }
        return prefs.getBoolean("firstLaunch", true);
    }

    /**
     * The stored policy status: 0 (or the given default) until the policy is accepted, then the
     * value saved by savePolicyStatus.
     */
    public int loadPolicyStatus(int defaultValue) {
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getInt("policyStatus", defaultValue);
    }

    public void savePolicyStatus(int status) {
        if (editor == null) {
            return;
        }
        // apply() writes to disk asynchronously, while prefs sees the new value at once.
        editor.putInt("policyStatus", status).apply();
    }

    /////设置是否有评分动作
    public void markRated(){
        if(editor==null){
            return;
        }
        editor.putBoolean("rated", true).apply();
    }
    public boolean isRated(){
        if(prefs==null){
            return false;
        }
        return prefs.getBoolean("rated", false);
    }

    //保存次数增加
    public void incrementSaveCount() {
        if (prefs == null || editor == null) {
            return;
        }

        int countNow = prefs.getInt("saveCount", 0);
        // With a stored value of 4 this writes 5; when no value is stored yet, the first call
        // writes 1.
        editor.putInt("saveCount", ++countNow).apply();
    }

    public int getSaveCount() {
        if (prefs == null) {
            return -1;
        }
        // -1 means no prefs or no save counted yet; incrementSaveCount never stores 0, since its
        // first write is 1.
        return prefs.getInt("saveCount", -1);
    }

    //设置和获取flag
    public void setFlag(String flagName,boolean value)
    {
        if(prefs!=null&&editor!=null)
        {
            editor.putBoolean(flagName,value).apply();
        }
    }
    public boolean getFlag(String flagName,boolean defaultValue)
    {
        if(prefs!=null)
        {
           return  prefs.getBoolean(flagName,defaultValue);
        }
        else
        {
            return defaultValue;
        }
    }

    //启动次数增加（不是安装次数）
    public void incrementLaunchCount()
    {
        if (prefs == null || editor == null) {
            return;
        }

        int countNow = prefs.getInt("launchCount", 0);
        editor.putInt("launchCount", ++countNow).apply();
    }

    public int getLaunchCount(int defaultValue)
    {

        // prefs and editor are set together in the constructor, so this also returns defaultValue
        // exactly when prefs is null.
        if (prefs == null || editor == null) {
            return defaultValue;
        }
        return  prefs.getInt("launchCount", defaultValue);
    }
}
