/*
 * Counts distinct days of use and page views in a shared preferences file through one lazily
 * created instance. If the first getInstance call passes null, preferences stay null: every getter
 * then returns 0 and every increment does nothing.
 */
package hu.welvirel.onlineradioapplication.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserStatisticHelper {
    protected static UserStatisticHelper instance = null;
    private SharedPreferences preferences;
    private UserStatisticHelper(Activity a){
        if(a == null) return;
        preferences = a.getSharedPreferences("user_statistic", Context.MODE_MULTI_PROCESS);
    }
    public static UserStatisticHelper getInstance(Activity a) {
        // Later calls ignore their Activity argument, so only the first call decides whether
        // preferences exist.
        if(instance == null) instance = new UserStatisticHelper(a);
        return instance;
    }

    public int getDailyUsage(){
        if(preferences == null) return 0;
        return preferences.getInt("day_usage_num", 0);
    }

    public int getPageViewNum(){
        if(preferences == null) return 0;
        return preferences.getInt("page_view_num", 0);
    }

    public void increaseDailyUsage(){
        if(preferences == null) return;
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        String lastUsageDate = preferences.getString("last_day_usage", "00-00-0000");

        // The default 00-00-0000 never equals a dd/MM/yyyy date, so the first call counts. Two
        // calls on the same day add one in total.
        if(!lastUsageDate.equals(today)){
            int dayUsageNum = preferences.getInt("day_usage_num", 0);
            dayUsageNum++;
            preferences.edit().putInt("day_usage_num", dayUsageNum).apply();
            preferences.edit().putString("last_day_usage", today).apply();
        }
    }

    public void increasePageViewNum(){
        if(preferences == null) return;

        int prevVal = preferences.getInt("page_view_num", 0);
        prevVal++;
        preferences.edit().putInt("page_view_num", prevVal).apply();
    }
}
