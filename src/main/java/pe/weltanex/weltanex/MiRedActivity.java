/*
 * Lists the associates of one user, one level at a time: onCreate reads the user code, display
 * name and level from the Intent and starts asynclistRed. Its worker thread runs getMiRed, which
 * posts the code and turns each returned object into a numbered DTOMiRed in datos; onPostExecute
 * then binds datos through AdaptadorTitulares and writes a level title with the row count. Each
 * row's button reopens this same activity for that associate at the next level, so the screens
 * nest from level 1 to 3.
 */
package pe.weltanex.weltanex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import classMySQL.Httppostaux;

import entidades.DTOMiRed;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class MiRedActivity extends Activity {
	/**
	 * Running row number: reset to 1 in getMiRed and incremented after each row, so it ends one
	 * above the row count, which is why the title shows counNumber-1.
	 */
	int counNumber=0;
	private ProgressDialog pDialog;
	private ListView list;
	private List<DTOMiRed> datos = new ArrayList<DTOMiRed>();
	Httppostaux post;
	private TextView NomTiTu;
	String IP_Server="192.168.3.20";
	String URL_connect="https://app-server.example/appMovil/ver_mi_red.php";
	String usuario,nomCom,NIVEL;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mi_red);
		
		list=(ListView)findViewById(R.id.lvMiRed);
		NomTiTu=(TextView)findViewById(R.id.textMiRed);
		// The level values "1", "2" and "3" drive the title text and whether rows get a button.
		usuario=getIntent().getStringExtra("user");
		nomCom=getIntent().getStringExtra("NombreCo");
		NIVEL=getIntent().getStringExtra("Nivel");
		post=new Httppostaux();
		 asynclistRed d = new asynclistRed();
         // The argument is not read by doInBackground.
         d.execute("Hola");
	}
	
	
	/**
	 * Runs on the worker thread. Returns false only for a null or empty response; a JSONException
	 * partway through is logged, the rows parsed before it stay in datos, and true is still
	 * returned. Example: three objects give rows numbered 1, 2 and 3 and leave counNumber at 4.
	 */
	public boolean getMiRed()
	 {
		Log.d("tan","3");
		ArrayList<NameValuePair> postparameters2send= new ArrayList<NameValuePair>();
		postparameters2send.add(new BasicNameValuePair("codigo",usuario));
		Log.d("tan","4");
        //realizamos una peticion y como respuesta  obtenes un array jsom
        JSONArray jdata=post.getserverdata(postparameters2send, URL_connect);
        Log.d("tan","5");
        //si lo que obtuvimos no es null
        SystemClock.sleep(250);
        Log.d("tan","1");
       
        counNumber=1;
              
        if (jdata!=null && jdata.length() > 0){
        	
    	 	try
    	 	{
    	
        for (int i = 0; i < jdata.length(); i++)
	 	{
        	// Both the second and third constructor arguments are read from celular.
        	datos.add(new DTOMiRed(
        			jdata.getJSONObject(i).getString("nombre")+" "+jdata.getJSONObject(i).getString("apellido"),
        							jdata.getJSONObject(i).getString("celular"),jdata.getJSONObject(i).getString("celular"),
        							jdata.getJSONObject(i).getString("correo"),
        							counNumber));
           counNumber++;
	 
	 	}
    	 	    }catch (JSONException e){
        e.printStackTrace();
    }
        	return true;
        	}
          else
          { //json obtenido invalido verificar parte WEB.
                Log.e("JSON  ", "ERROR");
                return false;
                }//json
        }//fin de getMiRed
	//CLASE ADAPTER
	    public class AdaptadorTitulares extends ArrayAdapter {
	     
	        Activity context;
	        private String subTit ;
	        AdaptadorTitulares(Activity context) {
	            super(context, R.layout.lisitem_red, datos);
	            this.context = context;
	        }
	     
			@Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	            LayoutInflater inflater = context.getLayoutInflater();
	            View item = inflater.inflate(R.layout.lisitem_red, null);
	             
	            TextView lblTitulo = (TextView)item.findViewById(R.id.LblTitulo);
	            lblTitulo.setText(datos.get(position).getTitulo());
	             
	            TextView lblSubtitulo = (TextView)item.findViewById(R.id.LblSubTitulo);
	            lblSubtitulo.setText(datos.get(position).getSubtitulo());
	            
	            this.subTit=datos.get(position).getSubtitulo();
	             
	          //Numero de asociados
	            TextView lblNumCou = (TextView)item.findViewById(R.id.LblNumCount);
	            lblNumCou.setText(String.valueOf(datos.get(position).getNumCount()));
	          //Boton
	            Button btnAceptar= (Button)item.findViewById(R.id.btnOk);
	            // At level 3 the button is hidden, so the drill-down stops at the third level.
	            if (NIVEL.equals("3")) {
	            	btnAceptar.setVisibility(View.INVISIBLE);
				}
	           
	            btnAceptar.setOnClickListener(
	      				  new View.OnClickListener() {
	      				public void onClick(View v) {
	      					// Opens another instance of this activity for the tapped associate:
	      					// level 1 leads to 2, and 2 (or any other value) leads to 3.
	      					Intent i = new Intent(MiRedActivity.this,MiRedActivity.class);
	      					i.putExtra("user",datos.get(position).getCodigo());
	      					i.putExtra("NombreCo",datos.get(position).getTitulo());
	      					i.putExtra("Nivel",NIVEL.equals("1") ? "2" : "3");
	      					startActivityForResult(i, 0);
	      				}});
	            return(item);
	        }
	    }
	class asynclistRed extends AsyncTask< String, String, String > {
		 String user,pass;
		
			 @Override
			 protected void onPreExecute() {
			 	
	             pDialog = new ProgressDialog(MiRedActivity.this);
	             pDialog.setMessage("Cargando Lista....");
	             pDialog.setIndeterminate(false);
	             pDialog.setCancelable(false);
	             pDialog.show();
			 }
			 @Override
			 protected String doInBackground(String... params) {
				 Log.d("tan","2");
				 if (getMiRed())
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
			  // On "err" the dialog closes and the list is left without an adapter.
			  if (result.equals("ok")) {
				  
			  AdaptadorTitulares adaptador= new AdaptadorTitulares(MiRedActivity.this);
        		 list.setAdapter(adaptador);
        		 // counNumber is one past the last row number, so three rows show "(3 )"; a level
        		 // other than 1, 2 or 3 leaves the title unchanged.
        		 if (NIVEL.equals("1")) {NomTiTu.setText("Asociados - Primer Nivel ("+
        		 String.valueOf(counNumber-1)+" )");}
        		 if(NIVEL.equals("2")){NomTiTu.setText("Asociados - Segundo Nivel ("+
        		    		 String.valueOf(counNumber-1)+" )");}
        		 if(NIVEL.equals("3")){NomTiTu.setText("Asociados - Tercer Nivel ("+
        		    		 String.valueOf(counNumber-1)+" )");}
			  }
			}
			}//fin de asynclistRed
}
