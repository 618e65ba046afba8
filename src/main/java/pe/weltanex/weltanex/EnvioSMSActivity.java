package pe.weltanex.weltanex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Screen that takes one phone number and hands an invitation text to the device's messaging app.
 * onCreate reads the caller's extras, builds the message from the user extra and wires the send
 * button. A non-blank number starts asynSendSMS; otherwise err_num vibrates and shows a toast. The
 * task shows a progress dialog and calls getEnvioSMS off the UI thread. On "ok" it returns
 * RESULT_OK to the caller and finishes.
 */
public class EnvioSMSActivity extends Activity {

	private EditText fono;
	private ProgressDialog pDialog;
	private String MsgInvita;
    String usuario,nomCom, comi, fotox;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_envio_sms);	
		fono = (EditText) findViewById(R.id.editNumeroCel);
        usuario = getIntent().getStringExtra("user");
        nomCom = getIntent().getStringExtra("NombreCo");
        comi = getIntent().getStringExtra("Comisiones");
        fotox = getIntent().getStringExtra("Foto");
        // The registration link ends with the "user" extra, so each invitation carries the
        // sender's identifier.
        String URL_WEB ="http://www.app.example/registrate/"+usuario;
        MsgInvita = "Hola, te invito a que te registres, es Simple,  GRATIS y ganas dinero en "+URL_WEB;
        findViewById(R.id.btnEnviarSms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                String Numero = fono.getText().toString().trim();
                if (checkdata(Numero)) {					
					new asynSendSMS().execute(Numero);
				} else {
					err_num();
				}
			}
		});
	}
	/**
	 * Always returns true after opening the messaging app and sleeping 950 ms on the calling
	 * worker thread, so the task never reports "err".
	 */
	public boolean getEnvioSMS(String fono) {
        enviaSMS2(fono, MsgInvita);
		SystemClock.sleep(950);                          
    	return true;
	}
	/**
	 * Sends the text directly through SmsManager without opening any app. Because it passes no
	 * sent or delivery intents, no outcome is reported back.
	 */
	public void enviaSMS(String tel,String sms){
		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(tel, null, sms, null, null);
	}
	/**
	 * Opens the default SMS composer with the number in the smsto: URI and the text in the
	 * sms_body extra. The user still has to press send there.
	 */
	public void enviaSMS2(String tel,String sms){		
		Uri uri = Uri.parse("smsto:"+tel);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);     
		it.putExtra("sms_body", sms);
		startActivity(it);
	}
	/**
	 * A number is valid when it is non-empty after trimming, so "   " is rejected. No digit or
	 * length check is made.
	 */
	public boolean checkdata(String fono) {
		boolean valid = false;
		if (fono.equals("") || fono.trim().length() <= 0  ) {
			Log.e("Login ui", "checklogindata user or pass error");
		} else {
			valid = true;
		}
		return valid;
	}
	public void err_num() {
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(200);
		Toast toast1 = Toast.makeText(getApplicationContext(),"Error: Ingrese un Numero Celular", Toast.LENGTH_SHORT);
		toast1.show();
	}
	class asynSendSMS extends AsyncTask<String, String, String> {
        String fono;
		@Override
		protected void onPreExecute() {
			// pDialog is an activity field, which lets onPostExecute dismiss the same dialog that
			// is shown here.
			pDialog = new ProgressDialog(EnvioSMSActivity.this);
			pDialog.setMessage("Enviando SMS....");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			fono = params[0];
			Log.d("tan", "2");
			if (getEnvioSMS(fono)) {
				return "ok";
			} else {
				return "err";
			}
		}
		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			Log.e("onPostExecute=", "" + result);
			// On "ok" the caller receives RESULT_OK with a text extra and this screen closes. Any
			// other result leaves it open.
			if (result.equals("ok")) {
                Intent resultData = new Intent();
                resultData.putExtra("Test", "Lo he aprendido en www.devcode.com");
                setResult(RESULT_OK, resultData);
				finish();
			}
		}
	}
}
