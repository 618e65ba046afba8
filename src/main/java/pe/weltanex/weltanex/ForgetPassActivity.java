/*
 * Password-recovery screen. When the typed email is non-empty, asyncForgetContra posts it as
 * "correo" to a server script through Httppostaux, with a progress dialog shown meanwhile. On the
 * worker thread, regisContra reads logstatus from the first object of the returned JSON array, and
 * a non-zero value means success. Back on the UI thread, success opens a dialog whose button leads
 * to LoginActivity. Every other outcome vibrates and shows an "email does not exist" toast.
 */
package pe.weltanex.weltanex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import classMySQL.Httppostaux;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassActivity extends Activity{
	
	private EditText textMail;
	private String mail;
	private ProgressDialog pDialog;
	private Button btnSend;
    Httppostaux post;
    String IP_Server="192.168.3.20";
    /**
     * Endpoint that receives the "correo" parameter and answers with a JSON array.
     */
    String URL_connect="http://app.example/appMovil/busca_correo_mail.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_olvide_contra);
		
		textMail=(EditText)findViewById(R.id.editEmail);
		btnSend = (Button) findViewById(R.id.btnEnviarContra);
        post = new Httppostaux();
        btnSend.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				mail = textMail.getText().toString().trim();
				if(checkregisdata(mail)){
					new asyncForgetContra().execute(mail);
				}else{
					err_data();
				}																							
			}
		});
	}
	
	/**
	 * Returns true only when the response array is non-empty and its first element has a non-zero
	 * logstatus. A null or empty array gives false, and a missing or non-integer logstatus counts
	 * as 0. For example, [{"logstatus":1}] gives true and [{"logstatus":0}] gives false.
	 */
	public boolean regisContra(String email){
        int logstatus=-1;
        ArrayList <NameValuePair> postparameters2send= new ArrayList<NameValuePair>();
        postparameters2send.add(new BasicNameValuePair("correo",email));
        JSONArray jdata=post.getserverdata(postparameters2send, URL_connect);
        // This 950 ms pause blocks only the task's worker thread, not the UI.
        SystemClock.sleep(950);
        if (jdata!=null && jdata.length() > 0){
            JSONObject json_data; //creamos un objeto JSON
            try {
                json_data = jdata.getJSONObject(0);
                logstatus=json_data.getInt("logstatus");//accedemos al valor
                Log.d("loginstatus","logstatus= "+logstatus);
            } catch (JSONException e) {
                e.printStackTrace();
                logstatus=0;//respuesta sin estado: no se envio
            }
            if (logstatus==0){
                Log.e("loginstatus ", "invalido");
                return false;
            }else{
                Log.e("loginstatus ", "valido");
                return true;
            }
        }
        else{ //json obtenido invalido
            Log.e("JSON  ", "ERROR");
            return false;
        }
    }
	/**
	 * Only the empty string is rejected. Because onClick trims first, blank input is rejected as
	 * well, but no email format check is made.
	 */
	public boolean checkregisdata(String correo) {
		boolean valid = false;

		if (correo.equals("")) {				
			Log.e("Login ui", "checklogindata user or pass error");
		} else {
			valid = true;
		}
		return valid;
	}
	public void err_data() {
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(300);
		Toast.makeText(getApplicationContext(),"Error: Ingrese el un correo correcto", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Shown for every "err" result, which covers network or JSON failures as well as an unknown
	 * address.
	 */
	public void err_mail_no_existe() {
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(300);
		Toast.makeText(getApplicationContext(),"Error: E-mail No existe", Toast.LENGTH_SHORT).show();
	}
	/**
	 * The button starts LoginActivity without finishing this screen, so this screen stays in the
	 * back stack.
	 */
	public void show_recupero_contra(){
		AlertDialog alertDialog = new AlertDialog.Builder(ForgetPassActivity.this).create();
		alertDialog.setTitle("Contraseña enviada");
		alertDialog.setMessage("Su contraseña ha sido enviada a su E-mail");
		alertDialog.setButton("Aceptar", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	startActivity(new Intent(ForgetPassActivity.this,LoginActivity.class));
		    }
		});
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.show();
	}
	class asyncForgetContra extends AsyncTask<String, String, String> {
        /**
         * Holds the email passed to execute, not a numeric code.
         */
        String codigo;
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(ForgetPassActivity.this);
			pDialog.setMessage("Verificando Correo....");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			codigo = params[0];			
			if (regisContra(codigo)==true) {
				return "ok";
			} else {
				return "err";
			}
		}
		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			Log.e("onPostExecute=", "" + result);
			if (result.equals("ok")) {
				show_recupero_contra();                
			} else {
				err_mail_no_existe();
			}
		}
	}
}
