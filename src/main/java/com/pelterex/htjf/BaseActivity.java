/*
 * Adds a gesture-password lock to screens that extend this plain Activity. When the app has really
 * left the foreground, onStop stores the time under Constants.GESTURETIME and clears the static
 * isActive flag. On the next onResume the user is reloaded and their gesture row is checked. If
 * the switch is on and the app is coming back from the background, or HtjfApplication.bekilled is
 * still null, the lock screen opens once more than 60 seconds have passed. onStop does nothing
 * until onResume has set user.
 */
package com.pelterex.htjf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelterex.htjf.activity.GestureLoginActivity;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.db.GestureSqlOperation;
import com.pelterex.htjf.utils.SharePreUtils;
import com.pelterex.htjf.utils.UserTools;

import java.util.List;

public class BaseActivity extends Activity{

	/**
	 * Static, so one flag is shared by every instance of this class. It goes false on a background
	 * stop and true again on the next qualifying resume.
	 */
	private static boolean isActive=true;
	
	protected User user = null;
	
	protected GestureSqlOperation gs = new GestureSqlOperation(this);
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HtjfApplication.pushActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (user!=null) {
			GestureSqlOperation.GestureBean bean=gs.getGestureByGkey(user.getMobile());
			if (bean!=null&&bean.getGswitch()!=0) {
				// A null process list also counts as background, so the time is still stored.
				if (!isAppOnFreground()) {
					isActive=false;
					SharePreUtils.putLong(BaseActivity.this, Constants.GESTURETIME, System.currentTimeMillis());
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		user=UserTools.getUser(this);
		if (user!=null) {
			GestureSqlOperation.GestureBean bean=gs.getGestureByGkey(user.getMobile());
			// With no stored key the default is now, which gives an elapsed time of 0 and no lock.
			long time=SharePreUtils.getLong(BaseActivity.this, Constants.GESTURETIME, System.currentTimeMillis());
			// In a process the system started again, bekilled is still null and the flag is true
			// again, so the stored time alone tells how long the app was away.
			if (bean!=null&&bean.getGswitch()!=0&&(!isActive||HtjfApplication.bekilled==null)) {
				// Both flags are set before the time test, so the check runs once per return
				// whether or not the lock screen opens.
				isActive=true;
				HtjfApplication.bekilled="111";
					long now=System.currentTimeMillis();
					// The test is strictly greater than 60000 ms: stopped at t and resumed at
					// t+90000 locks, but resumed at t+60000 does not.
					if (now-time>60000) {
						goGestureLogin();
					}
			}
		}
	}
	private void goGestureLogin() {
		Intent i=new Intent(BaseActivity.this,GestureLoginActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(i);
	}


	/**
	 * 应用程序是否处于前台
	 */
	private boolean isAppOnFreground() {
		ActivityManager am=(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		String curPackageName=getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(curPackageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
	}
}
