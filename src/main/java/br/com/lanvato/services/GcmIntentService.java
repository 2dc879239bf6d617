/*
 * Turns incoming push messages into one status-bar notification whose tap target depends on the
 * numeric "tipo" extra. onHandleIntent runs on the IntentService worker thread, checks the message
 * type that GoogleCloudMessaging reports and calls showNotification; its finally block releases
 * the receiver's wake lock in every case. showNotification maps tipo to a PendingIntent, which may
 * open an app screen, open an external URL or send a support-request broadcast, and posts the
 * notification under the shared NOTIFICATION_ID. When imageUrl is set, posting waits for a Picasso
 * load on the main thread, and the loaded bitmap becomes the large icon.
 */
package br.com.lanvato.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import br.com.galdator.controller.R;
import br.com.lanvato.loja.LojaPlayAtividade;
import br.com.lanvato.utils.ImageTransformation;
import br.com.lanvato.views.activities.ArtigoWebviewAtividade;
import br.com.lanvato.views.activities.InicioAtividade;
import br.com.lanvato.views.activities.LojaLanvatoAtividade;
import br.com.lanvato.views.activities.PrincipalAtividade;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.zendesk.sdk.deeplinking.ZendeskDeepLinking;

import java.util.ArrayList;

public class GcmIntentService extends IntentService {
    /**
     * Kept in a field so the callback stays reachable while the image loads, because Picasso holds
     * a Target only through a weak reference.
     */
    Target target;

    /**
     * Every post uses this same id, so each new push notification replaces the one already on
     * screen instead of stacking.
     */
    public static int NOTIFICATION_ID = 1111;
    /**
     * Fetched in showNotification and read again later by the Target callback on the main thread.
     */
    private NotificationManager notificationManager;
    /**
     * Set for each intent in onHandleIntent and read by showNotification for link, ticket and
     * price extras; IntentService handles one intent at a time, so it always belongs to the intent
     * being handled.
     */
    Bundle extras;
    /**
     * While this is null the notification is posted at once and no image is requested.
     */
    private String imageUrl;


