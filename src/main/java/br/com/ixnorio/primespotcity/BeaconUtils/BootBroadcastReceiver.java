/*
 * Passes each broadcast it receives to Utils.startBeaconService with its context, without checking
 * the intent's action.
 */
package br.com.ixnorio.primespotcity.BeaconUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.ixnorio.primespotcity.Utils.Utils;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Utils.startBeaconService(context);
	}

}
