/*
 * Lists the business's sales. onCreate starts an AsyncTask that posts the "user" extra as codigo.
 * In the background the JSON array is turned into rows appended to the datos list. On success,
 * onPostExecute attaches an adapter backed by that same list. Each row shows the buyer's full
 * name, the amount, the state and the date.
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

import entidades.DTOTitularVentas;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/** Ventas del negocio: las compras de sus clientes. */
public class VentasActivity extends Activity {
    private ListView list;
    /**
     * Filled on the background thread and read by the adapter only after onPostExecute, so the
     * adapter must not be attached before the task ends.
     */
    private List<DTOTitularVentas> datos = new ArrayList<DTOTitularVentas>();
    String URL_connect = "https://wallet-server.example/api/verventas.php";//ruta en donde estan nuestros archivos
    String usuario;
    private ProgressDialog pDialog;
    Httppostaux post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ventas);
        list=(ListView)findViewById(R.id.lvVentas);
        usuario = getIntent().getStringExtra("user");
        post=new Httppostaux();
        // The argument is never read by doInBackground.
        new asynclistVentas().execute("Hola");
    }

    class asynclistVentas extends AsyncTask<String, String, String > {
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(VentasActivity.this);
            pDialog.setMessage("Cargando Lista....");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            if(getVentas()){
                return "ok";
            }
            else {
                return "err";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed whatever the result.
            pDialog.dismiss();//ocultamos progess dialog.
            Log.e("onPostExecute=",""+result);
            if (result.equals("ok")) {
                // On "err" no adapter is set, so the list stays empty and no message is shown.
                list.setAdapter(new AdaptadorTitulares(VentasActivity.this));
            }
        }
    }

    public boolean getVentas() {
        ArrayList<NameValuePair> postparameters2send= new ArrayList<NameValuePair>();
        postparameters2send.add(new BasicNameValuePair("codigo",usuario));

        // realizamos una peticion y como respuesta obtenes un array JSON
        JSONArray jdata=post.getserverdata(postparameters2send, URL_connect);
        // Adds a fixed 950 ms wait on the background thread.
        SystemClock.sleep(950);
        if (jdata!=null && jdata.length() > 0){
            try {
                // Each array element becomes one row;
                // {"nombre":"Ana","apellido":"Quispe","importe":"12.50","estado":"P","fecha":"09/11/2014"}
                // gives "Ana Quispe", "Consumo: S/.12.50", "P" and "- (09/11/2014)".
                for (int i=0; i < jdata.length(); i++){
                    datos.add(new DTOTitularVentas(
                            jdata.getJSONObject(i).getString("nombre")+" "+jdata.getJSONObject(i).getString("apellido"),
                            "Consumo: S/."+jdata.getJSONObject(i).getString("importe"),
                            jdata.getJSONObject(i).getString("estado"),
                            "- ("+jdata.getJSONObject(i).getString("fecha")+")"));
                }
            } catch (JSONException e) {
                // A missing key stops the loop at that element; rows added before it stay, and the
                // method still returns true.
                e.printStackTrace();
            }
            // A non-empty reply counts as success even if parsing stopped early.
            return true;
        }else{ //si no obtuvimos datos
            // A null reply and an empty array both lead here and return false.
            Log.e("JSON  ", "ERROR");
            return false;
        }
    }

    public class AdaptadorTitulares extends ArrayAdapter {
        Activity context;

        AdaptadorTitulares(Activity context) {
            // Because the adapter is backed by datos, its row count is the size of that list.
            super(context, R.layout.listitem_ventas, datos);
            this.context = context;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused.
            View item = context.getLayoutInflater().inflate(R.layout.listitem_ventas, null);
            ((TextView) item.findViewById(R.id.LblTitulo)).setText(datos.get(position).getTitulo());
            ((TextView) item.findViewById(R.id.LblSubTitulo)).setText(datos.get(position).getSubtitulo());
            ((TextView) item.findViewById(R.id.LblEstado)).setText(datos.get(position).getEstado());
            ((TextView) item.findViewById(R.id.LblFecha)).setText(datos.get(position).getFecha());
            return (item);
        }
    }
}
