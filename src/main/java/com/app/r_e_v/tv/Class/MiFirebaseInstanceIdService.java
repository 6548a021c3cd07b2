/*
 * When Firebase refreshes the instance-ID token, it reads the new token and discards it, so
 * nothing is stored or sent.
 */
package com.app.r_e_v.tv.Class;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MiFirebaseInstanceIdService extends FirebaseInstanceIdService{

	@Override
	public void onTokenRefresh() {
		super.onTokenRefresh();
		FirebaseInstanceId.getInstance().getToken();
	}

}
