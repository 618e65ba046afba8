/*
 * Lets a business record a client's purchase. The button handler trims both fields and checks they
 * are not empty, then an AsyncTask posts them together with the "user" extra as codigo. In the
 * background the first object of the JSON reply is read for logstatus, and only the value 1 counts
 * as success. On success the screen shows a toast, sets RESULT_OK and closes; any other outcome
 * vibrates and shows an error toast.
 */
package pe.weltanex.weltanex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import classMySQL.Httppostaux;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/** El negocio registra la compra de un cliente; queda pendiente de aprobacion. */
public class RegistrosComprasActivity extends Activity {

	private EditText cliente;
	private EditText importe;
	private ProgressDialog pDialog;
	Httppostaux post;
	String URL_connect = "https://wallet-server.example/api/registra_compra.php";
	String usuario;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registro_compras);
		cliente = (EditText) findViewById(R.id.editCliente);
		importe = (EditText) findViewById(R.id.editImporte);
		// The code passed in the "user" extra is sent as the codigo parameter with every request.
		usuario = getIntent().getStringExtra("user");
		post = new Httppostaux();
		findViewById(R.id.btnRegistrarCompra).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String numero = cliente.getText().toString().trim();
				String monto = importe.getText().toString().trim();
				if (checkdata(numero, monto)) {
					new asyncRegistroCompra().execute(numero, monto);
				} else {
					err_msg("Error: Ingrese el numero del cliente y el importe");
				}
			}
		});
	}
	/**
	 * Only emptiness is checked, so a value such as "abc" passes and is left for the server to
	 * reject.
	 */
	public boolean checkdata(String numero, String monto) {
		if (numero.equals("") || monto.equals("")) {
			Log.e("Compra ui", "checkdata cliente or importe error");
			return false;
		}
		return true;
	}
	public void err_msg(String mensaje) {
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(200);
		Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_SHORT).show();
	}
	public boolean registraCompra(String numero, String monto) {
		// Starts as -1 so that a null reply, an empty array or a missing key all count as failure.
		int logstatus = -1;
		ArrayList<NameValuePair> postparameters2send = new ArrayList<NameValuePair>();
		postparameters2send.add(new BasicNameValuePair("codigo", usuario));
		postparameters2send.add(new BasicNameValuePair("cliente", numero));
		postparameters2send.add(new BasicNameValuePair("importe", monto));
		JSONArray jdata = post.getserverdata(postparameters2send, URL_connect);
		// Runs on the background thread and delays the result by 950 ms after the reply arrives.
		SystemClock.sleep(950);
		if (jdata != null && jdata.length() > 0) {
			try {
				// For example, [{"logstatus":1}] gives true and [{"logstatus":0}] gives false; a
				// missing key throws, the exception is printed and the value stays -1.
				logstatus = jdata.getJSONObject(0).getInt("logstatus");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Log.e("JSON  ", "ERROR");
		}
		return logstatus == 1;
	}
	/**
	 * params[0] is the client number and params[1] is the amount, in the order passed to execute.
	 */
	class asyncRegistroCompra extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(RegistrosComprasActivity.this);
			pDialog.setMessage("Registrando Compra....");
			pDialog.setIndeterminate(false);
			// Because the dialog cannot be cancelled, the user waits until onPostExecute dismisses
			// it.
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			if (registraCompra(params[0], params[1])) {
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
				Toast.makeText(getApplicationContext(), "Registro Exitoso..", Toast.LENGTH_SHORT).show();
				// RESULT_OK lets a caller that started this screen for a result know the purchase
				// was recorded.
				setResult(RESULT_OK);
				finish();
			} else {
				err_msg("Error: Cliente o importe incorrecto");
			}
		}
	}
}
