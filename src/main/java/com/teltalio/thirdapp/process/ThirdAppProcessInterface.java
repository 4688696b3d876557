/*
 * Contract for acting on a chosen third-party app entry with a Context.
 */
package com.teltalio.thirdapp.process;

import android.content.Context;

import com.teltalio.thirdapp.model.ThirdAppModel;

public interface ThirdAppProcessInterface {

	void doAction(Context context, ThirdAppModel model);
}
