/*
 * Shows a list of businesses: onCreate starts asynclistNegocios, whose worker thread runs
 * getEmpresas to post a fixed usuario value and turn each returned object into a DTOTitular of
 * company name and address in datos. When that succeeds, onPostExecute binds datos to the ListView
 * through AdaptadorTitulares, which inflates one row per item showing its title and subtitle.
 */
package pe.weltanex.weltanex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import classMySQL.Httppostaux;

import entidades.DTOTitular;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class NegociosActivity extends Activity {
	private ProgressDialog pDialog;
	private ListView list;
	Httppostaux post;
	private String NombresCompletos;
	private List<String> negocios = new ArrayList<String>();
	private List<DTOTitular> datos = new ArrayList<DTOTitular>();
	String IP_Server="192.168.3.20";
	String URL_connect="http://app-server.example/appMovil/empresas.php";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_negocios);
		list=(ListView)findViewById(R.id.listViewNego);
		post=new Httppostaux();
		asynclistNegocios d = new asynclistNegocios();
        d.execute("Hola");
	}
	/**
	 * Runs on the worker thread. Returns false only for a null or empty response; if a
	 * JSONException stops the loop, the entries added so far remain in datos and the result is
	 * still true.
	 */
	public boolean getEmpresas()
	 {
		Log.d("tan","3");
		ArrayList<NameValuePair> postparameters2send= new ArrayList<NameValuePair>();
		// No Intent data is used; the request always sends the fixed value "full".
		postparameters2send.add(new BasicNameValuePair("usuario","full"));
		Log.d("tan","4");
        //realizamos una peticion y como respuesta  obtenes un array jsom
        JSONArray jdata=post.getserverdata(postparameters2send, URL_connect);
        Log.d("tan","5");
        // Because this runs on the worker thread, the pause keeps the progress dialog up about 950
        // ms longer.
        SystemClock.sleep(950);
        Log.d("tan","1");        
        if (jdata!=null && jdata.length() > 0){
        	try
    	 	{
        for (int i = 0; i < jdata.length(); i++)
	 	{
	 
        	// Each row pairs the empresa and direccion fields of one object; a missing key throws
        	// and ends the loop.
        	datos.add(new DTOTitular(jdata.getJSONObject(i).getString("empresa"),jdata.getJSONObject(i).getString("direccion")));
                    Log.d("tan",jdata.getJSONObject(i).getString("empresa"));
                  	 
                
	 	}
        
    	 	    }catch (JSONException e){
        e.printStackTrace();
    }
        	
        	return true;
        	}
          else{  //json obtenido invalido verificar parte WEB.
                Log.e("JSON  ", "ERROR");
                return false;
                }//json
        }//fin de getEmpresas
	
	    public class AdaptadorTitulares extends ArrayAdapter {
		     
	        Activity context;
	 
	        AdaptadorTitulares(Activity context) {
	            super(context, R.layout.listitem_titular, datos);
	            this.context = context;
	        }
	     
	        /**
	         * Inflates a new row for each position and fills both labels from the DTOTitular at
	         * that position in datos.
	         */
	        public View getView(int position, View convertView, ViewGroup parent) {
	            LayoutInflater inflater = context.getLayoutInflater();
	            View item = inflater.inflate(R.layout.listitem_titular, null);
	             
	            TextView lblTitulo = (TextView)item.findViewById(R.id.LblTitulo);
	            lblTitulo.setText(datos.get(position).getTitulo());
	             
	            TextView lblSubtitulo = (TextView)item.findViewById(R.id.LblSubTitulo);
	            lblSubtitulo.setText(datos.get(position).getSubtitulo());
	             
	            return(item);
	        }
	    }
	class asynclistNegocios extends AsyncTask< String, String, String > {
		 String user,pass;
		
			 @Override
			 protected void onPreExecute() {
			 	
	             pDialog = new ProgressDialog(NegociosActivity.this);
	             pDialog.setMessage("Cargando Lista....");
	             pDialog.setIndeterminate(false);
	             pDialog.setCancelable(false);
	             pDialog.show();
			 }
			 @Override
			 protected String doInBackground(String... params) {
		 Log.d("tan","2");
				  if (getEmpresas())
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
			  // On "err" only the dialog closes; the list is left with no adapter.
			  if (result.equals("ok")) {
				  
			  AdaptadorTitulares adaptador= new AdaptadorTitulares(NegociosActivity.this);
        		 list.setAdapter(adaptador);
			  }
			}
			}//fin de asynclistNegocios
}//fin de la Activity
