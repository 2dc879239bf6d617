/*
 * Launch router that stores install, usage and update dates in the "App" preferences, runs
 * one-time chores guarded by flags, then hands off to another screen and finishes itself. onCreate
 * sets up the Volley queue, retry policy and App Indexing client first, because the push
 * registration request and onStart rely on them. On a first run it saves the install date and
 * opens the welcome screen. Otherwise it checks Google Play services, registers for GCM push in
 * the background when no stored id matches the current app version, and forwards to the main
 * screen based on the launch extras. The registration id and its app version live in a separate
 * preferences file named after this class; the other flags and dates go to "App".
 */
package br.com.lanvato.views.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;

import br.com.lanvato.notifications.AlarmScheduler;
import br.com.lanvato.sync.DespesaCategorizacaoRequest;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.FileUtils;
import br.com.lanvato.utils.SessionTracker;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class InicioAtividade extends AppCompatActivity {
    /**
     * Static so other classes can read them after this activity finishes; userId comes from
     * "id_usuario" in onCreate and is sent with the push registration.
     */
    public static String userId;
    public static boolean isFirstRun;
    /**
     * Set in onCreate to a 100000 ms timeout with 0 retries and a backoff multiplier of 1, so each
     * request gets a single attempt of up to 100 seconds.
     */
    com.android.volley.DefaultRetryPolicy retryPolicy;
    private SharedPreferences preferences;
	private GoogleCloudMessaging gcm;
	private String senderId = "YOUR_GCM_SENDER_ID";

	/**
	 * Filled either from storage or by gcm.register on the background thread;
	 * sendRegistrationToServer reads it from here for both the params and the save.
	 */
	private String registrationId;
	private com.android.volley.RequestQueue requestQueue;
	Context appContext;

	private GoogleApiClient apiClient;
	private Uri siteUri;
	private String thingName;
	private String thingDescription;
	
	/**
	 * Error callback for the registration request; since nothing is saved on failure, the next
	 * normal launch finds no stored id and registers again.
	 */
	com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener(){
	
		@Override
		public void onErrorResponse(com.android.volley.VolleyError error) {
			try {

				if (error.networkResponse != null ){

					// Corpo da resposta de erro e lido e descartado
					new String(error.networkResponse.data, "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch(Exception e){
				e.printStackTrace();
			}
		}

	};

	/**
	 * Returns whole days between the stored install date and now. Both calendars start from the
	 * current instant and only day, month and year are replaced on the first, so the time of day
	 * cancels out and rounding absorbs a one-hour daylight saving shift. The month key is
	 * zero-based, as written by saveInstallDate. Missing keys default to 0, which gives a date far
	 * in the past and a very large count.
	 */
	public static int countDaysSinceInstall(SharedPreferences preferences) {
		int dia = preferences.getInt("diaInstalacao", 0);
		int mes = preferences.getInt("mesInstalacao", 0);
		int ano = preferences.getInt("anoInstalacao", 0);

		Calendar dataInstalacao = Calendar.getInstance();
		dataInstalacao.set(Calendar.DAY_OF_MONTH, dia);
		dataInstalacao.set(Calendar.MONTH, mes);
		dataInstalacao.set(Calendar.YEAR, ano);

		Calendar dataAtual = Calendar.getInstance();

		return (int) Math.round((dataAtual.getTimeInMillis() - dataInstalacao.getTimeInMillis()) / (24.0 * 60 * 60 * 1000));
	}

	private String loadRegistrationId(Context context) {
		final SharedPreferences prefs = getPreferences(context);

		String registrationId = prefs.getString("registration_id", "");
		// An empty result makes onCreate start a fresh registration.
		if (registrationId.isEmpty()) {
			Log.i("Finora", "Registration not found.");
			return "";
		}

		// An id saved under a different versionCode counts as missing; the MIN_VALUE default makes
		// an absent version a mismatch too.
		int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i("Finora", "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Saves the id together with the current versionCode, which loadRegistrationId compares on
	 * later launches; commit writes synchronously.
	 */
	private void saveRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i("Finora", "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", regId);
		editor.putInt("appVersion", appVersion);
		editor.commit();
	}

	/**
	 * Uses a file named after this class rather than "App", so registration data is kept apart
	 * from the flags.
	 */
	private SharedPreferences getPreferences(Context context) {
		return getSharedPreferences(InicioAtividade.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Returns true only when Play services report SUCCESS. For a user-resolvable error it first
	 * shows the platform dialog with request code 9000; any exception also yields false. onResume
	 * calls it too, so the dialog can reappear on each resume.
	 */
	private boolean checkPlayServices() {
		try{
			GoogleApiAvailability g = GoogleApiAvailability.getInstance();
			int x = g.isGooglePlayServicesAvailable(this);
			if (x != ConnectionResult.SUCCESS)
			{
				if (g.isUserResolvableError(x))
				{
					Dialog d = g.getErrorDialog(this, x, 9000);
					d.show();
				}
				return false;
			}
			return true;
		} catch (Exception nE)
		{
		}

		return false;

	}

	/**
	 * gcm.register blocks on the network, so it runs in doInBackground; the server call is queued
	 * from that worker thread, and onPostExecute hands the message to the empty onRegistered.
	 */
	private void registerInBackground() {
		new AsyncTask<String, Void, String>() {
			protected String registerDevice(String... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(appContext);
					}
					registrationId = gcm.register(senderId);
					msg = "Device registered, registration ID=" + registrationId;
					// Reached only when register succeeds; an IOException skips the server call
					// and returns the error text.
					sendRegistrationToServer();
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			protected void onRegistered(String msg) {

			}

			@Override
			protected String doInBackground(String... strings) {
				return registerDevice(strings);
			}

			@Override
			protected void onPostExecute(String msg) {
				onRegistered(msg);
			}
		}.execute();
	}

	/**
	 * Sends the user id and token as form fields; only a successful response saves the id locally,
	 * so a failed call leaves nothing stored and a later launch registers again.
	 */
	private void sendRegistrationToServer() {

		String url = "https://app.finora.example/api/PushNotification/CadastrarDeviceAndroid";

		DespesaCategorizacaoRequest req = new DespesaCategorizacaoRequest(1, url, new com.android.volley.Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				saveRegistrationId(appContext, registrationId);
			}

		}, errorListener) {
			@Override
			protected Map<String,String> getParams(){

				Map<String, String> params = new HashMap<String, String>();

				params.put("usuarioId", userId);
				params.put("token", registrationId);

				return params;
			}
		};

		// requestQueue and retryPolicy must already be set, which onCreate does before any
		// registration can start.
		req.setRetryPolicy(retryPolicy);
		requestQueue.add(req);
	}

	/**
	 * Runs the backup once: the flag defaults to true and is cleared only after saveBackup
	 * returns, so an IOException leaves it set and the backup is tried again on the next launch.
	 */
	private void saveSecurityBackup() {

		boolean faltaGravarBackupSeguranca;

		faltaGravarBackupSeguranca = preferences.getBoolean("gravarBackupSeguranca", true);

		if(faltaGravarBackupSeguranca){

			try {

				FileUtils.saveBackup(this, "Seguranca");

				clearFlag("gravarBackupSeguranca");

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * While atualizacaoLanvato is true, writes today's normalized time as dataAtualizacaoLanvato;
	 * this method never clears the flag, so the value is rewritten on each launch while it stays
	 * true.
	 */
	private void saveUpdateDate() {
		boolean atualizacaoLanvato = preferences.getBoolean("atualizacaoLanvato", true);
		if(atualizacaoLanvato){

			SharedPreferences prefApp = getSharedPreferences("App", Context.MODE_PRIVATE);
			SharedPreferences.Editor editorApp = prefApp.edit();

			editorApp.putLong("dataAtualizacaoLanvato", DateUtils.normalize(Calendar.getInstance()).getTimeInMillis());

			editorApp.commit();
		}
	}

	/**
	 * Wraps the site URI, name and description set in onCreate in a completed view action; onStart
	 * and onStop each build one for the start and end calls.
	 */
	public Action buildIndexAction() {

        Thing mWebIndexable = new Thing.Builder().
                setName(thingName).setDescription(thingDescription).setUrl(siteUri).build();

        return new Action.Builder(Action.TYPE_VIEW).setObject(mWebIndexable).setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
    }

	/**
	 * Expects a ddMMyyyy string: characters 0-2 are the day, 2-4 the month, 4-8 the year. The
	 * month is stored minus one to match Calendar's zero-based months, so a month field of 03 is
	 * stored as 2. A string shorter than 8 characters or with non-digits throws.
	 */
	public void saveInstallDate(String dia){

		SharedPreferences prefApp = getSharedPreferences("App", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefApp.edit();

		editor.putInt("diaInstalacao", Integer.parseInt	(dia.substring(0, 2)));
		editor.putInt("mesInstalacao", Integer.parseInt	(dia.substring(2, 4)) - 1);
		editor.putInt("anoInstalacao", Integer.parseInt	(dia.substring(4, 8)));

		editor.commit();
	}

	/**
	 * Same split as saveInstallDate, applied to today under the Utilizacao keys.
	 */
	public void saveUsageDate(){

		SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy");
		Date data = new Date();
		String dia = format.format(data);

		SharedPreferences prefApp = getSharedPreferences("App", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefApp.edit();

		editor.putInt("diaUtilizacao", Integer.parseInt	(dia.substring(0, 2)));
		editor.putInt("mesUtilizacao", Integer.parseInt	(dia.substring(2, 4)) - 1);
		editor.putInt("anoUtilizacao", Integer.parseInt	(dia.substring(4, 8)));

		editor.commit();
	}

	/**
	 * Writes false instead of removing the key, so later reads that default to true see false.
	 */
	public void clearFlag(String flag){

		SharedPreferences prefApp = getSharedPreferences("App", Context.MODE_PRIVATE);
		SharedPreferences.Editor editorApp = prefApp.edit();

		editorApp.putBoolean(flag, false);

		editorApp.commit();
	}

	@Override
	protected void onDestroy() {
		// Halts the queue's dispatchers so queued requests are not processed after the activity is
		// gone.
		requestQueue.stop();
		super.onDestroy();
	}

	@SuppressLint("SimpleDateFormat")
    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        setContentView(br.com.galdator.controller.R.layout.inicio);

		SessionTracker.track(this);

		this.apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        this.siteUri = Uri.parse("https://www.finora.example");
        this.thingName = "Finora";
        this.thingDescription = "Gerenciador Financeiro Finora";
		// Created before the registration path, since sendRegistrationToServer adds to this queue.
		this.requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
		this.retryPolicy = new com.android.volley.DefaultRetryPolicy( 100000, 0,	1);

		preferences = getSharedPreferences("App", Context.MODE_PRIVATE);
		userId = this.preferences.getString("id_usuario", null);

		saveUpdateDate();
		saveSecurityBackup();

		isFirstRun = preferences.getBoolean("primeira", true);

		// Alarms are scheduled once; clearing the flag stops later launches from scheduling again.
		if(preferences.getBoolean("agendarNovosAlarmes", true)){

			AlarmScheduler alarmScheduler = AlarmScheduler.getInstance(this);
			alarmScheduler.scheduleAlarms();

			clearFlag("agendarNovosAlarmes");
		}

		// The install date is saved before the welcome screen opens, the two display flags are set
		// to false, and the activity finishes without registering for push; primeira is not
		// cleared here.
		if(isFirstRun){

			SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy");
			Date data = new Date();
			String dia = format.format(data);

			saveInstallDate(dia);

			Intent inicioIntent = new Intent(this, WelcomeActivity.class);
			startActivity(inicioIntent);

			clearFlag("exibir_saldo");
			clearFlag("exibir_separacao");

			finish();

		} else {

			// appContext is assigned only on this branch; registerInBackground and the widget
			// subclass use it afterwards.
			appContext = getApplicationContext();

			if(checkPlayServices()) {

				gcm = GoogleCloudMessaging.getInstance(this);

				registrationId = loadRegistrationId(appContext);

				if (registrationId.isEmpty()) {
					registerInBackground();
				}

			} else {

				Log.i("Finora", "No valid Google Play Services APK found.");
			}

			saveUsageDate();

			final Bundle params = getIntent().getExtras();

			// atalhoLanvatoSocial opens the main screen carrying that flag; add opens the main
			// screen and then the expense screen; other or missing extras open the main screen
			// alone.
			if(params != null) {

				if(params.getBoolean("atalhoLanvatoSocial")) {

					Intent atalhoSocial = new Intent(this, PrincipalAtividade.class);

					atalhoSocial.putExtra("atalhoLanvatoSocial", true);

					startActivity(atalhoSocial);

				} else if (params.getBoolean("add")) {

					// Starting them in this order leaves the expense screen on top, so going back
					// returns to the main screen.
					startActivity(new Intent(this, PrincipalAtividade.class));

					startActivity(new Intent(this, DespesaAtividade.class));

				} else {

					startActivity(new Intent(this, PrincipalAtividade.class));
				}

			} else {

				startActivity(new Intent(this, PrincipalAtividade.class));
			}

			// Both branches finish, so this activity only routes and does not stay on the back
			// stack.
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		AppEventsLogger.deactivateApp(this);
	}

	@Override
	protected void onResume() {

		super.onResume();

		AppEventsLogger.activateApp(this);

		// The result is ignored; the call is made for the dialog it may show.
		checkPlayServices();
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// The client connects before the index action starts; onStop ends the action before
		// disconnecting, in reverse order.
		apiClient.connect();
		AppIndex.AppIndexApi.start(apiClient, buildIndexAction());
	}

	@Override
	public void onStop() {
		AppIndex.AppIndexApi.end(apiClient, buildIndexAction());
		apiClient.disconnect();
		super.onStop();
	}

}
