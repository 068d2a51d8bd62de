/*
 * Gives FragmentActivity screens the same gesture lock as BaseActivity. onStop stamps the time
 * when the app has left the foreground, and onResume compares that stamp with the clock to decide
 * whether to open GestureLoginActivity. The static isActive here belongs to this class alone,
 * while the stored time and HtjfApplication.bekilled are common to all base classes. A background
 * stop seen here therefore does not clear BaseActivity's flag, yet its timestamp is what any base
 * class reads next.
 */
package com.pelterex.htjf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.pelterex.htjf.activity.GestureLoginActivity;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.db.GestureSqlOperation;
import com.pelterex.htjf.utils.SharePreUtils;
import com.pelterex.htjf.utils.UserTools;

import java.util.List;

public class BaseFragmentActivity extends FragmentActivity{
	

	/**
	 * Separate from the flags in the other base classes, even though it has the same name.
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
		// user stays null until the first onResume, so a stop that comes earlier skips the check.
		if (user!=null) {
			GestureSqlOperation.GestureBean bean=gs.getGestureByGkey(user.getMobile());
			if (bean!=null&&bean.getGswitch()!=0) {
				if (!isAppOnFreground()) {
					isActive=false;
					SharePreUtils.putLong(BaseFragmentActivity.this, Constants.GESTURETIME, System.currentTimeMillis());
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
			// A missing key defaults to now, so the elapsed time comes out as 0.
			long time=SharePreUtils.getLong(BaseFragmentActivity.this, Constants.GESTURETIME, System.currentTimeMillis());
			// In a process the system started again, bekilled is still null and the flag is true
			// again, so the stored time alone tells how long the app was away.
			if (bean!=null&&bean.getGswitch()!=0&&(!isActive||HtjfApplication.bekilled==null)) {
				isActive=true;
				HtjfApplication.bekilled="111";
				long now=System.currentTimeMillis();
				// Stopped at t and resumed at t+61000 gives 61000 > 60000, so the lock opens; at
				// t+60000 it stays closed.
				if (now-time>60000) {
					goGestureLogin();
				}
			}
		}
	}
	private void goGestureLogin() {
		Intent i=new Intent(BaseFragmentActivity.this,GestureLoginActivity.class);
		// SINGLE_TOP stops a GestureLoginActivity that is already on top from being started again.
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
