/*
 * Subscribes a user through SubscribeWorker. When the result holds a User under "result", it logs
 * in at once with LoginNoFayeWorker, using that same result bundle as the login request.
 */
package com.galvimex.andwec.workers.user;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andwec.bo.user.User;

public class SubscribeAndLoginNoFayeWorker extends SubscribeWorker {

	public SubscribeAndLoginNoFayeWorker(Context context) {
		super(context);
	}

	@Override
	public Bundle start(Bundle requestBundle) {
		Bundle resultData = super.start(requestBundle);
		User user = resultData.getParcelable("result");
		// Without a User, the subscription bundle is returned unchanged and no login is attempted.
		return user != null ? new LoginNoFayeWorker(mContext)
				.start(resultData) : resultData;
	}
}
