/*
 * Typed access to one private SharedPreferences file, named by the caller. Each setter puts a
 * single key through a shared editor and commits it synchronously. Each getter returns a fixed
 * default when the key is absent: "" for strings, 0 for ints and false for booleans. Instances
 * opened on the same file name see the same stored values.
 */
package com.selvanor.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Lint is silenced because the editor is created in the constructor and committed in each setter
 * rather than in one method.
 */
@SuppressLint("CommitPrefEdits")
public class SharePreferenceUtil
{
    private SharedPreferences sp;
    /**
     * One editor is reused by every setter, so each commit flushes whatever has been put since the
     * previous commit.
     */
    private SharedPreferences.Editor editor;

    public SharePreferenceUtil(Context context, String file)
    {
        // MODE_PRIVATE restricts the file to this app. The same file name always maps to the same
        // stored preferences.
        sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        editor = sp.edit();
    }
    
    public void setAppId(String appid) {
    	editor.putString("appid", appid);
        editor.commit();
    }
    
    public String getAppId() {
    	return sp.getString("appid", "");
    }

    public void setUserId(String userId) {
    	editor.putString("userId", userId);
        editor.commit();
    }
    
    public String getUserId() {
    	return sp.getString("userId", "");
    }
    
    /**
     * Stored under the key "ChannelId". This class offers no matching getter.
     */
    public void setChannelId(String ChannelId) {
    	editor.putString("ChannelId", ChannelId);
        editor.commit();
    }

    public void setNick(String nick) {
    	editor.putString("nick", nick);
        editor.commit();
    }

    public String getNick() {
    	return sp.getString("nick", "");
    }
    
    public void setToken(String token) {
    	editor.putString("token", token);
        editor.commit();
    }
    
    public String getToken() {
    	return sp.getString("token", "");
    }
    
    public void setTag(String tag) {
    	editor.putString("tag", tag);
        editor.commit();
    }

    public String getTag() {
    	return sp.getString("tag", "");
    }
    
    public void setIcon(String face100) {
    	editor.putString("icon", face100);
        editor.commit();
    }
    
    public String getIcon() {
    	return sp.getString("icon", "");
    }
    
    public void setSex(int sex) {
    	editor.putInt("sex", sex);
    	editor.commit();
    }
    
    public int getSex() {
    	return sp.getInt("sex", 0);
    }
    
    public void setNumber(int num) {
    	editor.putInt("num", num);
    	editor.commit();
    }
    
    public int getNumber() {
    	return sp.getInt("num", 0);
    }

    /**
     * Stores the value under the key "userName", which getUserCount reads back.
     */
    public void setUserCount(String userName) {
    	editor.putString("userName", userName);
        editor.commit();
    }

    public String getUserCount() {
    	return sp.getString("userName", "");
    }

    /**
     * Uses the key "auto", which is separate from the "flag" key behind setAutoLogin and
     * getAutoLogin.
     */
    public void setCheck(boolean checked)
    {
    	editor.putBoolean("auto", checked);
        editor.commit();
    }
    public boolean getCheck()
    {
        return sp.getBoolean("auto", false);
    }
    
    public void setAutoLogin(boolean status) {
    	editor.putBoolean("flag", status);
        editor.commit();
    }

    public boolean getAutoLogin()
    {
        return sp.getBoolean("flag", false);
    }
}
