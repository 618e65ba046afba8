/*
 * Shows a consumer's profile from the intent extras: name, commissions, email and country name.
 * One background task downloads the profile photo and the country flag, and both are set when it
 * ends. The buttons open other screens, passing the user, name, photo and commissions extras on
 * where needed; the network screen also gets Nivel "1". The back key is consumed, so the screen
 * can only be closed through the logout dialog, whose positive button finishes the activity.
 */
package pe.weltanex.weltanex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Perfil del consumidor (nivel "1"): ProfileNegoActivity sin los datos del negocio. */
public class profileActivity extends Activity {

    private ImageView foto;
    private ImageView fotoPais;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        // These are final so the click listeners below can capture them.
        final String nomCom = getIntent().getStringExtra("NombreCo");
        final String comi = getIntent().getStringExtra("Comisiones");
        final String fotox = getIntent().getStringExtra("Foto");
        final String usuario = getIntent().getStringExtra("user");
        String urlPais = getIntent().getStringExtra("urlPais");
        String namePais = getIntent().getStringExtra("namePais");
        String correo = getIntent().getStringExtra("Correo");

        TextView nomb = (TextView) findViewById(R.id.textNomCompletos);
        TextView comision = (TextView) findViewById(R.id.textComisi);
        TextView mail = (TextView) findViewById(R.id.txtCorreo);
        TextView namPais = (TextView) findViewById(R.id.textPais);
        foto = (ImageView)findViewById(R.id.fotoPerfil);
        fotoPais = (ImageView)findViewById(R.id.imgPais);

        nomb.setText(nomCom);
        comision.setText(comi);
        mail.setText(correo);
        namPais.setText(namePais);

        // The order matters: params[0] is the photo and becomes result[0], params[1] is the flag
        // and becomes result[1].
        new CargaImagenes().execute(fotox, urlPais);

        findViewById(R.id.btnReCompras).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchases screen reads only the "user" extra, which becomes its codigo
                // parameter.
                Intent i = new Intent(profileActivity.this, comprasActivity.class);
                i.putExtra("user",usuario);
                i.putExtra("NombreCo",nomCom);
                i.putExtra("Foto",fotox);
                i.putExtra("Comisiones",comi);
                startActivity(i);
            }
        });

        findViewById(R.id.btnNegocios).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The business list and map screens are opened without extras.
                startActivity(new Intent(profileActivity.this, NegociosActivity.class));
            }
        });

        findViewById(R.id.btnNegoAfili).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(profileActivity.this, NegociosMapsActivity.class));
            }
        });

        findViewById(R.id.btnMiRed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(profileActivity.this, MiRedActivity.class);
                i.putExtra("user",usuario);
                i.putExtra("NombreCo",nomCom);
                // Nivel "1" marks the consumer level for the network screen.
                i.putExtra("Nivel","1");
                // All screens started for a result use request code 0.
                startActivityForResult(i, 0);
            }
        });

        findViewById(R.id.btnRecomendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(profileActivity.this, LeerContactosActivity.class);
                i.putExtra("user",usuario);
                i.putExtra("NombreCo",nomCom);
                i.putExtra("Foto",fotox);
                i.putExtra("Comisiones",comi);
                startActivityForResult(i, 0);
            }
        });

        findViewById(R.id.btnEnvioSms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(profileActivity.this, EnvioSMSActivity.class);
                i.putExtra("user",usuario);
                i.putExtra("NombreCo",nomCom);
                i.putExtra("Foto",fotox);
                i.putExtra("Comisiones",comi);
                startActivityForResult(i, 0);
            }
        });

        findViewById(R.id.btnCerrarSesion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the session needs confirmation, because the back key cannot leave this
                // screen.
                showDialog();
            }
        });
    }

    /**
     * Returns null on any IOException, including a null or malformed address, so a missing extra
     * leaves the image empty; it also returns null when decodeStream cannot decode the bytes.
     */
    private Bitmap descargarImagen (String imageHttpAddress){
        Bitmap imagen = null;
        try{
            HttpURLConnection conn= (HttpURLConnection)new URL(imageHttpAddress).openConnection();
            conn.connect();
            try (InputStream is = conn.getInputStream()) {
                imagen= BitmapFactory.decodeStream(is);
            } finally {
                // Disconnects after try-with-resources has closed the stream, whether or not
                // decoding succeeded.
                conn.disconnect();
            }
        }catch(IOException ex){
            ex.printStackTrace();
        }
        return imagen;
    }

    private class CargaImagenes extends AsyncTask<String, Void, Bitmap[]> {
        ProgressDialog pDialog;
        protected void onPreExecute() {
            pDialog = new ProgressDialog(profileActivity.this);
            pDialog.setMessage("Cargando Perfil..");
            // Unlike the list screens, this dialog can be cancelled; cancelling only hides it, and
            // the downloads go on.
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        protected Bitmap[] doInBackground(String... params) {
            // The two images are downloaded one after the other on the background thread, photo
            // first.
            Bitmap res[] = {descargarImagen(params[0]), descargarImagen(params[1])};
            return res;
        }

        protected void onPostExecute(Bitmap result[]) {
            // A null bitmap clears the view instead of failing.
            foto.setImageBitmap(result[0]);
            fotoPais.setImageBitmap(result[1]);
            pDialog.dismiss();
        }
    }

    private void showDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Cerrar Sesion")
                .setMessage("Estas seguro de salir?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only this activity is finished; screens below it in the stack stay.
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the back key is swallowed; leaving goes through the logout dialog
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
