/*
 * Shows a business profile from intent extras and acts as a menu to the other screens. onCreate
 * copies the text extras into views, then starts CargaImagenes to download the profile photo and a
 * country image off the UI thread. Most buttons open another activity and forward the user, name,
 * photo and commission extras this screen received. The map button forwards none, and the network
 * button sends the user, the name and a fixed Nivel of "1". The logout button confirms through
 * showDialog, whose positive choice finishes the activity.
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

public class ProfileNegoActivity extends Activity {

    private ImageView foto;
    private ImageView fotoPais;
    private Bitmap loadedImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_negocio);


        String nomCom = getIntent().getStringExtra("NombreCo");
        String comi = getIntent().getStringExtra("Comisiones");
        String fotox = getIntent().getStringExtra("Foto");
        // Declared final so the click listeners below can capture it; the other extras are
        // captured in the same way as effectively final locals.
        final String usuario = getIntent().getStringExtra("user");
        String urlPais = getIntent().getStringExtra("urlPais");
        String namePais = getIntent().getStringExtra("namePais");
        String correo = getIntent().getStringExtra("Correo");
        String empresa = getIntent().getStringExtra("Empresa");
        String ruc = getIntent().getStringExtra("Ruc");
        String direc = getIntent().getStringExtra("Direccion");

        TextView nomb = (TextView) findViewById(R.id.textNomCompletos);
        TextView comision = (TextView) findViewById(R.id.textComisi);
        TextView mail = (TextView) findViewById(R.id.txtCorreo);
        TextView empre = (TextView) findViewById(R.id.txtEmpresa);
        TextView rucs = (TextView) findViewById(R.id.txtRUC);
        TextView direccion = (TextView) findViewById(R.id.txtDireccion);

        mail.setText(correo);
        empre.setText(empresa);
        rucs.setText(ruc);
        direccion.setText(direc);

        foto = (ImageView)findViewById(R.id.fotoPerfil);
        TextView namPais = (TextView) findViewById(R.id.textPais);
        fotoPais = (ImageView)findViewById(R.id.imgPais);

        namPais.setText(namePais);
        nomb.setText(nomCom);
        comision.setText(comi);

        Log.d("fotos",fotox);
        CargaImagenes nuevaTarea = new CargaImagenes();
        // Argument order matters here: CargaImagenes reads the profile photo URL at index 0 and
        // the country image URL at index 1.
        nuevaTarea.execute(fotox, urlPais);
        findViewById(R.id.btnReCompras).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfileNegoActivity.this, comprasActivity.class);
                i.putExtra("user",usuario);
                i.putExtra("NombreCo",nomCom);
                i.putExtra("Foto",fotox);
                i.putExtra("Comisiones",comi);
                startActivity(i);
            }
        });


        findViewById(R.id.btnPendientes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfileNegoActivity.this, PendientesActivity.class);
                i.putExtra("user",usuario);
                i.putExtra("NombreCo",nomCom);
                i.putExtra("Foto",fotox);
                i.putExtra("Comisiones",comi);
                startActivity(i);
            }
        });

        // The map screen loads its own data, so no extras are passed.
        findViewById(R.id.btnNegoAfili).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfileNegoActivity.this, NegociosMapsActivity.class);
                startActivity(i);
            }
        });

        findViewById(R.id.btnRegConsuNego).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfileNegoActivity.this, RegistrosComprasActivity.class);
                i.putExtra("user",usuario);
                i.putExtra("NombreCo",nomCom);
                i.putExtra("Foto",fotox);
                i.putExtra("Comisiones",comi);
                // Started for a result with request code 0, as the network and recommend screens
                // are; the other screens use startActivity.
                startActivityForResult(i, 0);
            }
        });

        findViewById(R.id.btnMiRed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfileNegoActivity.this, MiRedActivity.class);
                i.putExtra("user",usuario);
                i.putExtra("NombreCo",nomCom);
                // Passes a fixed Nivel of "1" together with the user and the name; the photo and
                // commissions are not forwarded here.
                i.putExtra("Nivel","1");
                startActivityForResult(i, 0);
            }
        });

        findViewById(R.id.btnVentas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfileNegoActivity.this, VentasActivity.class);
                i.putExtra("user",usuario);
                i.putExtra("NombreCo",nomCom);
                i.putExtra("Foto",fotox);
                i.putExtra("Comisiones",comi);
                startActivity(i);
            }
        });

        findViewById(R.id.btnRecomendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfileNegoActivity.this, LeerContactosActivity.class);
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
                showDialog();
            }
        });




    }

    /**
     * Runs on the background thread. It opens a connection to the given address, decodes the
     * response body as a bitmap and returns it. try-with-resources closes the stream, and finally
     * disconnects the connection even if decoding throws. A malformed URL or any other IOException
     * is printed and null is returned, as it also is when the body cannot be decoded.
     */
    private Bitmap descargarImagen (String imageHttpAddress){

        URL imageUrl = null;
        Bitmap imagen = null;
        try{
            imageUrl = new URL(imageHttpAddress);
            HttpURLConnection conn= (HttpURLConnection)imageUrl.openConnection();
            conn.connect();
            try (InputStream is = conn.getInputStream()) {
                imagen= BitmapFactory.decodeStream(is);
            } finally {
                conn.disconnect();
            }
        }catch(IOException ex){
            ex.printStackTrace();
        }

        return imagen;
    }

    /**
     * Downloads both images one after the other in doInBackground and sets them on the UI thread;
     * its own pDialog field keeps this dialog apart from any other.
     */
    private class CargaImagenes extends AsyncTask<String, Void, Bitmap[]> {
        ProgressDialog pDialog;
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(ProfileNegoActivity.this);
            pDialog.setMessage("Cargando Perfil..");
            // Unlike the dialogs on the list screens, this one can be cancelled by the user;
            // cancelling only hides it, and the downloads go on.
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        protected Bitmap[] doInBackground(String... params) {

            Log.i("doInBackground", "Entra en doInBackground");

            String url = params[0];
            String urlPais = params[1];

            Bitmap imagen = descargarImagen(url);
            Bitmap imgPais = descargarImagen(urlPais);

            // Index 0 holds the profile photo and index 1 the country image; either may be null if
            // its download failed.
            Bitmap res[] = {imagen,imgPais};
            return res;
        }

        protected void onPostExecute(Bitmap result[]) {
            // A null bitmap leaves the ImageView with no image instead of failing.
            foto.setImageBitmap(result[0]);
            fotoPais.setImageBitmap(result[1]);
            pDialog.dismiss();
        }
    }

    /**
     * Confirmation for the logout button: the positive button calls finish to close this activity,
     * while the negative one only logs and leaves the screen open.
     */
    private void showDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Cerrar Sesion")
                .setMessage("Estas seguro de salir?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("Dialog", "seguioms en la cosola");
                    }
                })
                .show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the back key is swallowed; leaving goes through the logout dialog
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {


            // Returning true consumes the first back press; held-key repeats, with a repeat count
            // above 0, and all other keys go to the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