    /**
     * IntentService uses this name for its worker thread.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

      try {
          extras = intent.getExtras();
          GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
          String messageType = gcm.getMessageType(intent);

          // An intent with no extras produces no notification, but the wake lock is still released
          // in finally. Send-error and deleted-message types default tipo to "0", so tapping them
          // opens the start screen.
          if (!extras.isEmpty()) {
              if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                  showNotification("Send error: " + extras.getString("alert"), extras.getString("tipo", "0"));
              } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                  showNotification("Deleted messages on server: " + extras.getString("alert"), extras.getString("tipo", "0"));
              } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                  // Blocks the worker thread with five 5-second sleeps, about 25 seconds in total,
                  // before notifying; an interrupt only cuts one sleep short and the loop carries
                  // on.
                  for (int i = 0; i < 5; i++) {
                      Log.i("GCMDemo", "Working... " + (i + 1) + "/5 @ " + SystemClock.elapsedRealtime());
                      try {
                          Thread.sleep(5000);
                      } catch (InterruptedException e) {
                      }
                  }
                  Log.i("GCMDemo", "Completed work @ " + SystemClock.elapsedRealtime());

                  // Here tipo has no default, so a payload without it makes Integer.parseInt throw
                  // inside showNotification; the catch below only logs the error and nothing is
                  // posted.
                  showNotification(extras.getString("alert"), extras.getString("tipo"));

                  Log.i("GCMDemo", "Received: " + extras.toString());
              }
          }
      }catch (Exception e){
          // Any failure, including a non-numeric tipo or a missing link extra, is only logged
          // here; the finally block still runs afterwards.
          e.printStackTrace();
      }finally {
          // Releases the wake lock the receiver took when it started this service. It runs
          // after all the work above so the device stays awake until the notification is built.
          GcmBroadcastReceiver.completeWakefulIntent(intent);
      }
    }
    /**
     * msg is shown both as the collapsed text and as the expanded big text; tipo must parse as an
     * int, otherwise a NumberFormatException propagates to onHandleIntent.
     */
    private void  showNotification(String msg, String tipo) {

        NotificationCompat.Builder mBuilder = null;


        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        mBuilder = new NotificationCompat.Builder(this)
            .setSmallIcon(R.drawable.ic_logo)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
            .setContentTitle(getString(R.string.app_lanvato))
            .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
            .setContentText(msg);

        mBuilder.setColor(getResources().getColor(R.color.colorPrimary));

       // Each case passes its own request code so the PendingIntents do not overwrite one another;
       // with flags 0, an existing PendingIntent for an equal intent is reused unchanged.
       switch (Integer.parseInt(tipo)) {
            case 0:
            {
                // tipo 0 and any unlisted value both open InicioAtividade with request code 0, so
                // they share one PendingIntent.
                Intent resultIntent = new Intent(this, InicioAtividade.class);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
                mBuilder.setContentIntent(resultPendingIntent);

                break;
            }
            case 1:
            {
                try {
                    // getPackageInfo throws when the app package is not installed, which sends the
                    // flow to the web URL in the catch block.
                    getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/100000000000000"));
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 1, resultIntent, 0);
                    mBuilder.setContentIntent(resultPendingIntent);
                } catch (Exception e) {
                    Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleapp"));
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 1, resultIntent, 0);
                    mBuilder.setContentIntent(resultPendingIntent);
                }

                break;
            }
            case 2:
            {
                Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/UC0000000000000000000000"));
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 2, resultIntent, 0);
                mBuilder.setContentIntent(resultPendingIntent);
                break;
            }
            case 3:
            {
                Intent resultIntent = new Intent(Intent.ACTION_VIEW);
                // Starts a component of another app by its explicit class name, passing the id in
                // the customAppUri extra.
                resultIntent.setClassName("com.google.android.apps.plus", "com.google.android.apps.plus.phone.UrlGatewayActivity");
                resultIntent.putExtra("customAppUri", "100000000000000000000");
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 3, resultIntent, 0);
                mBuilder.setContentIntent(resultPendingIntent);
                break;
            }
            case 4:
            {
                try {
                    getPackageManager().getPackageInfo("com.instagram.android", 0);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/_u/exampleapp"));
                    intent.setPackage("com.instagram.android");
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 4, intent, 0);
                    mBuilder.setContentIntent(resultPendingIntent);
                } catch (Exception e) {
                    Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/exampleapp"));
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 4, resultIntent, 0);
                    mBuilder.setContentIntent(resultPendingIntent);
                }
                break;
            }
            case 5:
            {

                // Cases 5 and 6 open the same store URL but use different request codes.
                Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse((getString(R.string.url_googleplay))));
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 5, resultIntent, 0);
                mBuilder.setContentIntent(resultPendingIntent);
                break;
            }
            case 6:
            {
                Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse((getString(R.string.url_googleplay))));
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 6, resultIntent, 0);
                mBuilder.setContentIntent(resultPendingIntent);
                break;
            }
            case 7:
            {
                // The link extra must be present, or this call throws and no notification is
                // posted. A link equal to this URL opens the main screen with the black_friday
                // flag and cancels on tap; any other link is opened as a view of that URI.
                if(extras.getString("link").equals("https://app.finance.example/Assinatura/BlackFriday")){
                    Intent resultIntent = new Intent(this, PrincipalAtividade.class);
                    resultIntent.putExtra("black_friday", true);
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 7, resultIntent, 0);
                    mBuilder.setContentIntent(resultPendingIntent);
                    mBuilder.setAutoCancel(true);
                }else {
                    Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse((extras.getString("link"))));
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 7, resultIntent, 0);
                    mBuilder.setContentIntent(resultPendingIntent);
                }
                break;
            }
            case 8:
            {
                Intent resultIntent = new Intent(this, LojaLanvatoAtividade.class);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 8, resultIntent, 0);
                mBuilder.setContentIntent(resultPendingIntent);
                break;
            }
            case 9:
            {
                Intent resultIntent = new Intent(this, PrincipalAtividade.class);
                resultIntent.putExtra("asssinouLanvato", true);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 9, resultIntent, 0);
                mBuilder.setContentIntent(resultPendingIntent);
                break;
            }
           case 11:
           {
               Intent resultIntent = new Intent(this, LojaPlayAtividade.class);
               resultIntent.putExtra("currentItem", 2);
               PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 11, resultIntent, 0);
               mBuilder.setContentIntent(resultPendingIntent);
               break;
           }

            case 12:
            {
                Intent resultIntent = new Intent(this, ArtigoWebviewAtividade.class);
                resultIntent.putExtra("link", extras.getString("link"));
                // FLAG_UPDATE_CURRENT swaps in the new link when a PendingIntent from an earlier
                // article push still exists; with flags 0 the old extras would be delivered,
                // because intents that differ only in extras match.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 12, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(resultPendingIntent);
                break;
            }

            case 18:
            {
                Intent resultIntent = new Intent(this, PrincipalAtividade.class);
                resultIntent.putExtra("extender_testes", true);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 18, resultIntent, 0);
                mBuilder.setContentIntent(resultPendingIntent);
                mBuilder.setAutoCancel(true);
                break;
            }

            case 19:
            {
                Intent resultIntent = new Intent(this, PrincipalAtividade.class);
                resultIntent.putExtra("desconto_pagar_me", true);
                // Both values are passed on as the raw strings from the push; FLAG_UPDATE_CURRENT
                // below makes sure a repeated push delivers the latest amounts.
                resultIntent.putExtra("valorPagarMe", extras.getString("valorPagarMe"));
                resultIntent.putExtra("valorDesconto", extras.getString("desconto"));
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 19, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(resultPendingIntent);
                mBuilder.setAutoCancel(true);
                break;
            }

            case 20: {

                // The list is the back stack behind the support-request screen, and its first
                // entry is also passed as the fallback intent.
                ArrayList<Intent> intents = new ArrayList<>();
                intents.add(new Intent(this, PrincipalAtividade.class));
                Intent requestIntent = ZendeskDeepLinking.INSTANCE.getRequestIntent(this, extras.getString("zendeskTicketId"), msg, intents, intents.get(0));

                SharedPreferences prefs = this.getSharedPreferences("App", Context.MODE_PRIVATE);
                // The request code starts at 1 and grows by one on each use: the first ticket push
                // uses 1 and stores 2, the next uses 2. This gives every ticket notification its
                // own broadcast PendingIntent.
                int requestCode = prefs.getInt("requestCode_zendesk", 1);

                // Sent as a broadcast rather than started as an activity, using the intent
                // returned by the deep-linking helper.
                PendingIntent resultPendingIntent = PendingIntent.getBroadcast(this, requestCode, requestIntent, 0);
                mBuilder.setContentIntent(resultPendingIntent);
                mBuilder.setAutoCancel(true);
                // commit writes synchronously, so the next code is stored before this worker
                // thread handles another intent.
                prefs.edit().putInt("requestCode_zendesk", requestCode + 1).commit();

                break;
            }

            default:
           {
               Intent resultIntent = new Intent(this, InicioAtividade.class);
               PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
               mBuilder.setContentIntent(resultPendingIntent);
           }
       }

        if (this.imageUrl == null) {
            notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        } else {
            // The builder is copied into a final local so the anonymous Target can capture it.
            final NotificationCompat.Builder _mBuilder = mBuilder;
            target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                    // On success the title switches to the social string and the downloaded bitmap
                    // replaces the launcher icon.
                    _mBuilder.setContentTitle(GcmIntentService.this.getString(R.string.lanvato_social));
                    _mBuilder.setLargeIcon(bitmap);
                    notificationManager.notify(NOTIFICATION_ID, _mBuilder.build());
                }

                // If the load fails, the notification is never posted.
                @Override
                public void onBitmapFailed(Drawable drawable) {

                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            };
            //postar a image request na thread principal
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    // The image is resized to 200×200 and passed through ImageTransformation
                    // before it reaches onBitmapLoaded.
                    Picasso.with(GcmIntentService.this)
                            .load(imageUrl)
                            .resize(200, 200)
                            .transform(new ImageTransformation())
                            .into(target);
                }
            });
        }
    }
}
