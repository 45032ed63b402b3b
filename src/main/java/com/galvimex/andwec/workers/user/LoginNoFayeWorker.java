/*
 * Login variant whose getFayeCredentials always returns true, so no credentials request is made.
 */
package com.galvimex.andwec.workers.user;

import android.content.Context;

public class LoginNoFayeWorker extends LoginWorker {

	public LoginNoFayeWorker(Context context) {
		super(context);
	}

	@Override
	protected boolean getFayeCredentials() {
		return true;
	}

}
