/*
 * Launches the package stored in a model's Action.
 */
package com.teltalio.thirdapp.process;

import android.content.Context;
import android.content.Intent;

import com.teltalio.thirdapp.model.ThirdAppModel;

/**
 * 打开第三方应用
 */
public class BaseThirdAppProcess implements ThirdAppProcessInterface {

	public static ThirdAppProcessInterface createProcess(ThirdAppModel model) {
		return new BaseThirdAppProcess();
	}

	@Override
	public void doAction(Context context, ThirdAppModel model) {
		String pname = model.getAction().getPname();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pname);
		// The launch intent is null when the package has no launcher entry; the code then falls
		// back to a plain MAIN intent restricted to that package.
		if (intent == null) {
			intent = new Intent(Intent.ACTION_MAIN).setPackage(pname);
		}
		// Lets a context that is not an Activity start it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
