/*
 * Ranges beacons of one UUID while the service runs. When the nearest beacon changes to one whose
 * second identifier matches a resource value, it fetches that beacon's content from a web service
 * and posts a notification. afterInject configures the shared BeaconManager and binds to it, and
 * the connect callback then starts ranging. Each ranging result goes to didRangeBeaconsInRegion,
 * which keeps closestBeacon and lastBeaconSight as state between scans. The fetch runs in a
 * BeaconAsyncTask, whose JSON result Gson parses into BeaconInfo and shows as a notification that
 * opens BeaconDetailsActivity_.
 */
package br.com.ixnorio.primespotcity.BeaconUtils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import br.com.ixnorio.primespotcity.Activities.BeaconDetailsActivity_;
import br.com.ixnorio.primespotcity.Models.BeaconInfo;
import br.com.ixnorio.primespotcity.PrimeApplication;
import br.com.ixnorio.primespotcity.R;

import com.google.gson.Gson;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EService;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@EService
public class BeaconScanService extends Service implements BeaconConsumer, RangeNotifier {
	private final static String TAG = BeaconScanService.class.getSimpleName();
	private int BEACON_TIME_OUT = 20 * 1000; // 20 segundos sem avistar o
												// beacon antes de esquecer
												// o beacon mais próximo

	@App
	PrimeApplication application;

	private BeaconManager beaconManager;

