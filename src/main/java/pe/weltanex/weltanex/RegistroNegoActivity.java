/*
 * Collects a business registration form: personal fields plus company name, RUC and address. It
 * loads the country choices for its spinner from a remote endpoint and posts everything to a
 * registration endpoint. onCreate wires the views and starts asynclistPaises, which fills paises
 * through getPaises on a worker thread and binds it to the spinner on the UI thread. The register
 * button runs checkregisdata over nine fields; if all are non-empty, asyncRegistroNegocio calls
 * regisconsutatus in the background, which records the server's status in logstatus. Success opens
 * LoginActivity, and failure goes to err_login, which turns logstatus into a vibration and a
 * toast.
 */
package pe.weltanex.weltanex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import classMySQL.Httppostaux;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class RegistroNegoActivity extends Activity {

    private EditText textNombres;
    private EditText textApellidos;
    private EditText textMail;
    private Spinner pais;
    private EditText textRefe;
    private EditText textUser;
    private EditText textPass;
    private EditText textNomEmpre;
    private EditText textRuc;
    private EditText textDireccion;


    private ProgressDialog pDialog;
    /**
     * Filled only by getPaises on the worker thread, in reply order, and given to the spinner
     * adapter once the list task reports ok.
     */
    private List<String> paises = new ArrayList<String>();

    /**
     * Created in onCreate before either task starts; both network methods send their requests
     * through this instance.
     */
    Httppostaux post;
    String IP_Server = "192.168.3.20";
    boolean result_back;
    String URL_connect = "https://wallet-app.example/appMovil/newnego.php";
    String URL_connect_list = "https://wallet-app.example/appMovil/paises.php";

    private Spinner sprPaises;
    /**
     * Stays -1 until a server reply is parsed. After that it holds the last reply's status, which
     * err_login reads; a failed local check sets it back to -1.
     */
    private int logstatus = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regnego);

        textNombres = (EditText) findViewById(R.id.editNombres);
        textApellidos = (EditText) findViewById(R.id.editApellidos);
        textMail = (EditText)findViewById(R.id.editEmail);
        pais = (Spinner)findViewById(R.id.spinnerPaises);
        textRefe = (EditText) findViewById(R.id.editReferen);
        textUser = (EditText) findViewById(R.id.editLogin);
        textPass = (EditText) findViewById(R.id.editPass);
        textNomEmpre = (EditText) findViewById(R.id.editNomEmpresa);
        textRuc = (EditText) findViewById(R.id.editRUC);
        textDireccion = (EditText) findViewById(R.id.editDirEmpresa);

        post = new Httppostaux();

        // Started before sprPaises is assigned below. onPostExecute runs on the UI thread only
        // after onCreate has returned, so the field is set by the time the adapter is attached.
        // The argument is ignored.
        asynclistPaises cpais = new asynclistPaises();
        cpais.execute("Hola");

        sprPaises = (Spinner) findViewById(R.id.spinnerPaises);

        findViewById(R.id.btnRegisNegocio).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String nom = textNombres.getText().toString().trim();
                String ape = textApellidos.getText().toString().trim();
                String mail = textMail.getText().toString().trim();
                // The spinner only has items once the country list has loaded; until then the
                // country goes empty. The country is not part of the empty-field check below.
                String pais1 = pais.getSelectedItem() == null ? "" : pais.getSelectedItem().toString().trim();

                String referi = textRefe.getText().toString().trim();
                String user = textUser.getText().toString().trim();
                String pass = textPass.getText().toString().trim();
                String empre = textNomEmpre.getText().toString().trim();
                String ruc = textRuc.getText().toString().trim();
                String dire = textDireccion.getText().toString().trim();

                // The local check covers every text field, including company, RUC and address; the
                // server decides everything else.
                if (checkregisdata(user,pass,nom,ape,mail,empre,ruc,dire,referi) == true) {
                    asyncRegistroNegocio taskRegistro = new asyncRegistroNegocio();
                    // The argument order must match the args[0]..args[9] reads in doInBackground:
                    // the three business fields sit between email and country.
                    taskRegistro.execute(user, pass, nom, ape, mail, empre, ruc, dire, pais1, referi);

                } else {
                    // Reset so err_login shows the incorrect-data message instead of a status kept
                    // from an earlier server reply.
                    logstatus = -1;
                    err_login();
                }
            }
        });
    }


    /**
     * Loads the country names once when the screen opens. The progress dialog cannot be cancelled,
     * so it stays over the form until the request finishes.
     */
    class asynclistPaises extends AsyncTask<String, String, String> {
        String user, pass;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(RegistroNegoActivity.this);
            pDialog.setMessage("Cargando Lista....");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            String st = "";
            Log.d("tan", "2");

            // getPaises blocks on the network call and a sleep, so it must stay off the UI thread.
            if (getPaises()) {
                st = "ok";
            } else {
                st = "err";
            }

            return st;
        }

        protected void onPostExecute(String result) {
            pDialog.dismiss();
            Log.e("onPostExecute=", "" + result);

            // On any other result the spinner gets no items, and the country is later sent empty.
            if (result.equals("ok")) {
                ArrayAdapter<String> adaptadorSPR = new ArrayAdapter<String>(RegistroNegoActivity.this, android.R.layout.simple_spinner_dropdown_item, paises);
                sprPaises.setAdapter(adaptadorSPR);
                // Preselects the item at index 172 of the loaded list instead of the first one.
                sprPaises.setSelection(172);
            }

        }
    }

    /**
     * Sends the business registration off the UI thread. The returned string only says ok or err.
     * The server's reason reaches err_login through logstatus, which regisconsutatus sets before
     * onPostExecute runs.
     */
    class asyncRegistroNegocio extends AsyncTask<String, String, String> {
        String user, pass,nom,ape,mail,emp,ruc,dire,pais,referi;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(RegistroNegoActivity.this);
            pDialog.setMessage("Procesando Registro....");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            String st = "";
            user = args[0];
            pass = args[1];
            nom = args[2];
            ape = args[3];
            mail = args[4];
            emp = args[5];
            ruc = args[6];
            dire = args[7];
            pais = args[8];
            referi = args[9];

            // regisconsutatus takes the same ten values in the same order as args, so the two
            // lists must change together.
            if (regisconsutatus(user,pass,nom,ape,mail,emp,ruc,dire,pais,referi)) {
                st = "ok";
            } else {
                st = "err";
            }
            return st;
        }


        protected void onPostExecute(String result) {
            pDialog.dismiss();
            Log.e("onPostExecute=", "" + result);

            // Success shows a toast and starts LoginActivity without calling finish() on this
            // activity.
            if (result.equals("ok")) {
                Toast toast1 = Toast.makeText(getApplicationContext(), "Registro Exitoso..", Toast.LENGTH_SHORT);
                toast1.show();

                Intent i = new Intent(RegistroNegoActivity.this, LoginActivity.class);
                startActivity(i);

            } else {
                // Example: a null reply on the first attempt keeps logstatus at -1 and shows the
                // incorrect-data toast; status 2 shows the existing-phone toast.
                err_login();
            }

        }
    }


    /**
     * Posts the fixed parameter usuario=full and appends each row's short_name to paises. Any
     * non-empty reply returns true, even when a row lacks short_name: the JSONException ends the
     * loop, but the names already added remain.
     */
    public boolean getPaises(){
        Log.d("tan", "3");
        ArrayList<NameValuePair> postparameters2send = new ArrayList<NameValuePair>();
        postparameters2send.add(new BasicNameValuePair("usuario","full"));
        Log.d("tan", "4");
        JSONArray jdata = post.getserverdata(postparameters2send, URL_connect_list);
        Log.d("tan", "5");
        // Runs on the worker thread, delaying the list by 250 ms without blocking the UI.
        SystemClock.sleep(250);
        Log.d("tan", "1");

        if (jdata!=null && jdata.length() > 0) {
            try {
                for(int i=0; i < jdata.length(); i++){
                    paises.add(jdata.getJSONObject(i).getString("short_name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        } else{
            Log.e("JSON  " ,"ERROR");
            return false;
        }
    }

    /**
     * Always vibrates for 200 ms, then maps logstatus to a toast. -1 and 0 give the incorrect-data
     * message, 2 gives the existing-phone message, and any other value gives no toast.
     */
    public void err_login(){
        Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
        if(logstatus == -1 || logstatus == 0){
            Toast toast1 = Toast.makeText(getApplicationContext(),"Error de Registro: Datos incorrectos", Toast.LENGTH_SHORT);
            toast1.show();

        }else if (logstatus == 2){

            Toast toast2 = Toast.makeText(getApplicationContext(),"Error de Registro: Ya existe el Numero Celular", Toast.LENGTH_SHORT);
            toast2.show();
        }
    }

    /**
     * Stores logstatus from the first row of the reply. Only 0 and 2 count as rejections (a row
     * without a readable status counts as 0); every other status is success. A null or empty reply
     * returns false.
     */
    public boolean regisconsutatus(String username, String password, String nombres,String apellidos, String email,String empresa, String ruc,String direcion, String country, String refe){
        boolean result = false;
        ArrayList<NameValuePair> postparameters2send= new ArrayList<NameValuePair>();

        // The business fields go under negocio, ruc and direccion; the rest use the same keys as
        // the personal form.
        postparameters2send.add(new BasicNameValuePair("usuario",username));
        postparameters2send.add(new BasicNameValuePair("password",password));
        postparameters2send.add(new BasicNameValuePair("nombres",nombres));
        postparameters2send.add(new BasicNameValuePair("apellidos",apellidos));
        postparameters2send.add(new BasicNameValuePair("email",email));
        postparameters2send.add(new BasicNameValuePair("negocio",empresa));
        postparameters2send.add(new BasicNameValuePair("ruc", ruc));
        postparameters2send.add(new BasicNameValuePair("direccion",direcion));
        postparameters2send.add(new BasicNameValuePair("country",country));
        postparameters2send.add(new BasicNameValuePair("refe",refe));

        JSONArray jdata = post.getserverdata(postparameters2send, URL_connect);
        // Also on the worker thread; it keeps the progress dialog up for the request time plus 950
        // ms.
        SystemClock.sleep(950);

        if (jdata!=null && jdata.length() > 0) {
            try {
                // Only the first row is read. Example: [{"logstatus":1}] stores 1 and returns
                // true; [{"logstatus":0}] stores 0 and returns false.
                logstatus = jdata.getJSONObject(0).getInt("logstatus");
                Log.d("loginstatus","logstatus= "+logstatus);
            } catch (JSONException e) {
                e.printStackTrace();
                logstatus = 0;
            }
            if (logstatus==0 || logstatus == 2) {
                Log.e("loginstatus ", "invalido");
            } else{
                Log.e("loginstatus ", "valido");
                result= true;
            }
        }else{
            // logstatus is not touched here, so err_login reports the status stored before this
            // attempt, or -1 if none was ever parsed.
            Log.e("JSON  " ,"ERROR");
        }
        return result;
    }

    /**
     * Inputs arrive trimmed, so a field of only spaces counts as empty. Any one of the nine empty
     * fails the check; for example, a blank RUC alone returns false.
     */
    public boolean checkregisdata(String username, String password,String nombres,String apelldios, String email,String empresa, String ruc, String direcion, String Refe) {
        boolean result = true;
        if (username.equals("") || password.equals("") || nombres.equals("") || apelldios.equals("") || email.equals("") || empresa.equals("") || ruc.equals("") || direcion.equals("") || Refe.equals("")) {
            result = false;
            Log.e("Login ui", "checklogindata user or pass error");
        } else {
            result = true;
        }
        return result;
    }
}
