/*
 * Shows the pending entries for the user passed in the "user" extra and lets each one be accepted
 * or cancelled. asynclistPendientes runs getPendientes in the background to fill datos, then binds
 * an AdaptadorTitulares over that same list. Each row's buttons start asyncprosBot with the row's
 * codigo and a tipo of "3" or "4". When getCambioEst reports success, the list is detached, datos
 * is cleared and the load runs again. Both tasks share the pDialog field and show a non-cancelable
 * dialog while they run.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import classMySQL.Httppostaux;

import entidades.DTOTitutularPendientes;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class PendientesActivity extends Activity {
    private ListView list;
    private String NombresCompletos;
    private List<String> negocios = new ArrayList<String>();
    /**
     * Shared by the loader, the adapter and the click handlers. The adapter is built over this
     * same list, so its row count is datos.size(). getPendientes only appends to it, which is why
     * a reload must clear it first.
     */
    private List<DTOTitutularPendientes> datos = new ArrayList<DTOTitutularPendientes>();
    String IP_Server = "192.168.3.20";
    String URL_connect = "https://wallet-server.example/api/verpendientes.php";//ruta en donde estan nuestros archivos
    String usuario,nomCom,comi,fotox;
    private ProgressDialog pDialog;
    Httppostaux post;
    String URL_connect_process = "http://wallet-server.example/api/change_estados_compras.php";//ruta en donde estan nuestros archivos


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pendientes);
         list=(ListView)findViewById(R.id.lvPendientes);
        // The user code from the intent becomes the codigo parameter of the list request.
        usuario = getIntent().getStringExtra("user");
        nomCom = getIntent().getStringExtra("NombreCo");
        comi = getIntent().getStringExtra("Comisiones");
        fotox = getIntent().getStringExtra("Foto");
        post=new Httppostaux();
        asynclistPendientes d=new asynclistPendientes();
        d.execute("Hola");


    }

    /**
     * Returns "ok" or "err" from doInBackground to onPostExecute; the string passed to execute is
     * ignored.
     */
    class asynclistPendientes extends AsyncTask<String, String, String > {
        String user,pass;
        @Override
        protected void onPreExecute() {

            pDialog = new ProgressDialog(PendientesActivity.this);
            pDialog.setMessage("Cargando Lista....");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.d("tan", "2");

            if(getPendientes()){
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

                // Created only on success. On "err" the list keeps whatever adapter it had, and
                // after a reload that is none, so the screen shows an empty list.
                AdaptadorTitulares adaptador=new AdaptadorTitulares(PendientesActivity.this);
                list.setAdapter(adaptador);
            }
        }

    }

    /**
     * Runs on the background thread, and a null or empty array counts as failure. Each element
     * becomes one row built from nombre, apellido, importe, estado, codigo and fecha. For example,
     * nombre X, apellido Y and importe 25.00 give the strings "X Y" and "Consumo: S/.25.00", and
     * fecha is wrapped as "- (value)". A JSONException stops the loop and keeps the rows already
     * added, and the method still returns true.
     */
    public boolean getPendientes() {
        Log.d("tan", "3");

        ArrayList<NameValuePair> postparameters2send= new ArrayList<NameValuePair>();
        postparameters2send.add(new BasicNameValuePair("codigo",usuario));
        Log.d("tan", "4");

        // realizamos una peticion y como respuesta obtenes un array JSON
        JSONArray jdata=post.getserverdata(postparameters2send, URL_connect);
        Log.d("tan", "5");
        // Fixed 950 ms pause after the response, taken on the background thread.
        SystemClock.sleep(950);
        Log.d("tan", "1");
        //si lo que obtuvimos no es null
        if (jdata!=null && jdata.length() > 0){
            try {
                for (int i=0; i < jdata.length(); i++){
                    datos.add(new DTOTitutularPendientes(
                            jdata.getJSONObject(i).getString("nombre") +" "+jdata.getJSONObject(i).getString("apellido"),
                            "Consumo: S/."+jdata.getJSONObject(i).getString("importe"),
                            jdata.getJSONObject(i).getString("estado"),
                            jdata.getJSONObject(i).getString("codigo"),
                            "- ("+jdata.getJSONObject(i).getString("fecha")+")")
                    );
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

    /**
     * Row adapter over datos; getView reads each row straight from datos by position rather than
     * through getItem.
     */
    public class AdaptadorTitulares extends ArrayAdapter {
        Activity context;

        AdaptadorTitulares(Activity context) {
            super(context, R.layout.listitem_pendientes, datos);
            this.context = context;
        }
        private String subTit;
        public View getView(final int position, View convertView,ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            // Inflates a fresh row on every call without reusing convertView, so each row gets its
            // own buttons and listeners.
            View item = inflater.inflate(R.layout.listitem_pendientes, null);
            TextView lblTitulo = (TextView) item.findViewById(R.id.LblTitulo);
            lblTitulo.setText(datos.get(position).getTitulo());



            TextView lblSubtitulo = (TextView) item.findViewById(R.id.LblSubTitulo);
            lblSubtitulo.setText(datos.get(position).getSubtitulo());
            subTit=datos.get(position).getSubtitulo();

            TextView lblFecha = (TextView) item.findViewById(R.id.LblFecha);
            lblFecha.setText(datos.get(position).getFecha());

            Button cancel=(Button) item.findViewById(R.id.btnCancelar);
            Button aceptar=(Button) item.findViewById(R.id.btnOk);

            // Cancel sends the row's codigo with tipo "3". position is final and captured, so
            // datos is read at click time.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new asyncprosBot().execute(datos.get(position).getCodigo(),"3");
                }
            });

            // Accept sends the same codigo with tipo "4".
            aceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new asyncprosBot().execute(datos.get(position).getCodigo(),"4");
                }
            });


            return (item);
        }
    }


    /**
     * params must hold the codigo at index 0 and the tipo at index 1; both are kept in fields only
     * for this run.
     */
    class asyncprosBot extends AsyncTask<String, String, String > {
        String tipo,codigo;
        @Override
        protected void onPreExecute() {

            pDialog = new ProgressDialog(PendientesActivity.this);
            pDialog.setMessage("Procesando....");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.d("tan", "2");
            codigo=params[0];
            tipo=params[1];
            if(getCambioEst(codigo,tipo)){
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
            // On success the list is rebuilt from the server. The adapter is detached first, then
            // datos is cleared so the appending loader does not duplicate rows, then a fresh
            // asynclistPendientes runs. On "err" the current rows stay as they are.
            if (result.equals("ok")) {

                list.setAdapter(null);
                datos.clear();
                new asynclistPendientes().execute("Hello");
            }
        }

    }


    /**
     * Sends codigo and tipo through post.getserverdata and reads logstatus from the first array
     * element. A null or empty array, or a logstatus of 0, gives false, and any other value gives
     * true. If logstatus cannot be read, it keeps its starting value of -1, which is not 0, so the
     * method returns true.
     */
    public boolean getCambioEst(String codigo,String tipo) {
        int logstatus=-1;
        Log.d("tan", "3");

        ArrayList<NameValuePair> postparameters2send= new ArrayList<NameValuePair>();
        postparameters2send.add(new BasicNameValuePair("codigo",codigo));
        postparameters2send.add(new BasicNameValuePair("tipo",tipo));

        // realizamos una peticion y como respuesta obtenes un array JSON
        JSONArray jdata=post.getserverdata(postparameters2send, URL_connect_process);
        // Same fixed 950 ms pause as the list request.
        SystemClock.sleep(950);
        Log.d("epa",codigo+"-"+tipo);
        //si lo que obtuvimos no es null
        if (jdata!=null && jdata.length() > 0){


            try {
                logstatus=jdata.getJSONObject(0).getInt("logstatus");

            } catch (JSONException e) {
                e.printStackTrace();
            }


            if (logstatus==0) {
                Log.e("loginstatus ", "invalido");
                return false;
            }
            else{
                Log.e("loginstatus ", "valido");
                return true;
            }

        }else{ //si no obtuvimos datos
            Log.e("JSON  ", "ERROR");
            return false;
        }


    }
}