	private long lastBeaconSight = 0; // quando foi avistado o beacon mais
										// recente
	Gson gson = new Gson();
	Beacon closestBeacon = null;// beacon mais próximo

	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, "OnBind");
		throw new UnsupportedOperationException("Not yet implemented");
	}

	/**
	 * START_STICKY asks the system to recreate the service after it is killed, so scanning resumes
	 * without the app reopening it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		Log.e(TAG, "OnStartCommand");
		return START_STICKY;
	}

	/**
	 * Runs once application has been injected, since the BeaconManager is obtained for that
	 * application; bind() leads to onBeaconServiceConnect once the scanning service is ready.
	 */
	@AfterInject
	void afterInject() {
		beaconManager = BeaconManager.getInstanceForApplication(application);
		beaconManager.setBackgroundScanPeriod(1000L);
		// In the foreground, each 1000 ms scan is followed by a 5000 ms pause before the next one.
		beaconManager.setForegroundBetweenScanPeriod(5000);
		beaconManager.setForegroundScanPeriod(1000);
		beaconManager
				.getBeaconParsers()
				.add(new BeaconParser().setBeaconLayout(
						"m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
		beaconManager.bind(this);
	}

	@Override
	public void onDestroy() {
		// Ranging stops with the binding, so nothing scans for a destroyed service.
		beaconManager.unbind(this);
		super.onDestroy();
		Log.e(TAG, "OnDestroy");
	}

	/**
	 * The region fixes only the UUID from resources; the two null identifiers match any value. If
	 * parsing or starting fails, the exception is only printed and no ranging takes place.
	 */
	@Override
	public void onBeaconServiceConnect() {
		Log.e(TAG, "OnBeaconServiceConnect");
		beaconManager.setRangeNotifier(this);
		try {
			Region r = new Region("Beacon Region",
					Identifier.parse(getString(R.string.BeaconUUID)), null,
					null);
			beaconManager.startRangingBeaconsInRegion(r);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
		Log.e(TAG,
				beacons.size() + " beacons da regi\u00e3o " + region.getUniqueId()
						+ " identificados.");

		// calculando o menor
		long now = System.currentTimeMillis();// tempo atual

		// Picks the beacon with the smallest estimated distance; the strict comparison keeps the
		// earlier beacon on a tie, and an empty collection leaves aux null.
		Beacon aux = null;
		for (Beacon beacon : beacons) {
			if (aux == null || beacon.getDistance() < aux.getDistance()) {
				aux = beacon;
			}
		}

		if (aux != null) {
			// atualiza o ultimo momento de visto um beacon
			lastBeaconSight = now;

			// se estava limpo, ja atualiza o closest beacon
			if (closestBeacon == null) {
				beaconChanged(aux);
			} // se mudou de beacon
			else if (!closestBeacon.getId3().equals(aux.getId3())) {
				beaconChanged(aux);
			} else {
				Log.e(TAG, "O beacon mais pr\u00f3ximo n\u00e3o mudou.");
				// The fresh reading of the same beacon replaces the stored one, so its distance
				// stays current without triggering another fetch.
				closestBeacon = aux;
			}
		} else {
			// cheguei aqui sem menor beacon
			if (closestBeacon != null) {
				// Example: last sighting at t and an empty scan at t+25000 gives 25000 > 20000, so
				// the beacon is forgotten; at t+15000 it is kept.
				if (now - lastBeaconSight > BEACON_TIME_OUT) {
					// o timeout já passou, limpa o beacon
					closestBeacon = null;
					Log.e(TAG, "Passou o tempo.");
				} else {
					Log.e(TAG, "Ainda n\u00e3o passou o tempo.");
				}
			} else {
				Log.e(TAG, "N\u00e3o havia nenhum beacon pr\u00f3ximo e continua n\u00e3o havendo.");
			}
		}
	}

	/**
	 * Stores b as the nearest beacon even when no fetch follows; only a beacon whose second
	 * identifier equals the beacon_major_id string triggers getDataByBeacon.
	 */
	public void beaconChanged(Beacon b) {
		closestBeacon = b;
		Log.e(TAG,
				"O beacon mais pr\u00f3ximo agora \u00e9: " + closestBeacon.getId2() + "/"
						+ closestBeacon.getId3() + " - "
						+ closestBeacon.getDistance() + "m de dist\u00e2ncia.");
		if (closestBeacon.getId2().toString().equals(getString(R.string.beacon_major_id))) {
			getDataByBeacon(closestBeacon);
		}
	}

	private void getDataByBeacon(Beacon beacon){
		// The URL template receives two format arguments in order: the client id from resources,
		// then the beacon's third identifier.
		String url = String.format(getString(R.string.beacon_ws_url),getString(R.string.beacon_client_id),beacon.getId3().toString());
		Log.e(TAG, "Requisi\u00e7\u00e3o "+ url);
		new BeaconAsyncTask(this,beacon).execute(url);
	}

	class BeaconAsyncTask extends AsyncTask<String, Void, String> {
		Context context;
		Beacon beacon;

		public BeaconAsyncTask(Context context,Beacon b) {
			this.context = context;
			this.beacon = b;
		}

		/**
		 * Returns the response body only for status 200; any other status or any exception yields
		 * null, which onPostExecute treats as nothing to show.
		 */
		@Override
		protected String doInBackground(String... urls) {
			Log.e(TAG, "doinbackground = " + urls[0]);
			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpGet httpget = new HttpGet(urls[0]);
				HttpResponse response = httpclient.execute(httpget);
				StatusLine sl = response.getStatusLine();
				int sc = sl.getStatusCode();
				if (sc == 200) {
					HttpEntity ht = response.getEntity();
					return EntityUtils.toString(ht);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes the request's connection, whatever the answer.
				httpclient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Log.e(TAG, "Resultado JSON " + result);
				if (result != null) {
					// Reads titulo and mensagem from the parsed BeaconInfo, which becomes the
					// notification's title and its expanded text.
					BeaconInfo data = gson.fromJson(result, BeaconInfo.class);

					// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and
					// updates its extras, so a tap opens the latest beacon data.
					PendingIntent pIntent = PendingIntent.getActivity(context, 0,
                            BeaconDetailsActivity_.intent(context).beacon(data).get(),
							PendingIntent.FLAG_UPDATE_CURRENT);

					Notification n  = new NotificationCompat.Builder(context)
							.setContentTitle(data.titulo)
							.setContentText(data.mensagem)
							.setStyle(new NotificationCompat.BigTextStyle().bigText(data.mensagem))
							.setContentIntent(pIntent)
							.setDefaults(Notification.DEFAULT_ALL)
							.setSmallIcon(R.drawable.ic_notificacoes)
							.setColor(getResources().getColor(R.color.primaryColorDark))
							.setAutoCancel(true)
							.build();

					NotificationManager notificationManager =
							(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

					// The fixed id 41000 makes each new beacon notification replace the previous
					// one rather than stack.
					notificationManager.notify(41000, n);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
