/*
 * Polls the foreground app every 500 ms and, according to the rules in the PARENTAL_RULES extra
 * ("whitelist", "blacklist" or "allow_all"), opens ParentalAppLockActivity over apps that must be
 * blocked. The static foregroundActivity holds the last package unlocked by the lock activity. The
 * task stops the service when the rules are "allow_all" or when the "logged" preference is not
 * "user". onDestroy then sets "parental_start" to false.
 */
package com.cyvivik.mobilesecurity.parental;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Servicio que se mantiene en segundo plano y que aplica el control parental en función de las reglas establecidas
 */
public class ParentalAppLockingService extends IntentService {

    public static final String PARENTAL_RULES = "PARENTAL_RULES";
    List<String> recentAppList = new ArrayList<String>();
    public ParentalAppLockingTask task;
    Timer timer;
    /**
     * Set by ParentalAppLockActivity after a correct password, and the task never locks this
     * package.
     */
    public static String foregroundActivity;
    public static boolean isRunning;

    public ParentalAppLockingService() {
        super("ParentalService");
    }

    @Override
    protected void onHandleIntent(Intent intent){
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String rules = intent.getStringExtra(PARENTAL_RULES);
        task = new ParentalAppLockingTask(rules);
        // A new start command cancels the previous timer so that only one task polls, with the
        // latest rules.
        if (timer != null) {
            timer.cancel();
        }
        // Uses a daemon timer thread, starting at once and repeating every 500 ms.
        timer = new Timer(true);
        timer.schedule(task, 0, 500);
        isRunning = true;

        // Not handed to IntentService, whose worker would stop the service right after the empty
        // onHandleIntent; the task stops it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        // Records that parental control is no longer active.
        editor.putBoolean("parental_start", false);
        editor.commit();
        timer.cancel();
        super.onDestroy();
    }

    public class ParentalAppLockingTask extends TimerTask {
        String rules;
        List<String> launcherPackageName;

        public ParentalAppLockingTask(String rules){
            this.rules = rules;
            isRunning = true;
        }

        public void run() {
            // Recomputed on each tick, so launchers installed later are excluded as well.
            launcherPackageName = getLaunceherPackageName();
            ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
            // The top activity of the most recent task is the screen the user is currently looking
            // at.
            String packageName = am.getRunningTasks(1).get(0).topActivity.getPackageName();
            String activityName = am.getRunningTasks(1).get(0).topActivity.getShortClassName();
            Log.d("PackageName", packageName);
            Log.d("ActivityName", activityName);

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String user = sp.getString("logged", "");
            // Any logged value other than "user" ends the enforcement.
            if (!user.equals("user")){
                isRunning = false;
            }

            if(!isRunning || rules.equals("allow_all")){
                // Both calls are needed: stopSelf ends the service and cancel stops this timer
                // task from running again, and the return prevents a lock on this tick.
                stopSelf();
                cancel();
                return;
            }

            // Skips the lock and login screens so the lock is not relaunched over itself, skips
            // the package just unlocked, and skips home launchers so the home screen stays
            // reachable.
            if (!(activityName.contains("ParentalAppLockActivity") ||
                  activityName.contains("UserLoginActivity")) &&
                  !packageName.equals(foregroundActivity) && !launcherPackageName.contains(packageName)){
                boolean inDbList = ParentalAppDB.Contains(packageName, getApplicationContext());
                boolean locked = false;
                // A whitelist locks every app that is not listed and a blacklist locks every
                // listed app. For example, with "blacklist" and a stored list of "a;b", a
                // foreground app "b" is locked, and any other rule value locks nothing.
                if(rules.equals("whitelist") && !inDbList){
                    locked = true;
                }
                if(rules.equals("blacklist") && inDbList){
                    locked = true;
                }
                if(locked){
                    Intent goToActivity = new Intent(getApplicationContext(),ParentalAppLockActivity.class);
                    // NEW_TASK is required when starting an activity from a service context.
                    goToActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    goToActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    goToActivity.putExtra(ParentalAppLockActivity.PACKAGE_NAME, packageName);
                    startActivity(goToActivity);
                }

            }

        }
        /**
         * Returns the package of each activity that handles ACTION_MAIN with CATEGORY_HOME, which
         * are the installed home launchers.
         */
        private List<String> getLaunceherPackageName()
        {
            final PackageManager pm = getPackageManager();
            Intent intent=new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> resolves = pm.queryIntentActivities(intent,0);

            List<String> names = new ArrayList<String>();
            for(ResolveInfo res :resolves){
                names.add(res.activityInfo.packageName);
            }
            return names;
        }
    }
}
