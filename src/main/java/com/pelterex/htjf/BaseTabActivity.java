/*
 * Gesture lock for TabActivity screens, which splits entry into separate cases instead of one
 * combined test. A resume right after HtjfApplication.justGestureLogin was set only clears that
 * flag, so coming back from the lock screen does not reopen it. Otherwise, with the user's gesture
 * switch on, an unset bekilled opens the lock at once with no time check. A return from the
 * background opens it only after more than 60 seconds away.
 */
package com.pelterex.htjf;

import android.app.ActivityManager;
import android.app.TabActivity;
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

public class BaseTabActivity extends TabActivity{
	
	/**
	 * Private to this class and shared by its instances; the other base classes keep their own
	 * copy.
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
				if (!isAppOnFreground()) {
					isActive=false;
					SharePreUtils.putLong(BaseTabActivity.this, Constants.GESTURETIME, System.currentTimeMillis());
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
			long time=SharePreUtils.getLong(BaseTabActivity.this, Constants.GESTURETIME, System.currentTimeMillis());
			// This flag is consumed once, so the resume after it runs the full checks again.
			if (HtjfApplication.justGestureLogin) {
				HtjfApplication.justGestureLogin=false;
			}else {
				if (bean!=null&&bean.getGswitch()!=0) {
					// bekilled is shared with the other base classes, so once any of them has set
					// it this first-entry lock is skipped.
					if (HtjfApplication.bekilled==null) {
						HtjfApplication.bekilled="111";
						goGestureLogin();//第一次进来
					}
					if (!isActive) {//后台切换前台
						isActive=true;
						long now=System.currentTimeMillis();
						// Stopped at t and resumed at t+61000 locks; at exactly t+60000 it does
						// not, because the test is strictly greater.
						if (now-time>60000) {
							goGestureLogin();
						}
					}
				}
			}
		}
	}
	private void goGestureLogin() {
		Intent i=new Intent(BaseTabActivity.this,GestureLoginActivity.class);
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
