/*
 * Loads businesses with coordinates from the server and shows them as markers on a Google map.
 * onCreate starts asynclistNegocios, whose background step calls getEmpresasMaps to fill datos.
 * Only when that reports success does onPostExecute ask the map fragment for the map, so
 * onMapReady always runs after datos is filled. If the load fails, getMapAsync is never called, so
 * the camera is not moved and no markers appear. A non-cancelable progress dialog, held in
 * pDialog, covers the screen for the whole load.
 */
package pe.weltanex.weltanex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import classMySQL.Httppostaux;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import entidades.DTONegociosMaps;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class NegociosMapsActivity extends Activity implements OnMapReadyCallback {

    /**
     * Filled on the background thread by getEmpresasMaps and read on the UI thread by onMapReady;
     * the task's onPostExecute orders the hand-off between them.
     */
    private List<DTONegociosMaps> datos = new ArrayList<DTONegociosMaps>();
     String IP_Server = "192.168.3.20";
    String URL_connect = "http://wallet-server.example/api/empresas_maps.php";//ruta en donde estan nuestros archivos
    private ProgressDialog pDialog;

    Httppostaux post;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_negocios_maps);
        post=new Httppostaux();
        asynclistNegocios d=new asynclistNegocios();
        d.execute("eso");

    }

    /**
     * The result strings "ok" and "err" carry the outcome from doInBackground to onPostExecute;
     * the argument passed to execute is not read.
     */
    class asynclistNegocios extends AsyncTask<String, String, String > {
        String user,pass;
        @Override
        protected void onPreExecute() {

            pDialog = new ProgressDialog(NegociosMapsActivity.this);
            pDialog.setMessage("Cargando Mapa....");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss it while the request runs; onPostExecute
            // is the only place it is closed.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.d("tan", "2");

            if(getEmpresasMaps()){
                return "ok";
            }

            else {
                return "err";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();//ocultamos progess dialog.
            Log.e("onPostExecute=",""+result);
            if (result.equals("ok")) {

                // getMapAsync calls back onMapReady on this activity, which is why the activity
                // implements OnMapReadyCallback.
                MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
                mapFragment.getMapAsync(NegociosMapsActivity.this);
                Log.d("onPostExecute=",""+result);
            }
        }

    }

    /**
     * Runs on the background thread. It passes a fixed usuario parameter to post.getserverdata and
     * treats a null or empty array as failure. Each array element must have empresa, direccion,
     * latitud and longitud. A JSONException stops the loop and keeps the rows already added, and
     * the method still returns true.
     */
    public boolean getEmpresasMaps() {
        Log.d("tan", "3");

        ArrayList<NameValuePair> postparameters2send= new ArrayList<NameValuePair>();
        postparameters2send.add(new BasicNameValuePair("usuario","full"));
        Log.d("tan", "4");

        // realizamos una peticion y como respuesta obtenes un array JSON
        JSONArray jdata=post.getserverdata(postparameters2send, URL_connect);
        Log.d("tan", "5");
        // Adds a fixed 950 ms pause after the response arrives, so each load takes at least that
        // long on the background thread.
        SystemClock.sleep(950);
        Log.d("tan", "1");
        //si lo que obtuvimos no es null
        if (jdata!=null && jdata.length() > 0){
            try {
                for (int i=0; i < jdata.length(); i++){
                    datos.add(new DTONegociosMaps(jdata.getJSONObject(i).getString("empresa"),
                            jdata.getJSONObject(i).getString("direccion"),
                            jdata.getJSONObject(i).getDouble("latitud"),
                            jdata.getJSONObject(i).getDouble("longitud")
                    ));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return true;
        }else{ //si no obtuvimos datos
            Log.e("JSON  ", "ERROR");
            return false;
        }


    }

    @Override
    public void onMapReady(GoogleMap map) {

        Log.d("tanx",String.valueOf(datos.size()));


        map.setMyLocationEnabled (true);
        // Centers on a fixed point at zoom 14 before the markers are added; the view does not
        // follow the loaded rows.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-11.99297, -77.065388), 14));


        for(int i=0;i<datos.size();i++){

            // Adds one marker per row at its latitud/longitud, with its title and subtitle as the
            // marker title and snippet; markers are created draggable.
            map.addMarker(new MarkerOptions().draggable(true).position(new LatLng(datos.get(i).getLatitud(), datos.get(i).getLongitud()))
                    .title(datos.get(i).getTitulo())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_markerts))
                    .snippet(datos.get(i).getSubtitulo()));

        }

    }
}
