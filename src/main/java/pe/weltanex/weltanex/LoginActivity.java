/*
 * Signs a user in: the login button first checks that both fields are non-empty, then asynclogin
 * posts them to the server on a worker thread through loginstatus, which stores the returned
 * profile in this activity's fields. onPostExecute reads those fields back on the UI thread and
 * opens one of two profile screens depending on the nivel value, or vibrates and shows an error
 * toast. onCreate also warns and closes the screen when there is no network, and wires buttons
 * that open the registration, business registration and password recovery screens. The action bar
 * menu adds only an about dialog.
 */
package pe.weltanex.weltanex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import classMySQL.Httppostaux;

import entidades.DTOUsuario;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity{
	Httppostaux post;
	private EditText userEdit;
	private EditText passEdit;
	private Button btnLogin;
	private ProgressDialog pDialog;
	boolean result_back ;
	String IP_Server="192.168.3.20";
	String URL_connect="https://app-server.example/appMovil/acces.php";
	/**
	 * Profile values written by loginstatus on the worker thread and read afterwards by
	 * onPostExecute to fill the Intent extras for the next screen.
	 */
	private String NombresCompletos,foto,correo,nivel,empresa,ruc,direccion,urlPais,nomPais;
	private int comisiones;
	 public List<DTOUsuario> dtoLista;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		// When offline, the dialog's button finishes the activity, but the rest of onCreate still
		// runs, so the views and listeners are wired either way.
		if(checkConnectivity()){
			
		}else{
			show_info_conect();
		}
		userEdit = (EditText) findViewById(R.id.editLogin);
		passEdit = (EditText) findViewById(R.id.editPass);
		post=new Httppostaux();//instancia de la clase a donde se enviara el post
		btnLogin=(Button)findViewById(R.id.button);
		
		//opcion -> Registro
		
		 View view1 = findViewById(R.id.btnRegistro);
		    view1.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view1) {
		         startActivity(new Intent(LoginActivity.this,RegistroActivity.class));
		        }
		    });
		    //opcion -> Registro Negocio
		    View optReg = findViewById(R.id.btnRegistroNego);
			    optReg.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View view1) {
			         startActivity(new Intent(LoginActivity.this,RegistroNegoActivity.class));
			        }
			    });
		
		    //opcion Olvide Contraseña
		    View olvideL = findViewById(R.id.btnOlvide);
			    olvideL.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View view1) {
			         startActivity(new Intent(LoginActivity.this,ForgetPassActivity.class));
			        }
			    });
		    
		//eventos al loguin
		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			final	String usuario=userEdit.getText().toString(); //obteniendo usuario
			final	String passw=passEdit.getText().toString(); //obteniendo password

				// Only empty fields are rejected here; wrong credentials are found only by the
				// server round trip in asynclogin.
				if (checklogindata(usuario,passw)) {
					new asynclogin().execute(usuario,passw);
				
				}else{
						err_login();
					}//fin del else
				}
			});//fin seton oyente
	}//fin de oncreate
	//mostrar informacion_la app necesita conneccion a internet
	public void show_info_conect(){
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Información");
		alertDialog.setMessage("Para ingresar a la App debera contar con conexion a Internet.");
			// Pressing Aceptar finishes the activity, closing the login screen.
			alertDialog.setButton("Aceptar", new   DialogInterface.OnClickListener(){
			    public void   onClick(DialogInterface dialog, int which) {
			            finish();
			    	}
			     });
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.show();
	}
	//checkeo de conneccion
	private boolean checkConnectivity() {
		boolean enabled = true;
		ConnectivityManager connectivityManager =
		(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		
		// Any of three conditions counts as offline: no active network (null), a network that is
		// not connected, or one reported as unavailable.
		if ((networkInfo == null) || !networkInfo.isConnected() ||
		!networkInfo.isAvailable()) {
		enabled = false;
		}
		return enabled;
	}
	public void show_autor(){
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Sobre el Autor");
		alertDialog.setMessage("Develop by: @autor_ejemplo");
		alertDialog.setButton("Aceptar", new DialogInterface.OnClickListener() { 
	      public void onClick(DialogInterface dialog, int which) {
	    return; } });
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.show();
	}
	/**
	 * Shared failure feedback for both the empty-field check and a rejected or unreadable server
	 * login: a 200 ms vibration plus a short toast.
	 */
	public void err_login(){
		Vibrator vibrator =(Vibrator)getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(200);
		Toast toast1 =Toast.makeText(getApplicationContext(),"Error:Nombre de usuario o password incorrectos",Toast.LENGTH_SHORT);
		toast1.show();
	}
	//validar los usuarios......
	public boolean loginstatus(String username,String password){
		int logstatus=-1;
		//envio de parametros post
		ArrayList<NameValuePair> postparameters2send= new ArrayList<NameValuePair>();
		postparameters2send.add(new BasicNameValuePair("usuario",username));
        postparameters2send.add(new BasicNameValuePair("password",password));
       
        //realizamos una peticion y como respuesta  obtenes un array jsom
        JSONArray jdata=post.getserverdata(postparameters2send, URL_connect);

        //si lo que obtuvimos no es null
        SystemClock.sleep(950);
          if (jdata!=null && jdata.length() > 0){
        	  JSONObject json_data; //creamos un objeto jason
              try {
                  json_data = jdata.getJSONObject(0); //leemos el primer segmento en nuestro caso el unico
                logstatus=json_data.getInt("logstatus");//accedemos al valor 
               NombresCompletos=  json_data.getString("nombre")+" "+json_data.getString("apellido");
               Log.d("ff",json_data.getString("foto").trim());
               // A photo name that is blank after trimming falls back to a fixed default image
               // URL; otherwise the untrimmed name is URL-encoded and appended to the photos path.
               if (!json_data.getString("foto").trim().isEmpty())
      			 foto="http://www.app-server.example/sistema/fotos/"+Uri.encode(json_data.getString("foto"));
      		 else
      			 foto="http://static.notinerd.com/wp-content/uploads/2014/04/715.jpg";
               correo=json_data.getString("correo").trim();
               nivel=json_data.getString("nivel").trim();
               empresa=json_data.getString("empresa").trim();
               ruc=json_data.getString("ruc").trim();
               direccion=json_data.getString("direccion").trim();
               // The country flag URL is built from the encoded, trimmed flag code plus ".png".
               urlPais="http://www.app-server.example/appMovil/country/"+Uri.encode(json_data.getString("flag").trim())+".png";
               nomPais=json_data.getString("short_name").trim();
                Log.d("loginstatus","logstatus= "+logstatus);  
           } catch (JSONException e) {
                e.printStackTrace();
                logstatus=0;//respuesta incompleta: login invalido
            }

              // Only 0 means failure; any other integer the server sends, such as 1 or 2, counts
              // as a valid login.
              if (logstatus==0){//en caso de que el objeto sea 0 retornamos falso el loguin invalido
                Log.e("loginstatus ", "invalido");
                return false;
              }else{
            	  Log.e("loginstatus ", "valido");
            	  return true;}//caso contrario si retornamos verdadero
          }//fin si condicion
          else{  //json obtenido invalido verificar parte WEB
                Log.e("JSON  ", "ERROR");
                return false;
          }//json
	}//fin de loginstatus
	/**
	 * Rejects only exactly empty strings; whitespace-only input passes and is sent to the server.
	 */
	public boolean checklogindata(String username,String password){
		if (username.equals("")||password.equals("")) {
			Log.e("Login ui", "checklogindata user or pass error");
			return false;
		}else{
			return true;
		}
	}
	//creando el acync para que puda mostrar el Progressdialog mientras verifica el usuario
	class asynclogin extends AsyncTask< String, String, String > {
		
		 /**
		  * Credentials handed to execute(); user is kept so onPostExecute can pass it on as the
		  * "user" extra.
		  */
		 String user,pass;
		 @Override
		 protected void onPreExecute() {
		 	
             pDialog = new ProgressDialog(LoginActivity.this);
             pDialog.setMessage("Verificando....");
             pDialog.setIndeterminate(false);
             // The user cannot dismiss this dialog; it stays until onPostExecute dismisses it.
             pDialog.setCancelable(false);
             pDialog.show();
		 }
		 @Override
		 protected String doInBackground(String... params) {

		  user=params[0];
			  pass=params[1];
			  // loginstatus fills the activity's profile fields here, before onPostExecute reads
			  // them on the UI thread.
			  if (loginstatus(user,pass))
				{
				  return "ok"; 
				}else{
					return "err";
					}
			}
		 @Override
		  protected void onPostExecute(String result) {
		  pDialog.dismiss();
		  Log.e("onPostExecute=",""+ result);
		  if (result.equals("ok")) {
			  // nivel "1" opens profileActivity; any other value, including "2" or an empty
			  // string, opens ProfileNegoActivity, which also receives the business fields
			  // Empresa, Ruc and Direccion.
			  if(nivel.equals("1")){
	          Intent i = new Intent(LoginActivity.this,profileActivity.class);
	          
	         i.putExtra("user",user);
	         i.putExtra("NombreCo",NombresCompletos);
	         i.putExtra("Foto",foto);
	         i.putExtra("urlPais",urlPais);
	         i.putExtra("namePais",nomPais);
	         // Comisiones is always sent as the fixed string "60", not taken from the server
	         // response.
	         i.putExtra("Comisiones","60");
	         i.putExtra("Correo",correo);
	         Log.d("ff",foto);
	         startActivity(i);
			  }
			  else{
		          Intent i = new Intent(LoginActivity.this,ProfileNegoActivity.class);
		          i.putExtra("user",user);
			         i.putExtra("NombreCo",NombresCompletos);
			         i.putExtra("Foto",foto);
			         i.putExtra("urlPais",urlPais);
			         i.putExtra("namePais",nomPais);
			         i.putExtra("Comisiones","60");
			         i.putExtra("Correo",correo);
			         i.putExtra("Empresa",empresa);
			         i.putExtra("Ruc",ruc);
			         i.putExtra("Direccion",direccion);
		         startActivity(i);
				  }
		          
		  }
		  else
		  {
			  // Server rejections and unreadable responses both end here, with the same vibration
			  // and toast as an empty field.
			  err_login();
		  }
		}
		}//fin de asynlogin
	//fin de clase asyn......
	
	//menu actionBar
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_login, menu);
		return true;
	}
	//opciones del menu-about autor
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean returnVal=true;
			
			int id = item.getItemId();
			
				// The settings item shows the about dialog and the event is reported as handled;
				// other items go to the default handling.
				if (id == R.id.action_settings) {
					show_autor();
					
			}else{
				returnVal = super.onOptionsItemSelected(item);
			}
				
			return returnVal;
		
	}
}//fin de la Activity
