/*
 * Callback that receives the clicked view when an invite action fires.
 */
package com.ixtaro.tennis.nb.listener;

import android.view.View;

public interface SelectTempClubMemberByInviteFriendListener {

	public void invite(View v);
}
