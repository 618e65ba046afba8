/*
 * Lists the user's purchases at the affiliated businesses. onCreate starts an AsyncTask that posts
 * the "user" extra as codigo. In the background each element of the returned JSON array is added
 * to the shared datos list. If anything was received, an adapter over that list is attached on the
 * main thread. Each row shows the business, the amount, the state and the date.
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

import entidades.DTOTitularCompras;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/** Compras del socio en los negocios afiliados. */
public class comprasActivity extends Activity {
    private ListView list;
    /**
     * Written only by getCompras on the background thread; the adapter reads it after the task
     * finishes.
     */
    private List<DTOTitularCompras> datos = new ArrayList<DTOTitularCompras>();
    String URL_connect = "https://wallet-server.example/api/vercompras.php";//ruta en donde estan nuestros archivos
    String usuario;
    private ProgressDialog pDialog;
    Httppostaux post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compras);
        list=(ListView)findViewById(R.id.lvCompras);
        usuario = getIntent().getStringExtra("user");
        post=new Httppostaux();
        // doInBackground ignores this argument.
        new asynclistCompras().execute("Hola");
    }

    class asynclistCompras extends AsyncTask<String, String, String > {
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(comprasActivity.this);
            pDialog.setMessage("Cargando Lista....");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            if(getCompras()){
                return "ok";
            }
            else {
                return "err";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog closes on both outcomes.
            pDialog.dismiss();//ocultamos progess dialog.
            Log.e("onPostExecute=",""+result);
            if (result.equals("ok")) {
                // On failure the list gets no adapter and nothing is shown to the user.
                list.setAdapter(new AdaptadorTitulares(comprasActivity.this));
            }
        }
    }

    public boolean getCompras() {
        ArrayList<NameValuePair> postparameters2send= new ArrayList<NameValuePair>();
        postparameters2send.add(new BasicNameValuePair("codigo",usuario));

        // realizamos una peticion y como respuesta obtenes un array JSON
        JSONArray jdata=post.getserverdata(postparameters2send, URL_connect);
        // A fixed 950 ms pause on the background thread before the reply is processed.
        SystemClock.sleep(950);
        if (jdata!=null && jdata.length() > 0){
            try {
                // For example,
                // {"empresa":"Bodega","importe":"8","estado":"A","fecha":"01/01/2015"} becomes the
                // row "Bodega", "Consumo: S/.8", "A", "- (01/01/2015)".
                for (int i=0; i < jdata.length(); i++){
                    datos.add(new DTOTitularCompras(
                            jdata.getJSONObject(i).getString("empresa"),
                            "Consumo: S/."+jdata.getJSONObject(i).getString("importe"),
                            jdata.getJSONObject(i).getString("estado"),
                            "- ("+jdata.getJSONObject(i).getString("fecha")+")"));
                }
            } catch (JSONException e) {
                // If a key is missing, parsing stops at that element but the earlier rows are
                // kept.
                e.printStackTrace();
            }
            // Returns true for any non-empty array, even one whose first element failed to parse.
            return true;
        }else{ //si no obtuvimos datos
            Log.e("JSON  ", "ERROR");
            // Reached when the reply is null or an empty array.
            return false;
        }
    }

    public class AdaptadorTitulares extends ArrayAdapter {
        Activity context;

        AdaptadorTitulares(Activity context) {
            // The list's row count follows datos, which is passed here as the backing list.
            super(context, R.layout.listitem_compras, datos);
            this.context = context;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row each time and does not reuse convertView.
            View item = context.getLayoutInflater().inflate(R.layout.listitem_compras, null);
            ((TextView) item.findViewById(R.id.LblTitulo)).setText(datos.get(position).getTitulo());
            ((TextView) item.findViewById(R.id.LblSubTitulo)).setText(datos.get(position).getSubtitulo());
            ((TextView) item.findViewById(R.id.LblEstado)).setText(datos.get(position).getEstado());
            ((TextView) item.findViewById(R.id.LblFecha)).setText(datos.get(position).getFecha());
            return (item);
        }
    }
}
